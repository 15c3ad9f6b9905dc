/*
 * Dialog button listener that just dismisses the dialog whose button was tapped, with no other
 * effect on the board.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class BoardDismissListener implements DialogInterface.OnClickListener {
	final BoardActivity activity;
	
	BoardDismissListener(BoardActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}	
}
