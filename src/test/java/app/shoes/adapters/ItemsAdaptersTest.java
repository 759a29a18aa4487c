package app.shoes.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.FrameLayout;

import app.shoes.ServerTestBase;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ItemsAdaptersTest extends ServerTestBase {

    @Test
    public void noProductsGiveOnePlaceholderRowLeftUnbound() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        ItemsAdapter top = new ItemsAdapter(new ArrayList<>(), context, null);
        ItemsAdapterPop pop = new ItemsAdapterPop(null, context, null);
        assertEquals(1, top.getItemCount());
        assertEquals(1, pop.getItemCount());
        assertNull(top.getEvent(0));
        assertNull(pop.getEvent(0));
        ItemsAdapter.ItemViewHolder topRow = top.onCreateViewHolder(parent, 0);
        top.onBindViewHolder(topRow, 0);
        assertEquals("", topRow.item_title.getText().toString());
        ItemsAdapterPop.ItemViewHolder popRow = pop.onCreateViewHolder(parent, 0);
        pop.onBindViewHolder(popRow, 0);
        assertEquals("", popRow.item_title.getText().toString());
    }
}
