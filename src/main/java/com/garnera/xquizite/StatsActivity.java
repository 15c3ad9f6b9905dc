/*
 * Reads the stats rows and theme colour from the launching intent. On the first onReady it lays
 * out the screen, fills it through StatsPopulator and shows a banner. FriendStatsAdapter recycles
 * row views through StatsRowViews holders, fills each row with setRowRank and looks up the
 * friend's name and picture in the session. Pictures load on a two-thread executor through
 * AvatarLoader and return to the UI thread through StatsImageUpdater; the executor is shut down in
 * onDestroy. An achievement held in pendingAchievement is unlocked when the games sign-in
 * succeeds.
 */
package com.garnera.xquizite;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.gms.games.Games;
import com.garnera.ads.BannerAdHolder;
import com.garnera.facebook.FacebookManager;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.net.ImageLoader;
import com.garnera.settings.AppConstants;
import com.garnera.share.ImageUtils;
import com.garnera.share.ShareContent;
import com.garnera.share.ThemeInfo;

/**
 * A theme's stats: the player's row on top (StatsPopulator) and the friends' rows below, or the
 * invite layout when no friend has played the theme.
 */
public class StatsActivity extends BaseGameActivity implements View.OnClickListener,
		GamesSignIn.SignInListener {

	/** One row a player: fastest time, average speed, rank, score, correct and incorrect
	 *  answers. */
	ArrayList<ShareContent> stats = null;
	/**
	 * Hex colour of the theme row, read from the themeColor extra that MainActivity fills from
	 * selectedColor.
	 */
	String themeColor = null;
	RelativeLayout statsContainer = null, headerLayout = null, headerBody = null, inviteLayout = null;
	ImageButton backButton = null;
	ImageView logoView = null;
	TextView headerTitle = null, friendsLabel = null, inviteLabel = null;
	ListView friendsList = null;
	LinearLayout userStatsLayout = null;
	/**
	 * Two threads let two avatars download at once; further loads wait in the queue.
	 */
	ExecutorService executor = Executors.newFixedThreadPool(2);
	int userScore = 0;
	boolean achievementPending = false;
	String pendingAchievement = null;
	int achievementIconRes;
	GamesSignIn gamesSignIn = null;
	AlertDialog dialog = null;
	private boolean firstLoad = true;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);
		// The key must match the stats extra put by LoadStatsTask. The cast is unchecked because a
		// Serializable carries no element type.
		stats = (ArrayList<ShareContent>) getIntent().getSerializableExtra("stats");
		themeColor = getIntent().getStringExtra("themeColor");
		statsContainer = (RelativeLayout) findViewById(R.id.rl_statsContainer);
		headerLayout = (RelativeLayout) findViewById(R.id.rl_header_Stats);
		headerBody = (RelativeLayout) findViewById(R.id.rl_headerBody_Stats);
		inviteLayout = (RelativeLayout) findViewById(R.id.rl_invite_Stats);
		backButton = (ImageButton) findViewById(R.id.ib_back_Stats);
		logoView = (ImageView) findViewById(R.id.iv_logo_Stats);
		headerTitle = (TextView) findViewById(R.id.tv_title_Stats);
		friendsLabel = (TextView) findViewById(R.id.tv_friends_Stats);
		inviteLabel = (TextView) findViewById(R.id.tv_invite_Stats);
		friendsList = (ListView) findViewById(R.id.lv_friends_Stats);
		userStatsLayout = (LinearLayout) findViewById(R.id.ll_userStats);
		backButton.setOnClickListener(this);
		// The invite button shares this listener; onClick treats every view other than the back
		// button as the invite.
		findViewById(R.id.btn_invite_Stats).setOnClickListener(this);
	}

	@Override
	public void onReady() {
		gamesSignIn = GamesSignIn.getInstance(this);
		// Set on every onReady, so sign-in results reach this screen while it is in front.
		gamesSignIn.setListener(this);
		if (firstLoad) {
			firstLoad = false;
			// Layout and data are posted only once; returning to the screen keeps the views
			// already filled.
			runOnUiThread(new StatsLayoutUpdater(this));
			runOnUiThread(new StatsPopulator(this));
			new BannerAdHolder(this, new StatsNoOpCallback(this)).showIn((LinearLayout) findViewById(R.id.ll_adTabStats));
		}
		trackScreen(AppConstants.ScreenType.STATS_SCREEN.name());
	}

	/**
	 * Looks up each child view once, so a recycled row reuses these references without calling
	 * findViewById again.
	 */
	void bindRowViews(StatsRowViews holder, View row) {
		holder.rowContainer = (LinearLayout) row.findViewById(R.id.ll_statsRow);
		holder.avatar = (ImageView) row.findViewById(R.id.iv_avatar);
		holder.userName = (TextView) row.findViewById(R.id.tv_userName);
		holder.fastestTime = (TextView) row.findViewById(R.id.tv_fastestTime);
		holder.averageSpeed = (TextView) row.findViewById(R.id.tv_averageSpeed);
		holder.rank = (TextView) row.findViewById(R.id.tv_rank);
		holder.score = (TextView) row.findViewById(R.id.tv_score);
		holder.correct = (TextView) row.findViewById(R.id.tv_correct);
		holder.incorrect = (TextView) row.findViewById(R.id.tv_incorrect);
		holder.fastestTimeLabel = (TextView) row.findViewById(R.id.tv_fastestTimeLabel);
		holder.averageSpeedLabel = (TextView) row.findViewById(R.id.tv_averageSpeedLabel);
		holder.rankLabel = (TextView) row.findViewById(R.id.tv_rankLabel);
		holder.scoreLabel = (TextView) row.findViewById(R.id.tv_scoreLabel);
		holder.correctLabel = (TextView) row.findViewById(R.id.tv_correctLabel);
		holder.incorrectLabel = (TextView) row.findViewById(R.id.tv_incorrectLabel);
		holder.fastestTimeBox = (LinearLayout) row.findViewById(R.id.ll_fastestTimeBox);
		holder.averageSpeedBox = (LinearLayout) row.findViewById(R.id.ll_averageSpeedBox);
		holder.rankBox = (LinearLayout) row.findViewById(R.id.ll_rankBox);
		holder.scoreBox = (LinearLayout) row.findViewById(R.id.ll_scoreBox);
		holder.correctBox = (LinearLayout) row.findViewById(R.id.ll_correctBox);
		holder.incorrectBox = (LinearLayout) row.findViewById(R.id.ll_incorrectBox);
	}

	void refreshRow(StatsRowViews holder) {
		// Posts the row's styling to the UI thread; the adapter calls this only when a row view is
		// first inflated.
		runOnUiThread(new StatsRowLayoutUpdater(this, holder));
	}

	/**
	 * Fills the row's values from stats at position; on the UI thread this runs at once.
	 */
	void setRowRank(StatsRowViews holder, int position) {
		runOnUiThread(new StatsRowUpdater(this, position, holder));
	}

	/**
	 * Offers the pending achievement while Play Games is not connected.
	 */
	void showAchievementPopup() {
		runOnUiThread(new StatsAchievementPopup(this));
	}

	@Override
	public void onSignInSuccess() {
		if (pendingAchievement != null) {
			// The id is cleared as soon as the request is sent, so a later sign-in does not repeat
			// the unlock; StatsAchievementCallback receives the outcome.
			Games.Achievements.unlockImmediate(gamesSignIn.client, pendingAchievement)
					.setResultCallback(new StatsAchievementCallback(this));
			pendingAchievement = null;
		}
	}

	@Override
	public void onClick(View view) {
		// Any click other than the back button opens the invite dialog.
		if (view.getId() == R.id.ib_back_Stats)
			finish();
		else
			new FacebookManager(this, null).showInviteDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handOnResult(null, requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets queued and running avatar loads finish but refuses new ones.
		executor.shutdown();
	}

	/**
	 * Holds one row's views; the adapter stores it as the row's tag, so recycled rows skip the
	 * lookups.
	 */
	static class StatsRowViews {
		LinearLayout rowContainer, fastestTimeBox, averageSpeedBox, rankBox, scoreBox, correctBox, incorrectBox;
		ImageView avatar;
		TextView userName, fastestTime, averageSpeed, rank, score, correct, incorrect,
				fastestTimeLabel, averageSpeedLabel, rankLabel, scoreLabel, correctLabel, incorrectLabel;
	}

	/**
	 * Loads a player's picture off the UI thread and shows it rounded in target.
	 */
	class AvatarLoader implements Runnable {
		final String url;
		final ImageView target;
		/**
		 * Written on the loader thread before StatsImageUpdater is posted, and read by that
		 * updater on the UI thread.
		 */
		Bitmap scaledBitmap = null;

		AvatarLoader(String url, ImageView target) {
			this.url = url;
			this.target = target;
		}

		@Override
		public void run() {
			Bitmap bitmap = ImageLoader.loadBitmap(url, StatsActivity.this);
			if (bitmap != null) {
				// ThumbnailUtils centre-crops the picture to a square whose side is
				// scaleWidth(50), then the corners are rounded with radius scaleWidth(5).
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, scaleWidth(50), scaleWidth(50));
				scaledBitmap = ImageUtils.roundCorners(bitmap, scaleWidth(5));
				runOnUiThread(new StatsImageUpdater(this));
			}
		}
	}

	/**
	 * The friends' rows; names and pictures come from the friends list in the session.
	 */
	class FriendStatsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One list row for each entry of the stats list passed in the intent.
			return stats.size();
		}

		@Override
		public Object getItem(int position) {
			return stats.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			StatsRowViews holder;
			// Only a new row is inflated, bound and styled; a recycled row already carries its
			// holder in the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.stats_row, parent, false);
				holder = new StatsRowViews();
				bindRowViews(holder, convertView);
				refreshRow(holder);
				convertView.setTag(holder);
			} else holder = (StatsRowViews) convertView.getTag();

			setRowRank(holder, position);
			// The name and picture are cleared first, so a recycled row shows nothing of its
			// earlier friend while no match is found or the picture is still loading.
			holder.userName.setText("");
			holder.avatar.setImageBitmap(null);
			if (session.getThemes() != null) {
				for (ThemeInfo friend : session.getThemes()) {
					// A friend matches when its getThemeName value equals the row's uid from the
					// server; the first match wins, and the loop stops there.
					if (friend.getThemeName().equals(stats.get(position).getId())) {
						holder.userName.setText(friend.getThemeDescription());
						// The picture is loaded on the executor, so getView returns without
						// waiting for the download.
						executor.submit(new AvatarLoader(friend.getThemeIcon(), holder.avatar));
						break;
					}
				}
			}
			return convertView;
		}
	}
}
