/*
 * Timer task that asks the dialog to advance its spinner on each tick.
 */
package com.garnera.share;

import java.util.TimerTask;

class LoadingTimerTask extends TimerTask {
    
	final LoadingDialog dialog;
    LoadingTimerTask(LoadingDialog dialog) {
    	this.dialog = dialog;
    }
	
    @Override
    public void run() {
    	dialog.advanceSpinner();
    }
	
}
