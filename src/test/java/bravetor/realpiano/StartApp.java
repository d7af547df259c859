/*
 * Runs the launcher activity under Robolectric with a local HTTP server that serves
 * stubs/promo/files on the port taken from AppSession.exitAppsUrl. The test waits for the splash
 * to start another activity, builds that one and prints its class name, then the text of every
 * button and the label of every TextViewEx key in its view tree. The server is stopped in a
 * finally block, so a failing start does not leave the port bound.
 */
package bravetor.realpiano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import bravetor.realpiano.Piano.common.TextViewEx;
import bravetor.realpiano.Splash_data.parser.AppSession;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import promo.PromoServer;

/**
 * Starts the app the way a user does (README: mvn -q test -Dtest=StartApp): the promo server
 * stand-in on localhost, then the launcher activity, until its splash has opened the next screen,
 * which is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HttpServer server = PromoServer.start(new File("stubs/promo/files"),
                URI.create(AppSession.exitAppsUrl).getPort());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The manifest's launch intent names the first activity, the one a device would start.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity splash = start(launch);
            // A one-element array lets the lambda keep the intent it found.
            Intent[] next = new Intent[1];
            // getNextStartedActivity removes the intent it returns, so the intent is kept in next
            // rather than asked for a second time.
            AppDriver.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
            Activity screen = start(next[0]);
            StringBuilder buttons = new StringBuilder();
            StringBuilder keys = new StringBuilder();
            print(screen.getWindow().getDecorView(), buttons, keys);
            System.out.println("Splash: " + splash.getClass().getSimpleName() + ", opened "
                    + screen.getClass().getSimpleName());
            System.out.println("Buttons:" + buttons);
            System.out.println("Keys:" + keys);
        } finally {
            server.stop(0);
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is loaded by the name in the intent's component, so any activity the app
        // starts can be built this way.
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /* Collects the buttons' words and the keys' labels, a key without text as "[]". */
    private static void print(View view, StringBuilder buttons, StringBuilder keys) {
        // Buttons are tested first, and neither a button nor a key is searched for children; only
        // other view groups are walked.
        if (view instanceof Button) {
            buttons.append(" [").append(((Button) view).getText()).append(']');
        } else if (view instanceof TextViewEx) {
            keys.append(" [").append(((TextViewEx) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), buttons, keys);
            }
        }
    }
}
