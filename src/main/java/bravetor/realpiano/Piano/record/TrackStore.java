/*
 * Reads and writes recorded piano tracks as files in the app's private tracks directory. Each file
 * starts with three text lines (a format identifier, the title and the duration). These are
 * followed by the note count, a note and a time for each event, each written as a single char, and
 * a final -1 char. listTracks scans file headers, and createTrack writes a new file with a unique
 * title. rewriteTrack rewrites a file under a new title, and loadTrack fills the public name, path
 * and events fields from LoadTrack.selectedFile.
 */
package bravetor.realpiano.Piano.record;

import android.content.Context;

import bravetor.realpiano.Piano.tracks.LoadTrack;
import bravetor.realpiano.Piano.tracks.Track;
import bravetor.realpiano.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class TrackStore {
    /**
     * These fields are filled by loadTrack and stay null until it reads a file with the expected
     * header.
     */
    public String name;
    public String path;
    public Vector<NoteEvent> events;

    private final Context context;

    public TrackStore(Context context) {
        this.context = context;
    }

    public Vector<Track> listTracks() {
        // mkdirs creates the directory on first use, and isDirectory then guards against a failed
        // create or a plain file with that name.
        File tracksDir = new File(context.getFilesDir(), "/tracks");
        tracksDir.mkdirs();
        if (tracksDir.isDirectory()) {

            String[] trackFiles = tracksDir.list();
            if (trackFiles != null) {
                Vector<Track> tracks = new Vector<Track>();
                for (String trackFile : trackFiles) {
                    try {
                        File f = new File(tracksDir, trackFile);
                        BufferedReader trackFileReader = new BufferedReader(new FileReader(f));
                        // Files whose first line lacks the identifier are skipped; a read error on
                        // one file is printed and the scan goes on.
                        String identifier = trackFileReader.readLine();
                        if (identifier != null && identifier.contains("netigenPianoTrack_v1.07")) {
                            Track t = new Track();
                            t.title = trackFileReader.readLine();
                            t.duration = trackFileReader.readLine();
                            t.path = f.getAbsolutePath();
                            tracks.add(t);
                        }
                        trackFileReader.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return tracks;
            }
        }
        // Returns null, not an empty vector, when the directory can't be listed, so callers must
        // check for it.
        return null;
    }

    /**
     * Keeps the identifier, duration and events from the file but takes the title from
     * track.title, then overwrites the file; this is how a rename is saved.
     */
    public void rewriteTrack(Track track) {
        String identifier = null;
        String time = null;
        Vector<NoteEvent> notes = new Vector<NoteEvent>();
        try {
            BufferedReader trackFileReader = new BufferedReader(new FileReader(track.path));
            identifier = trackFileReader.readLine();
            if (identifier.contains("netigenPianoTrack_v1.07")) {
                // The stored title is discarded here because the new one comes from track.
                trackFileReader.readLine();
                time = trackFileReader.readLine();
                // The count was written as one char, so read() returns it directly as an int.
                int notecount = trackFileReader.read();
                for (int i = 0; i < notecount; i++) {
                    notes.add(new NoteEvent(trackFileReader.read(), trackFileReader.read()));
                }
            }
            trackFileReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String saveValue = identifier + "\n";
        saveValue += track.title + "\n";
        // Without the identifier, no duration line is written, and since notes stays empty no
        // events are written either.
        if (identifier != null
                && identifier.contains("netigenPianoTrack_v1.07")) {
            saveValue += time + "\n";
        }

        try {
            BufferedWriter bs = new BufferedWriter(new FileWriter(track.path));


            bs.write(saveValue);
            bs.write(notes.size());
            for (int i = 0; i < notes.size(); i++) {
                bs.write(notes.elementAt(i).note);
                bs.write((int) notes.elementAt(i).time);
            }
            // The trailing -1 comes after the pairs; the readers here stop after the counted pairs
            // and never read it.
            bs.write(-1);
            bs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean createTrack(String trackName, String time, Vector<NoteEvent> notes) {
        try {
            // Taken first and used as the file name, so each new track gets a .snd file named by
            // its creation time in milliseconds.
            String startSystemTime = String.valueOf(System.currentTimeMillis());
            File f = new File(context.getFilesDir(), "/tracks");
            f.mkdirs();
            if (!f.isDirectory()) {
                throw new IOException(context.getString(R.string.msg_directoryerror));
            }

            File[] files = f.listFiles();

            // There is one slot per file; slots for files without the identifier stay null and
            // never match a name.
            String[] takenNames = new String[files.length];
            int i = 0;
            for (File file : files) {
                try {
                    BufferedReader trackFileReader = new BufferedReader(new FileReader(file));
                    String identifier = trackFileReader.readLine();
                    if (identifier != null && identifier.contains("netigenPianoTrack_v1.07")) {
                        takenNames[i] = trackFileReader.readLine();
                    }
                    trackFileReader.close();
                    i++;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Any unreadable file aborts the whole save.
                    return false;
                }
            }

            // Append " (n)" until the name is not used by an existing track
            boolean nameTaken;
            String originalTrackName = trackName;
            int index = 1;
            // For example, with the taken titles "Song" and "Song (1)", the first pass renames
            // "Song" to "Song (1)" and then to "Song (2)"; the next pass finds no match, so "Song
            // (2)" is used.
            do {
                nameTaken = false;
                for (String takenName : takenNames) {
                    if (trackName.equals(takenName)) {
                        nameTaken = true;
                        trackName = originalTrackName + " (" + index + ")";
                        index++;
                    }
                }
            } while (nameTaken);

            // This header is the one that listTracks, rewriteTrack and loadTrack look for.
            String saveValue = "netigenPianoTrack_v1.07\n";
            saveValue += trackName + "\n";
            saveValue += time + "\n";

            try {
                BufferedWriter bs = new BufferedWriter(new FileWriter(new File(context.getFilesDir() + "/tracks", startSystemTime + ".snd")));
                bs.write(saveValue);
                bs.write(notes.size());
                for (int i2 = 0; i2 < notes.size(); i2++) {
                    bs.write(notes.elementAt(i2).note);
                    bs.write((int) notes.elementAt(i2).time);
                }
                bs.write(-1);
                bs.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean loadTrack() {
        try {
            // LoadTrack.selectedFile must be set before this is called.
            BufferedReader trackFileReader = new BufferedReader(new FileReader(LoadTrack.selectedFile));
            String identifier = trackFileReader.readLine();
            if (identifier.contains("netigenPianoTrack_v1.07")) {
                this.path = LoadTrack.selectedFile.getPath();
                name = trackFileReader.readLine();
                // The duration line is skipped; only the title and events are kept.
                trackFileReader.readLine();
                int notecount = trackFileReader.read();
                events = new Vector<NoteEvent>();
                for (int i = 0; i < notecount; i++) {
                    events.add(new NoteEvent(trackFileReader.read(), trackFileReader.read()));
                }

            }
            trackFileReader.close();
            // true means the file was read, even when the identifier didn't match and the fields
            // were left unchanged.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
