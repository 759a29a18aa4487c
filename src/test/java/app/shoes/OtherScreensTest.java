/*
 * Robolectric tests for the gallery, about and main screens, run against the MockWebServer that
 * ServerTestBase starts. The gallery test opens GalleryActivity with title, brand and a
 * comma-separated imgsLarge extra, then reads the views back by id. The main-screen test checks
 * both ends of one network call: first the path of the recorded request, then the log line that
 * its callback writes once the main looper has run.
 */
package app.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class OtherScreensTest extends ServerTestBase {

    /**
     * Reads a view's text by id; the id must name a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void galleryShowsTitleBrandAndEveryLargeImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
                .putExtra("title", "Runner").putExtra("brand", "Vela").putExtra("imgsLarge", "a.jpg,b.jpg,c.jpg");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        assertEquals("Runner", text(activity, R.id.gallery_title));
        assertEquals("Vela", text(activity, R.id.gallery_brand));
        LinearLayout layout = activity.findViewById(R.id.gallery_layout);
        int images = 0;
        // Only ImageView children count, so other views in the layout leave the tally alone; the
        // three comma-separated names must give three images.
        for (int i = 0; i < layout.getChildCount(); i++) {
            images += layout.getChildAt(i) instanceof ImageView ? 1 : 0;
        }
        assertEquals(3, images);
    }

    @Test
    public void aboutShowsTheAppsNameAndAboutText() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("Shoes", text(activity, R.id.info_name));
        assertEquals(activity.getString(R.string.about_text), text(activity, R.id.info_text));
    }

    @Test
    public void mainActivityLogsTheGeneralTopTen() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // RecordedRequest paths keep their query string, so this also asserts that t.php was
        // requested with no query at all.
        assertEquals("[/v1/api/t.php]", takeRequests(1).toString());
        idleUntil(() -> !ShadowLog.getLogsForTag("MainActivity").isEmpty());
        String log = ShadowLog.getLogsForTag("MainActivity").get(0).msg;
        assertTrue(log, log.startsWith("onResponse: ") && log.contains("ServerAnswer"));
    }
}
