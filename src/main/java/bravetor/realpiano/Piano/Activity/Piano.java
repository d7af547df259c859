/*
 * Draws a keyboard laid out from the static Options values and sounds each touched key with its
 * tone from SdkInitializer. A touch goes through KeyTouchListener, which logs a NoteEvent while
 * recording and then calls playNote; stopping asks for a name and hands the events to TrackStore.
 * Playing a stored track posts the same playNote calls on the shared handler, one per event at its
 * offset. Options and LoadTrack report back through static flags that onResume reads and clears,
 * so a settings change rebuilds the screen and a chosen track plays on return.
 */
package bravetor.realpiano.Piano.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import bravetor.realpiano.Piano.common.LockedScrollView;
import bravetor.realpiano.Piano.common.TextViewEx;
import bravetor.realpiano.Piano.options.Options;
import bravetor.realpiano.Piano.record.NoteEvent;
import bravetor.realpiano.Piano.record.TrackStore;
import bravetor.realpiano.Piano.tracks.LoadTrack;
import bravetor.realpiano.R;
import bravetor.realpiano.Splash_data.activity.ExitActivity;

import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

/**
 * The keyboard screen. It plays, records and plays back tracks, and leads to the options, the
 * track list and the exit screen.
 */
public class Piano extends Activity {
    /**
     * Request code for the exit screen, checked in onActivityResult so other results are ignored.
     */
    private static final int REQUEST_EXIT = 1;
    /**
     * MIDI number of C4, where the keyboard starts without full key, so 8 keys run C4 to C5.
     */
    private static final int MIDDLE_C = 60;
    /**
     * White keys of the full 88-key keyboard, A0 to C8.
     */
    private static final int FULL_WHITE_KEYS = 52;
    /**
     * How long a key shows as pressed, shorter than the tone, which lasts
     * SdkInitializer.TONE_MILLIS.
     */
    private static final long PRESS_MILLIS = 200;
    /**
     * Indexed by note % 12, so index 0 is C: note 60 gives "C" and note 70 gives "A#".
     */
    private static final String[] NAMES = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};

    private final Handler handler = new Handler();
    private final TextViewEx[] keys = new TextViewEx[SdkInitializer.HIGHEST_NOTE + 1];
    private Button recordButton;
    private boolean recording = false;
    private long recordStart;
    /**
     * A new vector on each start, so a list handed to the save dialog is not changed by a later
     * recording.
     */
    private Vector<NoteEvent> recordedEvents;
    /**
     * A black key lies over white keys, which are handed the same touch after it.
     */
    private long lastTouchDown = -1;

    /**
     * Black when the name has a sharp: 61 is C# and black, 60 is C and white.
     */
    private static boolean isBlack(int note) {
        return NAMES[note % 12].endsWith("#");
    }

    /**
     * The octave is note / 12 - 1, so 60 gives C4, 70 gives A#4 and 21 gives A0.
     */
    private static String noteName(int note) {
        return NAMES[note % 12] + (note / 12 - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setupScreen();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the rebuild so the next resume does not rebuild again.
        if (Options.settingsChanged) {
            Options.settingsChanged = false;
            setupScreen();
        }
        // Cleared first so a later return does not replay the same track.
        if (LoadTrack.trackChosen) {
            LoadTrack.trackChosen = false;
            playTrack();
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen itself; onActivityResult decides.
        startActivityForResult(new Intent(this, ExitActivity.class), REQUEST_EXIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ExitActivity sets RESULT_OK only when the player confirmed the exit.
        if (requestCode == REQUEST_EXIT && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void setupScreen() {
        setContentView(R.layout.activity_piano);
        recordButton = findViewById(R.id.piano_record);
        recordButton.setText(recording ? R.string.stop : R.string.record);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recording) {
                    stopRecording();
                } else {
                    startRecording();
                }
            }
        });
        findViewById(R.id.piano_tracks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Piano.this, LoadTrack.class));
            }
        });
        findViewById(R.id.piano_options).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Piano.this, Options.class));
            }
        });
        buildKeyboard();
    }

    /**
     * Full key off: Options.keysCount white keys from middle C, fitting the screen, which stays
     * locked. Full key on: all 88 keys at the same width, so the keyboard slides.
     */
    private void buildKeyboard() {
        FrameLayout whiteKeys = findViewById(R.id.piano_white_keys);
        FrameLayout blackKeys = findViewById(R.id.piano_black_keys);
        // The array outlives a rebuild; clearing it drops keys of the old layout so playNote never
        // marks a key that is not shown.
        Arrays.fill(keys, null);
        // Width follows keysCount even with full key on, so full key keeps the key size and
        // overflows the screen: 1080 px over 21 keys is 51 px, and 52 white keys take 2652 px.
        int keyWidth = getResources().getDisplayMetrics().widthPixels / Options.keysCount;
        int whiteCount = Options.fullKeyEnabled ? FULL_WHITE_KEYS : Options.keysCount;
        int note = Options.fullKeyEnabled ? SdkInitializer.LOWEST_NOTE : MIDDLE_C;
        // white counts only placed white keys, so the loop also steps through black notes and
        // stops once whiteCount whites exist; from C4 with 8 whites it places notes 60 to 72, 8
        // white and 5 black, and no black key after the last white.
        for (int white = 0; white < whiteCount; note++) {
            TextViewEx key = new TextViewEx(this);
            FrameLayout.LayoutParams params;
            if (isBlack(note)) {
                // Centred on the line between the white key before it and the one after it.
                params = new FrameLayout.LayoutParams(keyWidth * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
                // white is the number of whites already placed; with keyWidth 90, C#4 gets left 60
                // and width 60, spanning 60 to 120 around the boundary at 90.
                params.leftMargin = white * keyWidth - keyWidth / 3;
                key.setBackgroundResource(R.drawable.key_black);
                key.setTextColor(Color.WHITE);
                blackKeys.addView(key, params);
            } else {
                params = new FrameLayout.LayoutParams(keyWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                params.leftMargin = white * keyWidth;
                key.setBackgroundResource(R.drawable.key_white);
                key.setTextColor(Color.BLACK);
                whiteKeys.addView(key, params);
                white++;
            }
            key.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            if (Options.subtitlesEnabled) {
                key.setText(noteName(note));
            }
            key.setOnTouchListener(new KeyTouchListener(note));
            keys[note] = key;
        }
        // Without full key the keys fill the screen exactly, so the scroller is locked; with full
        // key it stays free to slide.
        if (!Options.fullKeyEnabled) {
            ((LockedScrollView) findViewById(R.id.piano_scroll)).lockScroll();
        }
    }

    /**
     * Sounds the note and shows its key pressed for a moment.
     */
    private void playNote(int note) {
        // Built here if loading has not reached this note; getTone is synchronized, so this cannot
        // race the loading thread.
        byte[] tone = SdkInitializer.getInstance().getTone(note);
        // The buffer size is the tone's byte length, and MODE_STATIC plays the written buffer
        // once; a new track per note lets notes overlap.
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SdkInitializer.SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, tone.length,
                AudioTrack.MODE_STATIC);
        track.write(tone, 0, tone.length);
        track.play();
        // Released after TONE_MILLIS, the tone's length, so the sound is not cut short.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                track.release();
            }
        }, SdkInitializer.TONE_MILLIS);

        // Null when the note is not on the screen's keyboard, as can happen in playback; the note
        // then only sounds.
        final TextViewEx key = keys[note];
        if (key != null) {
            key.setPressed(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    key.setPressed(false);
                }
            }, PRESS_MILLIS);
        }
    }

    private void startRecording() {
        recording = true;
        recordStart = SystemClock.uptimeMillis();
        recordedEvents = new Vector<NoteEvent>();
        recordButton.setText(R.string.stop);
    }

    private void stopRecording() {
        recording = false;
        recordButton.setText(R.string.record);
        // Whole seconds, truncated, as minutes and two-digit seconds: 75 s gives "1:15", 3661 s
        // gives "61:01".
        long seconds = (SystemClock.uptimeMillis() - recordStart) / 1000;
        showSaveDialog(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60), recordedEvents);
    }

    /* Asks for the track's name, then saves it. */
    private void showSaveDialog(final String time, final Vector<NoteEvent> events) {
        final AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(getString(R.string.msg_savetitle));
        b.setMessage(getString(R.string.msg_save));
        final EditText editText = new EditText(this);
        b.setView(editText);
        b.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                boolean saved = new TrackStore(Piano.this)
                        .createTrack(editText.getText().toString(), time, events);
                Toast.makeText(Piano.this, saved ? R.string.msg_saved : R.string.msg_notsaved,
                        Toast.LENGTH_SHORT).show();
            }
        });
        // Cancel only closes the dialog, and the recorded events are dropped.
        b.setNegativeButton(getString(R.string.cancel), null);
        b.create().show();
    }

    /* Plays the track chosen in LoadTrack, each note at its time. */
    private void playTrack() {
        TrackStore store = new TrackStore(this);
        if (store.loadTrack() && store.events != null) {
            for (final NoteEvent event : store.events) {
                // All events are posted at once, each delayed by its offset from the recording's
                // start, so an event at 1500 ms plays 1.5 s in; playNote records nothing, so
                // playback is never captured.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playNote(event.note);
                    }
                }, event.time);
            }
        }
    }

    private class KeyTouchListener implements View.OnTouchListener {
        private final int note;

        KeyTouchListener(int note) {
            this.note = note;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the first key to see a touch-down acts; a black key and the white keys under it
            // share one down time, so a touch on a black key sounds that key alone.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN && event.getDownTime() != lastTouchDown) {
                lastTouchDown = event.getDownTime();
                if (recording) {
                    // Taken before the tone starts, as the offset from recordStart that playTrack
                    // later uses as the delay.
                    recordedEvents.add(new NoteEvent(note, SystemClock.uptimeMillis() - recordStart));
                }
                playNote(note);
            }
            // The touch goes on to the scroller, so sliding moves a full keyboard.
            return false;
        }
    }
}
