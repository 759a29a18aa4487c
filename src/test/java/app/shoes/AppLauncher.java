package app.shoes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command: starts the product server's stand-in on a free port, points
 * shoes.server at it, launches the manifest's launcher activity under Robolectric as the host,
 * prints what the home screen then shows, and stops both. Not a test: the test command runs none
 * of it.
 */
public class AppLauncher {

    public static void main(String[] args) throws Exception {
        Process server = new ProcessBuilder("java", "stubs/server/ShoesServer.java", "0")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        Result result;
        try {
            String address = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            if (address == null) {
                throw new IllegalStateException("the product server did not start");
            }
            System.setProperty("shoes.server", address);
            // Retrofit then delivers its callbacks on the main looper, as on a phone.
            System.setProperty("java.vm.name", "Dalvik");
            result = JUnitCore.runClasses(Host.class);
            result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        } finally {
            server.destroy();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: Robolectric starts the launcher activity and runs its main looper. */
    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void showHomeScreen() throws Exception {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class), launch).setup().get();
            TextView first = activity.findViewById(R.id.first_title);
            TextView second = activity.findViewById(R.id.second_title);
            ServerTestBase.idleUntil(() -> first.length() > 0 && second.length() > 0);
            print(first, activity.findViewById(R.id.home_rv));
            print(second, activity.findViewById(R.id.second_rv));
        }

        private static void print(TextView title, RecyclerView list) {
            System.out.println(title.getText());
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("  " + text(row, R.id.item_title) + " | " + text(row, R.id.item_brand)
                        + " | " + text(row, R.id.item_price));
            }
        }

        private static CharSequence text(View row, int id) {
            return ((TextView) row.findViewById(id)).getText();
        }
    }
}
