package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ma.safe.breakingnewsar.models.NewsSource;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.mySql.newsManager;

@RunWith(RobolectricTestRunner.class)
public class TabsMenuAndDrawerTest extends NewsScreens {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    private static void drawer(TabsActivity a, int item) {
        ((NavigationView) a.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(TabsActivity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    /** The server's user id for this device's token. */
    private static String serverUserId() throws Exception {
        JSONArray users = server.db.getJSONArray("users");
        for (int i = 0; i < users.length(); i++)
            if (users.getJSONObject(i).getString("key").equals(FirebaseInstanceId.getInstance().getToken())) return users.getJSONObject(i).getString("id");
        return null;
    }

    @Test
    public void notificationsMenuFlipsThePreferenceAndTellsTheServer() throws Exception {
        TabsActivity a = launch();
        assertTrue(waitFor(() -> prefs().contains("userid")));
        String user = "" + prefs().getInt("userid", 0);
        shadowOf(a).clickMenuItem(R.id.action_notifs);
        assertFalse(prefs().getBoolean("notifs", true));
        assertEquals("Notifications désactivées avec succès", ShadowToast.getTextOfLatestToast());
        assertTrue(waitFor(() -> "0".equals(server.db.getJSONObject("notifications").optString(user))));
        shadowOf(a).clickMenuItem(R.id.action_notifs);
        assertTrue(prefs().getBoolean("notifs", false));
        assertTrue(waitFor(() -> "2".equals(server.db.getJSONObject("notifications").optString(user))));
    }

    private static void sendPopup(TabsActivity a, int item, String text) {
        drawer(a, item);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.comment_username)).setText("Amal");
        ((TextView) d.findViewById(R.id.comment_text)).setText(text);
        d.findViewById(R.id.buttonAddComment).performClick();
        assertEquals(TextView.VISIBLE, d.findViewById(R.id.thanks).getVisibility());
    }

    @Test
    public void suggestsASource() throws Exception {
        sendPopup(launch(), R.id.nav_proposer, "Le Matin, lematin.example");
        assertTrue(waitFor(() -> server.db.getJSONArray("proposals").toString().contains("Name : Amal || Email :  || Text : Le Matin, lematin.example")));
    }

    @Test
    public void sendsAContactMessage() throws Exception {
        sendPopup(launch(), R.id.nav_contact, "Bonjour l'équipe");
        assertTrue(waitFor(() -> server.db.getJSONArray("contacts").toString().contains("Bonjour l'équipe")));
    }

    @Test
    public void formsCloseAfterTheirPauseWhenTheAppIsLeft() throws Exception {
        for (int item : new int[] {R.id.nav_contact, R.id.nav_proposer}) {
            ActivityController<TabsActivity> c = Robolectric.buildActivity(TabsActivity.class).setup();
            sendPopup(c.get(), item, "Merci");
            c.pause().saveInstanceState(new Bundle()).stop();
            assertTrue(waitFor(() -> c.get().getFragmentManager().findFragmentByTag("") == null));
        }
    }

    @Test
    public void supportUsOpensTheStorePage() throws Exception {
        TabsActivity a = launch();
        drawer(a, R.id.nav_supportus);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonRate).performClick();
        assertEquals(a.getString(R.string.app_url), opened(a));
    }

    @Test
    public void privacyAndMoreAppsOpenTheirPages() throws Exception {
        TabsActivity a = launch();
        drawer(a, R.id.nav_privacy);
        assertEquals("http://www.newsapp.example/privacy.php", opened(a));
        drawer(a, R.id.more_apps);
        assertEquals(a.getString(R.string.devloper_url), opened(a));
    }

    @Test
    public void drawerAndMenuOpenSourcesAndSettings() throws Exception {
        TabsActivity a = launch();
        drawer(a, R.id.nav_choosesources);
        assertEquals(SourcesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        drawer(a, R.id.nav_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_sources);
        assertEquals(SourcesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitClosesTheApp() throws Exception {
        TabsActivity a = launch();
        drawer(a, R.id.nav_logout);
        assertTrue(a.isFinishing());
    }

    @Test
    public void supportUsPopupOnTheFourthLaunch() throws Exception {
        for (int i = 1; i <= 3; i++) launch();
        assertNull(ShadowDialog.getLatestDialog());
        launch();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLater).performClick();
        assertEquals(0, prefs().getInt("onemin", -1));
    }

    @Test
    public void registrationStoresTheUserIdTheServerGave() throws Exception {
        launch();
        assertTrue(waitFor(() -> prefs().getInt("userid", 0) > 0));
        assertEquals(serverUserId(), "" + prefs().getInt("userid", 0));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("userfcm", null));
    }

    @Test
    public void tokenRefreshRegistersAgain() throws Exception {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals(serverUserId(), "" + prefs().getInt("userid", 0));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), prefs().getString("userfcm", null));
    }

    @Test
    public void startTrimsTheCacheToItsNewest999() throws Exception {
        newsManager cache = new newsManager(getApplication());
        NewsSource s = new NewsSource();
        for (int id = 1000; id < 2005; id++) {
            Topic t = new Topic("Article " + id);
            t.setId(id);
            t.setSource(s);
            cache.add(t);
        }
        launch();
        assertTrue(waitFor(() -> cache.get(1005) == null));
        assertNotNull(cache.get(1006));
    }

    @Test
    public void startReportsTheAppOpen() throws Exception {
        prefs().edit().putInt("userid", 4242).commit();
        launch();
        assertTrue(waitFor(() -> server.db.getJSONObject("opens").optInt("4242") == 1));
    }
}
