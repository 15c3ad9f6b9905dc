/*
 * Builds a panel of cards that promote other games, each card showing an image, a title and a
 * description and opening a game link when tapped. createView inflates the panel hidden, then does
 * one of two things: if the cached list is at least a day old it starts FetchGamesTask, otherwise
 * it rebuilds the cards at once from SharedPreferences and from image files in the app's external
 * files folder. FetchGamesTask posts a JSON request, stores each game in preferences under indexed
 * keys, and starts one ImageLoadTask per distinct image URL. Each ImageLoadTask downloads and
 * saves its image in the background, then adds a card on the UI thread, taking its text from the
 * shared titles and descriptions lists through nextIndex. All sizes scale with screen width
 * against a 320-pixel baseline.
 */
package com.garnera.ads;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnera.xquizite.MainActivity;
import com.garnera.xquizite.R;
import com.garnera.net.JsonHttp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * createView must be called before anything else, because it sets packageName and version for the
 * request and creates the views that the tasks fill in later.
 */
public class OtherGameAds {

    private MainActivity activity = null;
    String serverUrl = "http://www.ads-host.example/in-house.php";
    /**
     * These static request values are shared by every instance and sent as the JSON body by
     * requestGames; packageName and version are only filled in by createView.
     */
    public static String action = "allgames";
    public static String platform = "AP";
    public static String version;
    public static String packageName;
    /**
     * Holds the number of distinct image URLs, not the number of games; it is the wrap bound for
     * nextIndex and is saved as hmapsize.
     */
    int gameCount;
    LinearLayout gamesContainer;
    TextView titleView;
    View rootView;
    /**
     * titles and descriptions keep every parsed game in response order, including games whose
     * image URL repeats, and addGameCard reads them by position.
     */
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> descriptions = new ArrayList<String>();
    /**
     * Maps image URL to game link. Insertion order decides the order in which image tasks start; a
     * repeated image URL keeps one entry with the later game's link.
     */
    LinkedHashMap<String, String> gameUrls;
    HashMap<String, String> titleToDescription;
    String currentImageUrl;
    String currentGameUrl;
    RelativeLayout mainLayout;
    // Index of the next downloaded game whose title and description fill a card
    int nextIndex = 0;
    Context context;

    public OtherGameAds(MainActivity activity) {
        gameUrls = new LinkedHashMap<String, String>();
        titleToDescription = new HashMap<String, String>();
        this.activity = activity;
        context = activity;
    }

