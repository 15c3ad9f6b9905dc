package com.garnera.xquizite;

import android.graphics.Bitmap;

class CountdownImageUpdater implements Runnable {
	final QuestionCountdownTask task;
	
	CountdownImageUpdater(QuestionCountdownTask task) {
		this.task=task;
	}
	
	public void run() {
		// imageUrl is read at run time. Ticks do nothing until its bitmap is cached, and
		// cancelling stops further ticks.
		Bitmap image=task.updater.activity.bitmapCache.get(task.updater.activity.imageUrl);
		if(image!=null) {
			task.updater.activity.questionImage.setImageBitmap(image);
			task.updater.activity.cancelRefreshTimer();
		}
 	}	
}
