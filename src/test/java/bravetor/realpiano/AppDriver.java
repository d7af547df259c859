/*
 * Test helpers that run Robolectric's paused main looper while background threads finish, and send
 * single touch-downs to views.
 */
package bravetor.realpiano;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

/**
 * What the tests do as the device and the player: run the main looper for other threads' work,
 * touch a view.
 */
public final class AppDriver {

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Counted in real sleeps, as the test's clocks stand still.
        for (int waited = 0; !done.getAsBoolean(); waited++) {
            // About 20 s of sleeps before giving up.
            if (waited == 2000) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /* A touch-down on view at (x, y) of its own, as a new touch. */
    public static boolean touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each call is a fresh touch that Piano's repeat
        // check does not skip.
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
