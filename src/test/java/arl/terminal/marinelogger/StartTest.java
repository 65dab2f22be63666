/*
 * Starts the app the way a launcher would, checks which application and first activity come up,
 * and prints the visible screen text. A second test checks that the application's handler for
 * uncaught errors passes each error on to the default handler it replaced.
 */
package arl.terminal.marinelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import arl.terminal.marinelogger.ui.view.pair.PairActivity;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric creates the manifest's application, then the launcher activity is started
 * from the launch intent, and what the screen shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsOnThePairingScreen() throws Exception {
        // Robolectric has already created the application named in the manifest, so its class is
        // what the first assertion checks.
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is resolved from the launch intent's component name rather than named
        // here, so the test follows whatever the manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start and resume, so the view tree exists
        // before it is printed.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " - " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        assertEquals(MarineLoggerApplication.class, app.getClass());
        assertEquals(PairActivity.class, activity.getClass());
    }

    @Test
    public void anUncaughtErrorIsHandedOnToTheHandlerItReplaced() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // The test handler is installed before onCreate runs again, so the handler the application
        // installs finds this one as the previous default.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.set(e));
        try {
            RuntimeEnvironment.getApplication().onCreate();
            RuntimeException error = new RuntimeException("uncaught");
            // The error escapes the thread's run method and goes to the default handler; join
            // waits until that handler has run, so the assertion sees its result.
            Thread thread = new Thread(() -> { throw error; });
            thread.start();
            thread.join();
            assertSame(error, handedOn.get());
        } finally {
            // Restoring the earlier handler keeps the test's handler from reaching later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Walks the view tree depth first. A view that is not visible is skipped along with all its
     * children, and an empty text view prints its hint in brackets instead of its text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
