/*
 * Keeps one lazily built tone per MIDI note in a single shared instance. initialize builds every
 * piano note on a worker thread and posts a progress line per note, then onInitialized, to the
 * main looper; those posts run in order, so onInitialized comes after the last progress line.
 * getTone is synchronized, so a key can be played while loading runs and each tone is still built
 * once.
 */
package bravetor.realpiano.Piano.Activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import bravetor.realpiano.R;

/**
 * Prepares one short decaying tone per piano key (equal temperament, A4 = 440 Hz) off the main
 * thread, reports its progress, then tells its listener on the main thread that it is done.
 */
public class SdkInitializer {
    public static final int LOWEST_NOTE = 21;
    public static final int HIGHEST_NOTE = 108;
    public static final int SAMPLE_RATE = 44100;
    public static final int TONE_MILLIS = 1000;

    public interface Listener {
        void onInitialized();

        void showInfo(String info);
    }

    private static SdkInitializer instance;

    /**
     * 16-bit mono PCM, little-endian, one tone per MIDI note.
     */
    private final byte[][] tones = new byte[HIGHEST_NOTE + 1][];

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void initialize(final Context context, final Listener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int note = LOWEST_NOTE; note <= HIGHEST_NOTE; note++) {
                    getTone(note);
                    // Share of the 88 notes done: note 21 gives 1 and note 108 gives 100.
                    final int percent = 100 * (note - LOWEST_NOTE + 1) / (HIGHEST_NOTE - LOWEST_NOTE + 1);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.showInfo(context.getString(R.string.loading_sounds, percent));
                        }
                    });
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInitialized();
                    }
                });
            }
        }).start();
    }

    /**
     * The note's tone, made now if it was not prepared yet.
     */
    public synchronized byte[] getTone(int note) {
        if (tones[note] == null) {
            // Equal temperament around MIDI 69: 69 gives 440 Hz, 81 gives 880 Hz and 60 about
            // 261.6 Hz.
            double frequency = 440.0 * Math.pow(2, (note - 69) / 12.0);
            int samples = SAMPLE_RATE * TONE_MILLIS / 1000;
            byte[] tone = new byte[samples * 2];
            for (int i = 0; i < samples; i++) {
                double t = (double) i / SAMPLE_RATE;
                double phase = 2 * Math.PI * frequency * t;
                // Harmonics weighted 1, 0.4 and 0.2 sum to at most 1.6, so the division keeps the
                // value within ±1; exp(-4t) fades it to about 2% by the end of the second.
                double value = (Math.sin(phase) + 0.4 * Math.sin(2 * phase) + 0.2 * Math.sin(3 * phase))
                        / 1.6 * Math.exp(-4 * t);
                // Scaled to 80% of the range, so the peak stays near 26213 and the cast never
                // overflows.
                short sample = (short) (value * Short.MAX_VALUE * 0.8);
                // Low byte first, then the high byte, as the little-endian format needs.
                tone[2 * i] = (byte) sample;
                tone[2 * i + 1] = (byte) (sample >> 8);
            }
            tones[note] = tone;
        }
        return tones[note];
    }
}
