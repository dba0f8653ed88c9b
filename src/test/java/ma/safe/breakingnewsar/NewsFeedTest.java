/*
 * Runs the news pages of TabsActivity under Robolectric against the test server: the main feed and
 * its local cache, refresh and endless scroll, offline fallback, likes, filtered feeds, video
 * links and row recycling. NewsScreens helpers launch the activity, pick a page's fragment and
 * read rows; feed waits until topic 118's title shows, so each test starts from a loaded list.
 * Tests that change the server's JSON or the static DAO.apiUrl restore the old value in finally.
 * finished and scrollToEnd read the fragments' AsyncTask fields by reflection to wait until loads
 * end.
 */
package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import ma.safe.breakingnewsar.data.DAO;
import ma.safe.breakingnewsar.data.MCrypt;
import ma.safe.breakingnewsar.data.sourcesParser;
import ma.safe.breakingnewsar.fragments.BreakingFragment;
import ma.safe.breakingnewsar.fragments.HotFragment;
import ma.safe.breakingnewsar.fragments.NewsFragment;
import ma.safe.breakingnewsar.fragments.WeatherFragement;
import ma.safe.breakingnewsar.fragments.highlightsFragment;
import ma.safe.breakingnewsar.fragments.videoFragment;
import ma.safe.breakingnewsar.models.NewsSource;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.mySql.dbUser;
import ma.safe.breakingnewsar.mySql.newsManager;
import ma.safe.breakingnewsar.mySql.sourceManager;

