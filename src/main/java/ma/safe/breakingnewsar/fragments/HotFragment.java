/*
 * A fragment that shows a staggered grid of hot topics and keeps it filled from the network,
 * falling back to rows from newsManager. onCreateView first fills the list from newsManager,
 * builds the adapter over myDataset and starts TopicsLoadingTask. That task also runs when the
 * fragment becomes visible or the user swipes to refresh. It fetches page 0 through DAO, inserts
 * two view-type-3 items, replaces the contents of myDataset on the main thread and installs an
 * endless-scroll listener. Near the end of the list that listener runs TopicsLoadingMoreTask,
 * which raises the shared page counter and appends the next page.
 */
package ma.safe.breakingnewsar.fragments;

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

/**
 * Both inner tasks read and write this fragment's fields: page, modeConnect, myDataset and
 * mFirebaseAnalytics.
 */
public class HotFragment extends Fragment {


    private RecyclerView mRecyclerView;
    private TopicAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;

    private ProgressBar progressBar;

    private sourcesParser sp;
    private newsSynchroniser mNewsSynchroniser;
    private InterstitialAd interstitial;
    private User me;
    private int categorie = 0;
    /**
     * Sent to DAO.getTopics as the search argument and put into the screen name reported to the
     * tracker.
     */
    private String searchw = "_hot_topics";
    private boolean firstLoaded = false;
    /**
     * Shared paging cursor. It is reset to 0 by setUserVisibleHint and TopicsLoadingTask and
     * raised by one before each TopicsLoadingMoreTask fetch.
     */
    private int page = 0;
    /**
     * Column count of the grid, computed by getResVal and also passed to the activity.
     */
    private int resVal = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isFragmentLoaded = false;
    private TabsActivity activity;
    private newsManager mNewsManager;
    /**
     * Written on the background thread by TopicsLoadingTask and read in its onPostExecute to
     * decide whether to show the no-internet view.
     */
    private boolean modeConnect = true;


    private View newsLoadingServer;
    private boolean canstartnow = true;
    private View newsNoInternet;
    private int dataType;
    private TopicsLoadingTask topicsLoadingTask;
    private  TopicsLoadingMoreTask topicsLoadingMoreTask;
    private RelativeLayout error_no_internet_lay;
    /**
     * The list given to TopicAdapter; later loads change its contents with clear/addAll rather
     * than replacing the reference.
     */
    private ArrayList<Topic> myDataset = new ArrayList<Topic>();
    private int imgwidth;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible the list reloads from page 0, so load-more starts
        // again at page 1.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mNewsManager = new newsManager(getContext());
        mNewsSynchroniser = new newsSynchroniser(getContext());
        activity = (TabsActivity) getActivity();
        sp = new sourcesParser(getContext());

        // getResVal sets imgwidth as a side effect, so it must run before imgwidth is passed to
        // the activity and the adapter.
        resVal = getResVal();
        activity.setGimgwidth(imgwidth);
        activity.setResVal(resVal);


        error_no_internet_lay = view.findViewById(R.id.error_no_internet_lay);
        newsLoadingServer = view.findViewById(R.id.newsLoadingServer);
        newsNoInternet = view.findViewById(R.id.newsNoInternet);

