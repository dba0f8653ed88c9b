/*
 * Checks two rules of Match: TopPlayer2 returns the best-noted player of the second formation
 * while players with an empty or non-numeric note do not win, and an empty first formation gives
 * null from TopPlayer1. It also checks that two subscribeMatch calls are undone by one
 * unsubscribeMatch, both in the local store and on the test server.
 */
package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ma.safe.breakingnewsar.models.Joueur;
import ma.safe.breakingnewsar.models.Match;

/** Rules of the match model that the football screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class MatchRulesTest extends WithServer {
    @Test
    public void topPlayerHasTheBestNoteAndUnratedPlayersAreSkipped() {
        Match m = new Match();
        // With the notes "", "6.9", "7.25", "n/a" and "7.1", only j7.25 may come out on top.
        for (String note : new String[]{"", "6.9", "7.25", "n/a", "7.1"}) {
            Joueur j = new Joueur();
            j.setNom("j" + note);
            j.setNote(note);
            m.getFormation2Joueurs().add(j);
        }
        assertEquals("j7.25", m.TopPlayer2().getNom());
        // No player was added to formation 1.
        assertNull(m.TopPlayer1());
    }

    @Test
    public void oneUnfollowUndoesRepeatedFollowsOfAMatch() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        Match m = new Match();
        m.setId(509);
        m.subscribeMatch(c);
        m.subscribeMatch(c);
        // Following match 509 must not mark a team or a league that has the same id.
        assertTrue(m.amISubscribedMatch(c) && !m.amISubscribedTeam(509, c) && !m.amISubscribedLeague(509, c));
        // Type 3 is the one the match bells in MatchsTest send for a match.
        assertTrue(waitFor(() -> MatchsTest.serverSubscribed(3, 509)));
        m.unsubscribeMatch(c);
        assertFalse(m.amISubscribedMatch(c));
        assertTrue(waitFor(() -> !MatchsTest.serverSubscribed(3, 509)));
    }
}
