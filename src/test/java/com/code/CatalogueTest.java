/*
 * Robolectric tests that drive the running app through its two catalogue tabs against a live
 * server whose base address comes from the agri.server system property. Each test starts the main
 * activity, taps a bottom tab, searches, then follows rows into the next activity through
 * TestSupport.next, checking toolbar titles and finally the web page that was loaded. The private
 * helpers read rows from the RecyclerView's attached children, so only rows laid out on screen are
 * visible to the assertions.
 */
package com.code;

import static com.code.TestSupport.next;
import static com.code.TestSupport.openSearch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.code.ui.views.LoadingFooter;
import com.code.utils.RecyclerViewStateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** C1-C4: the fertilization and plant-protection catalogues, a type's plant list and a plant's page. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    /** C1, C3, C4: tab 1's catalogue for the Beijing fix, a search with no match, a type's plants, the plant's page. */
    @Test
    public void fertilizationCatalogueLeadsToPlantPage() throws Exception {
        Activity main = start();
        tap(main.findViewById(R.id.rb_one));
        RecyclerView catalogue = list(main);
        SearchView search = openSearch(main);
        // A submitted query with no match must hide the catalogue list and show the empty view
        // instead.
        search.setQuery("香蕉", true);
        // Half a second of idle time lets the submitted search go out and come back before the
        // empty view is polled.
        TestSupport.idle(500);
        TestSupport.waitUntil(() -> main.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, catalogue.getVisibility());

        // Clearing the query without submitting it is enough to bring back the full three-row
        // catalogue.
        search.setQuery("", false);
        TestSupport.waitUntil(() -> titles(catalogue).size() == 3);
        assertEquals(Arrays.asList("小麦", "玉米", "番茄"), titles(catalogue));

        // next returns the activity started by tapping the first row; its toolbar carries the
        // tapped row's title.
        Activity plants = next(row(catalogue, 0));
        assertEquals("小麦", title(plants));
        RecyclerView plantList = list(plants);
        TestSupport.waitUntil(() -> titles(plantList).size() == 2);
        assertEquals(Arrays.asList("冬小麦配方施肥", "小麦叶面追肥"), titles(plantList));

        Activity page = next(row(plantList, 1));
        // The second row's page URL carries pid=2 and lid=1; assertPage also fetches that URL and
        // checks its heading.
        assertPage(page, "小麦叶面追肥", "/api/ftl/soft.html?pid=2&lid=1");
    }

    /**
     * C2-C4: tab 2's tree, searched on the client; a nested level under its own title (b5); a leaf's plants paged to
     * the end, though a second leaf's list was opened too (a quick second tap).
     */
    @Test
    public void plantProtectionTreeLeadsToPagedPlantList() throws Exception {
        Activity main = start();
        tap(main.findViewById(R.id.rb_two));
        RecyclerView tree = list(main);
        // Tab 2 fills its tree without a search, so the test waits for three rows before asserting
        // their order.
        TestSupport.waitUntil(() -> titles(tree).size() == 3);
        assertEquals(Arrays.asList("粮食作物", "蔬菜", "果树病虫害"), titles(tree));
        assertEquals("植保库", title(main));

        SearchView search = openSearch(main);
        search.setQuery("果树", true);
        TestSupport.waitUntil(() -> titles(tree).size() == 1);
        assertEquals(Arrays.asList("果树病虫害"), titles(tree));
        search.setQuery("", false);
        TestSupport.waitUntil(() -> titles(tree).size() == 3);

        Activity level = next(row(tree, 0));
        assertEquals("粮食作物", title(level));
        RecyclerView nested = list(level);
        // Asserted with no wait, so this nested level must already be filled when its activity is
        // shown.
        assertEquals(Arrays.asList("小麦病虫害", "玉米病虫害"), titles(nested));

        Activity plants = next(row(nested, 0));
        assertEquals("小麦病虫害", title(plants));
        RecyclerView plantList = list(plants);
        // Ten rows of the first page plus one footer row, which counts in getItemCount but has no
        // tv_title.
        TestSupport.waitUntil(() -> plantList.getAdapter().getItemCount() == 10 + 1);
        assertEquals(Arrays.asList("小麦条锈病", "小麦蚜虫"), titles(plantList).subList(0, 2));
        // Opens the second leaf from the same nested list before paging the first, so the first
        // list must keep its own rows and paging while the second list loads.
        RecyclerView other = list(next(row(nested, 1)));
        TestSupport.waitUntil(() -> titles(other).size() == 1);

        scrollToEnd(plantList);
        // Scrolling to the footer loads the next page: two more rows, giving twelve plus the
        // footer.
        TestSupport.waitUntil(() -> plantList.getAdapter().getItemCount() == 12 + 1);
        // A second scroll after the last page must set the footer to TheEnd rather than add more
        // rows.
        scrollToEnd(plantList);
        assertEquals(LoadingFooter.State.TheEnd, RecyclerViewStateUtils.getFooterViewState(plantList));
        List<String> shown = titles(plantList);
        // titles lists only attached children, so after scrolling to the end its last entry is the
        // final plant.
        assertEquals("小麦地下害虫", shown.get(shown.size() - 1));

        // The titles index matches the child index only because every child before the footer has
        // a tv_title.
        Activity page = next(row(plantList, shown.size() - 1));
        assertPage(page, "小麦地下害虫", "/api/ftl/soft.html?pid=26&lid=0");
    }

    /** The app started and its first requests answered. */
    private static Activity start() throws Exception {
        Activity main = TestSupport.launch();
        // One second of idle time lets the first network replies arrive and be drawn.
        TestSupport.idle(1000);
        return main;
    }

    private static RecyclerView list(Activity activity) {
        // Searches below the view with id content, so the list found belongs to the screen's own
        // content and not to other parts of the layout.
        return (RecyclerView) activity.findViewById(R.id.content).findViewById(android.R.id.list);
    }

    private static void tap(View view) {
        view.performClick();
        // A short idle so the tapped tab's fragment is attached and its first request is started.
        TestSupport.idle(100);
    }

    /** The titles of the rows shown. */
    private static List<String> titles(RecyclerView list) {
        // Runs pending main-looper tasks first, so adapter changes are laid out before the
        // children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
            // Rows without a tv_title, such as the loading footer, are skipped, so the result can
            // be shorter than getItemCount.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private static View row(RecyclerView list, int i) {
        // i is a child index among attached views, not an adapter position; after scrolling, child
        // 0 may be a later item.
        return list.getChildAt(i).findViewById(R.id.rl_rootview);
    }

    private static void scrollToEnd(RecyclerView list) {
        // Targets the last adapter position, which is the footer while one is shown.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        TestSupport.idle(500);
    }

    private static String title(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The page shown is the server's page of that plant, under the plant's name. */
    private static void assertPage(Activity page, String name, String path) throws Exception {
        assertEquals(name, title(page));
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The URL must be exactly the server base plus the path; any extra query value fails this
        // check.
        assertEquals(System.getProperty("agri.server") + path, url);
        // Fetches the same URL over the network, so the server must be reachable from the test
        // JVM.
        try (InputStream in = new URL(url).openStream()) {
            // The body is decoded as UTF-8 before it is searched for the plant's name as an h2
            // heading.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>" + name + "</h2>"));
        }
    }
}
