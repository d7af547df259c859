/*
 * Checks the launch path: the launcher intent opens SplashActivity, which after its background
 * work starts Piano and leaves the final progress text on screen.
 */
package bravetor.realpiano.Piano.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import bravetor.realpiano.AppDriver;
import bravetor.realpiano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherStartsSplashWhichShowsProgressThenOpensPiano() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // The work runs on another thread, so the main looper is idled in real time until an
        // activity has been started.
        AppDriver.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        assertEquals(Piano.class.getName(), next[0].getComponent().getClassName());
        // 100 is the last percent the loading posts, so the text shows loading ended.
        assertEquals(app.getString(R.string.loading_sounds, 100),
                ((TextView) splash.findViewById(R.id.info_text)).getText().toString());
    }
}
