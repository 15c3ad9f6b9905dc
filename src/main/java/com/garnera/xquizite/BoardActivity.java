/*
 * Runs a yes/no quiz board for one theme. It fetches batches of questions from the server, shows
 * them one at a time with a running chronometer, scores each tick or cross answer and records the
 * result. onCreate binds the views and reads the theme extras, and onReady starts the first
 * background load. loadGames then fills pendingGames, prefetches images into bitmapCache on a
 * two-thread pool and calls onGamesLoaded, which merges the batch into answeredGames and shows the
 * first question. Each answer goes from onClick to finishQuestion, unless a Play Games achievement
 * milestone is reached; in that case onClick does not call it, and onResumeHook calls it after a
 * cancelled sign-in. Finished games are stored locally and, when the player is logged in to
 * Facebook, uploaded by SyncTask, which after a fresh login also downloads the player's saved
 * games.
 */
package com.garnera.xquizite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.games.Games;
import com.garnera.ads.AdManager;
import com.garnera.ads.BannerAdHolder;
import com.garnera.database.CompletedGameStore;
import com.garnera.facebook.FacebookManager;
import com.garnera.gameservices.GamesSignIn;
import com.garnera.net.ImageLoader;
import com.garnera.net.JsonHttp;
import com.garnera.net.NetworkUtils;
import com.garnera.settings.AppConstants;
import com.garnera.share.ImageUtils;
import com.garnera.share.ItemData;
import com.garnera.share.PlayerStats;

/**
 * The activity is its own listener for the answer and back buttons, Facebook login results and
 * Play Games sign-in results, so those callbacks arrive in onClick, onLoginResult and
 * onSignInSuccess.
 */
