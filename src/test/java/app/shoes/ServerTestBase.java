package app.shoes;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.shoes.db.ItemDatabaseHelper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Points shoes.server at a MockWebServer whose answers come from {@link #answer}, and waits for
 * Retrofit's callbacks on the paused main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected MockWebServer server;
    /** Ten "Top" products for t.php, ten "Pop" products for every page of p.php. */
    protected Function<RecordedRequest, MockResponse> answer =
            request -> products(request.getPath().contains("t.php") ? "Top" : "Pop", 10);

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer.apply(request);
            }
        });
        server.start();
        System.setProperty("shoes.server", server.url("/").toString());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
        // The helper is a static singleton: the next test's application gets a new one.
        Field instance = ItemDatabaseHelper.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** A server answer of n products "<prefix> 1" .. "<prefix> n"; the first has no large images. */
    protected static MockResponse products(String prefix, int n) {
        StringBuilder json = new StringBuilder("[{\"products\":[");
        for (int i = 1; i <= n; i++) {
            String id = prefix + i;
            json.append(i > 1 ? "," : "").append("{\"productId\":\"").append(id)
                    .append("\",\"title\":\"").append(prefix).append(' ').append(i)
                    .append("\",\"brand\":\"Brand ").append(id).append("\",\"price\":\"$").append(i)
                    .append("\",\"img\":\"i\",\"imgmini\":\"m\",\"imgsmedium\":\"md\",\"imgslarge\":\"")
                    .append(i == 1 ? "" : "a.jpg,b.jpg").append("\",\"offers\":\"https://o/").append(id)
                    .append("\",\"review\":\"https://r/").append(id).append("\",\"url\":\"https://u/")
                    .append(id).append("\"}");
        }
        return new MockResponse().setBody(json.append("]}]").toString());
    }

    /** The paths of the next n requests, sorted, since the two loads race. */
    protected TreeSet<String> takeRequests(int n) throws InterruptedException {
        TreeSet<String> paths = new TreeSet<>();
        for (int i = 0; i < n; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            paths.add(request == null ? "none" : request.getPath());
        }
        return paths;
    }

    /** Runs the main looper until the condition holds, then once more so lists bind their rows. */
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // A frame's worth of clock, so animations such as the drawer's settle too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
