package com.garnera.xquizite;

import android.os.Handler;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so view changes go through handler. Each tick posts while
 * questionImage has no background.
 */
class QuestionCountdownTask extends TimerTask {
	final BoardQuestionUpdater updater;
	final Handler handler;
	
	QuestionCountdownTask(BoardQuestionUpdater updater, Handler handler) {
		this.updater=updater;
		this.handler=handler;
	}
	
	//Method to implement runtime actions
	public void run() {
		//Post the image update while the image view has no background
 		if(updater.activity.questionImage.getBackground()==null)
 			handler.post(new CountdownImageUpdater(this));		
	}	
}
