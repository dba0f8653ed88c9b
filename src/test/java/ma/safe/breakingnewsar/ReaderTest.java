package ma.safe.breakingnewsar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ma.safe.breakingnewsar.fragments.NewsFragment;
import ma.safe.breakingnewsar.fragments.SavedFragment;
import ma.safe.breakingnewsar.models.Topic;
import ma.safe.breakingnewsar.models.User;
import ma.safe.breakingnewsar.mySql.dbUser;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest extends NewsScreens {

    private static Readnews_Activity read(Intent i) throws Exception {
        Readnews_Activity a = Robolectric.buildActivity(Readnews_Activity.class, i).setup().get();
        assertTrue(waitFor(() -> comments(a).getAdapter() != null));
        return a;
    }

    private static Readnews_Activity read(String id) throws Exception {
        return read(new Intent(getApplication(), Readnews_Activity.class).putExtra("idTopic", id));
    }

    private static RecyclerView comments(Readnews_Activity a) {
        return (RecyclerView) a.findViewById(R.id.commentsListRecyclerView);
    }

    private static String shown(Readnews_Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static dbUser db() {
        return dbUser.getInstance(getApplication());
    }

    /** How many of the server's comments on the topic have this text. */
    private static int sent(String id, String text) throws Exception {
        JSONArray c = topic(id).getJSONArray("comments");
        int n = 0;
        for (int i = 0; i < c.length(); i++) if (c.getJSONObject(i).getString("comment").equals(text)) n++;
        return n;
    }

    /** The turned-off sources the server holds for this device's user. */
    private static String sourcesSent() throws Exception {
        return server.db.getJSONObject("sourcesx").optString("" + PreferenceManager.getDefaultSharedPreferences(getApplication()).getInt("userid", 0), null);
    }

    private static Intent chooserTarget(Readnews_Activity a) {
        return shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void opensArticleFromFeedRowUsingTheCache() throws Exception {
        TabsActivity tabs = launch();
        RecyclerView r = list(tab(tabs, 0, NewsFragment.class));
        assertTrue(waitFor(() -> rows(r).contains(title("118"))));
        row(r, 0).performClick();
        Readnews_Activity a = read(shadowOf(tabs).getNextStartedActivity());
        assertEquals(title("118"), shown(a, R.id.TextViewNewsTitle));
        assertTrue(shown(a, R.id.agoDetailsNews).endsWith("www.alkhabar-alyawm.example"));
    }

    @Test
    public void showsItsComments() throws Exception {
        String c = rows(comments(read("118")));
        assertTrue(c, c.contains("خطوة مهمة للاقتصاد الوطني") && c.contains("On attend de voir les résultats."));
    }

    @Test
    public void unknownArticleShowsTheErrorLayer() throws Exception {
        Readnews_Activity a = read("999");
        assertEquals(View.VISIBLE, a.findViewById(R.id.error_no_internet_lay).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.newsDetailsFull).getVisibility());
    }

    @Test
    public void badArticleIdShowsTheErrorLayer() throws Exception {
        Intent i = new Intent(getApplication(), Readnews_Activity.class).putExtra("idTopic", "x");
        Readnews_Activity a = Robolectric.buildActivity(Readnews_Activity.class, i).setup().get();
        assertTrue(waitFor(() -> a.findViewById(R.id.error_no_internet_lay).getVisibility() == View.VISIBLE));
        loadsRun();
        assertEquals(View.GONE, a.findViewById(R.id.newsDetailsFull).getVisibility());
    }

    @Test
    public void likeFromReaderIsStoredOnceAndSent() throws Exception {
        Readnews_Activity a = read("117");
        int likes = topic("117").getInt("likes");
        a.findViewById(R.id.sharezone_like).performClick();
        assertTrue(waitFor(() -> topic("117").getInt("likes") == likes + 1));
        a.findViewById(R.id.sharezone_like).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(db().isNewsLiked(117));
        assertEquals(likes + 1, topic("117").getInt("likes"));
        assertEquals(R.drawable.ic_red_heart, shadowOf(((ImageButton) a.findViewById(R.id.sharezone_like)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void savesAndUnsaves() throws Exception {
        Readnews_Activity a = read("116");
        a.findViewById(R.id.sharezone_save).performClick();
        assertTrue(db().isNewsSaved(db().getSavedTopic("116")));
        assertEquals("Article sauvegardé avec succes", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.sharezone_save).performClick();
        assertNull(db().getSavedTopic("116"));
    }

    @Test
    public void savedFeedListsSavedArticlesPageByPage() throws Exception {
        for (int id = 114; id <= 118; id++) {
            Topic t = new Topic();
            t.setId(id);
            db().addNews(t);
        }
        TabsActivity a = launch();
        RecyclerView r = list(tab(a, 7, SavedFragment.class));
        assertTrue(waitFor(() -> titles(r).size() == 5));
        r.scrollToPosition(4);
        shadowOf(Looper.getMainLooper()).idle();
        View row = r.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(title("114"), ((TextView) row.findViewById(R.id.textViewContentRow)).getText());
        assertEquals(title("118"), titles(r).get(0));
        row.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Readnews_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("114", opened.getStringExtra("idTopic"));
    }

    @Test
    public void sharesGenericallyThroughMessengerAndFallsBackWithoutWhatsApp() throws Exception {
        Readnews_Activity a = read("118");
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.facebook.orca";
        shadowOf(a.getPackageManager()).installPackage(messenger);
        a.findViewById(R.id.sharezone_share).performClick();
        Intent generic = chooserTarget(a);
        assertTrue(generic.getStringExtra(Intent.EXTRA_TEXT).startsWith(title("118")));
        a.findViewById(R.id.sharezone_messenger).performClick();
        assertEquals("com.facebook.orca", chooserTarget(a).getPackage());
        a.findViewById(R.id.sharezone_whatsapp).performClick();
        assertEquals("Vous n'avez pas WhatsApp sur votre appareil ", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_SEND, chooserTarget(a).getAction());
        assertTrue(db().isNewsShared(118));
    }

    @Test
    public void textSizeIsStoredInUsers() throws Exception {
        User me = new User();
        me.setTextSize(18);
        db().add(me);
        Readnews_Activity a = read("118");
        shadowOf(a).clickMenuItem(R.id.action_fontsizeP);
        assertEquals(19, db().getMe().getTextSize());
        shadowOf(a).clickMenuItem(R.id.action_fontsizeM);
        shadowOf(a).clickMenuItem(R.id.action_fontsizeM);
        assertEquals(17, db().getMe().getTextSize());
    }

    private static void comment(Readnews_Activity a, String text) {
        a.addCommentClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.comment_username)).setText("Amal");
        ((TextView) d.findViewById(R.id.comment_text)).setText(text);
        d.findViewById(R.id.buttonAddComment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsACommentFromThePopup() throws Exception {
        Readnews_Activity a = read("115");
        comment(a, "Très bon article");
        assertEquals(1, sent("115", "Très bon article"));
        assertTrue(rows(comments(a)).contains("Très bon article"));
    }

    @Test
    public void addsACommentFromThePopupAfterARotation() throws Exception {
        ActivityController<Readnews_Activity> c = Robolectric.buildActivity(Readnews_Activity.class, new Intent(getApplication(), Readnews_Activity.class).putExtra("idTopic", "114")).setup();
        assertTrue(waitFor(() -> comments(c.get()).getAdapter() != null));
        c.get().addCommentClicked(null);
        shadowOf(Looper.getMainLooper()).idle();
        c.recreate();
        assertTrue(waitFor(() -> comments(c.get()).getAdapter() != null));
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.comment_text)).setText("Après rotation");
        d.findViewById(R.id.buttonAddComment).performClick();
        assertEquals(1, sent("114", "Après rotation"));
    }

    @Test
    public void repeatedCommentIsSentOnce() throws Exception {
        Readnews_Activity a = read("113");
        comment(a, "Merci");
        comment(a, "Merci");
        assertEquals(1, sent("113", "Merci"));
    }

    @Test
    public void addsACommentFromTheCommentScreen() throws Exception {
        read("112");
        Intent i = new Intent(getApplication(), addCommentsActivity.class).putExtra("idTopic", "112");
        addCommentsActivity a = Robolectric.buildActivity(addCommentsActivity.class, i).setup().get();
        ((TextView) a.findViewById(R.id.comment_text)).setText("Article utile");
        a.findViewById(R.id.buttonAddComment).performClick();
        assertTrue(waitFor(() -> sent("112", "Article utile") == 1));
        assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
        assertEquals("112", shadowOf(a).getNextStartedActivity().getStringExtra("idTopic"));
    }

    @Test
    public void votesOnACommentOnce() throws Exception {
        Readnews_Activity a = read("110");
        JSONObject c = topic("110").getJSONArray("comments").getJSONObject(0);
        int likes = c.getInt("likes"), dislikes = c.getInt("dislikes");
        View r = row(comments(a), 0);
        r.findViewById(R.id.usercommentLikeBtn).performClick();
        r.findViewById(R.id.usercommentDislikeBtn).performClick();
        assertTrue(waitFor(() -> c.getInt("likes") == likes + 1));
        assertEquals(dislikes, c.getInt("dislikes"));
        assertEquals("" + (likes - dislikes + 1), ((TextView) r.findViewById(R.id.nbUsercommentLikes)).getText());
    }

    @Test
    public void turnsSourceOffAndOnAndTheFeedLeavesItOut() throws Exception {
        Readnews_Activity a = read("118");
        a.findViewById(R.id.sourceactive).performClick();
        assertTrue(waitFor(() -> "*www.alkhabar-alyawm.example".equals(sourcesSent())));
        ImageButton icon = (ImageButton) read("115").findViewById(R.id.sourceactive);
        assertEquals(R.drawable.ic_source_nonactive, shadowOf(icon.getDrawable()).getCreatedFromResId());
        RecyclerView r = list(tab(launch(), 0, NewsFragment.class));
        assertTrue(waitFor(() -> titles(r).size() > 0 && titles(r).get(0).equals(title("117"))));
        assertFalse(rows(r).contains("الخبر اليوم"));
        assertTrue(waitFor(() -> PreferenceManager.getDefaultSharedPreferences(a).contains("userid")));
        a.findViewById(R.id.sourceactive).performClick();
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(a).getString("sources", null));
        assertTrue(waitFor(() -> "".equals(sourcesSent())));
    }

    @Test
    public void visitsTheSource() throws Exception {
        Readnews_Activity a = read("117");
        a.findViewById(R.id.sourcezonedata).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://www.lequotidien.example", i.getDataString());
    }
}
