package app.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.shoes.db.ItemDatabaseHelper;
import app.shoes.models.Product;

import com.orm.SugarContext;

import java.util.Arrays;
import java.util.TreeSet;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends ServerTestBase {

    private static final String TOP = "/v1/api/t.php?cats=";
    private static final String POP = "/v1/api/p.php?cats=";

    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    /** Starts the home screen as the launcher does and waits for the loads that onResume posts. */
    private TreeSet<String> start(int requests) throws Exception {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        TreeSet<String> paths = takeRequests(requests);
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

    private void waitForToast(String text) throws Exception {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private void clickCategory(int listViewId, int childPosition) {
        ExpandableListView categories = activity.findViewById(listViewId);
        categories.expandGroup(0);
        categories.performItemClick(null, childPosition + 1, childPosition);
    }

    private DrawerLayout openDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        return drawer;
    }

    /** Robolectric draws no frames, so each step runs the drawer's settling as a frame would. */
    private static boolean closed(DrawerLayout drawer) throws Exception {
        idleUntil(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerOpen(GravityCompat.START);
        });
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void startShowsShoesTopTenAndPopularPageOne() throws Exception {
        assertEquals(new TreeSet<>(Arrays.asList(TOP + "679337011", POP + "679337011&page=1")), start(2));
        assertEquals("Top 10 Shoes", text(R.id.first_title));
        assertEquals("Popular Shoes", text(R.id.second_title));
        assertEquals(10, list(R.id.home_rv).getAdapter().getItemCount());
        assertEquals("Top 1", rowTitle(R.id.home_rv, 0));
        assertEquals("Pop 10", rowTitle(R.id.second_rv, 9));
    }
}