        newsLoadingServer.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.topicsListRecyclerView);
        progressBar = view.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Rows from newsManager fill the grid at once, before the network load in
        // TopicsLoadingTask finishes.
        myDataset = mNewsManager.getAll(0, "", 0, 30, 1, sp.getNonactivesList());
        mLayoutManager = new StaggeredGridLayoutManager(resVal, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TopicAdapter(myDataset, getContext(), imgwidth, categorie, interstitial);
        mRecyclerView.setAdapter(mAdapter);
        topicsLoadingTask = new TopicsLoadingTask();
        topicsLoadingTask.execute();


        try {
            Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
            mTracker.setScreenName("Hot : " + categorie + " | " + searchw);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {

        }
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

    private void refreshItems() {
        // The swipe spinner is dismissed at once; progress is shown by newsLoadingServer while the
        // task runs.
        mSwipeRefreshLayout.setRefreshing(false);
        try {
            topicsLoadingTask = new TopicsLoadingTask();
            topicsLoadingTask.execute();
        } catch (Exception e) {

        }
    }

    private void onItemsLoadComplete() {
        mSwipeRefreshLayout.setRefreshing(false);
    }


    // Number of grid columns (one per 320dp of width); also sets the image width per column
    private int getResVal() {
        try {
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = getResources().getDisplayMetrics().density;
            // Converts the width to dp and allows one column per 320dp. For example, 1080px at
            // density 3 is 360dp, giving 1 column, so imgwidth is 1080. 2560px at density 2 is
            // 1280dp, giving 4 columns, so imgwidth is 640.
            int columns = (int) (outMetrics.widthPixels / density / 320);
            if (columns < 1) {
                columns = 1;
            }
            imgwidth = Math.round((outMetrics.widthPixels / columns));
            return columns;

        } catch (Exception e) {
            // If the display cannot be read, the grid falls back to a single column.
            DisplayMetrics metrics = new DisplayMetrics();
            imgwidth = metrics.widthPixels;
            return 1;
        }

    }


    public int lastNewsId() {
        int lastId = 0;
        try {
            // On an empty list get throws, the exception is swallowed, and 0 is returned.
            lastId = myDataset.get(myDataset.size() - 1).getId();
        } catch (Exception e) {

        }
        return lastId;
    }

    public int firstNewsId() {
        int firstId = 0;
        try {
            // Returns 0 when the list is empty, in the same way as lastNewsId.
            firstId = myDataset.get(0).getId();
        } catch (Exception e) {

        }
        return firstId;
    }

    private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {

        /**
         * Filled on the background thread and copied into myDataset only in onPostExecute, so the
         * adapter's list changes only on the main thread.
         */
        ArrayList<Topic> dataToPut = new ArrayList<>();

        @Override
        protected void onPreExecute() {

            newsNoInternet.setVisibility(View.GONE);
            if (canstartnow) {
                canstartnow = false;
            }
            newsLoadingServer.setVisibility(View.VISIBLE);
            try {
                // The full-screen progress bar appears only when nothing is on screen yet;
                // otherwise the old items stay visible during the reload.
                if (myDataset.size() == 0) {
                    error_no_internet_lay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {

            }
        }

        @Override
        protected String doInBackground(String... params) {
            dataToPut.clear();


            ArrayList<Topic> mList = new ArrayList<>();

            try {
                // Resets the shared cursor so the next TopicsLoadingMoreTask asks for page 1.
                page = 0;
                try {
                    sourcesParser sp = new sourcesParser(getContext());
                    mList.addAll(DAO.getTopics(getContext(), page, categorie, searchw, 0, 0, sp.getNonactives()));
                    // The fetched topics are handed to the activity before modeConnect is set, so
                    // a failure there also counts as offline.
                    activity.syncNewsNow(mList);
                    modeConnect = true;
                } catch (Exception e) {
                    modeConnect = false;
                }
                try {
                    if (mList.size() > 0) {
                        dataToPut.addAll(mList);
                    } else {
                        // An empty fetch falls back to rows from newsManager.
                        dataToPut.addAll(mNewsManager.getAll(0, "", 0, 6, 1, sp.getNonactivesList()));
                    }

                } catch (Exception e) {

                }
                // When offline, the task returns before the view-type-3 items are inserted, so the
                // fallback rows appear without them.
                if (!modeConnect) return null;
            } catch (Exception e) {
                try {
                    dataToPut.addAll(mNewsManager.getAll(0, "", 0, 6, 1, sp.getNonactivesList()));
                    return null;
                } catch (Exception e1) {
                    return null;
                }
            }
            // Placeholder items of view type 3 at positions 1 and 5
            try {
                Topic mTopic = new Topic();
                mTopic.setViewType(3);
                dataToPut.add(1, mTopic);
            } catch (Exception ex) {

            }
            try {
                Topic mTopic = new Topic();
                mTopic.setViewType(3);
                // Index 5 counts the item already inserted at 1. If the list is too short, add
                // throws and the insert is skipped. With 3 fetched rows, for example, the first
                // insert gives 4 items, and inserting at 5 fails.
                dataToPut.add(5, mTopic);
            } catch (Exception ex) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Stops if the fragment was detached while the background work ran, because the view
            // fields below would belong to a dead view.
            if (!isAdded()) return;
            if (!modeConnect) {
                newsNoInternet.setVisibility(View.VISIBLE);
                newsLoadingServer.setVisibility(View.GONE);
            }

            // Clears pooled item views before the contents of the list are swapped.
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
            myDataset.clear();
            // Refills the same list object the adapter was built with, instead of assigning a new
            // list.
            myDataset.addAll(dataToPut);
            mAdapter.notifyDataSetChanged();

            progressBar.setVisibility(View.GONE);
            newsLoadingServer.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                // An empty result, online or offline, shows the error layout.
                if (myDataset.size() == 0) {
                    error_no_internet_lay.setVisibility(View.VISIBLE);
                } else {
                    error_no_internet_lay.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Assigned here and used by TopicsLoadingMoreTask. The scroll listener that starts
            // that task is installed only after this line, so the field is set before it is read.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            mFirebaseAnalytics.setUserProperty("IndexTopic", "Count : 0");

            // Removes the previous endless-scroll listener so that repeated refreshes do not stack
            // listeners that each start a load-more.
            mRecyclerView.clearOnScrollListeners();
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                    onItemsLoadComplete();

                    topicsLoadingMoreTask = new TopicsLoadingMoreTask();
                    topicsLoadingMoreTask.execute();
                }
            });
        }
    }

    private class TopicsLoadingMoreTask extends AsyncTask<String, Integer, String> {
        ArrayList<Topic> toAdd = new ArrayList<>();

        @Override
        protected void onPreExecute() {


        }

        @Override
        protected String doInBackground(String... params) {
            ArrayList<Topic> mList = new ArrayList<>();
            try {
                // Raised before the fetch. After a refresh leaves page at 0, the first load-more
                // requests page 1, the next page 2, and so on.
                page++;
                mList.addAll(DAO.getTopics(getContext(), page, categorie, searchw, 0, 1, sp.getNonactives()));
                activity.syncNewsNow(mList);

            } catch (Exception e) {
                // On any failure the task falls back to newsManager rows at the current page and
                // returns; nothing is passed to the activity.
                toAdd.addAll(mNewsManager.getAll(page, "", 0, 6, 1, sp.getNonactivesList()));
                return null;
            }
            try {
                if (mList.size() > 0) {
                    toAdd.addAll(mList);
                } else {
                    toAdd.addAll(mNewsManager.getAll(page, "", 0, 6, 1, sp.getNonactivesList()));
                }
            } catch (Exception e) {

            }


            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The rows gathered on the background thread are appended here, on the main thread.
            myDataset.addAll(toAdd);
            mAdapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putString("Count ", "" + page);
            // Logs the page number just reached under the key "Count " (with a trailing space),
            // using the instance set by the last TopicsLoadingTask.
            mFirebaseAnalytics.logEvent("Index Loading More page", bundle);

        }
    }
}
