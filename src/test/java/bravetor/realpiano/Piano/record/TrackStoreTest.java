/*
 * Checks TrackStore against the app's files directory. Tracks written with createTrack come back
 * from listTracks with their title and duration. loadTrack reads the file named by the static
 * LoadTrack.selectedFile and returns the same notes and times. A taken title gets a numbered
 * variant, rewriteTrack changes the title and keeps the events, and an empty or foreign file in
 * the tracks folder is not listed.
 */
package bravetor.realpiano.Piano.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import bravetor.realpiano.Piano.tracks.LoadTrack;
import bravetor.realpiano.Piano.tracks.Track;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackStoreTest {
    /**
     * All stores in this test share the application context, so they read and write the same files
     * directory.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final TrackStore store = new TrackStore(context);

    private static Vector<NoteEvent> melody() {
        Vector<NoteEvent> events = new Vector<NoteEvent>();
        events.add(new NoteEvent(60, 0));
        events.add(new NoteEvent(64, 480));
        // A high note at a large time, so the round trip is checked beyond small values.
        events.add(new NoteEvent(108, 40000));
        return events;
    }

    /* A new track, saved a millisecond after the last, as its file is named by the time. */
    private void create(String name) throws InterruptedException {
        // Sleeping 2 ms rather than 1 leaves at least one whole millisecond between two saves.
        Thread.sleep(2);
        assertTrue(store.createTrack(name, "0:40", melody()));
    }

    private Vector<NoteEvent> load(Track track) {
        // loadTrack takes its file from this static field, not from the store, so the field must
        // be set before the load.
        LoadTrack.selectedFile = new File(track.path);
        // A fresh store, so the events can only have come from the file and not from what the
        // test's own store wrote.
        TrackStore loaded = new TrackStore(context);
        assertTrue(loaded.loadTrack());
        return loaded.events;
    }

    private static void assertMelody(Vector<NoteEvent> events) {
        assertEquals(3, events.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(melody().get(i).note, events.get(i).note);
            assertEquals(melody().get(i).time, events.get(i).time);
        }
    }

    @Test
    public void takenNameGetsTheNextFreeNumber() throws Exception {
        create("Song");
        create("Song");
        create("Song");
        create("Other");
        Vector<String> titles = new Vector<String>();
        for (Track track : store.listTracks()) {
            titles.add(track.title);
        }
        // listTracks gives no order the test relies on, and a null comparator sorts the titles in
        // natural order. Three saves of Song give Song, Song (1) and Song (2).
        titles.sort(null);
        assertEquals("[Other, Song, Song (1), Song (2)]", titles.toString());
    }

    @Test
    public void notesAndTimesSurviveTheFileAndARenameButForeignOrEmptyFilesAreLeftOut() throws Exception {
        // The folder is made first so the two files can sit beside the tracks before any save.
        new File(context.getFilesDir(), "tracks").mkdirs();
        new File(context.getFilesDir(), "tracks/empty.snd").createNewFile();
        FileWriter foreign = new FileWriter(new File(context.getFilesDir(), "tracks/notes.txt"));
        foreign.write("not a track\n");
        foreign.close();
        create("Song");

        Track track = store.listTracks().get(0);
        // Only the saved track is listed: empty.snd and notes.txt are left out.
        assertEquals(1, store.listTracks().size());
        assertEquals("0:40", track.duration);
        assertMelody(load(track));

        // The title is changed on the listed Track and written back. The list is then read again,
        // to show that the new title is on disk and the events survive.
        track.title = "Renamed";
        store.rewriteTrack(track);
        track = store.listTracks().get(0);
        assertEquals("Renamed", track.title);
        assertEquals("0:40", track.duration);
        assertMelody(load(track));
    }
}
