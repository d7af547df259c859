/*
 * Lists the tracks returned by TrackStore and reports the one the user taps through two public
 * static fields. Tapping a row sets trackChosen, stores the track's file in selectedFile and
 * finishes the activity. Nothing here resets those fields, so later code has to clear them itself.
 */
package bravetor.realpiano.Piano.tracks;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import bravetor.realpiano.R;
import bravetor.realpiano.Piano.record.TrackStore;

import java.io.File;
import java.util.Vector;

@SuppressWarnings("deprecation")
public class LoadTrack extends Activity implements AdapterView.OnItemClickListener {
	private Context context;
	/**
	 * Kept after populateList so onItemClick can map a tapped position back to its track's path.
	 */
	private Vector<Track> tracks;

	public static boolean trackChosen = false;
	public static File selectedFile = null;

	/* Populates the view with the tracks that can be selected. */
	private void populateList() {
		setContentView(R.layout.listview_main);

		final TrackStore store = new TrackStore(context);
		tracks = store.listTracks();

		// The array is filled in the Vector's order, so list position n and tracks.elementAt(n)
		// are the same track.
		final Track[] tracksArray = new Track[tracks.size()];
		int i = 0;
		for (Track t : tracks) {
			tracksArray[i] = t;
			++i;
		}

		final TrackAdapter adapter = new TrackAdapter(context, tracksArray);
		final ListView l = findViewById(R.id.listview_list);
		l.setOnItemClickListener(this);
		l.setAdapter(adapter);
	}

	@Override
	protected void onCreate(final Bundle savedInstance) {
		super.onCreate(savedInstance);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		context = this;
		populateList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		trackChosen = true;
		selectedFile = new File(tracks.elementAt(pos).path);
		((Activity) context).finish();
	}

}
