/*
 * Shows news topics in a staggered grid and keeps that list filled from the server and from the
 * local store. onCreateView must run first: it sets up the views, the store helpers and the layout
 * values, fills the list from the local store, and starts a full load. TopicsLoadingTask then
 * replaces the list from DAO, falls back to local rows, and inserts placeholder rows. Once that
 * load finishes, scrolling to the end runs TopicsLoadingMoreTask, which appends to the same list.
 * Both tasks share myDataset, page, modeConnect and topicsSinceAd.
 */
package ma.safe.breakingnewsar.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.TabsActivity;
import ma.safe.breakingnewsar.adapters.TopicAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.data.sourcesParser;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.models.User;
import ma.safe.breakingnewsar.mtools.AnalyticsApplication;
import ma.safe.breakingnewsar.mtools.EndlessRecyclerViewScrollListener;
import ma.safe.breakingnewsar.mySql.dbUser;
import ma.safe.breakingnewsar.mySql.newsManager;
import ma.safe.breakingnewsar.newsSynchroniser;

public class NewsFragment extends Fragment {

    private StaggeredGridLayoutManager mLayoutManager;
    private TopicAdapter mAdapter;
    private TopicsLoadingTask topicsLoadingTask;
    private TopicsLoadingMoreTask topicsLoadingMoreTask;
    private FirebaseAnalytics mFirebaseAnalytics;
    private User me;

    public NewsFragment() {
    }

    private TabsActivity activity;

    /**
     * categorie and searchw are passed to every DAO and local-store query and to the analytics
     * screen name. No shown code changes them from 0 and "".
     */
    private int categorie = 0;
    private String searchw = "";
    private RecyclerView mRecyclerView;
    private ArrayList<Topic> myDataset = new ArrayList<Topic>();
    private int dataType;
    private boolean firstLoaded = false;
    /**
     * The full load resets this to 0, and each load-more adds 1 before querying.
     */
    private int page = 0;

    private ProgressBar progressBar;
    private RelativeLayout error_no_internet_lay;
    private View newsLoadingServer, newsNoInternet;
    private Context thisContext;
    private int imgwidth;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Column count from getResVal, also handed to the activity.
     */
    private int resVal = 1;
    private boolean isFragmentLoaded = false;
    /**
     * True when the last DAO fetch did not throw. Only then are placeholder and ad rows inserted;
     * when false, the no-internet banner is shown after a full load.
     */
    private boolean modeConnect = true;
    /**
     * Makes the analytics screen view go out once, after the first full load completes.
     */
    private boolean initServices = true;

    private InterstitialAd interstitial;
    private int topicsSinceAd = 0;

