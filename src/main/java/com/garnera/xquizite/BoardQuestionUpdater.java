package com.garnera.xquizite;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.garnera.share.ImageUtils;
import com.garnera.share.ItemData;

import java.util.Timer;

/**
 * Shows feedback for the previous answer, then loads the next question or ends the theme.
 */
class BoardQuestionUpdater implements Runnable {
	final BoardActivity activity;
	
	//Class constructor
	BoardQuestionUpdater(BoardActivity activity) {
		this.activity=activity;
	}
	
	//Method to implement runtime actions
	public void run() {
		// The image falls back in this order: the cached bitmap for prevImageUrl, then
		// categoryIcon, then thumbnailIcon.
		if(activity.bitmapCache.get(activity.prevImageUrl)!=null) {
			//Set the bitmap and background in the image view
			Bitmap bitmap=ThumbnailUtils.extractThumbnail(activity.bitmapCache.get(activity.prevImageUrl), activity.scaleHeight(60), activity.scaleHeight(60));
			// A square thumbnail scaled from 60, with a corner radius of 10 times density.
			activity.prevAnsImage.setImageBitmap(ImageUtils.roundCorners(bitmap, (int)(10 * activity.density) ));		
		}else if(activity.categoryIcon!=null)
			activity.prevAnsImage.setImageBitmap(activity.categoryIcon);
		else
			activity.prevAnsImage.setImageBitmap(activity.thumbnailIcon);
		
		if(!activity.prevQuestion.equals(null) && !activity.prevQuestion.equals(""))
			//Set the question text
			activity.prevQuesText.setText(activity.prevQuestion);
		
		if(!activity.prevExplanation.equals(null) && !activity.prevExplanation.equals(""))
			//Set the explanation of the previous answer
			activity.prevAnsText.setText(activity.prevExplanation);
		
		// Case is ignored. A resultText matching neither string leaves the notify image and status
		// text as they were.
		if(activity.resultText.equalsIgnoreCase(activity.getString(R.string.right))) {
			activity.notifyImage.setVisibility(View.VISIBLE);
			activity.notifyImage.setImageResource(R.drawable.right);
			activity.prevAnsStatus.setText("You answered "+activity.answerLabel+", "+activity.getString(R.string.you_got_it_right));
			activity.prevAnsStatus.setTextColor(Color.parseColor("#297D08"));
		}else if(activity.resultText.equalsIgnoreCase(activity.getString(R.string.wrong))) {
			activity.notifyImage.setVisibility(View.VISIBLE);
			activity.notifyImage.setImageResource(R.drawable.wrong);
			activity.prevAnsStatus.setText("You answered "+activity.answerLabel+", "+activity.getString(R.string.you_got_it_wrong));
			activity.prevAnsStatus.setTextColor(Color.parseColor("#D50D38"));
		}
		
		//Advance the question index
		activity.questionIndex++;
		   				
		//Game ended
		if(activity.questionIndex>activity.answeredGames.size()-1) {
			//Show the theme completion dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    // The theme ends once the index passes the last item. With 5 games, index 4 becomes 5
		    // and 5 > 4. An empty list ends at once.
		    builder.setMessage(R.string.theme_completion_message);
		    builder.setNeutralButton("OK", new BoardNextQuestionListener(this));
		    // Not cancelable, so OK is the only way out, and it closes the board.
		    builder.setCancelable(false);
		    builder.show();
		}else {
			//Reset the question locking flag
			activity.answerLocked=false;							
			
			//Select the game object at the new position
			ItemData game=activity.answeredGames.get(activity.questionIndex);
											
			//Retrieve the game details from the current object
			activity.gameId=game.getGameId();
			activity.question=game.getQuestion();
			activity.answer=game.getAnswer();
			activity.explanation=game.getExplanation();
			activity.imageUrl=game.getImageUrl();
			
			//Change visibility of the game layout to separate image/rich content
			if(!activity.imageUrl.equals("")) {
				// A non-empty imageUrl means an image question, so imageUrl must not be null
				// here.
				activity.questionContainer.setVisibility(View.VISIBLE);
				activity.questionImage.setVisibility(View.VISIBLE);
				// Any earlier timer is cancelled first, so only one polls at a time.
				activity.cancelRefreshTimer();
				activity.refreshTimer=new Timer();
				// new Handler() binds to this thread's Looper, so this must run on a Looper
				// thread. Posted updates return to that thread.
				Handler refreshHandler = new Handler();
				// Polls every 1000 ms with no initial delay, until CountdownImageUpdater finds the
				// bitmap and cancels.
				activity.refreshTimer.schedule(new QuestionCountdownTask(this, refreshHandler), 0, 1000);			
			}else {
				activity.questionImage.setVisibility(View.GONE);
				activity.questionContainer.setVisibility(View.GONE);
			}
											
			//Set the question text
			activity.questionText.setText(activity.question);
											
			//Set the question label
			activity.quesNumText.setText("Question "+(activity.questionIndex+1));
											
			//Reset the timer
			activity.pausedElapsed=0;
			// Both elapsed counters reset, and the new base counts from now.
			activity.elapsedMillis=0;
						
			activity.questionTimer.setBase(SystemClock.elapsedRealtime());
			activity.questionTimer.start();				
		}		
	}	
}
