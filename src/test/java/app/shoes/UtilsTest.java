/*
 * Checks that Utils' category lookups by position and by id agree for all 13 names, that position
 * 2 maps to id 679380011, and that an unknown id gives an empty name.
 */
package app.shoes;

import static org.junit.Assert.assertEquals;

import app.shoes.utils.Utils;

import java.util.List;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void categoryLookupsAgreeByPositionAndUnknownIdHasNoName() {
        List<String> names = Utils.getTopTenList();
        assertEquals(13, names.size());
        for (int i = 0; i < names.size(); i++) {
            assertEquals(names.get(i), Utils.getSelectedCategoryName(i));
            assertEquals(names.get(i), Utils.getCategoryName(Utils.getSelectedCategoryId(i)));
        }
        assertEquals(679380011L, Utils.getSelectedCategoryId(2));
        assertEquals("", Utils.getCategoryName(42L));
    }
}
