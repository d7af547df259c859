/*
 * An immutable pair of a note value and its time, as stored in track files.
 */
package bravetor.realpiano.Piano.record;

public class NoteEvent {
    public final int note;
    public final long time;

    public NoteEvent(int note, long time) {
        this.note = note;
        this.time = time;
    }

}
