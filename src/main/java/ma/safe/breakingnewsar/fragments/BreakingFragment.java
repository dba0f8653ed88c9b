/*
 * Shows breaking-news topics in a staggered grid that is filled first from the local news store
 * and then refreshed from the server. TopicsLoadingTask reloads the first page through DAO and
 * falls back to local rows when the server fails or returns nothing. Each finished reload installs
 * an endless-scroll listener whose TopicsLoadingMoreTask appends the next page. Both tasks share
 * myDataset, page and modeConnect with the fragment. myDataset is the same list object the adapter
 * holds, so it is only changed in place, followed by notifyDataSetChanged.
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

public class BreakingFragment extends Fragment {
    private RecyclerView mRecyclerView;
    private TopicAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TopicsLoadingTask topicsLoadingTask;
    private TopicsLoadingMoreTask topicsLoadingMoreTask;
    private ProgressBar progressBar;
    private RelativeLayout error_no_internet_lay;
    /**
     * categorie and searchw are never changed in the shown code; they go into every server and
     * local query and into the tracked screen name.
     */
    private int categorie = 0;
    private String searchw = "_breaking";
    /**
     * Reassigned once in onCreateView before the adapter is built; after that only clear and
     * addAll touch it, so the adapter keeps seeing the same list.
     */
    private ArrayList<Topic> myDataset = new ArrayList<>();
    private User me;
    private boolean firstLoaded = false;
    /**
     * Reset to 0 by every reload and incremented by every load-more; the page argument of
     * onLoadMore is not used.
     */
    private int page = 0;
    private newsManager mNewsManager;
    private newsSynchroniser mNewsSynchroniser ;
    private sourcesParser sp;
    private InterstitialAd interstitial;
    private int resVal = 1;
    private int imgwidth;
    private TabsActivity activity;
    private boolean isFragmentLoaded = false;
    /**
     * Records whether the last reload's server call and sync finished without throwing;
     * onPostExecute shows newsNoInternet when it is false.
     */
    private boolean modeConnect = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the tab becomes visible, a fresh reload starts from page 0. The try keeps a
        // failure to start the task from reaching the caller.
        if (isVisibleToUser) {
            isFragmentLoaded = true;
            page = 0;
            try{
                topicsLoadingTask = new TopicsLoadingTask();
                topicsLoadingTask.execute();
            }catch(Exception e){

            }
        }
    }
    private View newsLoadingServer;
    private View newsNoInternet;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        mNewsManager = new newsManager(getContext());
        mNewsSynchroniser = new newsSynchroniser(getContext());
        sp = new sourcesParser(getContext());
        activity = (TabsActivity) getActivity();
        // Must run before setGimgwidth, because getResVal sets imgwidth as a side effect.
        resVal = getResVal();
        activity.setGimgwidth(imgwidth);
        activity.setResVal(resVal);
        error_no_internet_lay = (RelativeLayout) view.findViewById(R.id.error_no_internet_lay);
        newsLoadingServer = view.findViewById(R.id.newsLoadingServer);
        newsNoInternet = view.findViewById(R.id.newsNoInternet);
        newsLoadingServer.setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.topicsListRecyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        // Local rows fill the grid at once, so the screen is not blank while the server reload
        // below is running.
        myDataset = mNewsManager.getAll(0,"",0,30,2,sp.getNonactivesList());
        mLayoutManager = new StaggeredGridLayoutManager(resVal,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new TopicAdapter(myDataset, getContext(),imgwidth,categorie,interstitial);
        mRecyclerView.setAdapter(mAdapter);
        topicsLoadingTask = new TopicsLoadingTask();
        topicsLoadingTask.execute();
         // Analytics failures are swallowed so they cannot stop the view from being built.
         try {
             Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
             mTracker.setScreenName("Breaking : "+categorie+" | "+searchw);
             mTracker.send(new HitBuilders.ScreenViewBuilder().build());
         }catch (Exception ex){}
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
     * Collects rows into dataToPut off the UI thread and swaps them into myDataset in
     * onPostExecute, so the adapter's list is never changed from the background.
     */
    private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {
        ArrayList<Topic> dataToPut = new ArrayList<>();
        ArrayList<Topic> loadedTopics = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            newsNoInternet.setVisibility(View.GONE);
            newsLoadingServer.setVisibility(View.VISIBLE);
            try {
                // The full spinner only appears when nothing is shown yet; otherwise the old rows
                // stay visible under the newsLoadingServer indicator.
                if (myDataset.size() == 0) {
                    error_no_internet_lay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
            }catch(Exception e){
                error_no_internet_lay.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
        @Override
        protected String doInBackground(String... params) {
            dataToPut.clear();
            loadedTopics.clear();
            try {
                page = 0;
                try {
                    // firstNewsId anchors the request on the newest shown topic. If this call or
                    // the sync throws, loadedTopics stays the empty list cleared above, which
                    // sends control into the local fallback below.
                    loadedTopics = DAO.getTopics(getContext(), page, categorie,searchw,0,firstNewsId(),sp.getNonactives());
                    activity.syncNewsNow(loadedTopics);
                    modeConnect = true;
                }catch(Exception e){
                    modeConnect = false;
                }
                try{
                    if(loadedTopics.size()>0){
                        dataToPut.addAll(loadedTopics);
                    }else{
                        dataToPut.addAll( mNewsManager.getAll(page,searchw,0,6,2,sp.getNonactivesList()));
                    }
                }catch(Exception e){

                }
                // Placeholder rows of view type 3 go in at indexes 1 and 5. add throws when the
                // index is past the end, and that slot is then skipped. Example: with 3 topics,
                // the first insert gives 4 rows, and add(5, …) fails because 5 > 4, so only one
                // placeholder appears.
                if(modeConnect){
                    try {
                        Topic newToAdd = new Topic();
                        newToAdd.setViewType(3);
                        dataToPut.add(1, newToAdd);
                    }catch(Exception e){

                    }
                    try{
                        Topic newToAdd = new Topic();
                        newToAdd.setViewType(3);
                        dataToPut.add(5, newToAdd);
                    }catch(Exception e){

                    }
                }
                // Nothing from server or store: the error layout is shown on the UI thread.
                // Cancelling this task makes AsyncTask skip onPostExecute if the cancel lands
                // before the result is delivered.
                if (dataToPut.size() == 0) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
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
            }catch(Exception e){
                // Covers failures outside the inner tries, for example a null activity, by loading
                // local rows older than the last shown id.
                try{
                    dataToPut.addAll( mNewsManager.getAll(page,searchw,lastNewsId(),6,2,sp.getNonactivesList()));
                }catch(Exception e1){

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // If the fragment is detached, the result is dropped and no view is touched.
            if (!isAdded()) return;
            if(!modeConnect){
                newsNoInternet.setVisibility(View.VISIBLE);
                newsLoadingServer.setVisibility(View.GONE);
            }
            // Recycled holders are dropped because the new rows may have a different mix of view
            // types at each position.
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
            // Replaced in place rather than reassigned, so the adapter's reference stays valid.
            myDataset.clear();
            myDataset.addAll(dataToPut);
            mAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            newsLoadingServer.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            if(myDataset == null || myDataset.size() == 0){
                error_no_internet_lay.setVisibility(View.VISIBLE);
            }
            // mFirebaseAnalytics is first set here. TopicsLoadingMoreTask logs through it and can
            // only start from the listener installed below, so it is set by then.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
            mFirebaseAnalytics.setUserProperty("IndexTopic","Count : "+(0));
                // Each finished reload replaces the scroll listener, so one scroll starts one load.
                mRecyclerView.clearOnScrollListeners();
                mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                    @Override
                    public void onLoadMore(int page, int totalItemsCount) {
                        // Triggered only when new data needs to be appended to the list
                        onItemsLoadComplete();
                        topicsLoadingMoreTask = new TopicsLoadingMoreTask();
                        topicsLoadingMoreTask.execute();
                    }
                });
            }

    }

    /**
     * Fetches the page after the current one and appends it to the list without placeholder rows.
     */
    private class TopicsLoadingMoreTask extends AsyncTask<String, Integer, String> {
        ArrayList<Topic> loadedMrTopics=new ArrayList<>();
        ArrayList<Topic> toAdd=new ArrayList<>();
        @Override
        protected void onPreExecute() {

        }
        @Override
        protected String doInBackground(String... params) {
            loadedMrTopics.clear();
            try {
                // The counter goes up before the request and stays up even when the request fails,
                // so the next scroll asks for the page after.
                page++;
                    // lastNewsId is the id of the last topic shown, used as the paging anchor (0
                    // when the list is empty).
                    loadedMrTopics = DAO.getTopics(getContext(), page, categorie,searchw,lastNewsId(),2,sp.getNonactives());
                    activity.syncNewsNow(loadedMrTopics);
            }catch (Exception e){
                // The rows are gathered here and added to myDataset in onPostExecute, on the UI
                // thread.
                toAdd.addAll( mNewsManager.getAll(page,searchw,lastNewsId(),6,2,sp.getNonactivesList()));
                // Returns early so the block below does not add the local rows a second time.
                return null;
            }
            try{
                // A successful but empty server answer also falls back to local rows after the
                // last shown id.
                if(loadedMrTopics.size() == 0){
                    toAdd.addAll( mNewsManager.getAll(page,searchw,lastNewsId(),6,2,sp.getNonactivesList()));
                }else {
                    toAdd.addAll(loadedMrTopics);
                }
            }catch(Exception ex){
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            myDataset.addAll(toAdd);
            mAdapter.notifyDataSetChanged();
            Bundle params = new Bundle();
            params.putString("Count ", "" + page);
            // The page number is sent as a string under the key "Count ", trailing space included.
            mFirebaseAnalytics.logEvent("Index Loading More page", params);
        }
    }

    /**
     * Stops the pull animation at once; the reload then shows its own progress views.
     */
    private void refreshItems() {
        mSwipeRefreshLayout.setRefreshing(false);
        try {
            topicsLoadingTask = new TopicsLoadingTask();
            topicsLoadingTask.execute();
        }catch(Exception e){

        }
    }

    private void onItemsLoadComplete() {
        // Stop refresh animation
        mSwipeRefreshLayout.setRefreshing(false);
    }
    // Paramètres pour définir le nombre de colonnes
    private int getResVal(){
        // Columns are the screen width in dp divided by 320, with at least one. Example: 1200 px
        // at density 1.5 is 800 dp, which gives 2 columns and imgwidth 600. widthPix/columns is
        // integer division, so Math.round gets an already-truncated value.
        try {
            Display disp = getActivity().getWindowManager().getDefaultDisplay();
            DisplayMetrics disp_metrics = new DisplayMetrics();
            disp.getMetrics(disp_metrics);
            float density = getResources().getDisplayMetrics().density;
            int widthPix = disp_metrics.widthPixels;
            float dpWidth = disp_metrics.widthPixels / density;
            float maxColumnWidth = 320; // Max Width for each column
            int columns = (int) (dpWidth / maxColumnWidth);
            if(columns<1){
                columns = 1;
            }
            imgwidth =Math.round(widthPix/columns);
            return columns;
        }catch(Exception e){
            // Used when the activity or display cannot be read: the grid falls back to a single
            // column.
            DisplayMetrics dm = new DisplayMetrics();
            imgwidth = dm.widthPixels;
            return 1;
        }
    }
    /**
     * Skips the placeholder rows (id 0) at the end; returns 0 when the list holds no topic.
     */
    public int lastNewsId(){
        int lastId = 0;
        try{
            // Walks back from the end and stops at the first non-zero id. Example: ids [12, 9, 0]
            // give 0 at i=2, then 9 at i=1, and the loop ends with 9.
            for (int i = myDataset.size()-1; lastId == 0 && i >= 0; i--) lastId = myDataset.get(i).getId();
        }catch(Exception ex){

        }
        return lastId;
    }
    /**
     * The first row's id, or 0 when the list is empty, because the IndexOutOfBoundsException is
     * caught. Placeholders are only inserted at index 1 or later, so after a reload index 0 holds
     * a topic.
     */
    public int firstNewsId(){
        int firstId = 0;
        try{
            firstId = myDataset.get(0).getId();
        }catch(Exception ex){

        }
        return firstId;
    }
}
