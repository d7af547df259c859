/*
 * Robolectric tests that drive the Piano screen by touch and back presses and check what it plays,
 * how it lays out keys and when it closes. Every buffer written to an AudioTrack lands in sounds,
 * so a test counts notes and compares them with SdkInitializer's tones.
 */
package bravetor.realpiano.Piano.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import bravetor.realpiano.AppDriver;
import bravetor.realpiano.Piano.options.Options;
import bravetor.realpiano.R;
import bravetor.realpiano.Splash_data.activity.ExitActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PianoTest {
    private final List<byte[]> sounds = new ArrayList<>();

    @Before
    public void listen() {
        // playNote writes its tone once, so the list grows by one per sounded note.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> sounds.add(data));
    }

    @After
    public void resetOptions() {
        // The Options fields are static and outlive a test, so they go back to 11 keys, no labels
        // and full key off.
        Options.keysCount = 11;
        Options.subtitlesEnabled = false;
        Options.fullKeyEnabled = false;
    }

    private static Piano openPiano() {
        // Idling runs whatever setup posted before a test touches the keys.
        Piano piano = Robolectric.buildActivity(Piano.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return piano;
    }

    private static FrameLayout keys(Activity piano, int id) {
        return piano.findViewById(id);
    }

    @Test
    public void touchedKeySoundsItsToneOnceAndShowsPressed() {
        Piano piano = openPiano();
        // From C4, white key 5 is A4, MIDI 69.
        View a4 = keys(piano, R.id.piano_white_keys).getChildAt(5);
        AppDriver.touch(a4, 1, 1);

        assertEquals(1, sounds.size());
        byte[] tone = SdkInitializer.getInstance().getTone(69);
        assertArrayEquals(tone, sounds.get(0));
        assertTrue(a4.isPressed());
        // 300 ms is past PRESS_MILLIS, so the pressed look has been cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(a4.isPressed());

        // A4 = 440 Hz: 440 rises through zero in its first second.
        int rises = 0;
        // Walks little-endian sample pairs over the first 44100 samples, one second; the
        // sign-extended high byte gives each sample's sign.
        for (int i = 2; i < SdkInitializer.SAMPLE_RATE * 2; i += 2) {
            short before = (short) ((tone[i - 1] << 8) | (tone[i - 2] & 0xFF));
            short now = (short) ((tone[i + 1] << 8) | (tone[i] & 0xFF));
            if (before < 0 && now >= 0) {
                rises++;
            }
        }
        // One crossing either way is allowed.
        assertEquals(440, rises, 1);

        // A black key lies over two white keys, which see the same touch after it.
        View cSharp4 = keys(piano, R.id.piano_black_keys).getChildAt(0);
        int[] at = new int[2];
        cSharp4.getLocationInWindow(at);
        // Sent to the whole window at the black key's position, so the same down can reach the
        // white keys beneath; just one more sound, C#4 (61), shows they skipped it.
        AppDriver.touch(piano.getWindow().getDecorView(), at[0] + 2, at[1] + 2);
        assertEquals(2, sounds.size());
        assertArrayEquals(SdkInitializer.getInstance().getTone(61), sounds.get(1));
    }

    @Test
    public void keyboardFollowsKeysCountSubtitlesAndFullKey() {
        // This first screen, with the reset options, only supplies the screen width.
        int screenWidth = openPiano().getResources().getDisplayMetrics().widthPixels;

        Options.keysCount = 8;
        Options.subtitlesEnabled = true;
        Piano piano = openPiano();
        FrameLayout whites = keys(piano, R.id.piano_white_keys);
        FrameLayout blacks = keys(piano, R.id.piano_black_keys);
        assertEquals(8, whites.getChildCount());
        // From C4 to C5 the black keys are C#, D#, F#, G# and A#.
        assertEquals(5, blacks.getChildCount());
        assertEquals(screenWidth / 8, whites.getChildAt(7).getWidth());
        assertEquals("C4", ((TextView) whites.getChildAt(0)).getText().toString());
        assertEquals("C5", ((TextView) whites.getChildAt(7)).getText().toString());
        assertEquals("A#4", ((TextView) blacks.getChildAt(4)).getText().toString());
        // -1: the down was not consumed, so with the scroller locked nothing slides.
        assertEquals(-1, slide(piano));

        Options.keysCount = 21;
        Options.subtitlesEnabled = false;
        Options.fullKeyEnabled = true;
        piano = openPiano();
        whites = keys(piano, R.id.piano_white_keys);
        blacks = keys(piano, R.id.piano_black_keys);
        assertEquals(52, whites.getChildCount());
        // 88 keys minus 52 whites leaves 36 black keys.
        assertEquals(36, blacks.getChildCount());
        // Width still follows keysCount, so 52 keys of screen/21 overflow the screen.
        assertEquals(screenWidth / 21, whites.getChildAt(51).getWidth());
        assertEquals("", ((TextView) whites.getChildAt(0)).getText().toString());
        assertTrue(slide(piano) > 0);
        // Each slide began on a key, which played.
        assertEquals(2, sounds.size());
    }

    /* Slides a finger from a key to the left: how far the keyboard moved, -1 when the scroller is locked. */
    private static int slide(Piano piano) {
        View scroll = piano.findViewById(R.id.piano_scroll);
        int[] at = new int[2];
        scroll.getLocationInWindow(at);
        View window = piano.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        float y = at[1] + 10;
        // A down at x 200, seven moves 20 px apart down to x 40 at 20 ms steps, then an up at 200
        // ms, all under one down time.
        boolean taken = window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, y, 0));
        for (int x = 180; x >= 40; x -= 20) {
            window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, 40, y, 0));
        // A finger moving left scrolls the content right, so a free scroller ends with a positive
        // scrollX.
        return taken ? scroll.getScrollX() : -1;
    }

    @Test
    public void backOpensExitScreenWhoseNoReturnsAndWhoseYesClosesTheApp() {
        ActivityController<Piano> controller = Robolectric.buildActivity(Piano.class).setup();
        Piano piano = controller.get();

        // Back only starts ExitActivity for a result; the piano is still running.
        piano.onBackPressed();
        Intent exit = shadowOf(piano).getNextStartedActivityForResult().intent;
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        no.findViewById(R.id.btnNo).performClick();
        assertTrue(no.isFinishing());
        // Hands the exit screen's result code back under the request code its intent was started
        // with.
        shadowOf(piano).receiveResult(exit, shadowOf(no).getResultCode(), null);
        // Only RESULT_OK closes the piano, so the No path leaves it open.
        assertFalse(piano.isFinishing());

        piano.onBackPressed();
        exit = shadowOf(piano).getNextStartedActivityForResult().intent;
        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        yes.findViewById(R.id.btnYes).performClick();
        // Yes opens a confirming dialog, whose final yes ends the exit screen with a result that
        // closes the piano.
        ShadowDialog.getLatestDialog().findViewById(R.id.final_yes).performClick();
        assertTrue(yes.isFinishing());
        shadowOf(piano).receiveResult(exit, shadowOf(yes).getResultCode(), null);
        assertTrue(piano.isFinishing());
    }
}
