/*
 * Button listener for the theme-completion dialog: dismisses it, then closes the board through the
 * activity held by the updater.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class BoardNextQuestionListener implements DialogInterface.OnClickListener {
	final BoardQuestionUpdater updater;
	
	BoardNextQuestionListener(BoardQuestionUpdater updater) {
		this.updater=updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		
		//Close the board
		updater.activity.closeBoard();		
	}	
}
