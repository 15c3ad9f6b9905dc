/*
 * Dialog button listener that reaches the board activity through a SyncTask and closes the board
 * when tapped.
 */
package com.garnera.xquizite;

import android.content.DialogInterface;

class BoardExitListener implements DialogInterface.OnClickListener {
	final BoardActivity.SyncTask holder;
	
	//Class constructor
	BoardExitListener(BoardActivity.SyncTask holder) {
		this.holder=holder;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		//Close the board
		holder.activity.closeBoard();		
	}	
}
