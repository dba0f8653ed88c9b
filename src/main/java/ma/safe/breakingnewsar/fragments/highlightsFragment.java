/*
 * Shows videos in a staggered grid, reloading the first page on creation and on swipe-to-refresh
 * and appending further pages as the user scrolls. onCreateView sizes the grid from the screen
 * width, builds the adapter over myDataset, starts TopicsLoadingTask and makes sure a local user
 * record exists. A full load resets page to 0, fetches from DAO and inserts placeholder rows of
 * view type 3. It then swaps the list contents and only then attaches the endless-scroll listener,
 * which starts TopicsLoadingMoreTask to fetch the rows after the last shown id and append them.
 * Both tasks share myDataset, page and the filters categorie and searchw, and most failures are
 * swallowed, leaving the list empty or unchanged.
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

public class highlightsFragment extends Fragment {
    //vars
    private int categorie=0;private String searchw="";

    private Context thisContext;
    /**
     * Rows shown by the grid; the full load replaces its contents and the load-more task appends
     * to it, each followed by notifyDataSetChanged.
     */
    private ArrayList<Video> myDataset=new ArrayList<>();
    /**
     * Per-column image width in pixels, written by getResVal and handed to both the activity and
     * the adapter.
     */
    private int imgwidth;
    private boolean firstLoaded=false;

    // UI
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;
    private RelativeLayout error_no_internet_lay;
    private ProgressBar progressBar;
    private videoAdapter mAdapter;
    private TopicsLoadingTask topicsLoadingTask;
    private TopicsLoadingMoreTask topicsLoadingMoreTask;
    private InterstitialAd interstitial;
    private StaggeredGridLayoutManager mLayoutManager;
    private newsManager mNewsManager;
    private newsSynchroniser mNewsSynchroniser;
    private sourcesParser mSourcesParser;
    private TabsActivity activity;

    /**
     * Assigned only when a full load posts its result; the load-more task logs through it without
     * a null check, which works because only the scroll listener attached after that assignment
     * can start it.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private User me;
    private boolean isFragmentLoaded = false;
    private boolean modeConnect=true;
    /**
     * Index of the last page requested: reset to 0 by each full load and raised by one before each
     * load-more fetch, even when that fetch fails.
     */
    private int page=0;
    /**
     * Grid column count from getResVal, at least 1.
     */
    private int resVal=1;
    /**
     * True until the first full load finishes, so the analytics screen view is sent once per
     * fragment instance.
     */
    private boolean initServices=true;
    private int dataType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.activity_fragment_video, container, false);
        //Vars Initialisation
        mNewsManager = new newsManager(getContext());
        mNewsSynchroniser = new newsSynchroniser(getContext());
        mSourcesParser = new sourcesParser(getContext());

        thisContext = getActivity();
        activity=((TabsActivity) getActivity());
        // getResVal reads the window through activity, so activity must be assigned first; it also
        // fills imgwidth, which the next line passes on.
        resVal=getResVal();
        activity.setGimgwidth(imgwidth);
        activity.setResVal(resVal);

        // Views Initialisation
        error_no_internet_lay =  (RelativeLayout)view.findViewById(R.id.error_no_internet_lay);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.topicsListRecyclerView);
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);

        ///set all data info
        myDataset=new ArrayList<>();
        // One vertical span per column, so the grid has resVal columns.
        mLayoutManager = new StaggeredGridLayoutManager(resVal,StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter=new videoAdapter(myDataset,thisContext,imgwidth,categorie,interstitial);
        mRecyclerView.setAdapter(mAdapter);


        // This first load runs before any scroll listener exists; load-more becomes possible only
        // once this task posts its result.
        topicsLoadingTask = new TopicsLoadingTask();
        topicsLoadingTask.execute();

        // set UIDs information
        dbLoadingUser();

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshItems();
            }
        });


        return view;
    }
    /**
     * Any failure, such as an application that is not an AnalyticsApplication, is swallowed and no
     * hit is sent.
     */
    private void initServices()
    {
        //logs
        try{

            // Obtain the shared Tracker instance.
            Tracker t = ((AnalyticsApplication) getActivity().getApplication()).getDefaultTracker();
            // With categorie 0 this names the screen "Videos : 0 | " followed by the search text.
            t.setScreenName("Videos : "+categorie+" | "+searchw );
            t.send(new HitBuilders.ScreenViewBuilder().build());

        }catch (Exception e){}
    }
    private void refreshItems()
    {
        // The spinner is hidden at once rather than after the reload; a new task object is needed
        // because an AsyncTask instance can be executed only once.
        mSwipeRefreshLayout.setRefreshing(false);
        try{topicsLoadingTask=new TopicsLoadingTask();topicsLoadingTask.execute();}catch(Exception e){}

    }
    private void onItemsLoadComplete()
    {
        mSwipeRefreshLayout.setRefreshing(false);
    }

    //=======================================================================================
    //------------------------------- ASYNC TASKS ---------------------------------------------
    //=======================================================================================

    //-----------------------------  INDEX LOADING --------------------------------------------
    private class TopicsLoadingMoreTask extends AsyncTask<String, Integer, String> {
        ArrayList<Video> loadedMrTopics=new ArrayList<>();
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... msg) {
            try
            {

                // The loaded items are added to myDataset later, in onPostExecute.
                page++;
                loadedMrTopics.clear();

                // Passes lastNewsId where the full load passes 0, and 0 where the full load passes
                // firstNewsId. If the call throws, loadedMrTopics stays the emptied list and
                // nothing is appended, yet page has still advanced.
                loadedMrTopics= DAO.getVideos(thisContext,page,categorie,searchw,lastNewsId(),0,mSourcesParser.getNonactives(),1);



            }catch(Exception e){}
            return null;
        }

        @Override
        protected void onPostExecute(String string)
        {
            // Appends after the existing rows, so later pages get no placeholders.
            myDataset.addAll(loadedMrTopics);
            mAdapter.notifyDataSetChanged();

            // Firebase LOG
            Bundle params = new Bundle();
            // The value is the page number as text, for example "2" after the second load-more
            // since the last full load.
            params.putString("Count ", ""+page);
            mFirebaseAnalytics.logEvent("Index Loading More page", params);
        }
    }
    //-------------------------------  THE ASYNC TASK ------------------------------------------
    private class TopicsLoadingTask extends AsyncTask<String, Integer, String> {

        /**
         * Fetched videos plus placeholders, built off the UI thread and copied into myDataset only
         * in onPostExecute.
         */
        ArrayList<Video> dataToPut =new ArrayList<>();
        ArrayList<Video> loadedVideos =new ArrayList<>();

        @Override
        protected void onPreExecute() {
            // if empty dataset then show the loading progress bar
            try{
                // The spinner appears only over an empty grid; a refresh keeps the existing rows
                // on screen meanwhile.
                if (myDataset.size()==0){
                    error_no_internet_lay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                }

            }catch(Exception e)
            {
                // If the check throws, the spinner is shown anyway.
                error_no_internet_lay.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... msg) {
            dataToPut.clear();
            loadedVideos.clear();
            try
            {
                // Every full load restarts paging, so the next load-more asks for page 1.
                page=0;

                if (true){
                    sourcesParser mSParser2=new sourcesParser(getContext());

                    try{
                        // The firstNewsId bound is the id at the top of the current list: 0 on
                        // first creation, the top video's id on a refresh.
                        loadedVideos.addAll(DAO.getVideos(getContext(),page,categorie,searchw,0,firstNewsId(),mSParser2.getNonactives(),1));
                    }catch(Exception e) {e.printStackTrace();}
                }

                // start addding data to the dataToput

                try{dataToPut.addAll(loadedVideos);}catch (Exception e){}

                try{
                    Video placeholder=new Video();placeholder.setViewType(3);
                    // Insertion at index 1 throws only when no video arrived, and the catch skips
                    // it. With 10 videos the placeholder becomes index 1, the list grows to 11,
                    // and the next one lands at index 5.
                    dataToPut.add(1,placeholder);
                }catch (Exception e){}
                try{
                    Video placeholder=new Video();placeholder.setViewType(3);
                    // Needs at least 4 videos: after the first insert the list must hold 5 rows,
                    // where index 5 appends at the end; with fewer the insert throws and is
                    // skipped.
                    dataToPut.add(5,placeholder);
                }catch (Exception e){}

                //no internet connection
                if (dataToPut.size()==0){(( Activity)thisContext).runOnUiThread(new Runnable(){
                    // Posted to the UI thread because views may only be touched there; reached
                    // only when the fetch gave nothing, since no placeholder fits into an empty
                    // list.
                    public void run() {
                        //Do something on UiThread

                        topicsLoadingTask.cancel(true);

                        // When the cancel above takes effect before the result is delivered,
                        // AsyncTask calls onCancelled instead of onPostExecute, so the previous
                        // rows and scroll listener stay while this error view shows.
                        error_no_internet_lay.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                });}
                else {
                    firstLoaded=true;
                }


            }catch (Exception e){}
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // The task can outlive the fragment's view, so nothing below runs once the fragment is
            // no longer attached.
            if (!isAdded()) return;



            //update UI:
            //1- cleaning current data
            mRecyclerView.getRecycledViewPool().clear();
            // Recycled row views are dropped before the swap so the new rows are bound to freshly
            // created views.
            mAdapter.notifyDataSetChanged();
            myDataset.clear();
            //2- injecting new data
            myDataset.addAll(dataToPut);

            //3- notify data set change
            mAdapter.notifyDataSetChanged();

            progressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            // The error view is also shown here when the fetch came back empty.
            if (myDataset==null || myDataset.size()==0){
                error_no_internet_lay.setVisibility(View.VISIBLE);
            }

            // Firebase Property
            mFirebaseAnalytics =FirebaseAnalytics.getInstance(thisContext);
            mFirebaseAnalytics.setUserProperty("IndexTopic", "Count : 0");

            // endless loading new items, with one listener however often the list reloads
            mRecyclerView.clearOnScrollListeners();
            // Attached only after a full load posts, which is also what assigns mFirebaseAnalytics
            // for the load-more task.
            mRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(mLayoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount)
                {
                    // Stops any refresh spinner before fetching; paging follows the field page,
                    // which the parameter of the same name hides inside this method.
                    onItemsLoadComplete();
                    topicsLoadingMoreTask=new TopicsLoadingMoreTask();
                    topicsLoadingMoreTask.execute();
                }
            });

            // The flag is cleared before the call so later reloads, such as swipe refreshes, do
            // not send the screen view again.
            if (initServices){initServices=false;
                initServices();
            }

        }
    }
    //=======================================================================================
    //------------------------------- UITILITIES ---------------------------------------------
    //=======================================================================================
    //USER loading task Table---------------------------------------------------------
    private void dbLoadingUser() {

        dbUser mDbUser=dbUser.getInstance(getContext());
        me=mDbUser.getMe();
        // Only when no user is stored is a default one created and saved, so later calls find it
        // and add nothing.
        if (me==null)

        {

            // Defaults: empty name, email and photo, text size 18, tied to the device by its
            // ANDROID_ID.
            me=new User();me.setNom("");me.setEmail("");
            //User id

            String androidId= Settings.Secure.getString(getContext().getContentResolver(),Settings.Secure.ANDROID_ID);

            me.setDeviceId(androidId);
            me.setTextSize(18);
            me.setPhoto("");
            mDbUser.add(me);


        }


    }
    //Cmputing Screen width
    private int getResVal()
    {
        try{
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density  = getResources().getDisplayMetrics().density;
            float heightPixels = outMetrics.heightPixels;
            float widthPixels  = outMetrics.widthPixels;
            // Columns are the width in dp divided by 320, rounded down and at least 1: a 1080 px
            // screen at density 3 is 360 dp, giving 1 column; a 1600 px screen at density 2 is 800
            // dp, giving 2 columns.
            double resval=(widthPixels / density)/320;
            int columns=(int)resval;
            if (columns<1){columns=1;}

            // Integer division happens before the rounding, so 1600 px over 2 columns gives 800 px
            // per image.
            imgwidth=Math.round(outMetrics.widthPixels/columns);
            return columns;}catch(Exception e){

            // If reading the display fails, imgwidth comes from a DisplayMetrics never filled from
            // the display, and one column is returned.
            DisplayMetrics outMetrics = new DisplayMetrics();
            imgwidth=outMetrics.widthPixels;
        }

        return 1;

    }

    /**
     * Bound for load-more: for ids 15, 0, 14, 0 from top to bottom the loop reads the final 0,
     * then returns 14.
     */
    public int lastNewsId() {
        int res;
        // Skips the placeholder rows (id 0) at the end; returns 0 when the list holds no video.
        try{res=0;for(int i=myDataset.size()-1;res==0&&i>=0;i--)res=myDataset.get(i).getId();}catch(Exception e){res=0;}
        return res;
    }

    /**
     * Bound for the full reload: the top row's id, or 0 when the list is empty because get(0)
     * throws and the catch sets 0.
     */
    public int firstNewsId() {
        int res;
        try{res=myDataset.get(0).getId();}catch(Exception e){res=0;}
        return res;
    }



}
