/*
 * Drives the piano and track-list screens under Robolectric, with the main looper's clock advanced
 * by hand. A melody is recorded by touching two white keys 1500 ms apart and is named through the
 * dialog that Stop opens. The tests read the melody back through TrackStore, rename and delete it
 * from LoadTrack's list, and play a saved track on the keys. Each rename or delete finishes the
 * list and starts a new one, which the helpers rebuild from the started intent. Every write to an
 * AudioTrack is collected, so playback is timed by the count of sounds.
 */
package bravetor.realpiano.Piano.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import bravetor.realpiano.AppDriver;
import bravetor.realpiano.Piano.Activity.Piano;
import bravetor.realpiano.Piano.record.NoteEvent;
import bravetor.realpiano.Piano.record.TrackStore;
import bravetor.realpiano.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    /**
     * One entry per write to any AudioTrack, filled by the listener registered before each test.
     */
    private final List<byte[]> sounds = new ArrayList<>();

    @Before
    public void listen() {
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> sounds.add(data));
    }

    private static void idleFor(long millis) {
        // Runs the main-looper tasks that fall due within millis of fake time; 0 runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /* Answers the latest dialog: its text field gets text, when given, then OK. */
    private static void answer(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run so that work posted by the click is done before the caller checks.
        idleFor(0);
    }

    private static Vector<Track> saved(Piano piano) {
        // A fresh store reads what is on disk, not what the piano holds.
        return new TrackStore(piano).listTracks();
    }

    private static ListView show(Intent intent) {
        // setup() takes the list through create, start and resume, so its rows exist before the
        // ListView is looked up.
        LoadTrack list = Robolectric.buildActivity(LoadTrack.class, intent).setup().get();
        idleFor(0);
        return list.findViewById(R.id.listview_list);
    }

    private static ListView openList(Piano piano) {
        piano.findViewById(R.id.piano_tracks).performClick();
        // The tracks button only starts LoadTrack. Robolectric records the intent, and the list is
        // built from it here.
        return show(shadowOf(piano).getNextStartedActivity());
    }

    /* The list that replaced this one. */
    private static ListView refreshed(ListView list) {
        LoadTrack old = (LoadTrack) list.getContext();
        // A rename or delete must finish the old list; the next activity it started is its
        // replacement.
        assertTrue(old.isFinishing());
        return show(shadowOf(old).getNextStartedActivity());
    }

    private static Piano recordMelody() {
        Piano piano = Robolectric.buildActivity(Piano.class).setup().get();
        Button record = piano.findViewById(R.id.piano_record);
        FrameLayout whites = piano.findViewById(R.id.piano_white_keys);
        record.performClick();
        assertEquals("Stop", record.getText().toString());
        // Child 0 and then child 2 of the white keys. The second recorded note is 64, played 1500
        // ms after the first.
        AppDriver.touch(whites.getChildAt(0), 1, 1);
        idleFor(1500);
        AppDriver.touch(whites.getChildAt(2), 1, 1);
        idleFor(1000);
        record.performClick();
        assertEquals("Record", record.getText().toString());
        // Stop opens the naming dialog, and its OK saves the track.
        answer("Melody");
        return piano;
    }

    @Test
    public void recordedMelodyIsSavedUnderItsName() {
        Piano piano = recordMelody();
        assertEquals("Track saved", ShadowToast.getTextOfLatestToast());
        Track track = saved(piano).get(0);
        assertEquals("Melody", track.title);
        // Record to Stop spans 1500 + 1000 = 2500 ms, which shows as 0:02.
        assertEquals("0:02", track.duration);
        LoadTrack.selectedFile = new File(track.path);
        TrackStore store = new TrackStore(piano);
        store.loadTrack();
        assertEquals(2, store.events.size());
        assertEquals(64, store.events.get(1).note);
        // Times count from the first note: it is at 0, and the second comes after the 1500 ms
        // idle.
        assertEquals(1500, store.events.get(1).time);
    }

    @Test
    public void listShowsTracksThatCanBeRenamedAndDeleted() {
        Piano piano = recordMelody();
        ListView list = openList(piano);
        View row = list.getChildAt(0);
        assertEquals("Melody", ((TextView) row.findViewById(R.id.loadtrack_item_primary)).getText().toString());
        assertEquals("Duration 0:02", ((TextView) row.findViewById(R.id.loadtrack_item_secondary)).getText().toString());

        // The change bar opens a dialog with a text field for the new name.
        row.findViewById(R.id.loadtrack_item_changebar).performClick();
        answer("Tune");
        list = refreshed(list);
        assertEquals("Tune", ((TextView) list.getChildAt(0).findViewById(R.id.loadtrack_item_primary)).getText().toString());

        list.getChildAt(0).findViewById(R.id.loadtrack_item_removebar).performClick();
        // Deleting only asks for confirmation, so no text is entered.
        answer(null);
        assertTrue(saved(piano).isEmpty());
        assertEquals(0, refreshed(list).getCount());
    }

    @Test
    public void chosenTrackPlaysBackOnTheKeysAtItsTimes() {
        // The controller is kept so the piano can be taken through pause and resume around the
        // list.
        ActivityController<Piano> controller = Robolectric.buildActivity(Piano.class).setup();
        Piano piano = controller.get();
        Vector<NoteEvent> events = new Vector<NoteEvent>();
        events.add(new NoteEvent(64, 0));
        events.add(new NoteEvent(67, 700));
        // Saved directly, with no recording: note 64 at 0 and note 67 at 700 ms.
        new TrackStore(piano).createTrack("Duet", "0:01", events);

        ListView list = openList(piano);
        // The piano is paused and stopped as when the list covers it, and it is brought back only
        // after the pick, so its resume finds the chosen track.
        controller.pause().stop();
        shadowOf(list).performItemClick(0);
        assertTrue(((LoadTrack) list.getContext()).isFinishing());
        controller.restart().start().resume();
        // The flag is cleared once the piano has taken the choice, so a later resume does not play
        // the track again.
        assertFalse(LoadTrack.trackChosen);

        FrameLayout whites = piano.findViewById(R.id.piano_white_keys);
        // Playback starts on resume, so the first note sounds as soon as due tasks run.
        idleFor(0);
        assertEquals(1, sounds.size());
        // Note 64 presses white key 2, the key that records 64. Note 67 presses white key 4.
        assertTrue(whites.getChildAt(2).isPressed());
        // At 699 ms the second note, due at 700, has not yet sounded; one more millisecond brings
        // it.
        idleFor(699);
        assertEquals(1, sounds.size());
        idleFor(1);
        assertEquals(2, sounds.size());
        assertTrue(whites.getChildAt(4).isPressed());
    }
}
