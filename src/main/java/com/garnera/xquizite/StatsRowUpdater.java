package com.garnera.xquizite;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

/**
 * Fills one stats row from activity.stats at position. It touches views, so it must run on the UI
 * thread.
 */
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
		// Each value is sized at scaleText(20) over its whole length. A unit suffix follows at
		// scaleText(12).
		SpannableString s=new SpannableString(activity.stats.get(position).getImageUrl());
		s.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getImageUrl().length(), 0);
		SpannableString s1=new SpannableString("ms");
		// The span end 2 is the length of "ms" and must change with that text.
		s1.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(12)),0,2,0);
		
		holder.fastestTime.setText(TextUtils.concat(s, " ", s1));
		
		SpannableString s3=new SpannableString(activity.stats.get(position).getBody());
		s3.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getBody().length(), 0);
		SpannableString s31=new SpannableString("(s/ans)");
		// The span end 7 is the length of "(s/ans)".
		s31.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(12)),0,7,0);
		
		holder.averageSpeed.setText(TextUtils.concat(s3, " ", s31));
		
		SpannableString s5=new SpannableString(activity.stats.get(position).getFooter());
		s5.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getFooter().length(), 0);
		// Rank, score, correct and incorrect carry no unit suffix.
		holder.rank.setText(s5);
		
		SpannableString s6=new SpannableString(activity.stats.get(position).getHashtag());
		s6.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getHashtag().length(), 0);
		holder.score.setText(s6);
		
		SpannableString s7=new SpannableString(activity.stats.get(position).getLinkUrl());
		s7.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getLinkUrl().length(), 0);
		holder.correct.setText(s7);
		
		SpannableString s8=new SpannableString(activity.stats.get(position).getCaption());
		s8.setSpan(new AbsoluteSizeSpan((int)activity.scaleText(20)), 0, activity.stats.get(position).getCaption().length(), 0);
		holder.incorrect.setText(s8);
	}
}
