/*
 * Runnable that fills one row of stats views from the stats entry at the given position, drawing
 * each value large and its unit small. Each value is wrapped in a SpannableString with an
 * AbsoluteSizeSpan over its whole length, and the fastest time and average speed are joined to
 * their unit labels with TextUtils.concat, which keeps the spans.
 */
package com.garnera.xquizite;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

class StatsRowUpdater implements Runnable {
	final StatsActivity activity;
	final int position;
	final StatsActivity.StatsRowViews holder;
	
	//Class constructor
	StatsRowUpdater(StatsActivity activity, int position, StatsActivity.StatsRowViews holder) {
		this.activity=activity;
		this.position=position;
		this.holder=holder;
	}
	
	//Method to do runtime updates to the score board
	public void run() {
		// Each getter must return a non-null string, since a null value makes the SpannableString
		// constructor and the length call throw; an empty string is allowed.
		SpannableString fastestTime=new SpannableString(activity.stats.get(position).getFastestTime());
		// The span covers 0 to the full length, so the whole value is drawn at scaleText(20); for
		// "350" that is characters 0 to 3. The int cast drops any fraction, giving whole pixels.
		fastestTime.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getFastestTime().length(), 0);
		SpannableString timeUnit=new SpannableString("ms");
		// End index 2 is the length of "ms"; it must change with the unit text, because an end
		// past the text length makes setSpan throw.
		timeUnit.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(12)),0,2,0);
		
		// For a value of "350" the row reads "350 ms": the value at the large size, a plain space,
		// then the unit at the small size.
		holder.fastestTime.setText(TextUtils.concat(fastestTime, " ", timeUnit));
		
		SpannableString averageSpeed=new SpannableString(activity.stats.get(position).getAverageSpeed());
		averageSpeed.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getAverageSpeed().length(), 0);
		SpannableString speedUnit=new SpannableString("(s/ans)");
		// 7 is the length of "(s/ans)" and must track that text in the same way.
		speedUnit.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(12)),0,7,0);
		
		holder.averageSpeed.setText(TextUtils.concat(averageSpeed, " ", speedUnit));
		
		// Rank, score and the answer counts have no unit, so each gets only the large span.
		SpannableString rank=new SpannableString(activity.stats.get(position).getRank());
		rank.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getRank().length(), 0);
		holder.rank.setText(rank);
		
		SpannableString score=new SpannableString(activity.stats.get(position).getScore());
		score.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getScore().length(), 0);
		holder.score.setText(score);
		
		SpannableString correct=new SpannableString(activity.stats.get(position).getCorrect());
		correct.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getCorrect().length(), 0);
		holder.correct.setText(correct);
		
		SpannableString incorrect=new SpannableString(activity.stats.get(position).getIncorrect());
		incorrect.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getIncorrect().length(), 0);
		holder.incorrect.setText(incorrect);
	}
}
