/*
 * Shows videos in a staggered grid, loading the first page in the background and further pages as
 * the user scrolls. On view creation it works out the column count and image width from the screen
 * width, shares both with the hosting TabsActivity, and starts a full load. A full load resets the
 * page counter, fetches videos through DAO, inserts placeholder rows of view type 3, and replaces
 * the list on the main thread. It then installs an endless-scroll listener whose load-more task
 * appends the next page after the last shown id. Swipe-to-refresh reruns the full load.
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
import ma.safe.breakingnewsar.adapters.videoAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.data.sourcesParser;
import ma.safe.breakingnewsar.models.User;
import ma.safe.breakingnewsar.models.Video;
import ma.safe.breakingnewsar.mtools.AnalyticsApplication;
import ma.safe.breakingnewsar.mtools.EndlessRecyclerViewScrollListener;
import ma.safe.breakingnewsar.mySql.dbUser;
import ma.safe.breakingnewsar.mySql.newsManager;
import ma.safe.breakingnewsar.newsSynchroniser;

public class videoFragment extends Fragment {

    private Context thisContext;

    private RecyclerView mRecyclerView;
    private StaggeredGridLayoutManager mLayoutManager;
    private videoAdapter mAdapter;

    /**
     * Passed unchanged to DAO.getVideos, the adapter and the tracker's screen name; nothing in
     * this class assigns it.
     */
    private int categorie = 0;
    private String searchw = "";
    /**
     * Shared between the main thread and both loading tasks; the tasks clear and refill this list
     * in place rather than replacing it, then call notifyDataSetChanged.
     */
    private ArrayList<Video> myDataset = new ArrayList<>();
    /**
     * Pixel width of one grid column, set as a side effect of getResVal.
     */
    private int imgwidth;
    private sourcesParser mSourcesParser;

    private TopicsLoadingTask topicsLoadingTask;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    private RelativeLayout error_no_internet_lay;
    private User me;
    private newsManager mNewsManager;
    private newsSynchroniser mNewsSynchroniser;
    private TopicsLoadingMoreTask topicsLoadingMoreTask;
    private boolean firstLoaded = false;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Page counter shared by both tasks: a full load sets it to 0 and each load-more adds 1 before
     * fetching.
     */
    private int page = 0;
    private int resVal = 1;
    private int dataType;
    private boolean isFragmentLoaded = false;
    private boolean modeConnect = true;
    private InterstitialAd interstitial;
    private TabsActivity activity;
    /**
     * Lets the screen-view hit be sent only after the first completed full load of this fragment
     * instance.
     */
    private boolean initServices = true;

    public videoFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_fragment_video, container, false);
        mNewsManager = new newsManager(getContext());
        mNewsSynchroniser = new newsSynchroniser(getContext());
        mSourcesParser = new sourcesParser(getContext());
        thisContext = getActivity();

        // The host must be a TabsActivity, or this cast throws ClassCastException.
        activity = (TabsActivity) getActivity();
        // getResVal also fills imgwidth, so it has to run before imgwidth is handed to the
        // activity and the adapter.
        resVal = getResVal();
        activity.setGimgwidth(imgwidth);
        activity.setResVal(resVal);

        error_no_internet_lay = (RelativeLayout) view.findViewById(R.id.error_no_internet_lay);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.topicsListRecyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        myDataset = new ArrayList<>();
        // One span per column, so a 2-column result gives two vertical staggered lanes.
        mLayoutManager = new StaggeredGridLayoutManager(resVal, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new videoAdapter(myDataset, thisContext, imgwidth, categorie, interstitial);
        mRecyclerView.setAdapter(mAdapter);
        // The load runs on a background thread; dbLoadingUser below runs on the main thread
        // without waiting for it.
        topicsLoadingTask = new TopicsLoadingTask();
        topicsLoadingTask.execute();
        dbLoadingUser();

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshItems();
                    }
                }
        );


        return view;
    }


    /**
     * Sends one screen view whose name joins categorie and searchw, e.g. "Videos : 0 | " for
     * category 0 and an empty search; any failure, such as an application that is not an
     * AnalyticsApplication, is swallowed.
     */
    private void initServices() {

        try {
            Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
            mTracker.setScreenName("Videos : " + categorie + " | " + searchw);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        } catch (Exception ignored) {

        }


    }


    private void refreshItems() {
        // The refresh spinner is stopped at once; a full load only shows the progress bar when the
        // list is empty.
        mSwipeRefreshLayout.setRefreshing(false);
        try {
            topicsLoadingTask = new TopicsLoadingTask();
            topicsLoadingTask.execute();
        } catch (Exception ignored) {
        }
    }

    private void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Makes sure a local User record exists: if dbUser has none, one is created with empty name,
     * email and photo, the device's ANDROID_ID and text size 18, then stored.
     */
    private void dbLoadingUser() {

        dbUser mDbUser = dbUser.getInstance(getContext());
        me = mDbUser.getMe();
        if (me == null) {
            User newMe = new User();
            newMe.setNom("");
            newMe.setEmail("");
            String android_id = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            newMe.setDeviceId(android_id);
            newMe.setTextSize(18);
            newMe.setPhoto("");
            me = newMe;
            mDbUser.add(me);
        }
    }

    /**
     * Returns the column count, one column per full 320 dp of width and at least one, and sets
     * imgwidth to the screen width split across those columns.
     */
    private int getResVal() {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            display.getMetrics(displayMetrics);
            float density = getResources().getDisplayMetrics().density;
            int dpHeight = (int) (displayMetrics.heightPixels / density);
            int dpWidth = (int) (displayMetrics.widthPixels / density);
            // Example: 1080 px at density 3 is 360 dp, giving 1 column; 1600 px at density 2 is
            // 800 dp, giving 2.
            int gridViewCols = dpWidth / 320;
            if (gridViewCols < 1)
                gridViewCols = 1;
            // Integer division runs before Math.round, so the remainder is dropped: 1601 px over 2
            // columns gives 800.
            imgwidth = Math.round(displayMetrics.widthPixels / gridViewCols);
            return gridViewCols;
        } catch (Exception e) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            imgwidth = displayMetrics.widthPixels;
            return 1;
        }
    }


    private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {


        ArrayList<Video> dataToPut = new ArrayList<>();
        ArrayList<Video> loadedVideos = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            try {
                // The progress bar only appears when nothing is shown yet, so a refresh over
                // existing items keeps them visible without a loader.
                if (myDataset.size() == 0) {
                    error_no_internet_lay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception ignored) {
                error_no_internet_lay.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... sUrl) {
            // Both lists belong to this task instance and are emptied first, so each run starts
            // from nothing.
            dataToPut.clear();
            loadedVideos.clear();
            try {
                // Resets the shared page counter so load-more continues from page 1 after this
                // load.
                page = 0;
                try {
                    // A fresh parser shadows the field for this background load; firstNewsId() is
                    // 0 on the first load and the first shown video's id on a refresh.
                    sourcesParser mSourcesParser = new sourcesParser(getContext());
                    loadedVideos.addAll(DAO.getVideos(getContext(), page, categorie, searchw, 0, firstNewsId(), mSourcesParser.getNonactives(), 0
                    ));
                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    dataToPut.addAll(loadedVideos);
                } catch (Exception ignored) {

                }

                // Placeholders are inserted by index and an out-of-range add is caught and
                // skipped: with 0 videos neither is added, with 1 to 3 only the one at index 1,
                // and with 4 or more both.
                try {
                    Video interScreen1 = new Video();
                    interScreen1.setViewType(3);
                    dataToPut.add(1, interScreen1);
                } catch (Exception ignored) {

                }
                try {
                    Video interScreen2 = new Video();
                    interScreen2.setViewType(3);
                    // Index 5 is counted after the first insertion, so with exactly 4 videos this
                    // placeholder lands at the end.
                    dataToPut.add(5, interScreen2);

                } catch (Exception ignored) {

                }
                // Reached only when DAO returned nothing, since both placeholder inserts need at
                // least one video.
                if (dataToPut.size() == 0) {
                    Activity activity = (Activity) thisContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cancelling the running task from the main thread makes AsyncTask
                            // deliver onCancelled rather than onPostExecute once the cancel is in
                            // place, so the error layout shown here stays.
                            topicsLoadingTask.cancel(true);
                            error_no_internet_lay.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                } else {
                    firstLoaded = true;
                }

            } catch (Exception ignored) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A detached fragment has no views or context to update, so the result is dropped.
            if (!isAdded()) return;
            // Recycled views are discarded because the list mixes placeholder rows of type 3 with
            // video rows.
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
            myDataset.clear();
            myDataset.addAll(dataToPut);
            mAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if ((myDataset == null) || (myDataset.size() == 0)) {
                error_no_internet_lay.setVisibility(View.VISIBLE);
            }
            // Load-more's onPostExecute logs through this instance; the listener that starts
            // load-more is installed only below, after this assignment.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext);
            mFirebaseAnalytics.setUserProperty("IndexTopic", "Count : " + 0);
            // Every full load replaces the scroll listener, so one scroll starts one load-more.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    onItemsLoadComplete();
                    topicsLoadingMoreTask = new TopicsLoadingMoreTask();
                    topicsLoadingMoreTask.execute();
                }
            });
            // Runs at most once per fragment instance, after the first full load whose
            // onPostExecute runs.
            if (initServices) {
                initServices = false;
                initServices();
            }
        }
    }

    /**
     * Skips the placeholder rows (id 0) at the end; returns 0 when the list holds no video.
     */
    public int lastNewsId() {
        int lastId = 0;
        try {
            // Example: ids [12, 0, 9, 0] give 0 at index 3, then 9 at index 2, where the loop
            // stops.
            for (int i = myDataset.size() - 1; lastId == 0 && i >= 0; i--) lastId = myDataset.get(i).getId();
        } catch (Exception ignored) {
        }
        return lastId;
    }

    /**
     * Id of the first row shown, or 0 when the list is empty.
     */
    public int firstNewsId() {
        int firstId = 0;
        try {
            firstId = myDataset.get(0).getId();
        } catch (Exception ignored) {
        }
        return firstId;
    }

    private class TopicsLoadingMoreTask extends AsyncTask<String, Integer, String> {

        ArrayList<Video> loadedMrTopics = new ArrayList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... sUrl) {
            try {
                // Also advanced when the fetch fails, so a failed page is skipped rather than
                // retried.
                page = page + 1;
                loadedMrTopics.clear();
                // Asks for items after the id of the last video currently shown, with the first-id
                // argument left at 0.
                loadedMrTopics = DAO.getVideos(thisContext, page, categorie, searchw, lastNewsId(), 0, mSourcesParser.getNonactives(), 0);
            } catch (Exception ignored) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Items are appended here, on the main thread.
            myDataset.addAll(loadedMrTopics);
            // Appended pages get no placeholder rows, only the videos returned by DAO.
            mAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putString("Count ", "" + page);
            mFirebaseAnalytics.logEvent("Index Loading More page", bundle);
        }

    }
}
