/*
 * Turns the OptionItem array into list rows, putting the title in the primary text view and the
 * value in the secondary one. Each new row stores a ViewHolder in its tag, so a recycled row skips
 * the findViewById lookups. The context must be an Activity, because its layout inflater is taken
 * through a cast.
 */
package bravetor.realpiano.Piano.options;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import bravetor.realpiano.R;

class OptionsAdapter extends ArrayAdapter<OptionItem> {
	private final Context context;
	private final int layoutResId;

	private OptionItem[] items = null;

	public OptionsAdapter(final Context context, final OptionItem[] objects) {
		super(context, R.layout.options_item, objects);
		this.layoutResId = R.layout.options_item;
		this.context = context;
		// The same array is passed to super, so the adapter's count matches the indexes used in
		// getView.
		items = objects;
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			final LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			v = inflater.inflate(layoutResId, parent, false);
			holder = new ViewHolder();
			holder.primary = v
					.findViewById(R.id.options_item_primary);
			holder.secondary = v
					.findViewById(R.id.options_item_secondary);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The text is set on every call, including for recycled rows, so a reused row never shows
		// an older option's text.
		final OptionItem item = items[position];

		holder.primary.setText(item.title);
		holder.secondary.setText(item.value);

		return v;
	}

	static class ViewHolder {
		TextView primary;
		TextView secondary;
	}
}