    //Sync
    private newsManager mNewsManager;
    private newsSynchroniser mNewsSynchroniser;
    private sourcesParser mSourcesParser;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);


        mNewsManager = new newsManager(getContext());
        mNewsSynchroniser = new newsSynchroniser(getContext());
        mSourcesParser = new sourcesParser(getContext());

        thisContext = getActivity();

        // getResVal sets imgwidth as a side effect, so it must run before setGimgwidth.
        // SavedFragment later reads both values back from the activity.
        activity = (TabsActivity) getActivity();
        resVal = getResVal();
        activity.setGimgwidth(imgwidth);
        activity.setResVal(resVal);


        error_no_internet_lay = (RelativeLayout) rootView.findViewById(R.id.error_no_internet_lay);
        newsLoadingServer = rootView.findViewById(R.id.newsLoadingServer);
        newsNoInternet = rootView.findViewById(R.id.newsNoInternet);

        newsLoadingServer.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.topicsListRecyclerView);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        // Local rows, filtered by the inactive-source list, fill the grid before the network
        // answers. A non-empty list also keeps the big spinner hidden in onPreExecute.
        myDataset = mNewsManager.getAll(0,"",0,10,0,mSourcesParser.getNonactivesList());
        // resVal is the column count.
        mLayoutManager = new StaggeredGridLayoutManager(resVal, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter keeps this list object, and both tasks later change its contents in place
        // instead of replacing it.
        mAdapter = new TopicAdapter(myDataset, thisContext, imgwidth, categorie, interstitial);
        mRecyclerView.setAdapter(mAdapter);

        topicsLoadingTask = new TopicsLoadingTask();
        topicsLoadingTask.execute();

        dbLoadingUser();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshItems();
            }
        });




        return rootView;
    }

    /**
     * Sends one screen view to the application tracker, named after categorie and searchw. Any
     * exception, such as the application not being an AnalyticsApplication, is swallowed.
     */
    private void initServices() {

            //Analytics
            try {
                Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
                mTracker.setScreenName("LastNews : " + categorie + " | " + searchw);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
            }

    }

    /**
     * The swipe spinner is stopped at once; a new full load then shows its own loading banner.
     */
    private void refreshItems() {

        mSwipeRefreshLayout.setRefreshing(false);

        // Load items
        try {
            topicsLoadingTask = new TopicsLoadingTask();
            topicsLoadingTask.execute();
        } catch (Exception e) {
        }
    }

    private void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Loads the stored user. If none exists, it creates one with empty name, email and photo, the
     * device's ANDROID_ID and text size 18, and saves it.
     */
    private void dbLoadingUser() {

        dbUser myDb = dbUser.getInstance(getContext());

        me = myDb.getMe();

        if(me==null){
            User mUser = new User();
            mUser.setNom("");
            mUser.setEmail("");
            mUser.setDeviceId(Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
            mUser.setTextSize(18);
            mUser.setPhoto("");
            me = mUser;
            myDb.add(me);
        }
    }


    /**
     * The column count is floor(width in dp / 320), at least 1. For 1080 px at density 3, that is
     * 360 dp, giving 1 column and imgwidth 1080. For 2560 px at density 2, that is 1280 dp, giving
     * 4 columns and imgwidth 640. The pixel division is integer division before Math.round.
     */
    private int getResVal() {

        int columnNumber = 1;
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = getResources().getDisplayMetrics().density;
            float dpWidth = outMetrics.widthPixels / density;

            columnNumber = (int) (dpWidth / 320);
            if (columnNumber < 1) columnNumber = 1;

            imgwidth = Math.round(outMetrics.widthPixels / columnNumber);
        } catch (Exception e) {
            // On failure, imgwidth is read from an unfilled DisplayMetrics, and the column count
            // stays 1.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            imgwidth = displayMetrics.widthPixels;
        }
        return columnNumber;
    }

    /**
     * Skips the placeholder rows (id 0) at the end, such as the ad row load-more appends; returns
     * 0 when the list holds no topic.
     */
    public int lastNewsId() {
        int idLast = 0;
        try {
            // For ids [50, 42, 0], the scan from the end skips the 0 and returns 42.
            for (int i = this.myDataset.size() - 1; idLast == 0 && i >= 0; i--) idLast = this.myDataset.get(i).getId();
        } catch (Exception e) {

        }
        return idLast;
    }

    /**
     * Id of row 0, or 0 when the list is empty, because the exception is caught. The full load
     * passes it to DAO.getTopics.
     */
    public int firstNewsId() {
        int idFirst = 0;
        try {
            idFirst = this.myDataset.get(0).getId();
        } catch (Exception e) {

        }
        return idFirst;
    }

    /**
     * Full reload: it builds dataToPut off the UI thread, then swaps it into myDataset on the UI
     * thread.
     */
    private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {
        ArrayList<Topic> dataToPut = new ArrayList<Topic>();
        ArrayList<Topic> loadedTopics = new ArrayList<Topic>();

        /**
         * The big spinner appears only when the list is empty; the small loading banner always
         * appears.
         */
        @Override
        protected void onPreExecute() {
            newsNoInternet.setVisibility(View.GONE);
            try {
                if (myDataset.size() == 0) {
                    error_no_internet_lay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                error_no_internet_lay.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            newsLoadingServer.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            dataToPut.clear();
            loadedTopics.clear();

            // Load data
            try {
                // A full load restarts paging, so the next load-more asks for page 1.
                page = 0;
                try {
                    sourcesParser mSourcesParser = new sourcesParser(getContext());
                    // Server topics are handed to the activity's syncNewsNow. Any exception from
                    // the fetch or the sync marks offline mode and leaves loadedTopics empty.
                    loadedTopics.addAll(DAO.getTopics(NewsFragment.this.getContext(), page, categorie, searchw,0,firstNewsId(),mSourcesParser.getNonactives()));
                    activity.syncNewsNow(loadedTopics);
                    modeConnect = true;
                } catch (Exception e) {
                    modeConnect = false;
                }
                try {
                    if (loadedTopics.size() > 0) {
                        dataToPut.addAll(loadedTopics);
                    } else {
                        // When the server gave nothing, up to the requested local rows are used
                        // instead.
                        dataToPut.addAll(mNewsManager.getAll(page, searchw, 0, 6, 0, mSourcesParser.getNonactivesList()));
                    }
                } catch (Exception e) {
                }

                if (modeConnect) {
                    try {
                        Topic emptyTopic = new Topic();
                        emptyTopic.setViewType(3);
                        // add(index) throws when the index is past the end, and the catch then
                        // just drops the row. With 4 topics, the view-type-3 row goes in at 1
                        // (size 5), then the ad fits at 5. With 3 topics, only the first insert
                        // succeeds. With 0 topics, neither does.
                        dataToPut.add(1, emptyTopic);
                    } catch (Exception e) {

                    }

                    try {
                        Topic tpads = new Topic();
                        tpads.setViewType(1);
                        dataToPut.add(5, tpads);
                    } catch (Exception e) {

                    }
                }
                // cancel(true) means AsyncTask runs onCancelled instead of onPostExecute, so the
                // old list stays and only the error layout is shown.
                if (dataToPut.size() == 0) {
                    ((Activity) thisContext).runOnUiThread(new Runnable() {

                        public void run() {
                            topicsLoadingTask.cancel(true);
                            error_no_internet_lay.setVisibility(View.VISIBLE);
                            newsLoadingServer.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });

                } else {
                    firstLoaded = true;
                }
            } catch (Exception e) {
                try {
                    // If anything above throws, this falls back to local rows after the current
                    // last id.
                    dataToPut.addAll(mNewsManager.getAll(page, searchw, lastNewsId(), 6, 0, mSourcesParser.getNonactivesList()));
                } catch (Exception e1) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Skips updating views when the fragment is no longer attached.
            if (!isAdded()) return;
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
            // Contents are replaced in place, so the adapter still holds the same list.
            myDataset.clear();
            myDataset.addAll(dataToPut);

            mAdapter.notifyDataSetChanged();
            // Counts topics added since the last ad row. TopicsLoadingMoreTask inserts an ad
            // row once it exceeds 5 and resets it.
            topicsSinceAd = topicsSinceAd + dataToPut.size();
            newsLoadingServer.setVisibility(View.GONE);
            if(!modeConnect) newsNoInternet.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if (myDataset == null || myDataset.size() == 0) {
                error_no_internet_lay.setVisibility(View.VISIBLE);
            }


            //Analytics
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext);
            mFirebaseAnalytics.setUserProperty("IndexTopic", "Count : 0");


            // The last reload's listener replaces the older ones, so one scroll starts one load.
            mRecyclerView.clearOnScrollListeners();
            // The page argument shadows the field and is ignored. The task keeps its own page
            // counter.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    onItemsLoadComplete();
                    topicsLoadingMoreTask = new TopicsLoadingMoreTask();
                    topicsLoadingMoreTask.execute();
                }
            });

            if(initServices) {
                initServices = false;
                initServices();
            }

        }
    }

    /**
     * Appends one batch when the user scrolls to the end.
     */
    private class TopicsLoadingMoreTask extends AsyncTask<String, Integer, String> {
        ArrayList<Topic> loadedMrTopics = new ArrayList<Topic>();
        ArrayList<Topic> toAdd = new ArrayList<Topic>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {

                page = page + 1;

                loadedMrTopics.clear();

                // Looks for a locally stored topic with the id just below the last shown one. If
                // it exists and its source URL is active, only that topic is appended and no
                // server request is made.
                int idLastMr = lastNewsId() - 1;

                Topic mrTopic = mNewsManager.get(idLastMr);

                // The counter starts from the full load's row count, so a 10-row full load makes
                // the first load-more add an ad row and reset to 0. The stored-topic branch adds
                // nothing to the counter.
                if (topicsSinceAd > 5) {
                    topicsSinceAd = 0;
                    if (modeConnect) {
                        try {
                            Topic tpads = new Topic();
                            tpads.setViewType(1);
                            toAdd.add(tpads);
                        } catch (Exception e) {

                        }
                    }
                }

                if(mrTopic!=null && mSourcesParser.isActive(mrTopic.getSource().getUrl())) {
                    toAdd.add(mrTopic);
                    return null;
                }

                // Asks the server for the page after the last real id, then syncs the result
                // through the activity.
                loadedMrTopics = DAO.getTopics(thisContext, page, categorie, searchw, lastNewsId(), 0,mSourcesParser.getNonactives());
                activity.syncNewsNow(loadedMrTopics);

                try {
                    if (loadedMrTopics.size() > 0) {
                        toAdd.addAll(loadedMrTopics);
                        topicsSinceAd = topicsSinceAd + loadedMrTopics.size();
                    } else {
                        // If the server returned nothing, this falls back to local rows after the
                        // last id.
                        ArrayList<Topic> localTopics = mNewsManager.getAll(page, searchw, lastNewsId(), 1, 0, mSourcesParser.getNonactivesList());
                        toAdd.addAll(localTopics);
                        topicsSinceAd = topicsSinceAd + localTopics.size();
                    }
                } catch (Exception e) {
                }
            } catch (Exception e) {
                // On any earlier exception, local rows are appended without updating the ad
                // counter.
                toAdd.addAll(mNewsManager.getAll(page, searchw, lastNewsId(), 1, 0, mSourcesParser.getNonactivesList()));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Items gathered in the background are appended here, on the UI thread.
            myDataset.addAll(toAdd);
            mAdapter.notifyDataSetChanged();

            //Analytics
                Bundle params = new Bundle();
                params.putString("Count ", "" + page);
                // Logs the page number just reached.
                mFirebaseAnalytics.logEvent("Index Loading More page", params);
        }
    }

}
