/*
 * Publishes two posts under the first two category positions from a new user's publish tab, then
 * opens a fresh main screen and checks the home feed. The home fragment's TabLayout and ViewPager
 * are read directly, and page fragments come from the pager's adapter so their list field can be
 * read. One row opens a detail screen, and the city dialog changes the city text. publish and
 * pickItem have package access and are used by other tests in this package.
 */
package com.weldevel.yijiada.ui;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weldevel.yijiada.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Await;
import testsupport.Lists;
import testsupport.Market;

/** The home feed: banners, the tabs of the chosen types, each tab's news, one opened; the city. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    @Test
    public void showsBannersTabsAndNewsOpensOneAndPicksACity() {
        MainActivity first = Market.openMain(Market.register("13918000101", "secret1"));
        // Category positions 0 and 1 are picked in the dialog; the test later expects Tiles laid,
        // published with position 0, on tab 1.
        publish(first, "Tiles laid", 0);
        publish(first, "Windows cleaned", 1);

        // A second main screen is built, so its home fragment loads after both posts exist.
        MainActivity main = Market.openMain(new Intent(first, MainActivity.class));
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.ll);
        View banner = home.getView().findViewById(R.id.home_banner_ll);
        TabLayout tabs = home.getView().findViewById(R.id.mTabLayout);
        // Both the tab count and the banner are awaited together, because each can arrive
        // separately.
        Await.until(() -> tabs.getTabCount() == 2 && banner.getVisibility() == View.VISIBLE);
        assertEquals("需求论坛", tabs.getTabAt(0).getText());
        assertEquals("心理健康", tabs.getTabAt(1).getText());

        HomeItemFragment all = page(home, 0);
        // Newest first: other tests' posts, if any, come after these two.
        Await.until(() -> all.list.size() >= 2);
        // The later post comes first on tab 0, which holds both posts.
        assertEquals("Windows cleaned", all.list.get(0).getTitle());
        assertEquals("Tiles laid", all.list.get(1).getTitle());
        tabs.getTabAt(1).select();
        HomeItemFragment tiles = page(home, 1);
        Await.until(() -> tiles.list.size() >= 1);
        // Tab 1 shows Tiles laid first; only at least one row is required there, so other posts
        // may follow.
        assertEquals("Tiles laid", tiles.list.get(0).getTitle());

        RecyclerView rows = all.getView().findViewById(R.id.recyclerView);
        // Row 1 of tab 0 is the older post, Tiles laid, which the detail screen must show.
        Lists.row(rows, 1).performClick();
        Intent opened = Shadows.shadowOf(main).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.title);
        Await.until(() -> "Tiles laid".equals(title.getText().toString()));
        // The body is the text publish typed, About followed by the title.
        assertEquals("About Tiles laid", ((TextView) detail.findViewById(R.id.des)).getText().toString());

        TextView city = home.getView().findViewById(R.id.tv_city);
        city.performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Picking position 2 in the city dialog must set the city text to that entry.
        pickItem(ShadowDialog.getLatestDialog(), 2);
        assertEquals("天津", city.getText().toString());
    }

    private static HomeItemFragment page(HomeFragment home, int position) {
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        // The fragment is fetched for the position from the pager's adapter, so its list field can
        // be read directly.
        return (HomeItemFragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Publishes a post with the type at the position through the publish tab. */
    static void publish(MainActivity main, String title, int type) {
        main.findViewById(R.id.tab_button_2).performClick();
        View form = main.getSupportFragmentManager().findFragmentById(R.id.fragment_2).getView();
        ((EditText) form.findViewById(R.id.title_et)).setText(title);
        ((EditText) form.findViewById(R.id.content_et)).setText("About " + title);
        form.findViewById(R.id.cate_ll).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The category is chosen by clicking that position in the dialog the cate row opens.
        pickItem(ShadowDialog.getLatestDialog(), type);
        // Toasts are cleared, so the wait below sees only the result of this publish.
        ShadowToast.reset();
        form.findViewById(R.id.save).performClick();
        Await.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    static void pickItem(Dialog dialog, int position) {
        // The click goes through the shadow of the first ListView in the dialog's view tree, and
        // the helper returns only after the dialog closes, so callers read the result once the
        // choice has been applied.
        ListView list = Lists.first(dialog.getWindow().getDecorView(), ListView.class);
        Shadows.shadowOf(list).performItemClick(position);
        Await.until(() -> !dialog.isShowing());
    }
}
