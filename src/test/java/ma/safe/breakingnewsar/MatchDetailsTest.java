/*
 * Robolectric tests of the match screen against the test server. They check which tabs appear for
 * a full match (506) and for a bare one (507), what each tab shows, and what its buttons, menu
 * items and back key do. open waits until the pager zone is visible. tab switches the pager and
 * idles the main looper before it looks up the page's fragment. Tests that change server data
 * restore it in a finally block. The early share test holds the serial AsyncTask executor so the
 * screen is caught before its data arrives.
 */
package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import ma.safe.breakingnewsar.adapters.Top5MatchsAdapter;
import ma.safe.breakingnewsar.models.Match;
import ma.safe.breakingnewsar.mySql.dbUser;

/** The match screen (Detail_match_Activity) and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class MatchDetailsTest extends WithServer {
    private Detail_match_Activity activity;

    private void open(String id) throws Exception {
        activity = Robolectric.buildActivity(Detail_match_Activity.class, new Intent().putExtra("id", id)).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.matcheZonePager).getVisibility() == View.VISIBLE));
    }

    /** Shows a tab of the pager and returns its view (the pager keeps its fragments under these tags). */
    private View tab(int position) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // Idling the main looper lets the pager create and attach the selected page's fragment
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>". A null
        // result means the page has not been created yet, and the refresh test relies on that
        // while the screen rebuilds.
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return f == null ? null : f.getView();
    }

    @Test
    public void matchWithAllItsDataShowsEveryTab() throws Exception {
        open("506");
        assertEquals("DETAILS\nPRONOS\nCOMPOS\nCHAINES\nBUTS\nSTATISTIQUES\n", texts(activity.findViewById(R.id.tab_layout)));
        String[] shown = {"Raja CA\ns'abonner\n1\n - \n0\nAS FAR\ns'abonner\nBotola Pro\n", "Votre pronostic", "Reda Bennani\nN° 8\nTitulaire\n7.4",
                "Chaînes TV\nArryadia\nSport Plus HD\n", "Raja CA 1-0 AS FAR : le but de Idrissi\n", "Possession\n58\n42\n"};
        // shown[i] must appear in tab i, in tab order: details, pronos, line-ups, channels, goals
        // and stats.
        for (int i = 0; i < shown.length; i++) assertTrue(texts(tab(i)), texts(tab(i)).contains(shown[i]));
        // the best note of each side, then the goals in order
        assertTrue(texts(tab(0)).contains("Meilleurs joueurs\nSoufiane Idrissi\n8.2\n7.0\nAnas Berrada\nKarim Ziani\n23'\n58'\nSoufiane Idrissi\n"));
        assertTrue(texts(tab(1)).contains("2\n - \n1\n"));
    }

    @Test
    public void matchWithoutDataShowsDetailsAndPronosOnly() throws Exception {
        open("507");
        // Match 507 has none of the extra data, so only two tabs may appear, the details must show
        // no best players, and the live link must be hidden.
        assertEquals("DETAILS\nPRONOS\n", texts(activity.findViewById(R.id.tab_layout)));
        assertTrue(texts(tab(0)), texts(tab(0)).startsWith("Wydad AC\ns'abonner\n - \nRS Berkane\ns'abonner\nBotola Pro\n"));
        assertFalse(texts(tab(0)).contains("Meilleurs joueurs"));
        assertEquals(View.GONE, tab(0).findViewById(R.id.goDirect).getVisibility());
    }

    @Test
    public void liveLinkOfTheDetailsOpensTheStreams() throws Exception {
        open("506");
        tab(0).findViewById(R.id.goDirect).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        // The live link must pass the match id and both scores as string extras, here "506", "1"
        // and "0".
        assertEquals(DirectMatchActivity.class.getName() + " 506 1 0", in.getComponent().getClassName() + " " + in.getStringExtra("id")
                + " " + in.getStringExtra("team1Score") + " " + in.getStringExtra("team2Score"));
    }

    @Test
    public void refreshShowsTheServersChange() throws Exception {
        open("506");
        // serverMatch sets match 506's s2 value on the server to 3 and returns the previous value.
        // The finally block writes that value back so that later tests see the original data.
        String old = MatchsTest.serverMatch("506", "s2", "3");
        try {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
            // tab(0) may be null while the refreshed screen rebuilds its pages, which is why the
            // wait checks for null first.
            assertTrue(waitFor(() -> tab(0) != null && texts(tab(0)).contains("1\n - \n3\n")));
        } finally {
            MatchsTest.serverMatch("506", "s2", old);
        }
    }

    @Test
    public void votingShowsThePercentages() throws Exception {
        open("506");
        // Entry 5 of the server's matchs array holds the votes this test reads. Pressing
        // pronoteam2 must add one to key "2".
        int before = server.db.getJSONArray("matchs").getJSONObject(5).getJSONObject("votes").getInt("2");
        tab(1).findViewById(R.id.pronoteam2).performClick();
        JSONObject votes = server.db.getJSONArray("matchs").getJSONObject(5).getJSONObject("votes");
        assertEquals(before + 1, votes.getInt("2"));
        int total = votes.getInt("0") + votes.getInt("1") + votes.getInt("2");
        String pct = "";
        // Integer division truncates each share. For example, votes of 10, 5 and 6 give 47%, 23%
        // and 28%, which sum to 98, and the tab must end with exactly those lines.
        for (String k : new String[]{"0", "1", "2"}) pct += votes.getInt(k) * 100 / total + "%\n";
        assertTrue(texts(tab(1)).endsWith(pct));
    }

    @Test
    public void sharingSendsTheMatch() throws Exception {
        open("506");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The share action starts a chooser, which carries the actual ACTION_SEND intent in
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Raja CA vs AS FAR  sur "));
    }

    @Test
    public void sharingBeforeTheMatchLoadsDoesNothing() throws Exception {
        CountDownLatch hold = new CountDownLatch(1); // keeps the match's load waiting behind it
        AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) { } });
        try {
            activity = Robolectric.buildActivity(Detail_match_Activity.class, new Intent().putExtra("id", "506")).setup().get();
            // With the match not yet loaded, share must still report the item as handled but must
            // start no activity.
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_share)));
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            // The latch is released in finally, so a failed assertion cannot leave the serial
            // executor blocked for every later AsyncTask.
            hold.countDown();
        }
        assertTrue(waitFor(() -> activity.findViewById(R.id.matcheZonePager).getVisibility() == View.VISIBLE));
    }

    @Test
    public void backFromANotifiedMatchLeavesItForTheTabs() throws Exception {
        activity = Robolectric.buildActivity(Detail_match_Activity.class, new Intent().putExtra("id", "506").putExtra("notification", "ok")).setup().get();
        assertTrue(waitFor(() -> activity.findViewById(R.id.matcheZonePager).getVisibility() == View.VISIBLE));
        // When the screen was opened from a notification, back must start the tabs screen and
        // finish this one.
        activity.onBackPressed();
        assertEquals(TabsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamButtonsFollowAndUnfollowTheTeam() throws Exception {
        open("506");
        TextView follow = (TextView) tab(0).findViewById(R.id.sabonner1);
        follow.performClick();
        assertEquals("abonné", follow.getText().toString());
        // Following team 1 must store it locally as a team subscription (type 1), not as a league
        // one (type 2).
        assertTrue(dbUser.getInstance(activity).isSubscribed(1, 1) && !dbUser.getInstance(activity).isSubscribed(1, 2));
        assertTrue(waitFor(() -> MatchsTest.serverSubscribed(1, 1)));
        // The pronos tab's follow button for the same team must show the new state as well.
        assertEquals("abonné", ((TextView) tab(1).findViewById(R.id.sabonner3)).getText().toString());
        follow = (TextView) tab(0).findViewById(R.id.sabonner1);
        follow.performClick();
        assertEquals("s'abonner", follow.getText().toString());
        assertFalse(dbUser.getInstance(activity).isSubscribed(1, 1));
        assertTrue(waitFor(() -> !MatchsTest.serverSubscribed(1, 1)));
    }

    @Test
    public void lastMatchRowReusedForALossShowsTheLoss() throws Exception {
        // A win and then a loss are bound into the same holder, as happens with a recycled row, so
        // any state left from the win must be overwritten and the label must read "P".
        Match win = new Match(), loss = new Match();
        win.setTeam1("Raja CA"); win.setScore1("2"); win.setScore2("0");
        loss.setTeam1("Raja CA"); loss.setScore1("0"); loss.setScore2("1");
        Top5MatchsAdapter adapter = new Top5MatchsAdapter(new ArrayList<>(Arrays.asList(win, loss)), RuntimeEnvironment.getApplication(), false, "Raja CA");
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("P", ((TextView) row.itemView.findViewById(R.id.forme)).getText().toString());
    }

    @Test
    public void mediaListKeepsItsRowsWhenShownAgain() throws Exception {
        open("506");
        // Going to tab 0 and back to tab 4 must not add the medias list's rows a second time.
        int rows = ((RecyclerView) tab(4).findViewById(R.id.matchListMedias)).getAdapter().getItemCount();
        tab(0);
        assertEquals(rows, ((RecyclerView) tab(4).findViewById(R.id.matchListMedias)).getAdapter().getItemCount());
    }

    @Test
    public void mediaOpensItsLink() throws Exception {
        open("506");
        RecyclerView medias = (RecyclerView) tab(4).findViewById(R.id.matchListMedias);
        // Clicking the first media card opens the link dialog, and confirming it must start a view
        // intent for that media's link.
        medias.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cview).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpenLink).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://v.videohub.example/206", view.getAction() + " " + view.getDataString());
    }
}
