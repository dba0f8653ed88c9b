package ma.safe.breakingnewsar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Test helper for the news screens: the main screen's tabs, their lists and the server's topics. */
public abstract class NewsScreens extends WithServer {

    static TabsActivity launch() {
        return Robolectric.setupActivity(TabsActivity.class);
    }

    /** Selects the pager page and gives its fragment. */
    static <T extends Fragment> T tab(TabsActivity a, int page, Class<T> c) {
        ((ViewPager) a.findViewById(R.id.container)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        throw new AssertionError(c + " not shown");
    }

    static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.topicsListRecyclerView);
    }

    /** A row of the list as the adapter builds and binds it. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView r, int i) {
        RecyclerView.Adapter a = r.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(r, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** The texts of every row of the list. */
    static String rows(RecyclerView r) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; r.getAdapter() != null && i < r.getAdapter().getItemCount(); i++) s.append(texts(row(r, i)));
        return s.toString();
    }

    /** The titles the list's rows show, in order. */
    static List<String> titles(RecyclerView r) {
        List<String> l = new ArrayList<>();
        for (int i = 0; r.getAdapter() != null && i < r.getAdapter().getItemCount(); i++) {
            TextView t = (TextView) row(r, i).findViewById(R.id.textViewContentRow);
            if (t != null) l.add(t.getText().toString());
        }
        return l;
    }

    static JSONObject topic(String id) throws Exception {
        JSONArray a = server.db.getJSONArray("topics");
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).getString("id").equals(id)) return a.getJSONObject(i);
        throw new AssertionError(id);
    }

    static String title(String id) throws Exception {
        return topic(id).getString("title");
    }
}
