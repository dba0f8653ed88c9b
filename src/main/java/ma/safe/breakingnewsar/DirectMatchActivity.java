/*
 * Lists the stream links of one match, with a header showing both teams, their scores and
 * subscribe buttons. onCreate sets up the toolbar and requests an interstitial ad that shows
 * itself as soon as it loads. It builds the header and a local Match from intent extras, then
 * starts a background task. That task appends streams from DAO to myDataset and, on the UI thread,
 * attaches a one-column list or shows the no-links view. Subscription state is read from the local
 * dbUser store at start, and button clicks toggle it through the Match.
 */
package ma.safe.breakingnewsar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ma.safe.breakingnewsar.adapters.StreamsAdapter;
import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Match;
import ma.safe.breakingnewsar.models.Stream;
import ma.safe.breakingnewsar.mySql.dbUser;

public class DirectMatchActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView mRecyclerView;
    private StreamsAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Filled by the loading task and handed to the adapter. The shown code only adds to it, so it
     * holds what a single load returned.
     */
    private ArrayList<Stream> myDataset = new ArrayList<>();
    private View progressBar;
    private View activity_direct_match;
    private View error_no_links;
    private Context thisContext;
    private InterstitialAd mInterstitialAd;
    /**
     * Replaced in onCreate by the "id" extra, which can be null.
     */
    private String id = "0";

    //HEADER VARS
    private int team1Id, team2Id;
    private String team1Name, team2Name, team1Logo, team2Logo, team1Score, team2Score;
    /**
     * Built from intent extras rather than fetched; here it only serves the subscribe calls.
     */
    private Match match;
    private TextView nameTeam1,nameTeam2,score1,score2;
    private ImageView logoTeam1,logoTeam2;
    private dbUser db;
    private Button sabonner1,sabonner2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_direct_match);

        // Attaching the layout to the toolbar object
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        thisContext = this;
        progressBar = findViewById(R.id.progressBar);
        activity_direct_match = findViewById(R.id.directMatchZone);
        error_no_links = findViewById(R.id.error_no_links);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.Interstitial_links_list));
        mInterstitialAd.setAdListener(new AdListener() {
            // Shows the interstitial whenever loading completes, even after the stream list is
            // visible.
            public void onAdLoaded() {
                mInterstitialAd.show();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        //get Intent var if exists
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        //HEAD MATCH ZONE

        try{
            // parseInt throws on a missing or non-numeric extra. Control then jumps to the catch,
            // which hides the whole header. Any later failure in this block hides it too, even
            // after some views were filled.
            team1Id = Integer.parseInt(intent.getStringExtra("team1Id"));
            team2Id = Integer.parseInt(intent.getStringExtra("team2Id"));
            team1Name = intent.getStringExtra("team1Name");
            team2Name = intent.getStringExtra("team2Name");
            team1Logo = intent.getStringExtra("team1Logo");
            team2Logo = intent.getStringExtra("team2Logo");
            team1Score =intent.getStringExtra("team1Score");
            team2Score = intent.getStringExtra("team2Score");

            match = new Match();
            // The match id is parsed here as well, so a non-numeric id also hides the header.
            match.setId(Integer.parseInt(id));
            match.setTeam1(team1Name);
            match.setTeam2(team2Name);
            match.setTeam1id(team1Id);
            match.setTeam2id(team2Id);
            match.setLogo1(team1Logo);
            match.setLogo2(team2Logo);
            match.setScore1(team1Score);
            match.setScore2(team2Score);

            nameTeam1 = (TextView)findViewById(R.id.nameTeam1);
            nameTeam2 = (TextView)findViewById(R.id.nameTeam2);

            logoTeam1 = (ImageView)findViewById(R.id.logoTeam1);
            logoTeam2 = (ImageView)findViewById(R.id.logoTeam2);

            score1 = (TextView)findViewById(R.id.score1);
            score2 = (TextView)findViewById(R.id.score2);

            sabonner1 = (Button) findViewById(R.id.sabonner1);
            sabonner2 = (Button) findViewById(R.id.sabonner2);

            nameTeam1.setText(team1Name);
            nameTeam2.setText(team2Name);

            // Picasso fetches the logos asynchronously; the header shows before they arrive.
            Picasso.with(this).load(team1Logo).into(logoTeam1);
            Picasso.with(this).load(team2Logo).into(logoTeam2);

            score1.setText(team1Score);
            score2.setText(team2Score);

            // Sets both buttons' initial look from stored subscriptions before the click listeners
            // are attached.
            execAbonnements();

            sabonner1.setOnClickListener(new  View.OnClickListener(){
                public void onClick(View v){
                    followTeam(team1Id,sabonner1);
                }
            });

            sabonner2.setOnClickListener(new  View.OnClickListener(){
                public void onClick(View v){
                    followTeam(team2Id,sabonner2);
                }
            });


        }catch(Exception e){
            findViewById(R.id.headMatchZone).setVisibility(View.GONE);
        }



        // Started whether or not the header setup succeeded, so links still load without it.
        new MatchsLoadingTask().execute();

        // The banner ad loads independently of the interstitial and of the stream task.
        AdView mAdViewBanner = (AdView)findViewById(R.id.adViewLinksBanner);
        AdRequest adRequestBanner = new AdRequest.Builder().build();
        mAdViewBanner.loadAd(adRequestBanner);


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Queries the local store for each team with the same second argument, 1, and styles each
     * button. Any exception leaves the buttons in their layout default look.
     */
    private void execAbonnements(){
        try{
            db = dbUser.getInstance(this);

            if(db.isSubscribed(team1Id,1)){
                setAbonne(sabonner1);
            }else{
                setSabonner(sabonner1);
            }

            if(db.isSubscribed(team2Id,1)){
                setAbonne(sabonner2);
            }else{
                setSabonner(sabonner2);
            }
        }catch(Exception e){}
    }

    /**
     * Same toggle as in the match detail screen. It uses the locally built match, so it works only
     * when the header block completed.
     */
    public void followTeam(int teamId, Button btn){
        if(this.match.amISubscribedTeam(teamId, DirectMatchActivity.this)){
            this.setSabonner(btn);
            this.match.unsubscribeTeam(teamId, DirectMatchActivity.this);
        }else{
            this.setAbonne(btn);
            this.match.subscribeTeam(teamId, DirectMatchActivity.this);
        }
    }

    //onClick Abonnés
    public void setAbonne(Button btn){
        btn.setBackgroundResource(R.drawable.sabonner);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setCompoundDrawablesWithIntrinsicBounds( 0,0,R.drawable.activenotif,0);
        btn.setText("abonné");
    }

    //onClick Abonner
    public void setSabonner(Button btn){
        btn.setBackgroundResource(R.drawable.sabonner2);
        btn.setTextColor(Color.parseColor("#2196F3"));
        btn.setCompoundDrawablesWithIntrinsicBounds( 0,0,R.drawable.notif1,0);
        btn.setText("s'abonner");
    }


    //Loading Matchs Task
    private class MatchsLoadingTask extends AsyncTask<String, Integer, String> {
        /**
         * Hides the link zone during the load; onPostExecute decides which view comes back.
         */
        protected void onPreExecute(){
            progressBar.setVisibility(View.VISIBLE);
            activity_direct_match.setVisibility(View.GONE);
        }
        protected String doInBackground(String... notUsed) {
            // Runs off the UI thread and mutates the list that the adapter receives only
            // afterwards.
            myDataset.addAll(DAO.loadStreams(id));
            return null;
        }
        protected void onPostExecute(String result) {
            // The RecyclerView, layout manager and adapter are created only after the data exists.
            mRecyclerView = (RecyclerView)findViewById(R.id.streamsListRecyclerView);
            // One column, vertical orientation, which works as a plain list.
            mLayoutManager = new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mAdapter = new StreamsAdapter(myDataset, thisContext);
            mRecyclerView.setAdapter(mAdapter);

            progressBar.setVisibility(View.GONE);
            // Example: zero streams leaves the link zone hidden and shows the no-links message
            // instead.
            if(myDataset.size()>0){
                activity_direct_match.setVisibility(View.VISIBLE);
                error_no_links.setVisibility(View.GONE);
            }else{
                error_no_links.setVisibility(View.VISIBLE);
                activity_direct_match.setVisibility(View.GONE);
            }
        }
    }

}