@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest extends NewsScreens {

    private RecyclerView feed(TabsActivity a) throws Exception {
        // Page 0 is the main news feed; topic 118's title showing marks its first load as done.
        RecyclerView r = list(tab(a, 0, NewsFragment.class));
        assertTrue(waitFor(() -> rows(r).contains(title("118"))));
        return r;
    }

    @Test
    public void feedShowsServerTopicsAndCachesThem() throws Exception {
        String shown = rows(feed(launch()));
        assertTrue(shown, shown.contains(title("109")) && shown.contains("Le Quotidien"));
        // Besides showing, topic 109 must have been written to the newsManager cache.
        assertNotNull(new newsManager(getApplication()).get(109));
    }

    @Test
    public void cacheKeepsTheTopicFlagsAndSourceChanges() throws Exception {
        feed(launch());
        newsManager cache = new newsManager(getApplication());
        Topic t = cache.get(118);
        // Topic 118 comes from the server flagged breaking; top and weather are then set and
        // stored again with add.
        assertTrue(t.getBreaking());
        t.setTop(true);
        t.setWeather(true);
        cache.add(t);
        // getAll with these arguments must list 118 first, carrying both new flags back.
        Topic listed = cache.getAll(0, "", 0, 1, 2, new ArrayList<String>()).get(0);
        assertTrue(listed.getTop() && listed.getWeather());
        NewsSource s = t.getSource();
        s.setName("Nouveau nom");
        sourceManager.getInstance(getApplication()).addOrUpdate(s);
        // Renaming the source through sourceManager must show on the cached topic without adding
        // the topic again.
        assertEquals("Nouveau nom", cache.get(118).getSource().getName());
    }

    @Test
    public void cipherTakesArabicText() throws Exception {
        MCrypt m = new MCrypt();
        // Encrypts, hex-encodes, decrypts and decodes as UTF-8; trim removes characters up to
        // space, such as zero bytes, at either end before comparing.
        assertEquals("عاجل", new String(m.decrypt(MCrypt.bytesToHex(m.encrypt("عاجل"))), "UTF-8").trim());
    }

    @Test
    public void pullToRefreshReloadsFromServer() throws Exception {
        RecyclerView r = feed(launch());
        // topic gives the server's own JSONObject, so put changes what the server serves until
        // finally puts the title back.
        JSONObject t = topic("118");
        String old = t.getString("title");
        try {
            t.put("title", "Titre mis à jour");
            // The list's parent is the SwipeRefreshLayout whose listener is called by reflection.
            SwipeRefreshLayout s = (SwipeRefreshLayout) ((View) r.getParent());
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(s, "mListener")).onRefresh();
            assertTrue(waitFor(() -> rows(r).contains("Titre mis à jour")));
        } finally {
            t.put("title", old);
        }
    }

    @Test
    public void endlessScrollAppendsOlderTopics() throws Exception {
        RecyclerView r = feed(launch());
        // Topic 101 is not in the first load, so only a load started by reaching the last position
        // can append it.
        assertFalse(rows(r).contains(title("101")));
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> rows(r).contains(title("101"))));
    }

    @Test
    public void feedEndLoadsNoTopicTwice() throws Exception {
        TabsActivity a = launch();
        RecyclerView r = feed(a);
        NewsFragment f = tab(a, 0, NewsFragment.class);
        // Each scroll waits for topicsLoadingMoreTask to finish; after three, assertOnce fails if
        // any title is shown twice.
        for (int i = 0; i < 3; i++) scrollToEnd(f, r);
        assertOnce(titles(r));
    }

    @Test
    public void refreshesLeaveOneLoadMorePerScroll() throws Exception {
        TabsActivity a = launch();
        RecyclerView r = feed(a);
        NewsFragment f = tab(a, 0, NewsFragment.class);
        for (int i = 0; i < 2; i++) {
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(r.getParent(), "mListener")).onRefresh();
            // Each refresh must finish topicsLoadingTask before the next, then a single scroll to
            // the end must append older topics once, not once per refresh.
            assertTrue(waitFor(() -> finished(f, "topicsLoadingTask")));
        }
        scrollToEnd(f, r);
        assertOnce(titles(r));
    }

    @Test
    public void offlineFallsBackToCache() throws Exception {
        feed(launch());
        String url = DAO.apiUrl;
        // Points the API at a local port the test expects to refuse, so loads fail and the
        // fragment shows newsNoInternet.
        DAO.apiUrl = "http://127.0.0.1:1/api/vx/";
        try {
            // A new activity makes the feed load with the failing URL; topics cached by the first
            // feed call must still be listed.
            NewsFragment f = tab(launch(), 0, NewsFragment.class);
            assertTrue(waitFor(() -> f.getView().findViewById(R.id.newsNoInternet).getVisibility() == View.VISIBLE));
            assertTrue(rows(list(f)).contains(title("118")));
        } finally {
            DAO.apiUrl = url;
        }
    }

    @Test
    public void offlineFeedLeavesOutTurnedOffSource() throws Exception {
        feed(launch());
        // Turns off a source by its host; the offline list must keep topic 117 but not show that
        // source's name.
        new sourcesParser(getApplication()).updateSource("www.alkhabar-alyawm.example", false);
        String url = DAO.apiUrl;
        DAO.apiUrl = "http://127.0.0.1:1/api/vx/";
        try {
            NewsFragment f = tab(launch(), 0, NewsFragment.class);
            assertTrue(waitFor(() -> f.getView().findViewById(R.id.newsNoInternet).getVisibility() == View.VISIBLE));
            String shown = rows(list(f));
            assertTrue(shown, shown.contains(title("117")) && !shown.contains("الخبر اليوم"));
        } finally {
            DAO.apiUrl = url;
        }
    }

    @Test
    public void likeFromListIsStoredAndSentThenToggledOff() throws Exception {
        RecyclerView r = feed(launch());
        int likes = topic("118").getInt("likes");
        View like = row(r, 0).findViewById(R.id.RowContent_LikeAction);
        like.performClick();
        assertTrue(dbUser.getInstance(getApplication()).isNewsLiked(118));
        // The first click stores the like locally and raises the server count by one.
        assertEquals(likes + 1, topic("118").getInt("likes"));
        like.performClick();
        assertFalse(dbUser.getInstance(getApplication()).isNewsLiked(118));
        // After the second click the local like is gone, while the server count stays at likes +
        // 1.
        assertEquals(likes + 1, topic("118").getInt("likes"));
    }

    @Test
    public void breakingFeed() throws Exception {
        // Pages 4, 5, 6, 8 and 9 each show the server items whose field contains the value;
        // contains lets a tags field that holds several tags match.
        showsOnly(4, BreakingFragment.class, "topics", "tags", "_breaking");
    }

    @Test
    public void hotFeed() throws Exception {
        showsOnly(5, HotFragment.class, "topics", "tags", "_hot_topics");
    }

    @Test
    public void weatherFeed() throws Exception {
        showsOnly(6, WeatherFragement.class, "topics", "tags", "weather");
    }

    @Test
    public void videosFeed() throws Exception {
        showsOnly(8, videoFragment.class, "videos", "type", "0");
    }

    @Test
    public void highlightsFeed() throws Exception {
        showsOnly(9, highlightsFragment.class, "videos", "type", "1");
    }

    @Test
    public void videoRowOpensItsLink() throws Exception {
        TabsActivity a = launch();
        RecyclerView r = list(tab(a, 8, videoFragment.class));
        assertTrue(waitFor(() -> rows(r).contains("تقرير: استعدادات الموسم الفلاحي الجديد")));
        row(r, 0).performClick();
        // Runs the main-looper work posted by the click, so the dialog exists before
        // getLatestDialog.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonOpenLink).performClick();
        // The activity started by the dialog's button carries the video's link as its data.
        assertEquals("http://v.video-host.example/210", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void recycledRowDropsAPictureItDoesNotLoad() throws Exception {
        TabsActivity a = launch();
        RecyclerView[] lists = {feed(a), list(tab(a, 8, videoFragment.class))};
        // The video list must have rows before one can be built for position 0.
        assertTrue(waitFor(() -> lists[1].getAdapter().getItemCount() > 0));
        // commit writes at once, so the adapters read photos off when binding below.
        PreferenceManager.getDefaultSharedPreferences(a).edit().putBoolean("photos", false).commit();
        for (RecyclerView r : lists) {
            RecyclerView.ViewHolder h = r.getAdapter().createViewHolder(r, r.getAdapter().getItemViewType(0));
            ImageView picture = (ImageView) h.itemView.findViewById(R.id.imageViewContentRow);
            picture.setImageResource(R.drawable.ic_red_heart); // the picture of the row's last item
            // With photos off, binding must clear the old picture instead of leaving it on the
            // row.
            r.getAdapter().bindViewHolder(h, 0);
            assertNull(picture.getDrawable());
        }
    }

    /** Scrolls the feed to its end and waits for the loads it starts. */
    private void scrollToEnd(NewsFragment f, RecyclerView r) throws Exception {
        r.scrollToPosition(r.getAdapter().getItemCount() - 1);
        assertTrue(waitFor(() -> finished(f, "topicsLoadingMoreTask")));
    }

    /** Whether the fragment's last task of that name, if any, has finished. */
    private static boolean finished(Fragment f, String task) {
        // getField reads the fragment's private field of that name; null means no such task has
        // been started.
        AsyncTask<?, ?, ?> t = ReflectionHelpers.getField(f, task);
        return t == null || t.getStatus() == AsyncTask.Status.FINISHED;
    }

    private static void assertOnce(List<String> titles) {
        // The list of titles is the failure message; equal sizes with the HashSet mean no title is
        // repeated.
        assertEquals(titles.toString(), new HashSet<>(titles).size(), titles.size());
    }

    /** The tab's list starts with the server's items whose key holds the value, in order. */
    private void showsOnly(int page, Class<? extends Fragment> c, String items, String key, String value) throws Exception {
        List<String> in = new ArrayList<>();
        JSONArray a = server.db.getJSONArray(items);
        for (int i = 0; i < a.length(); i++)
            if (a.getJSONObject(i).optString(key).contains(value)) in.add(a.getJSONObject(i).getString("title"));
        RecyclerView r = list(tab(launch(), page, c));
        // Only the first in.size() titles are compared, so rows after the filtered items may
        // follow; an empty in passes at once.
        assertTrue(waitFor(() -> titles(r).size() >= in.size() && titles(r).subList(0, in.size()).equals(in)));
    }
}