public class BoardActivity extends BaseGameActivity implements View.OnClickListener,
        FacebookManager.LoginListener, GamesSignIn.SignInListener {
    /**
     * Stays true until the first batch is merged in onGamesLoaded. It selects the database-backed
     * id list in getGameIds, the one-time setup in onReady and the wait for the first images in
     * loadGames.
     */
    private boolean firstLoad = true;
    /**
     * Holds every game fetched so far, in server order; onGamesLoaded appends each batch to it. It
     * is synchronized because loadGames, which blocks on network calls and image futures, appends
     * to it while the UI thread may read it.
     */
    List<ItemData> answeredGames = Collections.synchronizedList(new ArrayList<ItemData>());
    /**
     * Staging list for a single fetch; onGamesLoaded empties it so each batch is merged only once.
     */
    private ArrayList<ItemData> pendingGames = new ArrayList<ItemData>();
    TextView questionText = null;
    private ImageView cross_Button = null;
    private ImageView tick_Button = null;
    ImageView questionImage = null;
    private RelativeLayout bodyContainer = null;
    private RelativeLayout answerLayout = null;
    private RelativeLayout headerLayout = null;
    private RelativeLayout headerElements = null;
    Chronometer questionTimer = null;
    /**
     * pausedElapsed is the chronometer base minus the clock at pause, so it is zero or negative;
     * elapsedMillis is the time taken on the last answered question.
     */
    long pausedElapsed = 0L, elapsedMillis = 0L;
    FacebookManager facebookManager;
    private boolean timerPaused = false;
    float density;
    private LinearLayout adContainer = null;
    /**
     * Both are -1 until a question is shown. finishQuestion uses questionIndex to decide when to
     * fetch more games and when to offer Facebook saving.
     */
    int questionIndex = -1, gameId = -1;
    /**
     * answer is compared case-insensitively with "y" or "n". The prev fields are copied in
     * finishQuestion so the finished question's text, explanation and image URL survive after the
     * current fields are replaced.
     */
    String question = "", answer = "", explanation = "", imageUrl = "",
            prevQuestion = "", prevExplanation = "", prevImageUrl = "";
    /**
     * points is 1000 for a correct answer and 0 otherwise; onClick sets it, and finishQuestion
     * stores and uploads it.
     */
    private int points = 0, themeId;
    private String themeName, themeColor;
    /**
     * Refreshed from facebookManager.isLoggedIn() before each upload decision.
     */
    private boolean hasSavedProgress = false;
    /**
     * Keyed by image URL and filled by BitmapLoader on executor threads. Because a WeakHashMap
     * holds its keys weakly, an entry can disappear once nothing else references its key string,
     * so readers must cope with a missing bitmap.
     */
    Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new WeakHashMap<String, Bitmap>());
    /**
     * Two worker threads for image downloads; onDestroy shuts them down.
     */
    private ExecutorService executor = null;
    private Bitmap placeholderBitmap = null;
    /**
     * gamesToSync holds the rows the next SyncTask uploads: one finished game after an answer, or
     * every unuploaded game from the database after a Facebook login. fetchedGames collects the
     * rows downloaded by the post-login sync.
     */
    private ArrayList<PlayerStats> gamesToSync = new ArrayList<PlayerStats>(),
                                   fetchedGames = new ArrayList<PlayerStats>();
    /**
     * Ids read from the database on the first load. Later requests send this string followed by
     * the ids in answeredGames.
     */
    private String gameIdList = "";
    /**
     * When syncing is true, SyncTask runs in post-login mode: it shows a loading dialog, skips
     * saving the uploaded rows locally, downloads the saved games and reports the outcome.
     * onPostExecute resets it.
     */
    private boolean syncPending = false, syncing = false;
    private LinearLayout answerContainer = null;
    LinearLayout questionContainer = null;
    private RelativeLayout boardContainer = null, prevAnsContainer = null,
            prevAnsLayout = null;
    private ImageButton backButton = null;
    private ImageView logoView = null;
    ImageView prevAnsImage = null;
    private ImageView statusIcon = null;
    ImageView notifyImage = null;
    private TextView themeNameText = null;
    TextView prevAnsText = null;
    TextView quesNumText = null, prevQuesText = null, prevAnsStatus = null;
    /**
     * resultText is the right or wrong verdict string and answerLabel is the chosen button's yes
     * or no label; onClick sets both before finishQuestion runs.
     */
    String resultText = "", answerLabel = "";
    /**
     * Starts true, so taps are ignored until it is cleared. onClick sets it again on the first
     * accepted tap, so a double tap scores only once.
     */
    boolean answerLocked = true;
    /**
     * Obtained lazily in onResumeHook; onBackPressed shows an interstitial only when it is set.
     */
    private AdManager adManager = null;
    /**
     * categoryIcon is fetched once, from the first response that carries a cat_icn URL;
     * thumbnailIcon is a grey square built in onReady. Both are cropped to scaleHeight(60) square
     * with a corner radius of density*10.
     */
    Bitmap categoryIcon = null, thumbnailIcon = null;
    Timer refreshTimer = null;
    GamesSignIn gamesSignIn = null;
    /**
     * Achievement id waiting to be unlocked when sign-in succeeds; onSignInSuccess clears it.
     */
    private String pendingAchievement = null;
    AlertDialog alertDialog = null;
    /**
     * The unlock helpers set achievementUnlocked when a milestone is reached, which tells onClick
     * to skip finishQuestion. activityResultPending is set when the sign-in activity is cancelled,
     * so that onResumeHook finishes the held-back question.
     */
    private boolean achievementUnlocked = false, activityResultPending = false;
    int achievementIconRes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the first layout pass already has the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FB init
        facebookManager = new FacebookManager(this);
        // UI init
        setContentView(R.layout.activity_board);
        // These calls need the launching intent to carry all three extras. The keys differ in case
        // ("Key_themeId" against "key_themeName") and must match the sender exactly.
        themeId = getIntent().getExtras().getInt("Key_themeId");
        themeName = getIntent().getExtras().getString("key_themeName");
        themeColor = getIntent().getExtras().getString("key_themeColor");
        prevAnsContainer = (RelativeLayout) findViewById(R.id.rl_prevAnsContainer);
        prevAnsLayout = (RelativeLayout) findViewById(R.id.rl_prevAns);
        boardContainer = (RelativeLayout) findViewById(R.id.rl_boardContainer);
        adContainer = (LinearLayout) findViewById(R.id.ll_adTabBoard);
        prevAnsText = (TextView) findViewById(R.id.tv_prevAns);
        questionText = (TextView) findViewById(R.id.tv_ques);
        cross_Button = (ImageButton) findViewById(R.id.imgBtn_Cross);
        cross_Button.setOnClickListener(this);
        tick_Button = (ImageButton) findViewById(R.id.imgBtn_Tick);
        tick_Button.setOnClickListener(this);
        bodyContainer = (RelativeLayout) findViewById(R.id.rl_bodyBoard);
        answerLayout = (RelativeLayout) findViewById(R.id.rl_ansTab);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_headerBoard);
        headerElements = (RelativeLayout) findViewById(R.id.rl_headerElements);
        questionTimer = (Chronometer) findViewById(R.id.chronometer_Board);
        prevAnsImage = (ImageView) findViewById(R.id.iv_prevAns);
        questionImage = (ImageView) findViewById(R.id.iv_ques);
        questionContainer = (LinearLayout) findViewById(R.id.ll_ques);
        answerContainer = (LinearLayout) findViewById(R.id.ll_ansTab);
        backButton = (ImageButton)findViewById(R.id.ib_back_Board);
        logoView = (ImageView) findViewById(R.id.iv_logo_Board);
        notifyImage = (ImageView) findViewById(R.id.iv_notify);
        themeNameText = (TextView) findViewById(R.id.tv_themeName_Board);
        quesNumText = (TextView) findViewById(R.id.tv_quesNumber);
        prevQuesText = (TextView) findViewById(R.id.tv_prevQues);
        prevAnsStatus = (TextView) findViewById(R.id.tv_prevAnsStatus);
        // Two threads let at most two image downloads run at once; the rest queue behind them.
        executor = Executors.newFixedThreadPool(2);
    }

    @Override
    public void onReady() {
        // GP games init
        gamesSignIn = GamesSignIn.getInstance(this);
        // Registering here routes sign-in results to onSignInSuccess, which the achievement flow
        // in onClick relies on.
        gamesSignIn.setListener(this);
        // The one-time setup is guarded by firstLoad, which only turns false once the first batch
        // arrives; trackScreen below runs on every call.
        if (firstLoad) {
            // apply layout
            runOnUiThread(new BoardTickRunnable(this));
            // When offline, a non-cancelable dialog is shown and no load starts, so firstLoad
            // stays true and no question appears.
            if (NetworkUtils.isOnline(BoardActivity.this)) {
                showLoadingDialog(); // load data
                new BoardStartThread(this).start();
            } else {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BoardActivity.this);
                dialogBuilder.setMessage(R.string.internet_not_available);
                dialogBuilder.setNeutralButton("OK", new BoardDismissListener(this));
                dialogBuilder.setCancelable(false);
                dialogBuilder.show();
            }
            // The corner radius is density * 10; for example, a density of 2.0 gives a radius of
            // 20 pixels. The same value is used later for the category icon.
            density = getResources().getDisplayMetrics().density;
            Bitmap greyIcon = BitmapFactory.decodeResource(getResources(), R.drawable.greyicon);
            // extractThumbnail center-crops and scales the drawable to a square of scaleHeight(60)
            // on each side.
            greyIcon = ThumbnailUtils.extractThumbnail(greyIcon, scaleHeight(60), scaleHeight(60));
            thumbnailIcon = ImageUtils.roundCorners(greyIcon, (int) (density * 10.0f));
            loadAdsIfEnabled();
        }
        trackScreen(AppConstants.ScreenType.BOARD_SCREEN.name());
    }

    private void loadAdsIfEnabled() {
        // Ads are skipped entirely in debug mode.
        if (!AppConstants.debugMode) {
            loadAds();
        }
    }

    private void loadAds() {
        BannerAdHolder bannerAd = new BannerAdHolder(this, new BoardNoOpCallback(this));
        bannerAd.showIn(adContainer);
    }

    /**
     * Blocks on network posts and on image futures, so it has to run off the UI thread. Any
     * outcome, including a failed or malformed response, ends in onGamesLoaded, so the loading
     * dialog is always dismissed.
     */
    final void loadGames() {
        try {
            // create request to server for game data
            JSONObject requestJson = new JSONObject();
            requestJson.put("action", "getgames");
            requestJson.put("fb_sig_user", "guest");
            requestJson.put("themeid", themeId);
            // lgid carries the comma-separated id list from getGameIds.
            requestJson.put("lgid", getGameIds());
            JSONObject responseJson = null;
            // The loop posts at most three times and stops at the first non-null response; for
            // example, null, null, then a response means three posts.
            byte networkRetries = 0;
            // post request to server
            do {
                responseJson = JsonHttp.postJson(false,
                        MainActivity.SERVER_URL,
                        requestJson);
                networkRetries++;
            } while (networkRetries < 3 && responseJson == null);
            // parse response from server
            if (responseJson != null && responseJson.optString("check").equalsIgnoreCase("success")) {
                // get array of game data
                JSONArray gamesArray = responseJson.getJSONArray("games");
                if (gamesArray != null) {
                    JSONObject gameObject = null;
                    for (int i = 0; i < gamesArray.length(); i++) {
                        gameObject = gamesArray.getJSONObject(i);
                        // prepare each game data object
                        int gameId = gameObject.optInt("gid");
                        String gameQues = gameObject.optString("question");
                        // The "ansopt" value becomes the answer compared with y or n in onClick,
                        // while "ans" becomes the explanation text.
                        String gameAnswer = gameObject.optString("ansopt");
                        String gameExplanation = gameObject.optString("ans");
                        String gameImgUrl = gameObject.optString("imgurl");
                        ItemData gameItem = new ItemData();
                        gameItem.setGameId(gameId);
                        gameItem.setQuestion(gameQues);
                        gameItem.setAnswer(gameAnswer);
                        gameItem.setExplanation(gameExplanation);
                        gameItem.setImageUrl(gameImgUrl);
                        pendingGames.add(gameItem);
                    }
                }
                // The icon is fetched only until one has been set; later batches reuse it.
                if (categoryIcon == null) {
                    String catImgUrl = responseJson.optString("cat_icn");
                    if (!catImgUrl.equals(null) && !catImgUrl.equals("")) {
                        Bitmap iconBitmap = ImageLoader.loadBitmap(catImgUrl, BoardActivity.this);
                        iconBitmap = ThumbnailUtils.extractThumbnail(iconBitmap, scaleHeight(60), scaleHeight(60));
                        categoryIcon = ImageUtils.roundCorners(iconBitmap, (int) (density * 10.0f));
                    }
                }
            }
            // load images for the games
            int numImages = 0;
            BitmapLoader imgTask = null;
            List<Future<?>> futureTasks = new ArrayList<Future<?>>();
            // Only the current batch in pendingGames is scanned, and items with an empty URL are
            // skipped.
            for (int i = 0; i < pendingGames.size(); i++) {
                String itemUrl = pendingGames.get(i).getImageUrl();
                if (!itemUrl.equals(null) && !itemUrl.equals("")) {
                    imgTask = new BitmapLoader(itemUrl);
                    futureTasks.add(executor.submit(imgTask));
                }
            }
            // Only the first load waits, and only for the first three downloads; for example, five
            // images means waiting on three and two means waiting on two. Interrupts and download
            // failures are ignored, so a missing image simply isn't in the cache. Later batches
            // never block here.
            if (firstLoad && futureTasks.size() > 0) {
                numImages = futureTasks.size() > 3 ? 3 : futureTasks.size();
                for (int i = 0; i < numImages; i++) {
                    try {
                        futureTasks.get(i).get();
                    } catch (InterruptedException e) {
                    } catch (ExecutionException e) {
                    }
                }
            }
            onGamesLoaded();
        } catch (JSONException e) {
            onGamesLoaded(); // a malformed response ends the load as a failed one does
        }
    }

    /**
     * On the first load the list comes from the database; afterwards the id of every loaded game
     * is appended. For example, with gameIdList "3" and loaded ids 7 and 9 the result is "3,7,9",
     * and with an empty gameIdList it is "7,9", since no comma is added to an empty string.
     */
    private String getGameIds() {
        // append string of game ids with ','
        String gameIds = "";
        if (firstLoad) {
            CompletedGameStore dbHandler = storage.getGameData();
            gameIdList = dbHandler.getGameIdsByTheme(themeId);
            gameIds = gameIdList;
        } else {
            gameIds = gameIdList;
            if (answeredGames != null) {
                for (int i = 0; i < answeredGames.size(); i++) {
                    gameIds = "".equals(gameIds) ? gameIds
                            + String.valueOf(answeredGames.get(i).getGameId())
                            : gameIds + ","
                            + String.valueOf(answeredGames.get(i).getGameId());
                }
            }
        }
        return gameIds;
    }

    private void onGamesLoaded() {
        // add new games to existing list
        answeredGames.addAll(pendingGames);
        pendingGames.clear();
        if (firstLoad) {
            // Cleared before updateQuestionUi, so later fetches use the incremental id list and
            // skip the image wait.
            firstLoad = false;
            updateQuestionUi();
        }
        dismissLoadingDialog();
    }

    public void updateQuestionUi() {
        // Posting to the UI thread lets loader threads and dialog callbacks call this directly.
        runOnUiThread(new BoardQuestionUpdater(this));
    }

    final void cancelRefreshTimer() {
        // Does nothing while no timer is assigned.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * Sizes everything from scaleWidth, scaleHeight and scaleText, and must run on the UI thread
     * because it changes views. Color.parseColor throws IllegalArgumentException if themeColor is
     * not a recognized color string.
     */
    final void applyLayout() {
        // main container
        boardContainer.setBackgroundColor(Color.parseColor(themeColor));
        // header
        headerLayout.getLayoutParams().height = scaleHeight(120);
        headerLayout.setPadding(scaleWidth(10), scaleHeight(15), scaleWidth(10), 0);
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, scaleWidth(45));
        headerElements.setLayoutParams(headerLayoutParams);
        headerElements.setGravity(Gravity.CENTER_VERTICAL);
        // back
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(
                scaleWidth(25), scaleHeight(15));
        backButtonLayoutParams.setMargins(0, scaleHeight(13), scaleWidth(10), 0);
        backButton.setLayoutParams(backButtonLayoutParams);
        // The back button's listener is attached here rather than in onCreate, so back taps only
        // work after the layout has been applied.
        backButton.setOnClickListener(this);
        // logo
        logoView.getLayoutParams().width = scaleWidth(45);
        logoView.getLayoutParams().height = scaleWidth(45);
        // theme name
        RelativeLayout.LayoutParams themeLayoutParams = new RelativeLayout.LayoutParams(
                scaleWidth(90), RelativeLayout.LayoutParams.MATCH_PARENT);
        themeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        themeNameText.setLayoutParams(themeLayoutParams);
        // Sizes are given in raw pixels, so the value from scaleText is used as-is with no further
        // density scaling.
        themeNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(18));
        themeNameText.setTypeface(storage.getFontProvider().regularFont);
        themeNameText.setText(themeName);
        // time elapsed
        questionTimer.getLayoutParams().width = scaleWidth(80);
        questionTimer.getLayoutParams().height = scaleWidth(45);
        questionTimer.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(20));
        questionTimer.setTypeface(storage.getFontProvider().regularFont);
        // prev answer container
        RelativeLayout.LayoutParams prevAnsContainerLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, scaleHeight(70));
        prevAnsContainerLayoutParams.setMargins(scaleWidth(10), scaleHeight(80),
                scaleWidth(10), 0);
        prevAnsContainer.setLayoutParams(prevAnsContainerLayoutParams);
        // prev answer
        RelativeLayout.LayoutParams prevAnsLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        prevAnsLayoutParams.setMargins(scaleWidth(5), scaleHeight(10),
                scaleWidth(5), 0);
        prevAnsLayout.setLayoutParams(prevAnsLayoutParams);
        notifyImage.getLayoutParams().width = scaleWidth(25);
        notifyImage.getLayoutParams().height = scaleWidth(25);
        prevAnsImage.getLayoutParams().width = scaleHeight(60);
        prevAnsImage.getLayoutParams().height = scaleHeight(60);
        prevQuesText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(12));
        prevQuesText.setTypeface(storage.getFontProvider().boldFont);
        prevQuesText.setPadding(scaleWidth(5), scaleHeight(5), scaleWidth(5),
                scaleHeight(6));
        prevAnsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
        prevAnsText.setPadding(scaleWidth(5), 0, scaleWidth(5), scaleHeight(6));
        prevAnsText.setTypeface(storage.getFontProvider().regularFont);
        prevAnsStatus.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(10));
        prevAnsStatus.setPadding(scaleWidth(5), 0, scaleWidth(5), 0);
        prevAnsStatus.setTypeface(storage.getFontProvider().regularFont);
        // body container
        RelativeLayout.LayoutParams bodyLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, scaleHeight(200));
        bodyLayoutParams.setMargins(scaleWidth(15), scaleHeight(10),
                scaleWidth(15), 0);
        // Places the body below the previous-answer container; together with that container's top
        // margin, this positions the question area.
        bodyLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_prevAnsContainer);
        bodyContainer.setLayoutParams(bodyLayoutParams);
        bodyContainer.setPadding(0, scaleWidth(5), 0, scaleWidth(5));
        // question number
        quesNumText.setTypeface(storage.getFontProvider().boldFont);
        quesNumText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(20));
        // question image
        questionImage.getLayoutParams().height = scaleHeight(80);
        // question text
        questionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleText(20));
        questionText.setTypeface(storage.getFontProvider().regularFont);
        questionText.setPadding(scaleWidth(10), scaleHeight(5),
                scaleWidth(10), 0);
        // buttons
        LinearLayout.LayoutParams crossButtonLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(50), scaleWidth(50));
        crossButtonLayoutParams.setMargins(0, 0, scaleWidth(40), 0);
        cross_Button.setLayoutParams(crossButtonLayoutParams);
        tick_Button.getLayoutParams().width = scaleWidth(50);
        tick_Button.getLayoutParams().height = scaleWidth(50);
    }

    /**
     * Records the answered question and then advances in one of three ways: straight to the next
     * question, through a Facebook upload, or through a save-progress prompt.
     */
    void finishQuestion() {
        // finish game
        questionTimer.stop();
        questionImage.setImageBitmap(null);
        // The completed game is stored locally before any upload, so it persists even if the sync
        // fails.
        storage.getGameData().insertCompletedGame(gameId, themeId, points, elapsedMillis, 1, 0);
        // A BoardPlayThread is started at questionIndex 0, 19, 38 and so on.
        if (questionIndex == 0 || questionIndex % 19 == 0) { // load more games
            new BoardPlayThread(this).start();
        }
        prevQuestion = question;
        prevExplanation = explanation;
        prevImageUrl = imageUrl;
        // save progress
        hasSavedProgress = facebookManager.isLoggedIn();
        if (hasSavedProgress && session.getUserId() != null
                && session.getToken() != null) {
            PlayerStats game = new PlayerStats();
            game.setGameId(gameId);
            game.setThemeId(themeId);
            game.setScore(points);
            game.setElapsed(elapsedMillis);
            // The list's contents are replaced, so only this game is sent.
            gamesToSync.clear();
            gamesToSync.add(game);
            new SyncTask().execute();
            // The UI moves on without waiting for the upload. With syncing false, SyncTask's
            // onPostExecute does nothing, and the row is saved locally only if the server confirms
            // it.
            updateQuestionUi();
        } else {
            // (questionIndex + 1) % 10 == 0 holds at indices 9, 19, 29 and so on, that is, at the
            // 10th, 20th and 30th question.
            if ((questionIndex + 1) % 10 == 0) {
                if (!session.isFbPopupHidden()) {
                    LayoutInflater inflater = getLayoutInflater();
                    View checkLayout = inflater.inflate(R.layout.checkbox_layout, null);
                    final CheckBox checkBox = (CheckBox) checkLayout.findViewById(R.id.cb_DoNotShowAgain);
                    AlertDialog.Builder builder = new AlertDialog.Builder(BoardActivity.this);
                    builder.setMessage(R.string.would_you_like_to_save_progress);
                    // On this path the method itself does not call updateQuestionUi; continuing
                    // depends on the two button listeners, which both receive the "do not show
                    // again" checkbox.
                    builder.setPositiveButton("Yes", new BoardLoginConfirmListener(this, checkBox));
                    builder.setNegativeButton("No thanks", new BoardCheckboxListener(this, checkBox));
                    builder.setView(checkLayout);
                    builder.setCancelable(false);
                    builder.show();
                } else {
                    updateQuestionUi();
                }
            } else {
                updateQuestionUi();
            }
        }
    }

    void saveGames(ArrayList<PlayerStats> games) {
        // Upsert, so rows already stored are updated rather than duplicated.
        storage.getGameData().upsertGames(games);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back_Board:
                onBackPressed();
                break;
            case R.id.imgBtn_Tick:
                // The tick and cross branches mirror each other and differ only in the expected
                // letter, the label and the tracked action.
                if (!answerLocked) {
                    answerLocked = true;
                    achievementUnlocked = false;
                    questionTimer.stop();
                    // Measured from the chronometer base. Because onResumeHook shifts the base by
                    // the paused offset, this excludes time spent paused.
                    elapsedMillis = SystemClock.elapsedRealtime()
                            - questionTimer.getBase();
                    answerLabel = getString(R.string.yes);
                    if (answer.equalsIgnoreCase("y")) {
                        session.playSound(AppConstants.correctAnswerSoundId);
                        points = 1000;
                        resultText = getString(R.string.right);
                        // The correct-answer milestone is checked before the attempted one, and
                        // only for correct answers; the attempted counter grows on every answer.
                        unlockCorrectAchievement();
                    } else {
                        session.playSound(AppConstants.incorrectAnswerSoundId);
                        points = 0;
                        resultText = getString(R.string.wrong);
                    }
                    unlockAttemptedAchievement();
                    // When a milestone was reached, the question is left unfinished here and the
                    // achievement flow carries it forward.
                    if (!achievementUnlocked) {
                        finishQuestion();
                    }
                    trackEvent(AppConstants.ScreenType.BOARD_SCREEN.name(), 
                    		AppConstants.ActionType.TICK.name());
                }
                break;
            case R.id.imgBtn_Cross:
                if (!answerLocked) {
                    answerLocked = true;
                    achievementUnlocked = false;
                    questionTimer.stop();
                    elapsedMillis = SystemClock.elapsedRealtime()
                            - questionTimer.getBase();
                    answerLabel = getString(R.string.no);
                    if (answer.equalsIgnoreCase("n")) {
                        session.playSound(AppConstants.correctAnswerSoundId);
                        points = 1000;
                        resultText = getString(R.string.right);
                        unlockCorrectAchievement();
                    } else {
                        session.playSound(AppConstants.incorrectAnswerSoundId);
                        points = 0;
                        resultText = getString(R.string.wrong);
                    }
                    unlockAttemptedAchievement();
                    if (!achievementUnlocked) {
                        finishQuestion();
                    }
                    trackEvent(AppConstants.ScreenType.BOARD_SCREEN.name(), 
                    		AppConstants.ActionType.CROSS.name());
                }
                break;
        }
    }

    /**
     * Increments the persisted correct-answer count and reacts only to the exact counts 1, 10 and
     * 100; for example, a stored count of 9 becomes 10 and hits case 10, while 11 matches nothing.
     */
    private void unlockCorrectAchievement() {
        int numCorrect = session.getCorrectAnswers() + 1;
        session.setCorrectAnswers(numCorrect);
        boolean unlocked = false;
        String[] achievementsList = null;
        // A null stored value means no achievement is recorded; otherwise it is a comma-separated
        // list of ids.
        if (session.getUnlockedAchievements() != null) {
            achievementsList = session.getUnlockedAchievements().split(",");
        }
        switch (numCorrect) {
            case 1:
                if (achievementsList != null) {
                    int size = achievementsList.length;
                    for (int i = 0; i < size; i++) {
                        if (achievementsList[i].equals(getString(R.string.achievement_first_correct_answer))) {
                            unlocked = true;
                            break;
                        }
                    }
                }
                // A milestone already present in the stored list is not announced again.
                if (achievementsList == null || !unlocked) {
                    achievementUnlocked = true;
                    pendingAchievement = getString(R.string.achievement_first_correct_answer);
                    achievementIconRes = R.drawable.first_correct_answer;
                    // If not connected, the popup is shown; if connected, signIn() is called, and
                    // onSignInSuccess, the listener registered in onReady, unlocks
                    // pendingAchievement.
                    if (!gamesSignIn.isConnected()) {
                        showAchievementPopup();
                    } else {
                        gamesSignIn.signIn();
                    }
                }
                break;
            case 10:
                if (achievementsList != null) {
                    int size = achievementsList.length;
                    for (int i = 0; i < size; i++) {
                        if (achievementsList[i].equals(getString(R.string.achievement_10_correct_answers))) {
                            unlocked = true;
                            break;
                        }
                    }
                }
                if (achievementsList == null || !unlocked) {
                    achievementUnlocked = true;
                    pendingAchievement = getString(R.string.achievement_10_correct_answers);
                    achievementIconRes = R.drawable.tenth_correct_answer;
                    if (!gamesSignIn.isConnected()) {
                        showAchievementPopup();
                    } else {
                        gamesSignIn.signIn();
                    }
                }
                break;
            case 100:
                if (achievementsList != null) {
                    int size = achievementsList.length;
                    for (int i = 0; i < size; i++) {
                        if (achievementsList[i].equals(getString(R.string.achievement_100_correct_answers))) {
                            unlocked = true;
                            break;
                        }
                    }
                }
                if (achievementsList == null || !unlocked) {
                    achievementUnlocked = true;
                    pendingAchievement = getString(R.string.achievement_100_correct_answers);
                    achievementIconRes = R.drawable.hundredth_correct_answer;
                    if (!gamesSignIn.isConnected()) {
                        showAchievementPopup();
                    } else {
                        gamesSignIn.signIn();
                    }
                }
                break;
        }
    }

    /**
     * Counts every answer and reacts only at exactly 25 and 50. Because it runs after
     * unlockCorrectAchievement, an answer that reaches both kinds of milestone ends with this
     * method's id and icon in pendingAchievement and achievementIconRes.
     */
    private void unlockAttemptedAchievement() {
        int numAttempted = session.getQuestionsAttempted() + 1;
        session.setQuestionsAttempted(numAttempted);
        boolean unlocked = false;
        String[] achievementsList = null;
        if (session.getUnlockedAchievements() != null) {
            achievementsList = session.getUnlockedAchievements().split(",");
        }
        switch (numAttempted) {
            case 25:
                if (achievementsList != null) {
                    int size = achievementsList.length;
                    for (int i = 0; i < size; i++) {
                        if (achievementsList[i].equals(getString(R.string.achievement_25_questions_attempted))) {
                            unlocked = true;
                            break;
                        }
                    }
                }
                if (achievementsList == null || !unlocked) {
                    achievementUnlocked = true;
                    pendingAchievement = getString(R.string.achievement_25_questions_attempted);
                    achievementIconRes = R.drawable.twentyfive_questions_attempted;
                    if (!gamesSignIn.isConnected()) {
                        showAchievementPopup();
                    } else {
                        gamesSignIn.signIn();
                    }
                }
                break;
            case 50:
                if (achievementsList != null) {
                    int size = achievementsList.length;
                    for (int i = 0; i < size; i++) {
                        if (achievementsList[i].equals(getString(R.string.achievement_50_questions_attempted))) {
                            unlocked = true;
                            break;
                        }
                    }
                }
                if (achievementsList == null || !unlocked) {
                    achievementUnlocked = true;
                    pendingAchievement = getString(R.string.achievement_50_questions_attempted);
                    achievementIconRes = R.drawable.fifty_questions_attempted;
                    if (!gamesSignIn.isConnected()) {
                        showAchievementPopup();
                    } else {
                        gamesSignIn.signIn();
                    }
                }
                break;
        }
    }

    /**
     * Downloads one image on an executor thread and stores it under its URL in bitmapCache.
     */
    class BitmapLoader implements Runnable {
        String url;

        public BitmapLoader(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            Bitmap bitmap = ImageLoader.loadBitmap(url, BoardActivity.this);
            bitmapCache.put(url, bitmap);
        }
    }

    @Override
    public void onLoginResult(boolean success) {
        if (success) {
            // Login success switches SyncTask into post-login mode: it uploads all locally
            // unuploaded games, then downloads the player's saved games.
            syncPending = true;
            hasSavedProgress = facebookManager.isLoggedIn();
            gamesToSync.clear();
            // The field now refers to the list returned by the database.
            gamesToSync = storage.getGameData().getUnuploadedGames();
            // Set before execute, because onPreExecute reads it to decide whether to show the
            // dialog.
            syncing = true;
            if (hasSavedProgress && session.getUserId() != null
                    && session.getToken() != null) {
                new SyncTask().execute();
            }
        } else {
            updateQuestionUi(); // do not update the games db if login does
            // not succeed
        }
    }

    /**
     * Runs in two modes chosen by the outer syncing flag: a single-game upload after an answer, or
     * a full upload-and-download after a Facebook login.
     */
    class SyncTask extends AsyncTask<String, Void, String> {
        final BoardActivity activity = BoardActivity.this;
        /**
         * Becomes true after a confirmed upload in single-game mode, or after downloaded rows are
         * saved in post-login mode.
         */
        boolean success = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (syncing) {
                showLoadingDialog(); // show progress dialog
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonParam = new JSONObject();
                jsonParam.put("action", "updategames");
                jsonParam.put("fb_sig_user", session.getUserId());
                JSONArray gamesArray = new JSONArray();
                JSONObject gameObject = null;
                for (int i = 0; i < gamesToSync.size(); i++) {
                    gameObject = new JSONObject();
                    gameObject.put("gid", gamesToSync.get(i).getGameId());
                    gameObject.put("tid", gamesToSync.get(i).getThemeId());
                    gameObject.put("score", gamesToSync.get(i).getScore());
                    gameObject.put("elapsed", gamesToSync.get(i)
                            .getElapsed());
                    gamesArray.put(gameObject);
                }
                jsonParam.put("games", gamesArray);
                // The request payload always carries isupdated set to 1.
                jsonParam.put("isupdated", 1);
                JSONObject response = null;
                byte retries = 0;
                // Same retry rule as loadGames: at most three posts, stopping at the first
                // non-null response.
                do {
                    response = JsonHttp.postJson(false,
                            MainActivity.SERVER_URL,
                            jsonParam);
                    retries++;
                } while (retries < 3 && response == null);
                // The uploaded rows are saved locally only in single-game mode; in post-login mode
                // the download below supplies the rows instead.
                if (response != null
                        && response.optString("check")
                        .equalsIgnoreCase("success")
                        && !syncing) { // db updated on server
                    // update db locally
                    saveGames(gamesToSync);
                    success = true;
                }
                if (syncing) {
                    JSONObject secondRequest = new JSONObject();
                    secondRequest.put("action", "getgamedata");
                    secondRequest.put("uid", session.getUserId());
                    response = null;
                    retries = 0;
                    do {
                        response = JsonHttp.postJson(false,
                                MainActivity.SERVER_URL,
                                secondRequest);
                        retries++;
                    } while (retries < 3 && response == null);
                    if (response != null
                            && response.optString("check")
                            .equalsIgnoreCase("success")) {
                        // get array of game data
                        JSONArray fetchedArray = response.getJSONArray("games");
                        if (fetchedArray != null) {
                            JSONObject fetchedObject = null;
                            for (int i = 0; i < fetchedArray.length(); i++) {
                                fetchedObject = fetchedArray.getJSONObject(i);
                                PlayerStats fetchedGame = new PlayerStats();
                                // getInt throws JSONException for a missing or non-numeric field.
                                // One bad row therefore ends the download before saveGames, and
                                // the sync is reported as failed.
                                fetchedGame.setGameId(fetchedObject.getInt("gid"));
                                fetchedGame.setThemeId(fetchedObject.getInt("tid"));
                                fetchedGame.setScore(fetchedObject.getInt("score"));
                                // The server's "timetaken" field fills the elapsed value.
                                fetchedGame.setElapsed(fetchedObject
                                        .getInt("timetaken"));
                                fetchedGames.add(fetchedGame);
                            }
                            saveGames(fetchedGames);
                            success = true;
                        }
                    }
                }
            } catch (JSONException e) {
                // This runs on the background thread; in post-login mode onPostExecute dismisses
                // the dialog again.
                dismissLoadingDialog();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // In single-game mode nothing happens here, because finishQuestion already advanced
            // the UI.
            if (syncing) {
                dismissLoadingDialog();
                if (success) {
                    session.setSyncDone(true);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            BoardActivity.this);
                    dialogBuilder.setTitle(R.string.sync);
                    dialogBuilder.setMessage(R.string.sync_success_message);
                    dialogBuilder.setNeutralButton("OK",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    // The next question appears only after the success dialog is
                                    // acknowledged.
                                    updateQuestionUi();
                                }
                            });
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.show();
                } else { // sync failed
                    updateQuestionUi();
                }
                // Reset last, so a later single-game upload does not run in post-login mode.
                syncing = false;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code equal to AppConstants.versionCode is treated as the Play Games sign-in
        // result.
        if (requestCode == AppConstants.versionCode) {
            if (resultCode == RESULT_CANCELED) {
                // A cancelled sign-in leaves the question unfinished; onResumeHook completes it.
                activityResultPending = true;
            } else {
                if (!gamesSignIn.client.isConnected()) {
                    gamesSignIn.client.connect();
                }
            }
        } else {
            // Every other request code is passed to the Facebook callback manager, when one
            // exists.
            if (facebookManager.callbackManager != null) {
                facebookManager.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Android delivers onActivityResult before onResume, so clearing this keeps onResumeHook
        // from restarting the chronometer with the offset saved at pause.
        timerPaused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            // shutdown accepts no new downloads but lets queued ones finish.
            executor.shutdown();
        }
        if (facebookManager.accessTokenTracker != null) {
            facebookManager.accessTokenTracker.stopTracking();
        }
        if (facebookManager.profileTracker != null) {
            facebookManager.profileTracker.stopTracking();
        }
        answeredGames.clear();
        pendingGames.clear();
        bitmapCache.clear();
    }

    @Override
    public void onBackPressed() {
        // The instance is refreshed only when one is already set; while it is null, no
        // interstitial is shown and nothing closes the board from here.
        if (adManager != null) {
            adManager = AdManager.getInstance(BoardActivity.this);
        }
        if (adManager != null) {
            // The "onBackPressed" tag is the destination that onScreenChanged matches to close the
            // board.
            adManager.showInterstitial("onBackPressed");
        }
        trackEvent(AppConstants.ScreenType.BOARD_SCREEN.name(), 
        		AppConstants.ActionType.BACK.name());
    }

    final void closeBoard() {
        finish();
        // Called after finish so the slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slideinfromleft,
                R.anim.slideouttoright);
    }

    @Override
    public void onScreenChanged(String destination) {
        switch (destination) {
            case "onBackPressed":
                closeBoard();
                break;
        }
    }

    @Override
    public void onPauseHook() {
        timerPaused = true;
        // Stores base minus now; for example, with base 1000 and now 6000 it stores -5000. A
        // resume at 20000 then sets the base to 15000, so the chronometer still reads 5 seconds.
        pausedElapsed = questionTimer.getBase()
                - SystemClock.elapsedRealtime();
        questionTimer.stop();
        session.pauseMusic();
    }

    @Override
    public void onResumeHook() {
        if (adManager == null) {
            adManager = AdManager.getInstance(BoardActivity.this);
        }
        session.applySoundState();
        // Finishes the question that a cancelled sign-in held back, instead of resuming the
        // chronometer.
        if (activityResultPending) {
            finishQuestion();
            activityResultPending = false;
        } else {
            if (timerPaused) {
                questionTimer.setBase(SystemClock.elapsedRealtime()
                        + pausedElapsed);
                questionTimer.start();
            }
        }
        // Cleared on every resume, so a later resume without a pause doesn't move the base.
        timerPaused = false;
    }

    private void showAchievementPopup() {
        runOnUiThread(new BoardAchievementPopup(this));
    }

    @Override
    public void onSignInSuccess() {
        // Clearing pendingAchievement afterwards ensures a later sign-in does not unlock the same
        // achievement again; the callback object handles the result.
        if (pendingAchievement != null) {
            // unlock the achievement, then continue with the question
            Games.Achievements.unlockImmediate(gamesSignIn.client, pendingAchievement)
                    .setResultCallback(new BoardAchievementCallback(this));
            pendingAchievement = null;
        }
    }
}
