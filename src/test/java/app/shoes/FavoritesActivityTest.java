/*
 * Robolectric tests of the favourites screen and the database helper behind it, run against the
 * shared mock server base. The first test stores two favourites and checks the rows, the row
 * buttons and Up. The second test checks the empty state: its two buttons hand off to HomeActivity
 * with a mode code and finish the screen. It then confirms that code 2 makes HomeActivity ask only
 * for popular page one. The third test round-trips products through the helper and checks that a
 * row with a null column is refused.
 */
package app.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import app.shoes.db.ItemDatabaseHelper;
import app.shoes.models.Product;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FavoritesActivityTest extends ServerTestBase {

    /**
     * Rows are written through this helper before each activity is built, so setup() finds them
     * when the list is first filled.
     */
    private final ItemDatabaseHelper db = ItemDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Every field is derived from the id, so a swapped column shows up in fields(). The price is
     * "$" followed by the id's length: "A" gives "$1".
     */
    private static Product product(String id, String imgslarge) {
        Product product = new Product();
        product.setProductId(id);
        product.setTitle("Title " + id);
        product.setBrand("Brand " + id);
        product.setPrice("$" + id.length());
        product.setImg("img " + id);
        product.setImgmini("mini " + id);
        product.setImgsmedium("medium " + id);
        product.setImgslarge(imgslarge);
        product.setOffers("https://o/" + id);
        product.setReview("https://r/" + id);
        product.setUrl("https://u/" + id);
        return product;
    }

    /**
     * Joins all eleven fields in a fixed order, so one assertEquals checks every column of a
     * stored row.
     */
    private static String fields(Product p) {
        return String.join("|", p.getProductId(), p.getTitle(), p.getBrand(), p.getPrice(), p.getImg(),
                p.getImgmini(), p.getImgsmedium(), p.getImgslarge(), p.getOffers(), p.getReview(), p.getUrl());
    }

    @Test
    public void listsFavouritesWithRowActionsAndUpGoesBack() {
        // A gets two large images and B gets an empty list, so only A's row can open the gallery.
        db.insert(product("A", "a.jpg,b.jpg"));
        db.insert(product("B", ""));
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.home_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Title A", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.fav_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.pop_btn).getVisibility());

        // The heart toggles the stored state: A is stored, so the first click deletes it and shows
        // del_fav, and the second click stores it again and shows add_fav.
        View heart = list.getChildAt(0).findViewById(R.id.fav_btn);
        heart.performClick();
        // The lookup product has a different imgslarge, so membership depends on the id and not on
        // every column.
        assertFalse(db.checkIsProductinDB(product("A", "")));
        assertEquals(activity.getString(R.string.del_fav), ShadowToast.getTextOfLatestToast());
        heart.performClick();
        assertTrue(db.checkIsProductinDB(product("A", "")));
        assertEquals(activity.getString(R.string.add_fav), ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.buy_btn).performClick();
        assertEquals("https://u/B", shadowOf(activity).getNextStartedActivity().getDataString());
        list.getChildAt(1).findViewById(R.id.item_title).performClick();
        // B has no large images, so tapping its title starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(0).findViewById(R.id.item_photo).performClick();
        assertEquals("Title A", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));

        // Up finishes the screen instead of starting another activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNoFavouritesTheButtonsOpenHomeInTheirMode() throws Exception {
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fav_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.home_rv).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.top_btn).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pop_btn).getVisibility());
        activity.findViewById(R.id.top_btn).performClick();
        // Top ten is mode code 1; the screen finishes after starting Home.
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("code", 0));
        assertTrue(activity.isFinishing());

        // A fresh screen is built because the first one has already finished.
        activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        activity.findViewById(R.id.pop_btn).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("code", 0));
        assertTrue(activity.isFinishing());

        // The started intent is reused to check that code 2 means popular-only mode on the home
        // screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request goes out: popular page one of the default category, with no top-ten
        // request.
        assertEquals("[/v1/api/p.php?cats=679337011&page=1]", takeRequests(1).toString());
        idleUntil(() -> ((TextView) home.findViewById(R.id.second_title)).length() > 0);
        // The count is taken after the answer is shown, so no late top-ten request slipped
        // through.
        assertEquals(1, server.getRequestCount());
        assertEquals(View.GONE, home.findViewById(R.id.first_title).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_rv).getVisibility());
    }

    @Test
    public void storeInsertsChecksDeletesAndListsProducts() {
        Product kept = product("A", "a.jpg");
        Product incomplete = product("C", "c.jpg");
        incomplete.setTitle(null);
        db.insert(kept);
        db.insert(incomplete); // every column is NOT NULL: the row is refused, nothing throws
        List<Product> items = db.getItems();
        assertEquals(1, items.size());
        assertEquals(fields(kept), fields(items.get(0)));
        assertTrue(db.checkIsProductinDB(kept));
        // The refused row was never stored, so the lookup misses it.
        assertFalse(db.checkIsProductinDB(incomplete));

        // After the delete, the only stored row is gone and getItems returns an empty list, not
        // null.
        db.deleteFromDB(kept);
        assertFalse(db.checkIsProductinDB(kept));
        assertTrue(db.getItems().isEmpty());
    }
}
