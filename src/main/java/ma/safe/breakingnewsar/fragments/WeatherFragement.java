/*
 * Shows a staggered grid of weather topics. It first fills the list from the local news store,
 * then a background reload asks DAO.getTopics for page 0, passes the result to
 * TabsActivity.syncNewsNow and swaps it into the adapter's list. When the remote call throws,
 * stored rows are used and a no-internet layer is shown. Each finished reload registers an
 * endless-scroll listener, whose load-more task advances the shared page counter and appends rows
 * after the last real topic id. The grid's column count is derived from the screen width in dp.
 */
package ma.safe.breakingnewsar.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import ma.safe.breakingnewsar.mySql.newsManager;
import ma.safe.breakingnewsar.newsSynchroniser;

public class WeatherFragement extends Fragment {

    private RecyclerView mRecyclerView;
    private TopicAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;

    private Context thisContext;
    private sourcesParser sp;
    private ProgressBar progressBar;
    private RelativeLayout error_no_internet_lay;

    /**
     * Category 0 and the search word go unchanged into every DAO.getTopics call and into the
     * tracker screen name, here "Weather : 0 | weather".
     */
    private int categorie = 0;
    private String searchw = "weather";
    /**
     * Backs the adapter. The tasks change it with clear and addAll rather than reassigning it, so
     * the adapter built in onCreateView keeps seeing the same list object.
     */
    private ArrayList<Topic> myDataset = new ArrayList<Topic>();
    private TopicsLoadingTask topicsLoadingTask;
    private TopicsLoadingMoreTask topicsLoadingMoreTask;
    private boolean firstLoaded = false;
    /**
     * Page index shared by both tasks. A reload sets it to 0 and each load-more increments it
     * before querying, so successive scroll loads send 1, 2, 3.
     */
    private int page = 0;
    private int resVal = 1;
    private boolean isFragmentLoaded = false;
    /**
     * Set by the reload's background step and read in its onPostExecute. False means the remote
     * fetch threw and only stored rows were used.
     */
    private boolean modeConnect = true;

    private TabsActivity activity;
    private int imgwidth;
    private int dataType;
    /**********************************************************************************************/
    private View newsLoadingServer;
    private View newsNoInternet;
    /**********************************************************************************************/
    private newsSynchroniser mNewsSynchroniser;
    private newsManager mNewsManager;

    /**********************************************************************************************/
    /**
     * Responsible for refreshing
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FirebaseAnalytics mFirebaseAnalytics;
    private InterstitialAd interstitial;
    private User me;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView has inflated the views. A failure while starting the
        // load is swallowed, and onCreateView starts it.
        if (isVisibleToUser) {
            isFragmentLoaded = true;
            page = 0;

            try {
                topicsLoadingTask = new TopicsLoadingTask();
                topicsLoadingTask.execute();
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        /**
         * Inflating the layout for this fragment
         * */
        View v = inflater.inflate(R.layout.fragment_news, container, false);
        /**
         * Initiate all objects
         * */
        mNewsManager = new newsManager(getContext());
        mNewsSynchroniser = new newsSynchroniser(getContext());
        sp = new sourcesParser(getContext());
        thisContext = getActivity();
       activity = (TabsActivity) getActivity();
        // getResVal must run first because it also sets imgwidth, which is handed to the activity
        // here and to the adapter below.
        resVal = getResVal();
        activity.setGimgwidth(imgwidth);
        activity.setResVal(resVal);
        /**
         * Defining Relative Layout
         * */
        error_no_internet_lay = (RelativeLayout) v.findViewById(R.id.error_no_internet_lay);
        /**********************************************************************************************/
                /* Initialising layers "newsLoadingServer", "newsNoInternet";*/
        /**********************************************************************************************/
        newsLoadingServer = v.findViewById(R.id.newsLoadingServer);
        newsNoInternet = v.findViewById(R.id.newsNoInternet);
        newsLoadingServer.setVisibility(View.GONE);
        /**********************************************************************************************/
        mRecyclerView = v.findViewById(R.id.topicsListRecyclerView);
        progressBar = v.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        // Shows up to 30 stored rows at once, before the network load started below replaces them.
        myDataset = mNewsManager.getAll(0, "", 0, 30, 3, sp.getNonactivesList());

