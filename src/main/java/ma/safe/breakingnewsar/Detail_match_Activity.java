/*
 * Shows one match, fetched by the id in the launching intent, as a set of tabbed pages. onCreate
 * wires the toolbar and the custom-font tab strip to the pager, then starts a background task.
 * That task loads the match through DAO and, back on the UI thread, builds a fresh adapter whose
 * tabs depend on which lists in the match are non-empty. The refresh menu item reruns the same
 * task. followTeam flips a team subscription through the loaded match and restyles the button to
 * match. Back navigation differs when the screen was opened from a notification.
 */
package ma.safe.breakingnewsar;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.models.Match;

public class Detail_match_Activity extends AppCompatActivity {

    private ViewPager viewPager;
    private Toolbar toolbar;
    private TextView toolbar_title;
    /**
     * Assigned by the loading task and null until the first load finishes; the share action checks
     * for that.
     */
    public Match match;
    private TabLayout tabLayout;
    private View progressBar;
    private View pager;
    /**
     * Overwritten in onCreate by the "id" extra, which is null when the intent carries none.
     */
    private String id = "0";
    /**
     * Set to true only when the "notification" extra equals "ok".
     */
    private boolean isFromNotif = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_match);

        //INIT PROGRESSBAR + PAGER
        progressBar = findViewById(R.id.progressBar);
        pager = findViewById(R.id.matcheZonePager);

        //get Intent var if exists
        Intent intent = getIntent();
        id = intent.getStringExtra("id");

        try{
            String isFromNotifStr = intent.getStringExtra("notification");
            // When the extra is absent the string is null and equals throws; the catch swallows it
            // and the flag stays false.
            if(isFromNotifStr.equals("ok")){ isFromNotif = true; }
        }catch(Exception e){}

        // Attaching the layout to the toolbar object
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        // Setting toolbar as the ActionBar with setSupportActionBar() call
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        //INIT TABS
        viewPager = (ViewPager) findViewById(R.id.pager);
        // ViewPager raises limits below 1 to 1, so neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);
        // The cast requires the layout to declare a CustomFontTabLayout, which gives tab labels
        // the asset font.
        tabLayout = (CustomFontTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);

        new MatchsLoadingTask().execute();

    }

    public void onBackPressed() {
        goBack();
    }

    private void goBack() {
        // When opened from a notification there may be nothing behind this screen, so the main
        // tabs screen is started in its place.
        if(isFromNotif){
            startActivity(new Intent(getApplicationContext(), TabsActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    /**
     * DETAILS and PRONOS are always added; the other four tabs only when their data exists. For
     * example, a match with channels but no line-ups, media or stats gets DETAILS, PRONOS,
     * CHAINES. The method needs match and its lists to be non-null, and it builds a new adapter on
     * every load.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new TabFragment1(), "DETAILS");
        adapter.addFrag(new TabFragment2(), "PRONOS");
        // COMPOS needs at least one player in both formations; one empty side drops the tab.
        if(match.getFormation1Joueurs().size()>0 && match.getFormation2Joueurs().size()>0) adapter.addFrag(new TabFragment3(), "COMPOS");
        if(match.getChaines().size()>0) adapter.addFrag(new TabFragment4(), "CHAINES");
        if(match.getMedias().size()>0)  adapter.addFrag(new TabFragment5(), "BUTS");
        if(match.getStats().size()>0)   adapter.addFrag(new TabFragment6(), "STATISTIQUES");
        viewPager.setAdapter(adapter);
    }

    /**
     * Holds fragments and titles in two parallel lists, so index i of each belongs to the same
     * tab.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * The order of addFrag calls sets the tab order, and the title doubles as the key for
         * getItemId.
         */
        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        // The fragment manager keeps each tab's fragment under this id: the tab's place among all six,
        // so after a refresh that adds or drops tabs a kept fragment only comes back under its own title.
        @Override
        public long getItemId(int position) {
            // Example: with COMPOS absent, CHAINES sits at position 2 but gets id 3.
            return Arrays.asList("DETAILS", "PRONOS", "COMPOS", "CHAINES", "BUTS", "STATISTIQUES").indexOf(mFragmentTitleList.get(position));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Take appropriate action for each action item click
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // Reruns the load, which replaces match and installs a new adapter once it
                // finishes.
                new MatchsLoadingTask().execute();
                return true;
            case R.id.action_share:
                // match is only set once the loading task has fetched it; until then there is nothing to share.
                if(match == null) return true;
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, match.getTeam1()+" vs "+match.getTeam2());
                // Builds the shared text from the two team names, the app name and the app URL
                // string resource.
                sendIntent.putExtra(Intent.EXTRA_TEXT, match.getTeam1()+" vs "+match.getTeam2()+"  sur "+getString(R.string.app_name)+" : " + getString(R.string.app_url));
                startActivity(Intent.createChooser(sendIntent, "Partager "+match.getTeam1()+" - "+match.getTeam2()));
                return true;
            case android.R.id.home:
                goBack();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reads the current subscription state from the loaded match, then does the opposite: the
     * button is restyled first and the subscription changed after. It relies on match having been
     * loaded.
     */
    public void followTeam(int teamId, Button btn){
        if(this.match.amISubscribedTeam(teamId, Detail_match_Activity.this)){
            this.setSabonner(btn);
            this.match.unsubscribeTeam(teamId, Detail_match_Activity.this);
        }else{
            this.setAbonne(btn);
            this.match.subscribeTeam(teamId, Detail_match_Activity.this);
        }
    }

    //onClick Abonnés
    public void setAbonne(Button btn){
        // Subscribed look: filled background, white text, active bell icon on the right.
        btn.setBackgroundResource(R.drawable.sabonner);
        btn.setTextColor(Color.parseColor("#FFFFFF"));
        btn.setCompoundDrawablesWithIntrinsicBounds( 0,0,R.drawable.activenotif,0);
        btn.setText("abonné");
    }

    //onClick Abonner
    public void setSabonner(Button btn){
        // Not-subscribed look: outlined background, blue text, plain bell icon.
        btn.setBackgroundResource(R.drawable.sabonner2);
        btn.setTextColor(Color.parseColor("#2196F3"));
        btn.setCompoundDrawablesWithIntrinsicBounds( 0,0,R.drawable.notif1,0);
        btn.setText("s'abonner");
    }

    //Loading Matchs Task
    private class MatchsLoadingTask extends AsyncTask<String, Integer, String> {
        /**
         * Hides the pager behind the progress view for the whole load, including refreshes.
         */
        protected void onPreExecute(){
            progressBar.setVisibility(View.VISIBLE);
            pager.setVisibility(View.GONE);
        }
        protected String doInBackground(String... notUsed) {
            // Runs off the UI thread and only assigns the shared field. All UI work that reads it
            // waits for onPostExecute.
            match = DAO.getMatch(id);
            return null;
        }
        protected void onPostExecute(String result) {
            // Back on the UI thread: builds the tabs from the fetched match, then swaps the
            // progress view for the pager.
            setupViewPager(viewPager);
            progressBar.setVisibility(View.GONE);
            pager.setVisibility(View.VISIBLE);

        }
    }

}
