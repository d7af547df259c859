/*
 * After an edit, the new title is written through TrackStore.rewriteTrack. After a delete, the
 * track's file is removed. In both cases restartActivity then relaunches LoadTrack, which reads
 * the tracks from the store again. A button tap shows its "on" image, switches back to "off" after
 * 80 ms and opens the dialog at once without waiting. The context must be an Activity, since it is
 * cast for the inflater, the transition override and finish.
 */
package bravetor.realpiano.Piano.tracks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.realpiano.R;
import bravetor.realpiano.Piano.record.TrackStore;

import java.io.File;

/*
 * Adapter for the tracks to be loaded.
 * It fills in each row's primary and secondary text views and sets up
 * the buttons that edit or delete the track.
 */
@SuppressWarnings("deprecation")
class TrackAdapter extends ArrayAdapter<Track> {
	private final Context context;
	private final int layoutResId;

	private Track[] tracks = null;

	public TrackAdapter(final Context context, final Track[] objects) {
		super(context, R.layout.loadtrack_item, objects);
		this.context = context;
		this.layoutResId = R.layout.loadtrack_item;
		tracks = objects;
	}

	/* Refresh list. */
	private void restartActivity() {
		// A fresh LoadTrack calls TrackStore.listTracks again, so renamed or deleted tracks show
		// up; the flag and overridePendingTransition(0, 0) suppress both transitions.
		final Intent intent = new Intent(context, LoadTrack.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(0, 0);
		((Activity) context).finish();
	}

	/* Show dialog to edit one of the entries. */
	private void showEditDialog(final Track track) {
		final AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(context.getString(R.string.msg_edittitle));
		b.setMessage(context.getString(R.string.msg_edit));
		final EditText editText = new EditText(context);
		editText.setText(track.title);
		b.setView(editText);
		b.setPositiveButton(context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface d,
							final int which) {
						// The title is changed on the shared Track object before rewriting it;
						// Cancel has no listener, so the track and the store stay unchanged.
						track.title = editText.getText().toString();
						final TrackStore store = new TrackStore(context);
						store.rewriteTrack(track);

						restartActivity();
					}
				});
		b.setNegativeButton(context.getString(R.string.cancel), null);
		b.create().show();
	}

	/* Show dialog to delete one of the entries. */
	private void showDeleteDialog(final Track track) {
		final AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(context.getString(R.string.msg_deletetitle));
		b.setMessage(context.getString(R.string.msg_delete));
		b.setPositiveButton(context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface d,
							final int which) {
						// Only the file is removed; the list reflects it once the restarted
						// activity lists the tracks again.
						new File(track.path).delete();
						restartActivity();
					}
				});
		b.setNegativeButton(context.getString(R.string.cancel), null);
		b.create().show();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;

		// Check if a view has been initialized.
		if (v == null) {
			final LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			v = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();

			if (v != null) {
				holder.primaryText = v
						.findViewById(R.id.loadtrack_item_primary);
				v.setTag(holder);
			}

			holder.secondaryText = (v != null ? v
					.findViewById(R.id.loadtrack_item_secondary) : null);
			holder.removeButton = (v != null ? v
					.findViewById(R.id.loadtrack_item_removebar) : null);
			holder.changeButton = (v != null ? v
					.findViewById(R.id.loadtrack_item_changebar) : null);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final Track track = tracks[position];

		holder.primaryText.setText(track.title);
		// A null duration clears the secondary text, so a recycled row does not keep the previous
		// track's duration.
		if (track.duration != null) {
			final String dur = context.getResources().getString(
					R.string.duration)
					+ " " + track.duration;
			holder.secondaryText.setText(dur);
		} else {
			holder.secondaryText.setText("");
		}

		// The listeners are attached again on every call, because a recycled row may now show a
		// different track; each new listener replaces the one the row had before.
		holder.changeButton.setOnClickListener(new ChangeClickListener(track));
		holder.removeButton.setOnClickListener(new RemoveClickListener(track));

		return v;
	}

	private class RemoveClickListener implements View.OnClickListener {
		private final Track track;

		public RemoveClickListener(final Track track) {
			this.track = track;
		}

		@Override
		public void onClick(final View v) {
			((ImageView) v).setImageResource(R.drawable.loadtracks_removeon);
			// The Handler is created on the UI thread that runs onClick, so the image switches
			// back there 80 ms later.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((ImageView) v)
							.setImageResource(R.drawable.loadtracks_removeoff);
				}
			}, 80L);

			showDeleteDialog(track);
		}
	}

	private class ChangeClickListener implements View.OnClickListener {
		private final Track track;

		public ChangeClickListener(final Track track) {
			this.track = track;
		}

		@Override
		public void onClick(final View v) {
			((ImageView) v).setImageResource(R.drawable.loadtracks_changeon);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					((ImageView) v)
							.setImageResource(R.drawable.loadtracks_changeoff);
				}
			}, 80L);

			showEditDialog(track);
		}
	}

	private static class ViewHolder {
		public TextView primaryText;
		public TextView secondaryText;
		public ImageView removeButton;
		public ImageView changeButton;
	}
}