        mLayoutManager = new StaggeredGridLayoutManager(resVal,
                StaggeredGridLayoutManager.VERTICAL);

        // set LayoutManager to RecyclerView
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new TopicAdapter(myDataset, thisContext, imgwidth, categorie, interstitial);
        mRecyclerView.setAdapter(mAdapter);
        topicsLoadingTask = new TopicsLoadingTask();
        topicsLoadingTask.execute();


        try {
            // Get tracker.
            Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();

            // Set screen name.
            t.setScreenName("Weather : " + categorie + " | " + searchw);

            // Send a screen view.
            t.send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception e) {

        }

        // Reload the topics when the user swipes down
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshItems();
                    }
                }
        );


        /**
         * Returning View
         * */

        return v;
    }

    // Refresh
    private void refreshItems() {

        // The spinner is stopped right away. The reload shows its progress through the
        // newsLoadingServer layer instead.
        mSwipeRefreshLayout.setRefreshing(false);

        try {
            topicsLoadingTask = new TopicsLoadingTask();
            topicsLoadingTask.execute();
        } catch (Exception e) {

        }


    }

    private void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }


    /**
     * Computes the number of grid columns for the screen width and sets the image width.
     *
     * @return the number of columns.
     */
    private int getResVal() {

        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            float scaleFactor = getResources().getDisplayMetrics().density;

            // The width is converted to dp and divided by 320. A 1080 px screen at density 3 gives
            // 360 dp and one column, while 2048 px at density 2 gives 1024 dp and three columns.
            int columns = (int) Math.floor(dm.widthPixels / scaleFactor / 320);

            if (columns < 1) {
                columns = 1;
            }


            // Integer division happens before rounding, so 2048 px over three columns gives 682.
            imgwidth = Math.round(dm.widthPixels / columns);

            return columns;
        } catch (Exception e) {
        }

        // If reading the display throws, a single column is returned.
        DisplayMetrics metrics = new DisplayMetrics();
        imgwidth = metrics.widthPixels;
        return 1;

    }


    /**
     * Reload task: it rebuilds the whole list from page 0 and then arms infinite scrolling.
     */
    private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {
        ArrayList<Topic> loadedTopics = new ArrayList<Topic>();
        ArrayList<Topic> dataToPut = new ArrayList<Topic>();

        @Override
        protected void onPreExecute() {
            newsNoInternet.setVisibility(View.GONE);
            newsLoadingServer.setVisibility(View.VISIBLE);

            try {
                // The full progress bar appears only when nothing is on screen yet. Otherwise the
                // old rows stay visible under the loading layer.
                if (myDataset.size() == 0) {
                    error_no_internet_lay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {

            }
        }

        @Override
        protected String doInBackground(String... strings) {
            dataToPut.clear();
            loadedTopics.clear();

            try {
                page = 0;
                try {
                    // syncNewsNow runs only when the fetch returns, so a throw here skips it and
                    // marks offline mode.
                    loadedTopics = DAO.getTopics(thisContext, page, categorie, searchw, 0, 0, sp.getNonactives());
                    activity.syncNewsNow(loadedTopics);
                    modeConnect = true;
                } catch (Exception e) {
                    modeConnect = false;
                }

                try {

                    if (loadedTopics.size() > 0) {

                        dataToPut.addAll(loadedTopics);
                    } else {

                        // An empty remote result falls back to stored rows with the same filters
                        // as in onCreateView, but with a limit of 6.
                        dataToPut.addAll(mNewsManager.getAll(page, "", 0, 6, 3, sp.getNonactivesList()));
                    }

                } catch (Exception e) {

                }
                // Offline data is returned as it is, without the placeholder rows inserted below.
                if (!modeConnect) {
                    return null;
                }
                try {
                    Topic topic = new Topic();
                    topic.setViewType(3);
                    // Placeholder topics of view type 3 go at positions 1 and 5. An insert is
                    // skipped when the list is too short: with three topics the first one lands
                    // (size 4), and the second, at index 5, throws and is caught.
                    dataToPut.add(1, topic);
                } catch (Exception ex) {

                }
                try {
                    Topic topic = new Topic();
                    topic.setViewType(3);
                    dataToPut.add(5, topic);
                } catch (Exception ex) {

                }


            } catch (Exception e) {

                try {
                    dataToPut.addAll(mNewsManager.getAll(page, "", 0, 6, 3, sp.getNonactivesList()));
                } catch (Exception ex) {

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Stops if the fragment is no longer attached, since the views and context used below
            // belong to it.
            if (!isAdded()) return;

            if (!modeConnect) {
                newsNoInternet.setVisibility(View.VISIBLE);
                newsLoadingServer.setVisibility(View.GONE);
            }

            // Cached item views are discarded before the list is replaced, so every row is bound
            // again from a fresh view.
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();

            myDataset.clear();
            myDataset.addAll(dataToPut);
            mAdapter.notifyDataSetChanged();

            progressBar.setVisibility(View.GONE);
            newsLoadingServer.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);

            if (myDataset == null || myDataset.size() == 0) {
                error_no_internet_lay.setVisibility(View.VISIBLE);
            }
            // Set the "IndexTopic" user property in Firebase.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext);
            // mFirebaseAnalytics is first assigned here. The load-more task logs through it, which
            // works because its scroll listener is registered only after this point.
            mFirebaseAnalytics.setUserProperty("IndexTopic", "Count : " + 0);

            /**
             * Registring RecyclerView OnScrollListener
             * */
            EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int pagex, int totalItemsCount) {
                    // The refresh spinner is stopped before the next page starts loading.
                    onItemsLoadComplete();

                    topicsLoadingMoreTask = new TopicsLoadingMoreTask();
                    topicsLoadingMoreTask.execute();
                }
            };
            // Replaces the last reload's scroll listener, so one scroll starts one load
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(scrollListener);

        }
    }

    /**
     * Load-more task: it fetches the page after the current one and appends it, and it never
     * clears the list.
     */
    private class TopicsLoadingMoreTask extends AsyncTask<String, Integer, String> {
        ArrayList<Topic> loadedMrTopics = new ArrayList<Topic>();
        ArrayList<Topic> toAdd = new ArrayList<Topic>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            loadedMrTopics.clear();

            try {
                // The counter advances even when the fetch below fails, so the next scroll asks
                // for the following page.
                page++;
                // The id of the last topic row is the paging cursor. If there is none, 0 is sent.
                loadedMrTopics = DAO.getTopics(thisContext, page, categorie, searchw, lastNewsId(), 3, sp.getNonactives());
                activity.syncNewsNow(loadedMrTopics);

            } catch (Exception e) {

                // When the remote fetch throws, up to six stored rows are taken using the same
                // cursor, and the method stops here.
                toAdd.addAll(mNewsManager.getAll(page, "", lastNewsId(), 6, 3, sp.getNonactivesList()));

                return null;
            }

            try {
                if (loadedMrTopics.size() > 0) {

                    toAdd.addAll(loadedMrTopics);
                } else {

                    // An empty remote page also falls back to stored rows queried with the same
                    // cursor.
                    toAdd.addAll(mNewsManager.getAll(page, "", lastNewsId(), 6, 3, sp.getNonactivesList()));


                }

            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // The rows gathered in the background are appended here, on the UI thread.
            myDataset.addAll(toAdd);
            mAdapter.notifyDataSetChanged();

            Bundle params = new Bundle();
            params.putString("Count ", "" + page);
            // Logs the page number just loaded. The bundle key keeps its trailing space.
            mFirebaseAnalytics.logEvent("Index Loading More page", params);
        }
    }

    /**
     * Skips the placeholder rows (id 0) at the end; returns 0 when the list holds no topic.
     */
    public int lastNewsId() {
        try {
            // Walks backwards from the end, so for ids 12, 9, 0 it returns 9.
            for (int i = myDataset.size() - 1; i >= 0; i--) if (myDataset.get(i).getId() != 0) return myDataset.get(i).getId();

        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Returns the id of the first row, or 0 when the list is empty, because get throws and the
     * exception is caught.
     */
    public int firstNewsId() {
        try {
            return myDataset.get(0).getId();

        } catch (Exception ex) {

        }
        return 0;
    }

}
