/*
 * Runs the app's main screen: a toolbar, a navigation drawer, and a ViewPager of ten news and
 * sports tabs linked to a tab strip. On each creation it counts launches in shared preferences and
 * shows a support popup on the fourth. It also registers the device's Firebase token with the
 * backend until a user id is stored, and it cleans local news storage and reports the app opening
 * on a background thread. The options menu and drawer lead to settings, sources, popups, and a
 * notification toggle that saves the preference before telling the server off the main thread.
 */
package ma.safe.breakingnewsar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.github.florent37.tutoshowcase.TutoShowcase;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.data.Tools;
import ma.safe.breakingnewsar.data.mgcm;
import ma.safe.breakingnewsar.fragments.BreakingFragment;
import ma.safe.breakingnewsar.fragments.ChatFragment;
import ma.safe.breakingnewsar.fragments.HotFragment;
import ma.safe.breakingnewsar.fragments.NewsFragment;
import ma.safe.breakingnewsar.fragments.SavedFragment;
import ma.safe.breakingnewsar.fragments.WeatherFragement;
import ma.safe.breakingnewsar.fragments.directFragment;
import ma.safe.breakingnewsar.fragments.highlightsFragment;
import ma.safe.breakingnewsar.fragments.matchsFragment;
import ma.safe.breakingnewsar.fragments.videoFragment;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.mySql.newsManager;

public class TabsActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener {



    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private int resVal = 1;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private newsManager mNewsManager;

