/*
 * Lists saved topics from the dbUser store in a staggered grid. A full load reads page 0 off the
 * UI thread, then builds the layout manager and adapter using the column count and image width the
 * activity holds; NewsFragment sets these through setResVal and setGimgwidth. After that,
 * scrolling to the end appends later pages to the same list, and page is shared between the two
 * tasks.
 */
package ma.safe.breakingnewsar.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import ma.safe.breakingnewsar.R;
import ma.safe.breakingnewsar.TabsActivity;
import ma.safe.breakingnewsar.adapters.TopicAdapter;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.models.User;
import ma.safe.breakingnewsar.mtools.AnalyticsApplication;
import ma.safe.breakingnewsar.mtools.EndlessRecyclerViewScrollListener;
import ma.safe.breakingnewsar.mySql.dbUser;

public class SavedFragment extends Fragment {

    private StaggeredGridLayoutManager mLayoutManager;
    private TopicAdapter mAdapter;
    private TopicsLoadingTask topicsLoadingTask;
    private TopicsLoadingMoreTask topicsLoadingMoreTask;
    private FirebaseAnalytics mFirebaseAnalytics;
    private User me;

    public SavedFragment()
    {
    }

    private TabsActivity activity;
    /**
     * Singleton store that both tasks read saved topics from.
     */
    private dbUser db;
    private int categorie = 0;
    private String searchw = "";
    private RecyclerView mRecyclerView;
    /**
     * Replaced as a whole by each full load before the adapter is built on it. Load-more then
     * appends to it in place.
     */
    private ArrayList<Topic> myDataset;
    private int dataType;
    private boolean  firstLoaded = false;
    private int page = 0;

    private ProgressBar progressBar;
    private RelativeLayout error_no_saved_lay;
    private Context   thisContext;
    private int       imgwidth;

    private SwipeRefreshLayout mSwipeRefreshLayout;


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Uses the same layout as NewsFragment, but shows error_no_saved_lay for the empty state.
        View rootView  = inflater.inflate(R.layout.fragment_news, container, false);

        thisContext = getActivity();
        db = dbUser.getInstance(thisContext);

        activity = (TabsActivity) getActivity();

        error_no_saved_lay = (RelativeLayout) rootView.findViewById(R.id.error_no_saved_lay);
        mRecyclerView  = (RecyclerView) rootView.findViewById(R.id.topicsListRecyclerView);
        progressBar    = (ProgressBar) rootView.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        topicsLoadingTask =  new TopicsLoadingTask();
        topicsLoadingTask.execute();

        // Swiping here only stops the animation; it does not reload.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );

        // ##Analytics##
        Tracker mTracker = ((AnalyticsApplication)getActivity().getApplication()).getDefaultTracker();
        mTracker.setScreenName("MainActivity : " + categorie + " | " + searchw);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        return rootView;
    }

    /**
     * Resets paging, empties the list and starts a full load, with the swipe spinner on.
     */
    private void refreshItems() {

        mSwipeRefreshLayout.setRefreshing(true);

        page = 0;
        if(myDataset!=null) myDataset.clear();
        TopicsLoadingTask topicsLoadingTask = new TopicsLoadingTask();
        topicsLoadingTask.execute();
    }

    private void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private class TopicsLoadingTask extends AsyncTask<String,Integer,String>{

        @Override
        protected void onPreExecute() {
            error_no_saved_lay.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                page = 0;

                // The store's page 0 becomes the new list object.
                myDataset = db.getSavedTopics(page);

                // When nothing is saved, cancel(true) means onPostExecute does not run, so no
                // adapter is attached and only the empty-state layout shows.
                if(myDataset.size()==0) {
                    ((Activity) thisContext).runOnUiThread(new Runnable() {

                        public void run() {
                            topicsLoadingTask.cancel(true);
                            error_no_saved_lay.setVisibility(View.VISIBLE);
                            mSwipeRefreshLayout.setRefreshing(false);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }else {
                    firstLoaded=true;
                }
            }catch (Exception e){
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);

            // The layout manager and adapter are rebuilt after each full load, so they refer to
            // the list just read.
            mLayoutManager = new StaggeredGridLayoutManager(activity.getResVal(), StaggeredGridLayoutManager.VERTICAL);

            mRecyclerView.setLayoutManager(mLayoutManager);

            // specify an adapter
            mAdapter = new TopicAdapter(myDataset, thisContext, activity.getGimgwidth(), categorie, null);
            mRecyclerView.setAdapter(mAdapter);

            //Analytics
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(thisContext);
            mFirebaseAnalytics.setUserProperty("IndexTopic", "Count : 0");


            // The end of the scroll triggers a load-more task; the page argument is ignored in
            // favour of the field.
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

    private class TopicsLoadingMoreTask extends AsyncTask<String,Integer,String>{
        private int curSize;
        private ArrayList<Topic> toAdd = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // The size is taken on the UI thread before the background read, so it marks where new
            // rows begin.
            curSize = myDataset.size();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                page = page + 1;

                // Reads the next page; onPostExecute appends it to the same list the adapter holds.
                // Any failure leaves the list unchanged.
                toAdd.addAll(db.getSavedTopics(page));
            }catch (Exception e){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            myDataset.addAll(toAdd);
            // For curSize 20 and 10 new rows, this reports 10 rows inserted at position 20. When
            // nothing was read, the count is 0.
            mAdapter.notifyItemRangeInserted(curSize, myDataset.size() - curSize);
        }
    }

}