    /**
     * Returns the root view at once. On the cache path it is already visible with all cards; on
     * the fetch path it stays GONE until the first image task adds a card. The task is started
     * from here, so this must run on the UI thread.
     */
    public View createView() {
        rootView = View.inflate(activity, R.layout.other_game_ads, null);
        rootView.setVisibility(View.GONE);
        gamesContainer = (LinearLayout) rootView.findViewById(R.id.ll_for_both);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rl_main);
        titleView = (TextView) rootView.findViewById(R.id.textView_games_title);
        // At a screen width of 1080 px the title size is 1080 × 10 / 320 = 33.75 px.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize(10));
        titleView.setPadding(20, 10, 5, 0);
        packageName = context.getPackageName();
        version = "1.4";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With the default of 0, the difference is the whole current epoch time, so a first run
        // always fetches.
        long lastUpdateTime = sharedPreferences.getLong("lastUpdateTime", 0);
        long currentTime = System.currentTimeMillis();
        long oneDay = 86400000; // 1 Day
        long difference = currentTime - lastUpdateTime;
       // For example, a last update 23 hours ago gives a difference of 82,800,000, which is below
       // 86,400,000, so the cache is used.
       if (difference >= oneDay) {
            FetchGamesTask fetchGamesTask = new FetchGamesTask();
            fetchGamesTask.execute(serverUrl);
        } else {
            // Build the cards from the cached games and their stored images
            int size = sharedPreferences.getInt("hmapsize", -1);
            // hmapsize defaults to -1 when nothing was stored, so the loop does not run and an
            // empty panel is shown.
            for (int i = 0; i < (size); i++) {
                String title = sharedPreferences.getString("title" + i, "");
                String description = sharedPreferences.getString("desc" + i, "");
                String imageName = sharedPreferences.getString("gamesImage" + i, "");
                String gPlayURL = sharedPreferences.getString("gPlayURL" + i, "");
                Bitmap b = null;
                // The folder and file name are built the same way as in downloadImage, so the
                // names saved by parseGames find the files that ImageLoadTask wrote.
                String extStore = Environment.getExternalStorageDirectory().toString();
                File myPath = new File(extStore + "/Android/data/" + packageName + "/files");
                File f = new File(myPath, imageName);
                try {
                    // A stored name that resolves outside the folder, such as one containing
                    // "../", is not read; the bitmap then stays null and the card shows no image.
                    if (isInsideFolder(myPath, f)) {
                        try (FileInputStream in = new FileInputStream(f)) {
                            b = BitmapFactory.decodeStream(in);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                gamesContainer.setPadding(2,5,2,10);
                LinearLayout lytcard = new LinearLayout(context);
                LinearLayout.LayoutParams layout_card = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout_card.setMargins(13,0,3,3);
                lytcard.setLayoutParams(layout_card);

                lytcard.setBackgroundResource(R.drawable.shadow_border);
                gamesContainer.addView(lytcard);
                // This loop and the inner one below each run exactly once, building one image pane
                // and one text pane per card.
                for (int j = 0; j < 1; j++) {
                    LinearLayout lytimg = new LinearLayout(context);
                    LinearLayout lytText = new LinearLayout(context);
                    // A width of 0 with weights 1 and 2 splits the card's width into one third for
                    // the image and two thirds for the text.
                    LinearLayout.LayoutParams layImg = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                    layImg.weight=1;
                    lytimg.setLayoutParams(layImg);
                    LinearLayout.LayoutParams layText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                    layText.weight=2;
                    lytText.setLayoutParams(layText);
                    lytcard.addView(lytimg);
                    lytcard.addView(lytText);
                    lytimg.setGravity(Gravity.CENTER);
                    lytText.setGravity(Gravity.CENTER);
                    lytText.setOrientation(LinearLayout.VERTICAL);
                    ImageView imageView = new ImageView(context);
                    // The image is square, 50 units on the 320-pixel baseline, so about 168 px on
                    // a 1080 px wide screen.
                    LinearLayout.LayoutParams  layout_img = new  LinearLayout.LayoutParams(scaledPixels(50),scaledPixels(50));
                    imageView.setLayoutParams(layout_img);
                    lytimg.addView(imageView);
                    // Each cached card gets its own GameClickListener holding that game's stored
                    // link.
                    lytcard.setOnClickListener(new GameClickListener(gPlayURL));
                    imageView.setImageBitmap(b);//Set image
                    for (int k = 0; k < 1; k++) {

                        TextView tvTitle = new TextView(context);
                        TextView tvDesc = new TextView(context);
                        // Both text views have a height of 0 with weights 1 and 3, so the title
                        // gets a quarter of the text pane's height and the description three
                        // quarters.
                        LinearLayout.LayoutParams layTitle = new LinearLayout.LayoutParams(scaledPixels(125),0);
                        layTitle.weight = 1;
                        tvTitle.setLayoutParams(layTitle);

                        LinearLayout.LayoutParams laydesc = new LinearLayout.LayoutParams(scaledPixels(125),0);
                        laydesc.weight = 3;
                        tvDesc.setLayoutParams(laydesc);
                        tvTitle.setText(title);
                        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize(8));
                        tvTitle.setPadding(10, 0, 10, 0);
                        tvTitle.setTextColor(Color.parseColor("#404040"));
                        tvDesc.setText(description);
                        tvDesc.setPadding(10, 0, 10, 0);
                        tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize(7));
                        tvDesc.setSingleLine(false);
                        tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                        // The description is held to four lines, and any text past them is cut
                        // with an ellipsis at the end.
                        tvDesc.setLines(4);
                        tvDesc.setTextColor(Color.parseColor("#afafaf"));
                        lytText.addView(tvTitle);
                        lytText.addView(tvDesc);
                    }

                }

            }
            rootView.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    /**
     * doInBackground posts the request off the UI thread and keeps the reply in the response
     * field; onPostExecute then parses it on the UI thread, where starting the image tasks is
     * allowed.
     */
    private class FetchGamesTask extends AsyncTask<String, String, String> {
        JSONObject response;

        protected String requestGames(String... params) {
            String url = params[0];
            JsonHttp jsonHttp = new JsonHttp();
            JSONObject jo = new JSONObject();
            try {
                jo.put("action", action);
                jo.put("pckg_nme", packageName);
                jo.put("pltfrm", platform);
                jo.put("ver", version);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            response = jsonHttp.postJson(false, url, jo);
            // The return value is not used; parseGames reads the response field instead.
            return null;
        }

        @Override
        protected String doInBackground(String... params) {
            return requestGames(params);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            onProgress(values);
        }

        protected void onProgress(String... values) {

        }

        protected void parseGames(String s) {
            super.onPostExecute(s);
            try {
                // Any exception, such as a missing key or a null response, ends parsing without a
                // message; games stored before that point stay in preferences, and no image tasks
                // start because the loop below is never reached.
                JSONArray gamesArr = response.getJSONArray("games");
                for (int i = 0; i < gamesArr.length(); i++) {
                    JSONObject game = gamesArr.getJSONObject(i);
                    String title = game.getString("title");
                    String description = game.getString("text");
                    String imageUrl = game.getString("image_url");
                    String gamePlayUrl = game.getString("url");
                    titles.add(title);
                    descriptions.add(description);
                    gameUrls.put(imageUrl, gamePlayUrl);
                    titleToDescription.put(title, description);
                    String imageName = "";
                    // The file name is the text after the last "%20" if there is one, otherwise
                    // after the last "/". For example, ".../img/a%20b.png" gives "b.png" and
                    // ".../img/a.png" gives "a.png".
                    if (imageUrl.contains("%20")) {
                        String[] imgname = imageUrl.split("%20");
                        int length = imgname.length;
                        imageName = imgname[length - 1];
                    } else {
                        String[] imgname = imageUrl.split("/");
                        int length = imgname.length;
                        imageName = imgname[length - 1];
                    }
                    // Because gameUrls is keyed by image URL, this size counts distinct images and
                    // can be smaller than the number of games parsed.
                    gameCount = gameUrls.size();
                    SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    edit.putString("title" + i, title);
                    edit.putString("desc" + i, description);
                    edit.putString("gamesImage" + i, imageName);
                    edit.putString("gPlayURL" + i, gamePlayUrl);
                    // Committing after each game refreshes lastUpdateTime, so createView uses the
                    // cache for the next day; hmapsize is rewritten with the running count each
                    // time.
                    edit.putLong("lastUpdateTime", System.currentTimeMillis());
                    edit.putInt("hmapsize", gameCount);
                    edit.commit();
                }
                // One ImageLoadTask starts per map entry, and each gets its image URL and matching
                // game link as params 0 and 1.
                Iterator<String> iterator = gameUrls.keySet().iterator();//Iterate over hashmap
                while (iterator.hasNext()) {
                    currentImageUrl = iterator.next();
                    currentGameUrl = gameUrls.get(currentImageUrl);
                    new ImageLoadTask().execute(currentImageUrl, currentGameUrl);//Download bitmap
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(String s) {
            parseGames(s);
        }

    }

    /**
     * Each instance downloads one image in doInBackground and adds one card in onPostExecute on
     * the UI thread. It keeps its game link in gameUrl for the card's click listener.
     */
    class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        Bitmap image;
        String gameUrl;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            return downloadImage(params);
        }

        protected void onPostExecute(Bitmap result) {
            addGameCard(result);
        }

        protected Bitmap downloadImage(String... params) {
            // The link is stored on the task so CardClickListener can open it after the card is
            // built.
            gameUrl = params[1];
            String extStore = Environment.getExternalStorageDirectory().toString();
            File myPath = new File(extStore + "/Android/data/" + packageName + "/files");
            // The folder is created before any write; mkdirs does nothing if it already exists.
            myPath.mkdirs();
            File file;
            // This naming must match parseGames, so that the cache path in createView finds the
            // saved file under the stored name.
            if (params[0].contains("%20")) {
                String[] imgname = params[0].split("%20");
                int length = imgname.length;
                String head = imgname[length - 1];
                file = new File(myPath, head);
            } else {
                String[] imgname = params[0].split("/");
                int length = imgname.length;
                String head = imgname[length - 1];
                file = new File(myPath, head);
            }
            try {
                String url = params[0];
                // Any failure here is caught and logged. If decoding gives null, compress throws,
                // so no file is written and null is returned.
                InputStream is = (InputStream) new URL(url).getContent();
                image = BitmapFactory.decodeStream(is);
                is.close();
                // The image is written only when the derived name resolves inside the folder.
                if (isInsideFolder(myPath, file)) {
                    try (OutputStream out = new FileOutputStream(file)) {
                        // Every image is saved as JPEG at quality 85, whatever the format or
                        // extension of the source.
                        image.compress(Bitmap.CompressFormat.JPEG, 85, out);
                        out.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return image;
        }

        /**
         * Builds the same card layout as the cache path in createView, but the text comes from the
         * shared lists and the click opens this task's link.
         */
        protected  void addGameCard(Bitmap b)
        {
            gamesContainer.setPadding(2,5,2,10);
            LinearLayout lytcard = new LinearLayout(context);
            LinearLayout.LayoutParams layout_card = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout_card.setMargins(13,0,3,3);
            lytcard.setLayoutParams(layout_card);

            lytcard.setBackgroundResource(R.drawable.shadow_border);
            gamesContainer.addView(lytcard);
            for (int i= 0; i< 1 ; i++)
            {
                LinearLayout lytimg = new LinearLayout(context);
                LinearLayout lytText = new LinearLayout(context);
                LinearLayout.LayoutParams layImg = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
                layImg.weight=1;
                lytimg.setLayoutParams(layImg);
                LinearLayout.LayoutParams layText = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                layText.weight=2;
                lytText.setLayoutParams(layText);
                lytcard.addView(lytimg);
                lytcard.addView(lytText);
                lytimg.setGravity(Gravity.CENTER);
                lytText.setGravity(Gravity.CENTER);
                lytText.setOrientation(LinearLayout.VERTICAL);
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams  layout_img = new  LinearLayout.LayoutParams(scaledPixels(50),scaledPixels(50));
                imageView.setLayoutParams(layout_img);
                lytimg.addView(imageView);
                lytcard.setOnClickListener(new CardClickListener());
                // A failed download still adds a card, with its text and an empty image.
                if (b != null) {
                    imageView.setImageBitmap(b);//Set image
                }
                for (int j=0 ; j < 1 ; j++) {


                    TextView tvTitle = new TextView(context);
                    TextView tvDesc = new TextView(context);

                    LinearLayout.LayoutParams layTitle = new LinearLayout.LayoutParams(scaledPixels(125),0);
                    layTitle.weight = 1;
                    tvTitle.setLayoutParams(layTitle);

                    LinearLayout.LayoutParams laydesc = new LinearLayout.LayoutParams(scaledPixels(125),0);
                    laydesc.weight = 3;
                    tvDesc.setLayoutParams(laydesc);
                    // Cards take text in the order their tasks finish, and nextIndex moves one
                    // step per card.
                    tvTitle.setText(titles.get(nextIndex));
                    tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize(8));
                    tvTitle.setPadding(10, 0, 10, 0);
                    tvTitle.setTextColor(Color.parseColor("#404040"));
                    tvDesc.setText(descriptions.get(nextIndex));
                    tvDesc.setPadding(10, 0, 10, 0);
                    tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaledTextSize(7));
                    tvDesc.setSingleLine(false);
                    tvDesc.setEllipsize(TextUtils.TruncateAt.END);
                    tvDesc.setLines(4);
                    tvDesc.setTextColor(Color.parseColor("#afafaf"));
                    lytText.addView(tvTitle);
                    lytText.addView(tvDesc);
                }
                // nextIndex wraps to 0 at gameCount; with gameCount 3, the third card sets it back
                // to 0.
                nextIndex++;
                if (nextIndex == gameCount)
                    nextIndex = 0;
            }
            // The first card to finish makes the panel visible; later calls leave it visible.
            rootView.setVisibility(View.VISIBLE);
        }

        class CardClickListener implements  View.OnClickListener
        {

            @Override
            public void onClick(View v) {
                // The link is opened with ACTION_VIEW only if this task received one.
                if (gameUrl != null) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse(gameUrl)));
                }
            }
        }
    }

    /**
     * Used by cards built from the cache, each instance holding the link read from preferences for
     * its game.
     */
    class GameClickListener implements View.OnClickListener
    {

        String gameurl;
        public GameClickListener(String url)
        {
            this.gameurl = url;
        }
        @Override
        public void onClick(View v) {
            if (this.gameurl != null) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse(gameurl)));
            }
        }
    }

    /**
     * Both paths are made canonical so that "." and ".." parts are resolved first. The trailing
     * separator means neither the folder itself nor a sibling such as "files2" passes; for
     * example, base /x/files with file "../a.png" resolves to /x/a.png and returns false.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Scales a size given for a 320-pixel-wide screen to the real width and truncates to an int.
     * For example, 125 at a width of 720 gives 720 × 0.390625 = 281.25, so 281. The result is
     * never below 1, so a view never gets zero size.
     */
    public int scaledPixels(int pixels) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels;

        double percent = pixels / 320.0;

        int answer = (int) (width * percent);
        if (answer == 0)
            answer = 1;

        return answer;
    }

    /**
     * Works like scaledPixels but keeps the fraction, since callers pass the result as a pixel
     * text size with COMPLEX_UNIT_PX. The floor of 1 applies only when the width or the input is
     * 0.
     */
    public float scaledTextSize(int pixels) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels;
        double percent = pixels / 320.0;
        float answer = (float) (width * percent);
        if (answer == 0)
            answer = 1;

        return answer;
    }
}
