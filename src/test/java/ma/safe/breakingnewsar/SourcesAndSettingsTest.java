package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ma.safe.breakingnewsar.data.sourcesParser;

@RunWith(RobolectricTestRunner.class)
public class SourcesAndSettingsTest extends NewsScreens {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    /** What the server holds under this device's user for the given setting. */
    private static String sent(String setting) throws Exception {
        return server.db.getJSONObject(setting).optString("" + prefs().getInt("userid", 0));
    }

    @Test
    public void sourcesScreenTogglesASource() throws Exception {
        SourcesActivity a = Robolectric.setupActivity(SourcesActivity.class);
        RecyclerView r = (RecyclerView) a.findViewById(R.id.sourcesRecyclerView);
        assertTrue(waitFor(() -> r.getAdapter() != null && r.getAdapter().getItemCount() == 3));
        assertTrue(rows(r).contains("Le Quotidien\nwww.lequotidien.example"));
        row(r, 1).performClick();
        assertEquals("*www.lequotidien.example", prefs().getString("sources", ""));
        assertTrue(waitFor(() -> sent("sourcesx").equals("*www.lequotidien.example")));
        row(r, 1).performClick();
        assertEquals("", prefs().getString("sources", null));
        assertTrue(waitFor(() -> sent("sourcesx").equals("")));
    }

    @Test
    public void settingsScreenWritesPhotos() throws Exception {
        SettingsActivity a = Robolectric.setupActivity(SettingsActivity.class);
        a.findViewById(R.id.switchPhotos).performClick();
        assertFalse(prefs().getBoolean("photos", true));
    }

    @Test
    public void sourcesParserKeepsTheTurnedOffList() {
        sourcesParser p = new sourcesParser(getApplication());
        p.updateSource("www.a.example", false);
        p.updateSource("www.b.example", false);
        p.updateSource("www.a.example", false);
        p.updateSource("www.c.example", false);
        p.updateSource("www.b.example", true);
        sourcesParser again = new sourcesParser(getApplication());
        assertEquals("*www.a.example*www.c.example", again.getNonactives());
        assertEquals(Arrays.asList("www.a.example", "www.c.example"), again.getNonactivesList());
        assertTrue(again.isActive("www.b.example") && again.isNotActive("www.c.example"));
    }
}
