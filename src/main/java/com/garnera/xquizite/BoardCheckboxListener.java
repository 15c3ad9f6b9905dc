package com.garnera.xquizite;

import android.content.DialogInterface;
import android.widget.CheckBox;

/**
 * Saves the skip choice and renders the question without calling login. An unchecked box never
 * sets the saved preference back to false.
 */
class BoardCheckboxListener implements DialogInterface.OnClickListener{
	final BoardActivity activity;
	final CheckBox checkBox;
	
	//Class constructor
	BoardCheckboxListener(BoardActivity activity, CheckBox checkBox){
		this.activity=activity;
		this.checkBox=checkBox;
	}
	
	//Implemented button click listener method
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		//Update the preference
		if(checkBox.isChecked())
			activity.session.setFbPopupHidden(true);
		
		//Render question UI
		activity.updateQuestionUi();
				
		//Dismiss the dialog
		arg0.dismiss();	
	}
}
