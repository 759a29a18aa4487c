/*
 * Tests ItemsAdapter and ItemsAdapterPop when they hold no products: each must still report one
 * placeholder row that has no product behind it and shows empty text when bound. The test then
 * binds a product into that same view holder, empties the list and binds again, so the recycled
 * row must return to its defaults instead of keeping the old product's text and favourite
 * background. Extending ServerTestBase supplies the Robolectric runner and resets the database
 * helper after the test.
 */
package app.shoes.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;

import app.shoes.ServerTestBase;
import app.shoes.models.Product;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ItemsAdaptersTest extends ServerTestBase {

    @Test
    public void noProductsGiveOnePlaceholderRowWithLayoutDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ItemsAdapter top = new ItemsAdapter(new ArrayList<>(), context, null);
        // The Pop adapter gets null instead of an empty list, and both must still count one row.
        ItemsAdapterPop pop = new ItemsAdapterPop(null, context, null);
        assertEquals(1, top.getItemCount());
        assertEquals(1, pop.getItemCount());
        assertNull(top.getProduct(0));
        assertNull(pop.getProduct(0));
        ItemsAdapter.ItemViewHolder topRow = top.onCreateViewHolder(parent, 0);
        top.onBindViewHolder(topRow, 0);
        assertEquals("", topRow.item_title.getText().toString());
        ItemsAdapterPop.ItemViewHolder popRow = pop.onCreateViewHolder(parent, 0);
        pop.onBindViewHolder(popRow, 0);
        assertEquals("", popRow.item_title.getText().toString());

        // a row that showed a product goes back to the placeholder's defaults when the list empties
        Product product = new Product();
        product.setProductId("A");
        product.setTitle("Title A");
        product.setBrand("Brand A");
        product.setPrice("$1");
        top.loadNewData(Collections.singletonList(product));
        top.onBindViewHolder(topRow, 0);
        top.loadNewData(new ArrayList<>());
        top.onBindViewHolder(topRow, 0);
        // Joining title, brand and price makes one assertion that all three are empty, since the
        // result is "" only if each part is.
        assertEquals("", topRow.item_title.getText().toString() + topRow.item_brand.getText() + topRow.item_price.getText());
        assertNull(topRow.fav_btn.getBackground());
        pop.loadNewData(Collections.singletonList(product));
        pop.onBindViewHolder(popRow, 0);
        pop.loadNewData(null);
        pop.onBindViewHolder(popRow, 0);
        assertEquals("", popRow.item_title.getText().toString() + popRow.item_brand.getText() + popRow.item_price.getText());
        assertNull(popRow.fav_btn.getBackground());
    }
}