    private int choix = 0;
    private int gimgwidth;
    private Menu m;
    private CustomFontTabLayout tabLayout;
    private ViewPager viewPager;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);


        // Created early so the cleanup thread started at the end of onCreate can use it.
        mNewsManager = new newsManager(TabsActivity.this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);

        // Must come after the toolbar is assigned and set as the action bar, because the drawer
        // toggle built inside takes the toolbar field.
        initNavigationDrawer();


        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        viewPager = (ViewPager) findViewById(R.id.container);
        viewPager.setOffscreenPageLimit(0);
        // The adapter goes on the pager before setupWithViewPager, so the tab strip can read the
        // ten page titles when it is linked.
        setupViewPager(viewPager);
        tabLayout = (CustomFontTabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);



        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();

        // Launch counter: each call of onCreate adds 1. For example, a stored 3 becomes 4 and the
        // support popup opens; 5 and beyond show nothing until resetOnemin stores 0, after which
        // the fourth following creation shows it again.
        int onemin = preferences.getInt("onemin", 0);

        onemin++;

        if(onemin  == 4){
            lunchSupportus();
        }
        editor.putInt("onemin", onemin);
        // commit writes synchronously, so the new count is stored before onCreate goes on.
        editor.commit();


        // Registration runs only while no userid is stored; a failed attempt stores nothing, so
        // the next creation tries again.
        if(!preferences.contains("userid")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Notification code sent to the server: 2 when the preference is on, which is
                    // also the default when it was never set, otherwise 0. The toggle in
                    // onOptionsItemSelected sends the same codes.
                    int notifs = preferences.getBoolean("notifs", true) ? 2 : 0;
                    String newToken = FirebaseInstanceId.getInstance().getToken();
                    int res = mgcm.addFCM(newToken, notifs);
                    // Only a positive result is treated as the new user id, and it is saved
                    // together with the token it was registered with.
                    if (res > 0) {
                        try {
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putInt("userid", res);
                            editor.putString("userfcm", newToken);
                            editor.commit();
                        } catch (Exception e) {

                        }
                    }
                }
            }).start();
        }


        // Runs with no ordering against the registration thread, so openApp gets whatever userid
        // is stored when it reads it, or 0 when none is stored yet, as on a first launch.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mNewsManager.easyClean();
                DAO.openApp(preferences.getInt("userid", 0));
            }
        }).start();



    }



    /**
     * Sets the launch counter back to 0, so the support popup opens again on the fourth creation
     * after this call. It uses the editor made in onCreate, so it must not be called before
     * onCreate.
     */
    public void resetOnemin(){
        editor.putInt("onemin", 0);
        editor.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabs, menu);

        try{
            // With notifications off, the first menu item gets the inactive icon; with them on,
            // the icon from the menu resource stays. Any exception here is swallowed and the menu
            // is still shown, because true is returned.
            if(Tools.areNotifsActive(TabsActivity.this)){
            }
            else{
                menu.getItem(0).setIcon(getResources().getDrawable(R.drawable.ic_notif_nonactive));
            }
        }catch (Exception e){

        }

        return true;
    }

    public void initNavigationDrawer() {

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);

        navigationView.getHeaderView(0);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);

        navigationView.setNavigationItemSelectedListener(this);


        // Initializing Drawer Layout and ActionBarToggle
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                // Code here will be triggered once the drawer closes as we don't want anything to happen so we leave this blank
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Code here will be triggered once the drawer open as we don't want anything to happen so we leave this blank

                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        //calling sync state is necessary or else your hamburger icon wont show up
        actionBarDrawerToggle.syncState();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            Intent intent = new Intent(TabsActivity.this,SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }
        else if (id == R.id.action_sources) {
            Intent intent = new Intent(TabsActivity.this,SourcesActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            return true;
        }

        else if (id == R.id.action_notifs) {
            // Flips the current state and stores it synchronously, and only then tells the server
            // in the background, so the local preference is changed whatever that call does.
            boolean newVal = !Tools.areNotifsActive(TabsActivity.this);
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("notifs", newVal);
            editor.commit();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DAO.updateNotifications(TabsActivity.this, newVal ? 2 : 0);
                }
            }).start();

            // The icon and toast follow the new value. Unlike the two branches above, this branch
            // falls through to the superclass call instead of returning true.
            if(newVal){
                item.setIcon(R.drawable.ic_notifs_active);
                Toast.makeText(TabsActivity.this, "Notifications activ\u00e9es avec succ\u00e8s",
                        Toast.LENGTH_SHORT).show();
            }
            else{
                item.setIcon(R.drawable.ic_notif_nonactive);
                Toast.makeText(TabsActivity.this, "Notifications d\u00e9sactiv\u00e9es avec succ\u00e8s",
                        Toast.LENGTH_SHORT).show();

            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Every drawer item, matched or not, returns true so it shows as selected; the drawer is
        // not closed here.
        if(menuItem.getItemId() == R.id.more_apps){
            moreApps();
        }
        else if(menuItem.getItemId() == R.id.nav_privacy){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.newsapp.example/privacy.php")));
        }
        else if(menuItem.getItemId() == R.id.nav_choosesources){
            Intent intent = new Intent(TabsActivity.this,SourcesActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        else if(menuItem.getItemId() == R.id.nav_supportus){
            lunchSupportus();
        }
        else if(menuItem.getItemId() == R.id.nav_proposer){
            proposerPopup mproposerPopup = new proposerPopup();
            mproposerPopup.init(TabsActivity.this);
            // The popups are shown through the framework FragmentManager from getFragmentManager,
            // not the support one, with an empty tag.
            mproposerPopup.show(getFragmentManager(), "");
        }
        else if(menuItem.getItemId() == R.id.nav_settings){
            Intent intent = new Intent(TabsActivity.this,SettingsActivity.class);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        else if(menuItem.getItemId() == R.id.nav_contact){
            contactusPopup contactusPopup = new contactusPopup();
            contactusPopup.init(TabsActivity.this);
            contactusPopup.show(getFragmentManager(), "");

        }
        else if(menuItem.getItemId() == R.id.nav_logout){
            quitApp();
        }

        return true;
    }

    private void lunchSupportus(){
        oneMinPlzPopup mpopup = new oneMinPlzPopup();
        mpopup.init(TabsActivity.this);
        mpopup.show(getFragmentManager(), "");
    }

    private void lunchContactus(){
        contactusPopup mcontactusPopup = new contactusPopup();
        mcontactusPopup.init(TabsActivity.this);
        mcontactusPopup.show(getFragmentManager(), "");
    }


    private void quitApp(){
        // finishAffinity, available from API 16, finishes this activity and the ones below it in
        // the task that share its affinity; older devices fall back to the superclass back
        // handling. That fallback calls super because this class's own onBackPressed calls
        // quitApp, and calling it would loop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            finishAffinity();
        else {
            super.onBackPressed();
        }
    }


    /**
     * Tab order here sets pager positions, and the titles come from the same order.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new NewsFragment(), "CHRONO");
        adapter.addFrag(new matchsFragment(), "MATCHS");
        adapter.addFrag(new directFragment(), "DIRECT");
        adapter.addFrag(new ChatFragment(), "CHAT");
        adapter.addFrag(new BreakingFragment(), "BREAKING");
        adapter.addFrag(new HotFragment(), "HOT");
        adapter.addFrag(new WeatherFragement(), "M\u00c9T\u00c9O");
        adapter.addFrag(new SavedFragment(), "SAUVEGARD\u00c9S");
        adapter.addFrag(new videoFragment(), "VID\u00c9OS");
        adapter.addFrag(new highlightsFragment(), "R\u00c9SUM\u00c9S");
        viewPager.setAdapter(adapter);
    }

    /**
     * The two lists grow only together through addFrag, so one position indexes both a fragment
     * and its title. The fragments are created up front, and getItem hands back the stored
     * instance.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for
            // the position yet; positions run from 0 to getCount() - 1, which is 0 to 9 here.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * The (View) parameter gives the public method shape that a layout onClick attribute calls;
     * the view itself is not read.
     */
    public void goToPlayStore(View v){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url))));
    }
    public void moreApps(){
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.devloper_url))));
    }

    /**
     * resVal starts at 1 and changes only through its setter; gimgwidth below starts at 0.
     */
    public int getResVal() {
        return resVal;
    }

    public void setResVal(int resVal) {
        this.resVal = resVal;
    }


    public int getGimgwidth() {
        return gimgwidth;
    }

    public void setGimgwidth(int gimgwidth) {
        this.gimgwidth = gimgwidth;
    }


    public void chooseSources(View v){
        TutoShowcase showcase = TutoShowcase.from(TabsActivity.this);
        showcase.dismiss();
    }

    public void reload(View v){
        // Starts this activity's own launch intent again; this instance is not finished, so the
        // new one opens over it with a fade.
        startActivity(getIntent());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; otherwise it exits through quitApp instead of the
        // default finish of this one activity.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) drawerLayout.closeDrawers();
        else quitApp();
    }

    public void syncNewsNow(ArrayList<Topic> mTopics){
        // Runs on the caller's thread, and any exception from synchronizeList is swallowed, so a
        // failed sync does not reach the caller.
        newsSynchroniser mnewsSynchroniser = new newsSynchroniser(TabsActivity.this);
        try {
            mnewsSynchroniser.synchronizeList(mTopics);
        }catch (Exception e){

        }
    }

}
