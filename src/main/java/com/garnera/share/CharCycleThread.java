/*
 * Shows the next letter of the dialog's spinner word; the index is pre-incremented, so after index
 * 7 it resets to -1 and the next run shows index 0.
 */
package com.garnera.share;

class CharCycleThread extends Thread {
	
	final LoadingDialog dialog;
    CharCycleThread(LoadingDialog dialog) {
    	this.dialog = dialog;
    }
	
    @Override
    public void run() {
    	
        dialog.spinnerView.setText(String.valueOf(dialog.spinnerText.charAt(++dialog.charIndex)));
        if (dialog.charIndex == 7) {
        	dialog.charIndex = -1;
        }
    }
}
