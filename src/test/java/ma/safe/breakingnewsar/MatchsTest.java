/*
 * Drives TabsActivity under Robolectric against the shared test server to check the MATCHS and
 * DIRECT pages: day navigation, empty days, refreshes, opening a match, and the league and match
 * bells. tab builds the activity and waits for a page's fragment to show a text, page finds that
 * fragment by class, row reaches a laid-out RecyclerView row, and refresh calls the
 * SwipeRefreshLayout listener directly. serverMatch edits the server's "matchs" JSON in place, so
 * tests that change it restore the old value in finally. serverSubscribed reads the server's
 * "subscriptions" list to see which follows reached it.
 */
package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ConcurrentModificationException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import ma.safe.breakingnewsar.fragments.directFragment;
import ma.safe.breakingnewsar.fragments.matchsFragment;
import ma.safe.breakingnewsar.mySql.dbUser;

/** MATCHS and DIRECT tabs of the main screen, and the bells of their rows. */
@RunWith(RobolectricTestRunner.class)
public class MatchsTest extends WithServer {
    /**
     * Set by tab and read by page and the intent checks, so a test must call tab before using
     * either.
     */
    TabsActivity activity;

    /** Opens the main screen on a page (1 MATCHS, 2 DIRECT) and waits for its list to show expected. */
    View tab(int page, String expected) throws Exception {
        // setup() takes the activity through create, start and resume, so its pager and fragments
        // exist before the page is changed.
        activity = Robolectric.buildActivity(TabsActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.container)).setCurrentItem(page);
        // The expected text is also the failure message; page(page) stays null until a fragment of
        // that class is attached, so both checks are needed.
        assertTrue(expected, waitFor(() -> page(page) != null && texts(page(page)).contains(expected)));
        return page(page);
    }

    private View page(int page) {
        // Any page other than 1 is taken as the DIRECT page.
        Class<?> c = page == 1 ? matchsFragment.class : directFragment.class;
        // Returns the view of the first attached fragment of that class, which can be null before
        // the fragment creates it.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return f.getView();
        return null;
    }

    static View row(View page, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so a
        // row that is not on screen makes this throw NullPointerException.
        return ((RecyclerView) page.findViewById(R.id.matchsListRecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls onRefresh, so the
     * reload starts without a pull gesture.
     */
    private static void refresh(View page) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(page.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
    }

    /** Sets a field of a match on the server, returning its old value. */
    static String serverMatch(String id, String key, String value) throws Exception {
        // The first entry whose id matches is changed in place, and the loop stops; an unknown id
        // fails the test with that id as its message.
        for (int i = 0; i < server.db.getJSONArray("matchs").length(); i++) {
            JSONObject m = server.db.getJSONArray("matchs").getJSONObject(i);
            if (m.getString("id").equals(id)) {
                // optString gives "" for a missing key, so restoring such a key writes "" instead
                // of removing it.
                String old = m.optString(key);
                m.put(key, value);
                return old;
            }
        }
        throw new AssertionError(id);
    }

    /**
     * Matches the compact JSON text of an entry, so t and g must both be string values, adjacent
     * and in that order; for type 3 and group 509 it looks for "t":"3","g":"509".
     */
    static boolean serverSubscribed(int type, int group) throws Exception {
        String all;
        // Nothing is locked, so the copy is retried until a toString finishes without the list
        // changing under it.
        while (true) try { // the server may be changing the list
            all = server.db.getJSONArray("subscriptions").toString();
            break;
        } catch (ConcurrentModificationException e) {
        }
        return all.contains("\"t\":\"" + type + "\",\"g\":\"" + group + "\"");
    }

    /**
     * Calendar.add rolls over months and years, so day(-1) on the first of a month gives the last
     * day of the month before.
     */
    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    public void matchsTabShowsTheDayByLeagueAndMovesDays() throws Exception {
        View page = tab(1, "Ligue 1");
        // Row order is league header, match, match, league header, match, the same indexes
        // bellsShowTheStoredFollows uses; an unplayed match shows its time and empty scores, a
        // live one its minute and score.
        assertEquals(day(0) + "\nBotola Pro\nAlerte\n20:00\nWydad AC\n\n - \n\nRS Berkane\nAlerte\n67'\nRaja CA\n1\n - \n0\nAS FAR\nAlerte\n"
                + "Ligue 1\nAlerte\n21:00\nParis SG\n\n - \n\nOlympique Lyonnais\nAlerte\n", texts(page));
        page.findViewById(R.id.datenext).performClick();
        // Today's list has no Olympique de Marseille, so its appearance marks the next day's list
        // as loaded before the header is checked.
        assertTrue(waitFor(() -> texts(page).contains("Olympique de Marseille")));
        assertTrue(texts(page).startsWith(day(1) + "\nLigue 1\n"));
        page.findViewById(R.id.dateprevious).performClick();
        assertTrue(waitFor(() -> texts(page).startsWith(day(0) + "\nBotola Pro")));
        page.findViewById(R.id.dateprevious).performClick();
        // Today's list has no AS Monaco, so its appearance shows that yesterday's list has
        // replaced it.
        assertTrue(waitFor(() -> texts(page).contains("AS Monaco")));
        assertTrue(texts(page), texts(page).startsWith(day(-1) + "\nBotola Pro\nAlerte\n16:00\nAS FAR\n2\n - \n0\nRS Berkane\n"));
    }

    @Test
    public void dayWithoutMatchesSaysSoUntilADayWithMatches() throws Exception {
        View page = tab(1, "Ligue 1");
        page.findViewById(R.id.datenext).performClick();
        assertTrue(waitFor(() -> texts(page).contains("Olympique de Marseille")));
        page.findViewById(R.id.datenext).performClick();
        // Exact equality, so no row of the day before may remain beside the empty message.
        assertTrue(waitFor(() -> texts(page).equals(day(2) + "\nAucun match ce jour\n")));
        page.findViewById(R.id.dateprevious).performClick();
        // Going back must rebuild the full day 1 list, with the empty message gone.
        assertTrue(waitFor(() -> texts(page).equals(day(1) + "\nLigue 1\nAlerte\n21:00\nOlympique de Marseille\n\n - \n\nAS Monaco\nAlerte\n")));
    }

    @Test
    public void quickNextThenPreviousShowsTheDayOnce() throws Exception {
        View page = tab(1, "Ligue 1");
        String today = texts(page);
        RecyclerView.Adapter<?> rows = ((RecyclerView) page.findViewById(R.id.matchsListRecyclerView)).getAdapter();
        // Both clicks go out before any load is waited for; the text and item count must then
        // equal today's, so neither the next day's rows stay nor today's rows are added twice.
        int count = rows.getItemCount();
        page.findViewById(R.id.datenext).performClick();
        page.findViewById(R.id.dateprevious).performClick();
        loadsRun();
        assertTrue(texts(page), waitFor(() -> texts(page).equals(today)));
        assertEquals(count, rows.getItemCount());
    }

    @Test
    public void matchsTabRefreshShowsTheServersChange() throws Exception {
        View page = tab(1, "Ligue 1");
        // The old value is put back in finally, so later tests see the seeded time even when the
        // wait fails.
        String old = serverMatch("507", "time", "20:30");
        try {
            refresh(page);
            assertTrue(waitFor(() -> texts(page).contains("20:30")));
        } finally {
            serverMatch("507", "time", old);
        }
    }

    @Test
    public void openingAMatchStartsItsDetails() throws Exception {
        // Row 2 is the Raja CA against AS FAR match, after the Botola Pro header at row 0 and the
        // Wydad AC match at row 1.
        row(tab(1, "Ligue 1"), 2).findViewById(R.id.match_row_zone).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(Detail_match_Activity.class.getName(), in.getComponent().getClassName());
        // Joined into one string so a single assertion covers the id, both names and both scores.
        assertEquals("506 Raja CA 1 AS FAR 0", in.getStringExtra("id") + " " + in.getStringExtra("team1Name") + " " + in.getStringExtra("team1Score")
                + " " + in.getStringExtra("team2Name") + " " + in.getStringExtra("team2Score"));
    }

    @Test
    public void directTabShowsLiveMatchesAndOpensOne() throws Exception {
        View page = tab(2, "AS FAR");
        // Collapsing doubled newlines hides the empty text views, so the check reads the live
        // match's teams, minute and score.
        assertEquals("Botola Pro\nAlerte\n67'\nRaja CA\n1\n - \n0\nAS FAR\nAlerte\n", texts(page).replace("\n\n", "\n"));
        // Row 1 is the live match under the header at row 0; on this page it opens
        // DirectMatchActivity, not Detail_match_Activity.
        row(page, 1).findViewById(R.id.match_row_zone).performClick();
        Intent in = shadowOf(activity).getNextStartedActivity();
        assertEquals(DirectMatchActivity.class.getName(), in.getComponent().getClassName());
        assertEquals("506", in.getStringExtra("id"));
    }

    @Test
    public void directTabRefreshedTwiceShowsEachMatchOnce() throws Exception {
        View page = tab(2, "AS FAR");
        String shown = texts(page);
        refresh(page);
        // Two refreshes are started back to back; the final text must equal the first load, with
        // each live match shown once.
        refresh(page);
        loadsRun();
        assertTrue(texts(page), waitFor(() -> texts(page).equals(shown)));
    }

    @Test
    public void directTabShowsTheListAgainAfterAnEmptyLoad() throws Exception {
        // With 506 not live, the DIRECT page first loads empty; live is restored in finally,
        // before the refresh that must bring the list back.
        serverMatch("506", "live", "false");
        View page;
        try {
            page = tab(2, "Aucun match en direct");
            assertFalse(texts(page).contains("Raja CA"));
        } finally {
            serverMatch("506", "live", "true");
        }
        refresh(page);
        assertTrue(waitFor(() -> texts(page).contains("Raja CA")));
        assertFalse(texts(page).contains("Aucun match en direct"));
    }

    @Test
    public void leagueBellOfTheDirectTabFollowsAndUnfollowsItsLeague() throws Exception {
        // Row 0 is the Botola Pro header. Locally the follow is checked as isSubscribed(1, 2), id
        // first and type second, while serverSubscribed(2, 1) takes type first and group second.
        View bell = row(tab(2, "AS FAR"), 0).findViewById(R.id.subscribeLeagueRow);
        bell.performClick();
        assertTrue(dbUser.getInstance(activity).isSubscribed(1, 2));
        assertTrue(waitFor(() -> serverSubscribed(2, 1)));
        // The bell's icon is checked through the drawable resource its background was created
        // from.
        assertEquals(R.drawable.activenotifleague, shadowOf(bell.getBackground()).getCreatedFromResId());
        bell.performClick();
        assertFalse(dbUser.getInstance(activity).isSubscribed(1, 2));
        assertTrue(waitFor(() -> !serverSubscribed(2, 1)));
        assertEquals(R.drawable.notifleague, shadowOf(bell.getBackground()).getCreatedFromResId());
    }

    @Test
    public void bellsShowTheStoredFollows() throws Exception {
        // Follows are stored before launch: league 2 with type 2 and match 507 with type 3. Rows 0
        // and 3 are league headers and the rest are match rows; rows 1 and 3 expect the active
        // drawable, and the others the plain one.
        dbUser.getInstance(RuntimeEnvironment.getApplication()).newSubscribe(2, 2);
        dbUser.getInstance(RuntimeEnvironment.getApplication()).newSubscribe(507, 3);
        View page = tab(1, "Ligue 1");
        int[] bells = {R.drawable.notifleague, R.drawable.activenotifleague, R.drawable.notifmatch, R.drawable.activenotifleague, R.drawable.notifmatch};
        for (int i = 0; i < bells.length; i++) {
            View bell = row(page, i).findViewById(i == 0 || i == 3 ? R.id.subscribeLeagueRow : R.id.subscribeMatchRow);
            assertEquals("row " + i, bells[i], shadowOf(bell.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void matchBellFollowsAndUnfollowsItsMatch() throws Exception {
        // Row 4 is the last match row, whose follow is stored and sent as id 508 with type 3.
        View bell = row(tab(1, "Ligue 1"), 4).findViewById(R.id.subscribeMatchRow);
        bell.performClick();
        assertTrue(dbUser.getInstance(activity).isSubscribed(508, 3));
        assertTrue(waitFor(() -> serverSubscribed(3, 508)));
        bell.performClick();
        assertFalse(dbUser.getInstance(activity).isSubscribed(508, 3));
        assertTrue(waitFor(() -> !serverSubscribed(3, 508)));
    }
}
