package ma.safe.breakingnewsar;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsActivityTest extends WithServer {
    @Test
    public void startsWithItsTabsAndDrawer() throws Exception {
        TabsActivity activity = Robolectric.setupActivity(TabsActivity.class);
        String tabs = texts(activity.findViewById(R.id.tabs));
        for (String tab : new String[]{"CHRONO", "MATCHS", "DIRECT", "CHAT"}) assertTrue(tabs, tabs.contains(tab));
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.navigation_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_settings) != null && activity.findViewById(R.id.drawer) instanceof DrawerLayout);
    }
}
