/*
 * Shows one news article picked by the "idTopic" intent extra. TopicLoadingTask first looks the
 * topic up in the local newsManager cache; on a miss it fetches the topic through DAO and caches
 * it along with its source. onPostExecute then fills the views, ad banners, like and save icons
 * and source block, and starts CommentsLoadingTask, which fills the shared comments list shown by
 * the RecyclerView. The share, like, save and source handlers all read loadedTopic, so they rely
 * on that load having run. Interstitial behaviour depends on whether a "fromNotif" extra is
 * present and on the "internotif" preference, which onCreate consumes and goBack sets again.
 */
package ma.safe.breakingnewsar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.adapters.CommentsAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.data.sourcesParser;
import ma.safe.breakingnewsar.models.Comment;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.models.User;
import ma.safe.breakingnewsar.mtools.AnalyticsApplication;
import ma.safe.breakingnewsar.mtools.TimeUtils;
import ma.safe.breakingnewsar.mySql.dbUser;
import ma.safe.breakingnewsar.mySql.newsManager;
import ma.safe.breakingnewsar.mySql.sourceManager;

public class Readnews_Activity extends AppCompatActivity {

    private NestedScrollView mScroll;
    private Topic loadedTopic;
    private WebView WVDetailsContent;
    private TextView TextViewNewsTitle, newsNotice, agoDetailsNews;
    private ImageView ImageViewNewsPhoto;
    private String idTopic;
    private newsManager mNewsManager;
    public TextView sourcename;
    public TextView sourceurl;
    public ImageView sourceicon;
    public ImageButton sourceactive;
    private View source_info;
    private LinearLayout newsDetailsFull;
    private RelativeLayout error_no_internet_lay;
    private ProgressBar progressBarDetailNews;
    private Context thisContext;
    private ImageButton sharezone_like, sharezone_save, sharezone_share, sharezone_messenger, sharezone_whatsapp;
    private View sourcezonedata;
    private InterstitialAd interstitial, smartInterstitial;
    private dbUser db;
    private User me;
    /**
     * Pixel size written into the WebView CSS by loadSizedText. It starts at 18, is replaced by
     * the stored user's size in onCreate, and is moved one step at a time by the menu.
     */
    private int fontSize = 18;
    private Typeface typeFace;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Holds the raw "fromNotif" extra, or "ko" when the extra is absent. Later code reads
     * isFromNotif instead of this string.
     */
    private String fromNotif = "ko";
    /**
     * Written on the background thread in doInBackground and read in onPostExecute. It is false
     * when the cache lookup or the network fetch threw.
     */
    private boolean newsGood = true ;
    /**
     * In-session guard so like() starts at most one like request, even before the local database
     * records the like.
     */
    private boolean ilikeit = false ;
    /**
     * Stays true when the topic came from the local cache, so comments are fetched through DAO. It
     * is set false after a network fetch, and the comments then come from the downloaded topic
     * itself.
     */
    private boolean isFromDb = true;

    private AdView mAdView;
    private AdView mAdView2;

