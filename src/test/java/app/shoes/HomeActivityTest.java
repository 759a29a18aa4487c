/*
 * Robolectric tests that drive HomeActivity against a mock server; each test can swap the server's
 * reply through answer. takeRequests collects the request paths, and idleUntil runs the main
 * looper until a view shows the expected state. Top-ten loads ask t.php with a category id, and
 * popular loads ask p.php with a category id and a page number. In start mode both lists load for
 * category 679337011, and the tests then cover drawer categories, paging on scroll, refresh,
 * menus, row buttons, error notices, lifecycle and logging.
 */
package app.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.shoes.db.ItemDatabaseHelper;
import app.shoes.models.Product;

import com.orm.SugarContext;

import java.util.Arrays;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTestBase {

    /**
     * The top ten takes only a category, and popular paths also carry a page, as in POP +
     * "679337011&page=1".
     */
    private static final String TOP = "/v1/api/t.php?cats=";
    private static final String POP = "/v1/api/p.php?cats=";

    /**
     * Kept so the lifecycle test can pause, restart and rotate the same activity.
     */
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    /** Starts the home screen as the launcher does and waits for the loads that onResume posts. */
    private TreeSet<String> start(int requests) throws Exception {
        // setup() runs create, start and resume; idling the looper then sends the loads that
        // onResume posted.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns a TreeSet because the two loads race, and a sorted set compares them in any
        // arrival order.
        TreeSet<String> paths = takeRequests(requests);
        // The popular title is filled once the answers have been applied, so the rows can be read
        // after this wait.
        idleUntil(() -> text(R.id.second_title).length() > 0);
        return paths;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private RecyclerView list(int id) {
        return activity.findViewById(id);
    }

    private String rowTitle(int listId, int row) {
        return ((TextView) list(listId).getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    private void click(int listId, int row, int viewId) {
        list(listId).getChildAt(row).findViewById(viewId).performClick();
    }

    /**
     * Waits for the text, then asserts it so a timeout fails with both values shown.
     */
    private void waitForToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Group 0 takes flat position 0, so child n sits at flat position n + 1. Child 2 is position
     * 3, which is the row checked at 687.
     */
    private void clickCategory(int listViewId, int childPosition) {
        ExpandableListView categories = activity.findViewById(listViewId);
        categories.expandGroup(0);
        // as a tap does: only an enabled row reaches onChildClick
        if (categories.getAdapter().isEnabled(childPosition + 1)) {
            categories.performItemClick(null, childPosition + 1, childPosition);
        }
    }

    /** Once the answers are in, the content shows and the refresh indicator has stopped. */
    private void assertSettled() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_layout).getVisibility());
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_container)).isRefreshing());
    }

    /** The Top menu loads the top ten alone: its answer must stop the indicator by itself. */
    private void topMenuAloneSettles(int toast) throws Exception {
        // Clears the last toast so the wait needs a new one from this load.
        ShadowToast.reset();
        // Only one request follows, the top ten, so this answer alone must hide the indicator.
        shadowOf(activity).clickMenuItem(R.id.action_top);
        takeRequests(1);
        waitForToast(activity.getString(toast));
        assertSettled();
    }

    private DrawerLayout openDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opens without animation so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        return drawer;
    }

    /** Robolectric draws no frames, so each step runs the drawer's settling as a frame would. */
    private static boolean closed(DrawerLayout drawer) throws Exception {
        // computeScroll advances the drawer's scroller by one step on each check until the drawer
        // reports closed.
        idleUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startShowsShoesTopTenAndPopularPageOne() throws Exception {
        // Start mode loads both lists for the default category in one go.
        assertEquals(new TreeSet<>(Arrays.asList(TOP + "679337011", POP + "679337011&page=1")), start(2));
        assertEquals("Top 10 Shoes", text(R.id.first_title));
        assertEquals("Popular Shoes", text(R.id.second_title));
        // Ten rows in the top list; "Pop 10" is the last of ten popular rows, at index 9.
        assertEquals(10, list(R.id.home_rv).getAdapter().getItemCount());
        assertEquals("Top 1", rowTitle(R.id.home_rv, 0));
        assertEquals("Pop 10", rowTitle(R.id.second_rv, 9));
    }

    @Test
    public void topTenCategoryIsLoadedCheckedAndKeptAfterRestart() throws Exception {
        start(2);
        DrawerLayout drawer = openDrawer();
        // Child 2 of the top-ten group asks for category 679380011 in both lists and closes the
        // drawer.
        clickCategory(R.id.toptenListView, 2);
        assertEquals(new TreeSet<>(Arrays.asList(TOP + "679380011", POP + "679380011&page=1")), takeRequests(2));
        idleUntil(() -> text(R.id.first_title).equals("Top 10 Boots") && text(R.id.second_title).equals("Popular Boots"));
        assertEquals("Popular Boots", text(R.id.second_title));
        assertTrue(((ExpandableListView) activity.findViewById(R.id.toptenListView)).isItemChecked(3));
        assertTrue(closed(drawer));

        // A second start loads 679380011 again, so the chosen category outlives the activity.
        assertEquals(new TreeSet<>(Arrays.asList(TOP + "679380011", POP + "679380011&page=1")), start(2));
        assertEquals("Top 10 Boots", text(R.id.first_title));

        // another choice while the last one's answers are on their way: only the newest shows
        answer = request -> products(request.getPath().contains("679380011") ? "Boots" : "Other", 10);
        // Two choices in quick succession; the sleep lets both sets of answers arrive. Both lists
        // must end on Boots, the later choice, whatever order the answers came in.
        clickCategory(R.id.toptenListView, 10);
        clickCategory(R.id.toptenListView, 2);
        Thread.sleep(500);
        idleUntil(() -> rowTitle(R.id.home_rv, 0).equals("Boots 1") && rowTitle(R.id.second_rv, 0).equals("Boots 1"));
        assertEquals("Boots 1", rowTitle(R.id.home_rv, 0));
        assertEquals(10, list(R.id.second_rv).getAdapter().getItemCount());
    }

    @Test
    public void popularCategorySwitchesToPopularOnlyMode() throws Exception {
        start(2);
        // Child 10 of the popular group sends one popular request and no top-ten request, and
        // hides the top section.
        clickCategory(R.id.popularListView, 10);
        assertEquals("[" + POP + "679425011&page=1]", takeRequests(1).toString());
        idleUntil(() -> text(R.id.second_title).equals("Popular Sandals"));
        assertEquals(View.GONE, activity.findViewById(R.id.first_title).getVisibility());
        assertEquals(View.GONE, list(R.id.home_rv).getVisibility());
        assertEquals("Pop 1", rowTitle(R.id.second_rv, 0));
    }

    @Test
    public void downloadPopularForCategoryLoadsPageOneAndClosesDrawer() throws Exception {
        start(2);
        DrawerLayout drawer = openDrawer();
        // Calling the method directly takes a raw category id and still closes the drawer.
        activity.downloadPopularForCategory(679433011L);
        assertEquals("[" + POP + "679433011&page=1]", takeRequests(1).toString());
        assertTrue(closed(drawer));
    }

    @Test
    public void scrollingToTheBottomAppendsNextPageUntilTheEndOfList() throws Exception {
        // Page 3 gets a body that is not product JSON; the test expects the end-of-list toast and
        // no change to the rows.
        answer = request -> request.getPath().endsWith("page=3")
                ? new MockResponse().setBody("\nEnd of list") : products("Pop", 10);
        start(2);
        NestedScrollView scrollview = activity.findViewById(R.id.scrollview);
        // Bottom, then top, then bottom again while page 2 is pending: only one page-2 request
        // goes out, and none follows within 500 ms.
        scrollview.scrollTo(0, 100000);
        // scrolling on at the bottom while page 2 is on its way asks for no other page
        scrollview.scrollTo(0, 0);
        scrollview.scrollTo(0, 100000);
        assertEquals("[" + POP + "679337011&page=2]", takeRequests(1).toString());
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        // Page 2 is appended to page 1: 10 + 10 = 20 rows.
        idleUntil(() -> list(R.id.second_rv).getAdapter().getItemCount() == 20);
        assertEquals(20, list(R.id.second_rv).getAdapter().getItemCount());

        // A larger offset because the list has grown; the bottom now asks for page 3.
        scrollview.scrollTo(0, 200000);
        assertEquals("[" + POP + "679337011&page=3]", takeRequests(1).toString());
        waitForToast(activity.getString(R.string.error_end_list));
        assertEquals(20, list(R.id.second_rv).getAdapter().getItemCount());
    }

    @Test
    public void swipeRefreshReloadsWhatTheModeShows() throws Exception {
        start(2);
        // Refresh in start mode reloads both lists; after switching to popular it reloads only
        // page one of popular.
        activity.onRefresh();
        assertEquals(new TreeSet<>(Arrays.asList(TOP + "679337011", POP + "679337011&page=1")), takeRequests(2));
        shadowOf(activity).clickMenuItem(R.id.action_pop);
        // Drains the request made by the mode switch, so the next check sees only the refresh.
        takeRequests(1);
        activity.onRefresh();
        assertEquals("[" + POP + "679337011&page=1]", takeRequests(1).toString());
    }

    @Test
    public void toolbarMenuSwitchesModesAndOpensFavourites() throws Exception {
        start(2);
        shadowOf(activity).clickMenuItem(R.id.action_pop);
        assertEquals("[" + POP + "679337011&page=1]", takeRequests(1).toString());
        // Popular mode hides the top list right away, before the answer arrives.
        assertEquals(View.GONE, list(R.id.home_rv).getVisibility());

        // Going back to Top asks only for the top ten; the popular list is not reloaded.
        shadowOf(activity).clickMenuItem(R.id.action_top);
        assertEquals("[" + TOP + "679337011]", takeRequests(1).toString());
        idleUntil(() -> list(R.id.home_rv).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list(R.id.home_rv).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.action_fav);
        assertEquals(FavoritesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowActionsInBothLists() throws Exception {
        start(2);
        ItemDatabaseHelper db = ItemDatabaseHelper.getInstance(activity);
        // Both lists must offer the same row buttons; row 1 holds the second product of each list.
        for (int listId : new int[]{R.id.home_rv, R.id.second_rv}) {
            String prefix = listId == R.id.home_rv ? "Top" : "Pop";
            Product product = new Product();
            // An id alone is enough for the favourites lookup.
            product.setProductId(prefix + "2");

            click(listId, 1, R.id.fav_btn);
            assertTrue(db.checkIsProductinDB(product));
            assertEquals(activity.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());
            click(listId, 1, R.id.fav_btn);
            assertFalse(db.checkIsProductinDB(product));
            assertEquals(activity.getString(R.string.del_fav), ShadowToast.getTextOfLatestToast());

            // Buy opens url, reviews opens review, and merchants opens offers, each as intent
            // data.
            click(listId, 1, R.id.buy_btn);
            assertEquals("https://u/" + prefix + "2", shadowOf(activity).getNextStartedActivity().getDataString());
            click(listId, 1, R.id.item_reviews);
            assertEquals("https://r/" + prefix + "2", shadowOf(activity).getNextStartedActivity().getDataString());
            click(listId, 1, R.id.item_merchants);
            assertEquals("https://o/" + prefix + "2", shadowOf(activity).getNextStartedActivity().getDataString());
            // Title, brand and photo all open the gallery with row 1's large images; row 0 has
            // none, so it starts nothing.
            for (int viewId : new int[]{R.id.item_title, R.id.item_brand, R.id.item_photo}) {
                click(listId, 1, viewId);
                Intent gallery = shadowOf(activity).getNextStartedActivity();
                assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
                assertEquals("a.jpg,b.jpg", gallery.getStringExtra("imgsLarge"));
                // the first product has no large images: no gallery
                click(listId, 0, viewId);
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
        }
    }

    @Test
    public void drawerRowsOpenTheirScreensAndBackClosesTheDrawerFirst() throws Exception {
        start(2);
        activity.findViewById(R.id.item_fav_row).performClick();
        assertEquals(FavoritesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.item_info_row).performClick();
        assertEquals(InfoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // The menu item and the drawer row both lead to favourites.
        navigationView.getMenu().performIdentifierAction(R.id.item_fav, 0);
        assertEquals(FavoritesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first back press closes the open drawer and keeps the activity; the second press
        // finishes it.
        DrawerLayout drawer = openDrawer();
        activity.onBackPressed();
        assertTrue(closed(drawer));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serverErrorNoConnectionAndEmptyListGiveTheirNotices() throws Exception {
        // Every request fails with status 500: one server-error toast, and each list hides its own
        // section.
        answer = request -> new MockResponse().setResponseCode(500);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        takeRequests(2);
        waitForToast(activity.getString(R.string.error_server));
        assertEquals(View.GONE, list(R.id.home_rv).getVisibility());
        // each list hides only its own section
        idleUntil(() -> list(R.id.second_rv).getVisibility() == View.GONE);
        assertEquals(View.GONE, list(R.id.second_rv).getVisibility());
        assertSettled();
        topMenuAloneSettles(R.string.error_server);

        // An answer with no products shows error_refresh instead of an empty list.
        answer = request -> new MockResponse().setBody("[{\"products\":[]}]");
        activity.onRefresh();
        takeRequests(2);
        waitForToast(activity.getString(R.string.error_refresh));
        // Both answers must be handled before assertSettled, so the test sleeps and then idles the
        // looper once more.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertSettled();
        topMenuAloneSettles(R.string.error_refresh);

        // a failure whose exception carries no message
        answer = request -> new MockResponse().setHeader("Content-Encoding", "gzip");
        ShadowToast.reset();
        activity.onRefresh();
        takeRequests(2);
        // Even without an exception message, the notice shown is error_refresh.
        waitForToast(activity.getString(R.string.error_refresh));

        // an empty next page keeps the rows already shown
        answer = request -> request.getPath().endsWith("page=2")
                ? new MockResponse().setBody("[{\"products\":[]}]") : products("Pop", 10);
        activity.onRefresh();
        takeRequests(2);
        idleUntil(() -> list(R.id.second_rv).getVisibility() == View.VISIBLE && text(R.id.second_title).length() > 0);
        ShadowToast.reset();
        ((NestedScrollView) activity.findViewById(R.id.scrollview)).scrollTo(0, 100000);
        assertEquals("[" + POP + "679337011&page=2]", takeRequests(1).toString());
        waitForToast(activity.getString(R.string.error_refresh));
        assertEquals(View.VISIBLE, list(R.id.second_rv).getVisibility());
        assertEquals(10, list(R.id.second_rv).getAdapter().getItemCount());
        assertSettled();

        // With the server down there is no request to take; the failed connection alone must show
        // error_refresh.
        server.shutdown();
        ShadowToast.reset();
        activity.onRefresh();
        waitForToast(activity.getString(R.string.error_refresh));
    }

    @Test
    public void comingBackOrTurningThePhoneKeepsBothListsWithoutReload() throws Exception {
        start(2);
        // A full stop and restart plus a sleep: the count stays at the two start requests, and the
        // rows come back without a reload.
        controller.pause().stop().saveInstanceState(new Bundle());
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(2, server.getRequestCount());
        assertEquals("Top 1", rowTitle(R.id.home_rv, 0));
        assertEquals("Pop 1", rowTitle(R.id.second_rv, 0));

        // turning the phone
        RuntimeEnvironment.setQualifiers("+land");
        activity = controller.configurationChange().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, activity.getResources().getConfiguration().orientation);
        assertEquals(2, server.getRequestCount());
        assertEquals("Top 1", rowTitle(R.id.home_rv, 0));
        assertEquals("Pop 1", rowTitle(R.id.second_rv, 0));
    }

    @Test
    public void analyticsHitsReachTheApplicationsTracker() throws Exception {
        start(2);
        // Analytics hits show up under the Tracker log tag: a screen view and a Popular start
        // event for Shoes.
        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(hits, hits.contains("screen=Open screen {type=screenview}"));
        assertTrue(hits, hits.contains("category=Popular, action=Start - Shoes"));
    }

    @Test
    public void crashReportingAndSugarAreSetUpOnStart() throws Exception {
        start(2);
        // Crash reporting must be the first message under the Fabric tag.
        assertEquals("set up Crashlytics", ShadowLog.getLogsForTag("Fabric").get(0).msg);
        // The test passes only if getting the Sugar context does not throw.
        SugarContext.getSugarContext();
    }
}
