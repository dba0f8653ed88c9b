/*
 * Robolectric tests of the live match screen, reached the way a user reaches it: a match row of
 * the tabs screen is clicked, and the intent that click starts is replayed into
 * DirectMatchActivity. Each test waits for the progress bar to go, then checks the header text,
 * the team follow button against both the local store and the server, the stream link dialog, or
 * the empty state for a failed load.
 */
package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ma.safe.breakingnewsar.models.Match;
import ma.safe.breakingnewsar.mySql.dbUser;

/** The live match screen (DirectMatchActivity): its header, its streams and opening one. */
@RunWith(RobolectricTestRunner.class)
public class DirectMatchTest extends WithServer {
    private DirectMatchActivity activity;

    /** Opens the live match as the DIRECT tab does, or with the given intent. */
    private View open(Intent in) throws Exception {
        if (in == null) {
            MatchsTest tabs = new MatchsTest();
            // Reuses MatchsTest's helpers to click row 1 of the list returned by tab(2, "AS FAR").
            // The intent that click starts is captured and replayed below, so the extras are
            // exactly the ones the list sends.
            MatchsTest.row(tabs.tab(2, "AS FAR"), 1).findViewById(R.id.match_row_zone).performClick();
            in = shadowOf(tabs.activity).getNextStartedActivity();
        }
        activity = Robolectric.buildActivity(DirectMatchActivity.class, in).setup().get();
        // The screen counts as loaded once its progress bar is GONE, and every check below reads
        // the views only after that.
        assertTrue(waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE));
        return activity.getWindow().getDecorView();
    }

    @Test
    public void headerShowsBothScoresAndFollowsATeam() throws Exception {
        assertTrue(texts(open(null)).contains("Raja CA\ns'abonner\n1\n - \n0\nAS FAR\ns'abonner\n"));
        Match match = ReflectionHelpers.getField(activity, "match");
        assertEquals("1 0", match.getScore1() + " " + match.getScore2());
        // sabonner2 is team 2's follow button. After the click, the local store must hold team id
        // 3 with type 1. The server state is waited for rather than read at once.
        TextView follow = (TextView) activity.findViewById(R.id.sabonner2);
        follow.performClick();
        assertEquals("abonné", follow.getText().toString());
        assertTrue(dbUser.getInstance(activity).isSubscribed(3, 1));
        assertTrue(waitFor(() -> MatchsTest.serverSubscribed(1, 3)));
        follow.performClick();
        assertEquals("s'abonner", follow.getText().toString());
        assertTrue(waitFor(() -> !MatchsTest.serverSubscribed(1, 3)));
    }

    @Test
    public void streamsListOpensAStreamsLink() throws Exception {
        assertTrue(texts(open(null)).endsWith("Lecteur HD\n95%\nLecteur mobile\n80%\n"));
        RecyclerView streams = (RecyclerView) activity.findViewById(R.id.streamsListRecyclerView);
        // Position 1 is the second stream, "Lecteur mobile". Its play button opens the
        // confirmation dialog, and confirming must start a view intent for that stream's link.
        streams.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.play).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpenLink).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://m.videohub.example/9002", view.getAction() + " " + view.getDataString());
    }

    @Test
    public void failedStreamsLoadShowsNoLinks() throws Exception {
        // With id 999 the load fails, so the screen must end with the no-links message and must
        // show no follow buttons.
        String shown = texts(open(new Intent().putExtra("id", "999")));
        assertTrue(shown, shown.endsWith("Aucun lien disponible pour ce match\n"));
        assertFalse(shown.contains("s'abonner"));
    }
}