    /**
     * Result of verifyIsTrustedForAds. It selects the smart or the normal interstitial in
     * onCreate, and decides whether goBack may wait for an ad to close.
     */
    private boolean isTrustedForAds = false ;
    private boolean isFromNotif = false ;
    /**
     * Set after the first trusted goBack, so a second back press navigates at once instead of
     * attaching another close listener.
     */
    private boolean adsDisplayed = false ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readnews_);
        mScroll = (NestedScrollView) findViewById(R.id.scroll);
        thisContext = this;
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/sky.ttf");
        newsNotice = (TextView) findViewById(R.id.newsNotice);
        newsNotice.setTypeface(typeFace);
        mNewsManager = new newsManager(getApplicationContext());
        // The preferences and editor must exist before verifyIsTrustedForAds reads and clears the
        // "internotif" flag below.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        newsDetailsFull = (LinearLayout) findViewById(R.id.newsDetailsFull);
        error_no_internet_lay = (RelativeLayout) findViewById(R.id.error_no_internet_lay);
        progressBarDetailNews = (ProgressBar) findViewById(R.id.progressBarDetailNews);
        sourcezonedata = findViewById(R.id.sourcezonedata);
        Intent myIntent = getIntent();
        // A missing or non-numeric id makes Integer.parseInt throw in doInBackground, which sets
        // newsGood false and shows the error layout.
        idTopic = myIntent.getStringExtra("idTopic");
        fromNotif = myIntent.getStringExtra("fromNotif");
        if (fromNotif == null) {
            fromNotif = "ko";
            isFromNotif = false;
        } else
            isFromNotif = true;
        // Three cases: a notification launch with "internotif" true loads the smart interstitial
        // for goBack; a notification launch with it false shows the normal interstitial as soon as
        // it loads; a non-notification launch loads the smart one. smartInterstitial is only
        // created in the first and third cases, and goBack only touches it in those cases.
        isTrustedForAds = verifyIsTrustedForAds(isFromNotif);
        if (isTrustedForAds || !isFromNotif)
            loadSmartInterstitial();
        else showNormalInterstitial();
        db = dbUser.getInstance(this);
        me = db.getMe();
        // getMe may return a user without a usable size; any exception here falls back to 18.
        try {
            fontSize = me.getTextSize();
        } catch (Exception e) {
            fontSize = 18;
        }
        sharezone_like = (ImageButton) findViewById(R.id.sharezone_like);
        sharezone_save = (ImageButton) findViewById(R.id.sharezone_save);
        sharezone_share = (ImageButton) findViewById(R.id.sharezone_share);
        sharezone_messenger = (ImageButton) findViewById(R.id.sharezone_messenger);
        sharezone_whatsapp = (ImageButton) findViewById(R.id.sharezone_whatsapp);
        try {
            new TopicLoadingTask().execute();
        } catch (Exception ignored) {
        }
    }

    /**
     * Read-and-clear: for a notification launch it returns the stored flag and resets it to false
     * with a synchronous commit. Each goBack from a notification therefore makes at most one later
     * notification launch trusted. For other launches it returns false and leaves the preferences
     * untouched.
     */
    private boolean verifyIsTrustedForAds(boolean isFromNotif) {
        boolean trusted = false ;

        if (isFromNotif) {
            trusted = preferences.getBoolean("internotif", false);
            editor.putBoolean("internotif", false);
            editor.commit();
        }

        return trusted ;
    }

    public void addCommentClicked(View v) {
        ShowDialog();
    }

    public void SZLike(View v) {
        // The heart turns red even when like() does nothing because the topic is already liked.
        sharezone_like.setImageResource(R.drawable.ic_red_heart);
        like(v);
    }

    public void SZSave(View v) {
        saveNews();
    }

    public void SZShare(View v) {
        buttonShareClick();
    }

    public void SZMessenger(View v) {
        PackageManager pm = getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = loadedTopic.getTitle() + " : Detail " + getString(R.string.app_name) + getString(R.string.app_url);
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // routes to the catch block and the generic share chooser.
            pm.getPackageInfo("com.facebook.orca", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.facebook.orca");
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(waIntent, "Partager"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Vous n'avez pas Messenger", Toast.LENGTH_SHORT).show();
            buttonShareClick();
        }
        // The share is recorded after either branch, whether or not the targeted app was present.
        db.shareNews(loadedTopic.getId());
    }

    public void SZWhatsapp(View v) {
        PackageManager pm = getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);
            waIntent.setType("text/plain");
            String text = loadedTopic.getTitle() + "  Details : " + getString(R.string.app_name) + getString(R.string.app_url);
            // Same installed-package check as SZMessenger; if the package is absent, the generic
            // chooser is used instead.
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");
            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(waIntent, "Partager"));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "Vous n'avez pas WhatsApp sur votre appareil ", Toast.LENGTH_SHORT).show();
            buttonShareClick();
        }
        db.shareNews(loadedTopic.getId());
    }

    public void saveNews() {
        // Checks the saved state before calling addNews, so the first branch means the article was
        // already saved. addNews runs in both branches.
        if (db.isNewsSaved(loadedTopic)) {
            sharezone_save.setImageResource(R.drawable.ic_save_black_24dp);
            Toast.makeText(this, "Article sauvegardé", Toast.LENGTH_SHORT).show();

        } else {
            sharezone_save.setImageResource(R.drawable.ic_yellow_save);
            Toast.makeText(this, "Article sauvegardé avec succes", Toast.LENGTH_SHORT).show();
        }
        db.addNews(loadedTopic);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button goes through goBack, so it gets the same notification and
        // interstitial handling as the back key.
        if (id == android.R.id.home) {
            goBack();
            return true;
        }

        if (id == R.id.action_share) {
            buttonShareClick();
        } else if (id == R.id.action_fontsizeP) {
            // Enlarges the text, re-renders the WebView, then stores the size by removing the
            // stored user and adding the updated one.
            fontSize++;
            loadSizedText();
            me.setTextSize(fontSize);
            db.remove();
            db.add(me);
        } else if (id == R.id.action_fontsizeM) {
            fontSize--;
            loadSizedText();
            me.setTextSize(fontSize);
            db.remove();
            db.add(me);
        }

        return super.onOptionsItemSelected(item);
    }

    private void buttonShareClick() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, loadedTopic.getTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, loadedTopic.getTitle() + "  Details : " + getString(R.string.app_name) + getString(R.string.app_url));
        startActivity(Intent.createChooser(sharingIntent, "Partager"));
    }

    /**
     * Fills the comments list on a background thread and then binds it to the RecyclerView. Any
     * exception is swallowed, so the list may be shown partly filled or empty.
     */
    private class CommentsLoadingTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {

            try {
                if (isFromDb)
                    comments.addAll(DAO.loadComments(loadedTopic , getEv(loadedTopic), getApplicationContext()));
                else
                    comments.addAll(loadedTopic.getComments());
            } catch (Exception ignored) {
            }

            return null;
        }

        // can use UI thread here
        @Override
        protected void onPostExecute(String result) {
            // The adapter wraps the same comments list that onClosePopup later appends to. A
            // single-column staggered grid lays the comments out vertically.
            mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new CommentsAdapter(comments, getApplicationContext());
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    private class TopicLoadingTask extends AsyncTask<String, Integer, String> {

        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute() {
            progressBarDetailNews.setVisibility(View.VISIBLE);
            newsDetailsFull.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                newsGood = true;
                // Cache lookup by numeric id; a non-numeric idTopic lands in the outer catch with
                // newsGood false.
                loadedTopic = mNewsManager.get(Integer.parseInt(idTopic));

                if (loadedTopic == null) {

                    try {
                        // Cache miss: fetches over the network, with getEv(null) giving 2 for a
                        // notification launch and 3 otherwise.
                        loadedTopic = DAO.loadNews(idTopic, thisContext, getEv(null));
                    } catch (Exception e) {
                        newsGood = false;
                    }
                    // Caching has its own try block, so a failed fetch (null topic) does not
                    // change newsGood.
                    try {
                        mNewsManager.add(loadedTopic);
                        sourceManager.getInstance(thisContext).addOrUpdate(loadedTopic.getSource());
                    } catch (Exception ignored) {
                    }
                    isFromDb = false ;
                } else newsGood = true;
            } catch (Exception e) {
                newsGood = false;
            }
            return "ok";
        }

        @SuppressWarnings("deprecation")
        @Override
        protected void onPostExecute(String results) {

            if (newsGood) {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setTitle("");
                toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
                setSupportActionBar(toolbar);
                ImageViewNewsPhoto = (ImageView) findViewById(R.id.ImageViewNewsPhoto);
                WVDetailsContent = (WebView) findViewById(R.id.webViewContentDetailsTxt);
                TextViewNewsTitle = (TextView) findViewById(R.id.TextViewNewsTitle);
                mRecyclerView = (RecyclerView) findViewById(R.id.commentsListRecyclerView);
                agoDetailsNews = (TextView) findViewById(R.id.agoDetailsNews);
                sourcename = (TextView) findViewById(R.id.sourcename);
                sourceurl = (TextView) findViewById(R.id.sourceurl);
                sourceicon = (ImageView) findViewById(R.id.sourceicon);
                sourceactive = (ImageButton) findViewById(R.id.sourceactive);
                source_info = findViewById(R.id.source_info);
                TextViewNewsTitle.setTypeface(typeFace);
                agoDetailsNews.setTypeface(typeFace);
                TextViewNewsTitle.setText(loadedTopic.getTitle());
                // getTemps is a string; an unparsable value becomes 0 before it is passed to
                // TimeUtils.ago.
                long temps = 0L;
                try {
                    temps = Long.parseLong(loadedTopic.getTemps());
                } catch (Exception e) {
                    temps = 0L;
                }
                try {
                    agoDetailsNews.setText(TimeUtils.ago(temps) + " - " + loadedTopic.getSource().getUrl());
                    newsNotice.setText("SVP : cet article est issu de  '" + loadedTopic.getSource().getName() + "' et " + getString(R.string.app_name) + "  n'assume aucune responsabilité et ne saurait être tenu pour responsable du contenu. vous pouvez annuler tous les articles de  " + loadedTopic.getSource().getName() + " ");
                } catch (Exception ex) {
                }

                progressBarDetailNews.setVisibility(View.GONE);
                newsDetailsFull.setVisibility(View.VISIBLE);
                // JavaScript is enabled before loadSizedText loads the article HTML into the view.
                WVDetailsContent.getSettings().setJavaScriptEnabled(true);
                loadSizedText();
                Display display = getWindowManager().getDefaultDisplay();
                // The image is resized to the display width; a height of 0 lets Picasso keep the
                // aspect ratio.
                int width = display.getWidth();
                Picasso.with(getApplicationContext()).load(loadedTopic.getImage()).resize(width, 0).into(ImageViewNewsPhoto);

                // ads
                mAdView = (AdView) findViewById(R.id.adViewBannerTop);
                // Both banners stay hidden until their onAdLoaded callback fires, so a banner that
                // never loads takes no space.
                mAdView.setVisibility(View.GONE);
                mAdView2 = (AdView) findViewById(R.id.adViewBannerBottom);
                mAdView2.setVisibility(View.GONE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mAdView.setVisibility(View.VISIBLE);
                    }
                });

                AdRequest adRequest2 = new AdRequest.Builder()
                        .build();
                mAdView2.loadAd(adRequest2);
                mAdView2.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        mAdView2.setVisibility(View.VISIBLE);
                    }
                });

                //like
                if (db.isNewsLiked(loadedTopic.getId()))
                    sharezone_like.setImageResource(R.drawable.ic_red_heart);
                if (db.isNewsSaved(loadedTopic))
                    sharezone_save.setImageResource(R.drawable.ic_yellow_save);

                // source info
                try {
                    // A source named with the literal string "null" hides the source block. The
                    // fields below are still filled.
                    if(loadedTopic.getSource().getName().equals("null"))
                        source_info.setVisibility(View.GONE);
                    sourcename.setText(loadedTopic.getSource().getName());
                    sourceurl.setText(loadedTopic.getSource().getUrl());
                    Picasso.with(getApplicationContext()).load(loadedTopic.getSource().getLogo()).into(sourceicon);
                    // The icon reflects whether the source URL is currently active in
                    // sourcesParser.
                    if (new sourcesParser(thisContext).isActive(loadedTopic.getSource().getUrl()))
                        sourceactive.setImageResource(R.drawable.ic_source_active);
                    else
                        sourceactive.setImageResource(R.drawable.ic_source_nonactive);
                } catch (Exception ignored) {
                }

                initAnalytics();
            } else {
                error_no_internet_lay.setVisibility(View.VISIBLE);
                progressBarDetailNews.setVisibility(View.GONE);
                newsDetailsFull.setVisibility(View.GONE);
            }

            // Even when newsGood is true, a null or empty title switches to the error layout. A
            // null loadedTopic throws here and is ignored.
            try {
                if (loadedTopic.getTitle() == null) {
                    error_no_internet_lay.setVisibility(View.VISIBLE);
                    progressBarDetailNews.setVisibility(View.GONE);
                    newsDetailsFull.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            try {
                if (loadedTopic.getTitle().equals("")) {
                    error_no_internet_lay.setVisibility(View.VISIBLE);
                    progressBarDetailNews.setVisibility(View.GONE);
                    newsDetailsFull.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            // Comments still load whenever newsGood is true, including the empty-title case
            // handled above.
            if (newsGood)
                new CommentsLoadingTask().execute();

        }
    }

    /**
     * Wraps the article HTML in a page whose CSS forces images to full width, iframes to 320px
     * high and the body to fontSize px. It is called on first display and after each font change.
     * If the size changes before the topic has loaded, WVDetailsContent is still null and the
     * exception is ignored; the stored size is used on the next load.
     */
    private void loadSizedText() {

        try {
            WVDetailsContent.loadDataWithBaseURL("", "<html dir=\"ltr\" lang=\"fr\"><style>img {" + "width :100% !important ;" + "height :auto !important ;" + "}iframe {" + "width :100% !important ;" + "height :320px !important ;" + "}body{" + "font-size: " + fontSize + "px !important ;" + "}" + "</style><body>"
                    + "<div style=\"font-family:\"Simplified Arabic\",arial,\"Times New Roman\",sans-serif;color:#333;line-height:150%;\">" + loadedTopic.getTexte() + "</div>" + "</body></html>", "text/html", "UTF-8", "");
        } catch (Exception ignored) {
        }

    }

    /**
     * Traced cases: a null topic from a notification gives 2; a null topic otherwise gives 3; a
     * breaking topic gives 4; a weather topic that is not breaking gives 5; any other topic or any
     * exception gives 3.
     */
    private int getEv(Topic t) {
        try {
            if (t == null) {
                if (isFromNotif)
                    return 2;
            } else {
                if (t.getBreaking())
                    return 4;
                else if (t.getWeather())
                    return 5;
            }

        } catch (Exception ex) {
        }
        return 3;
    }

    /**
     * Runs only after a successful load, with the topic title as the screen name. A tracker
     * failure is ignored.
     */
    private void initAnalytics() {
        try {
            Tracker t = ((AnalyticsApplication) getApplication()).getDefaultTracker();
            t.setScreenName("Read News : " + loadedTopic.getTitle());
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ignored) {
        }
    }

    /**
     * Toggles the source's active state by URL, updates the icon and shows a toast. It then pushes
     * the "sources" preference string through DAO on a background thread, even when the toggle
     * threw.
     */
    public void sourceFollowing(View v) {
        sourcesParser parser = new sourcesParser(this);
        try {
            if (parser.isActive(loadedTopic.getSource().getUrl())) {
                parser.updateSource(loadedTopic.getSource().getUrl(), false);
                sourceactive.setImageResource(R.drawable.ic_source_nonactive);
                Toast.makeText(this, "Tous les articles de  " + loadedTopic.getSource().getName() + " ont été désactivés avec succes", Toast.LENGTH_SHORT).show();
            } else {
                parser.updateSource(loadedTopic.getSource().getUrl(), true);
                sourceactive.setImageResource(R.drawable.ic_source_active);
                Toast.makeText(this, "Tous les articles de " + loadedTopic.getSource().getName() + " ont été activés avec succes", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(thisContext);
                DAO.updateSourcesX(shared.getString("sources", ""), thisContext);
            }
        });
        thread.start();
    }

    /**
     * Hides the soft keyboard on any touch that no view consumes. A null current focus throws and
     * is ignored. Returning true marks the event as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Readnews_Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }

        return true;
    }

    private RecyclerView mRecyclerView;
    /**
     * Stays null until CommentsLoadingTask finishes, so a comment added before then makes
     * onClosePopup throw and only print the trace.
     */
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    /**
     * Opens the comment popup for the loaded topic's id. onClosePopup is public so a new comment
     * can be added to the displayed list.
     */
    private void ShowDialog() {
        addCommentPopup popup = new addCommentPopup();
        popup.init(this, loadedTopic.getId());
        popup.show(getFragmentManager(), "");
    }

    /**
     * Appends the comment to the shared list, refreshes the adapter and scrolls to the bottom to
     * show it.
     */
    public void onClosePopup(Comment c) {
        try {
            comments.add(c);
            mAdapter.notifyDataSetChanged();
            mScroll.fullScroll(View.FOCUS_DOWN);
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        goBack() ;
    }

    /**
     * For a notification launch it first sets "internotif" true, so the next notification launch
     * counts as trusted. In the trusted case, the first call with a loaded ad shows it and defers
     * the move to TabsActivity until onAdClosed; otherwise it navigates at once. An untrusted
     * notification launch goes straight to TabsActivity without finishing this activity. A normal
     * launch shows the smart ad if it has loaded, then does the default back.
     */
    private void goBack() {
        if (isFromNotif) {
            editor.putBoolean("internotif", true);
            editor.commit();
            if (isTrustedForAds) {
                if (smartInterstitial.isLoaded()) {
                    smartInterstitial.show();
                }
                if (!adsDisplayed && smartInterstitial.isLoaded()) {
                    smartInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            goToTabsActivity();
                        }
                    });
                } else
                    goToTabsActivity();

                adsDisplayed = true ;
            } else {
                goToTabsActivity();
            }

        } else {

            if (smartInterstitial.isLoaded()) {
                smartInterstitial.show();
            }

            super.onBackPressed();
        }

        // The fade transition is applied on every path.
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
    }

    private void goToTabsActivity() {
        Intent intent = new Intent(getApplicationContext(), TabsActivity.class);
        startActivity(intent);
    }

    public void goToSource(View view) {
        String url  = loadedTopic.getSource().getUrl();
        if(!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    public void like(View v) {
        // Runs only if the topic is neither recorded as liked in the database nor already
        // requested in this session. ilikeit is set before the thread starts, so repeated taps do
        // not send again.
        if (!db.isNewsLiked(loadedTopic.getId()) && !ilikeit) {
            int l = (Integer.parseInt("" + loadedTopic.getLikes()));
            ilikeit = true;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DAO.likeTopic(loadedTopic, getApplicationContext());
                    } catch (Exception ignored) {
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Relaunches with the same intent and extras, so the topic load is retried.
     */
    public void reload(View v) {
        startActivity(getIntent());
    }

    /**
     * Unlike the smart interstitial, this one is shown as soon as it loads, not when the user
     * leaves.
     */
    private void showNormalInterstitial() {


        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(Readnews_Activity.this);
        interstitial.setAdUnitId(getString(R.string.banner_ad_unit_id_interstitial));
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (interstitial.isLoaded()) {
                    interstitial.show();
                }

            }
        });

    }

    private void loadSmartInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        smartInterstitial = new InterstitialAd(this);
        String unitId = getString(R.string.banner_ad_unit_id_smart_interstitial);
        // Notification launches use their own ad unit. The ad is only loaded here; goBack decides
        // when to show it.
        if (isFromNotif)
            unitId = getString(R.string.banner_ad_unit_id_smart_notif_interstitial);
        smartInterstitial.setAdUnitId(unitId);
        smartInterstitial.loadAd(adRequest);
    }

}
