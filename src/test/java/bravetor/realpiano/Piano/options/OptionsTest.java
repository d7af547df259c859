/*
 * Walks the options screen row by row through its dialogs and checks both the list's text and the
 * keyboard Piano rebuilds on return. Each choice finishes the options screen and starts a fresh
 * one, so the helper follows that restart and hands back the new screen.
 */
package bravetor.realpiano.Piano.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import bravetor.realpiano.Piano.Activity.Piano;
import bravetor.realpiano.R;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

    @After
    public void resetOptions() {
        Options.keysCount = 11;
        Options.subtitlesEnabled = false;
        Options.fullKeyEnabled = false;
        // The tests switch the language, so the locale is put back to English along with the
        // static options.
        Locale.setDefault(Locale.ENGLISH);
    }

    /* Picks item in the dialog of the row; returns the options screen that the choice restarts. */
    private static Options choose(Options options, int row, int item) {
        // Idles first so the list is laid out and can take the click.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((ListView) options.findViewById(R.id.listview_list)).performItemClick(row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        assertTrue(options.isFinishing());
        assertTrue(Options.settingsChanged);
        // The next Options is built from the intent the old one started.
        return Robolectric.buildActivity(Options.class, shadowOf(options).getNextStartedActivity()).setup().get();
    }

    private static OptionItem row(Options options, int row) {
        return (OptionItem) ((ListView) options.findViewById(R.id.listview_list)).getAdapter().getItem(row);
    }

    @Test
    public void eachChoiceShowsInTheListAtOnceAndThePianoFollowsOnReturn() {
        ActivityController<Piano> controller = Robolectric.buildActivity(Piano.class).setup();
        Piano piano = controller.get();
        piano.findViewById(R.id.piano_options).performClick();
        Options options = Robolectric.buildActivity(Options.class,
                shadowOf(piano).getNextStartedActivity()).setup().get();
        // The piano is stopped behind Options, so returning runs onResume.
        controller.pause().stop();

        options = choose(options, 1, 5);
        assertEquals(13, Options.keysCount);
        assertEquals("Keys: 13", row(options, 1).value);
        options = choose(options, 2, 0);
        assertEquals("Enabled", row(options, 2).value);
        options = choose(options, 3, 0);
        assertEquals("Enabled", row(options, 3).value);
        options = choose(options, 3, 1);
        assertEquals("Disabled", row(options, 3).value);
        options = choose(options, 0, 1);
        assertEquals("Język", row(options, 0).title);
        assertEquals("polski", row(options, 0).value);

        // onResume sees settingsChanged, clears it and rebuilds the keyboard.
        controller.restart().start().resume();
        assertFalse(Options.settingsChanged);
        FrameLayout whites = piano.findViewById(R.id.piano_white_keys);
        // 13 white keys rather than 52 means full key ended off; the C4 label means labels stayed
        // on.
        assertEquals(13, whites.getChildCount());
        assertEquals("C4", ((TextView) whites.getChildAt(0)).getText().toString());
        // The Polish record label shows the rebuilt screen took up the language choice.
        assertEquals("Nagraj", ((Button) piano.findViewById(R.id.piano_record)).getText().toString());
    }
}
