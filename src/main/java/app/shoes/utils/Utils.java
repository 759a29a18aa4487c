/*
 * Static helpers for the category menu, the server address and the analytics tracker. Category ids
 * and display names live in a map, while a separate list fixes the menu order. To turn a position
 * into an id, the code takes the name from the list and then searches the map for it, so both must
 * hold the same names.
 */
package app.shoes.utils;

import android.app.Activity;

import app.shoes.AnalyticsApplication;

import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * A new map is built on each call. HashMap iteration order is not specified, so menu order
     * comes from getTopTenList instead.
     */
    public static Map<Long, String> getTopTenMap() {

        Map<Long, String> toptenMap = new HashMap<Long, String>();

        toptenMap.put(679337011L, "Shoes");
        toptenMap.put(6127771011L, "Athletic");
        toptenMap.put(679380011L, "Boots");
        toptenMap.put(679394011L, "Fashion Sneakers");
        toptenMap.put(679399011L, "Flats");
        toptenMap.put(679404011L, "Loafers & Slip-Ons");
        toptenMap.put(679410011L, "Mules & Clogs");
        toptenMap.put(6127767011L, "Outdoor");
        toptenMap.put(679415011L, "Oxfords");
        toptenMap.put(679416011L, "Pumps");
        toptenMap.put(679425011L, "Sandals");
        toptenMap.put(679433011L, "Slippers");
        toptenMap.put(679442011L, "Work & Safety");

        return toptenMap;

    }



    /**
     * Thirteen names, so valid positions run from 0 to 12.
     */
    public static List<String> getTopTenList() {

        List<String> topTenList = new ArrayList<String>();

        topTenList.add("Shoes");
        topTenList.add("Athletic");
        topTenList.add("Boots");
        topTenList.add("Fashion Sneakers");
        topTenList.add("Flats");
        topTenList.add("Loafers & Slip-Ons");
        topTenList.add("Mules & Clogs");
        topTenList.add("Outdoor");
        topTenList.add("Oxfords");
        topTenList.add("Pumps");
        topTenList.add("Sandals");
        topTenList.add("Slippers");
        topTenList.add("Work & Safety");

        return topTenList;

    }

    /**
     * Compares the id's decimal string with each key's string in a linear scan; an id not in the
     * map returns the empty string.
     */
    public static String getCategoryName(long categoryId) {

        String categoryName = "";
        Map<Long, String> map;

        map = getTopTenMap();

        String categoryKey = String.valueOf(categoryId);

        Iterator it = map.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if (categoryKey.equals(pair.getKey().toString())) {
                categoryName = pair.getValue().toString();
                break;
            }
        }

        return categoryName;

    }
    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to 12.
     */
    public static String getSelectedCategoryName(int i) {

        List<String> toptenList = getTopTenList();
        return toptenList.get(i);
    }

    /**
     * Returns the category id of the top ten list entry at the given position
     */
    public static long getSelectedCategoryId(int i) {
        // Stays 0 when the name at position i has no entry in the map. For example, position 2
        // gives "Boots", and the map entry with that value supplies its key, 679380011.
        long id = 0;

        List<String> toptenList = getTopTenList();
        Map<Long, String> map = getTopTenMap();

        String navMenuItem = toptenList.get(i);
        Iterator it = map.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<Long, String> pair = (Map.Entry) it.next();
            if (navMenuItem.equals(pair.getValue())) {
                id = pair.getKey();
                break;
            }
        }
        return id;
    }

    /**
     * The product server's address: the system property shoes.server, or the app's own server.
     */
    public static String getServerUrl() {
        return System.getProperty("shoes.server", "https://otchetdb.ru/");
    }

    /**
     * Google analytics
     */
    public static Tracker getTracker(final Activity activity) {
        // Obtain the shared Tracker instance.
        final AnalyticsApplication application = (AnalyticsApplication) activity.getApplication();
        // The activity's Application must be an AnalyticsApplication, or this cast throws
        // ClassCastException.
        return application.getTracker();
    }

}
