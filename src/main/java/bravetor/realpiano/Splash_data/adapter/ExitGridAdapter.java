/*
 * A BaseAdapter for the first exit-screen grid, where each cell shows an app's name, its icon and
 * a blinking install label. Each row is inflated once and its child views are cached in a holder
 * stored as the row's tag, so recycled rows skip the view lookups.
 */
package bravetor.realpiano.Splash_data.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import bravetor.realpiano.R;
import bravetor.realpiano.Splash_data.parser.AppItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ExitGridAdapter extends BaseAdapter {

    ArrayList<AppItem> apps = new ArrayList<AppItem>();
    private Activity activity;
    private LayoutInflater inflater = null;
    int itemWidth;

    /**
     * Keeps a reference to the caller's list. ExitActivity clears and refills that list and then
     * sets a new adapter.
     */
    public ExitGridAdapter(Activity activity, ArrayList<AppItem> apps) {
        this.activity = activity;
        this.apps = apps;
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return apps.size();
    }

    /**
     * Returns the position rather than the AppItem, so callers take the item from the backing
     * list.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ExitGridHolder {
        TextView nameView, installView;
        ImageView logoView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ExitGridHolder holder;

        itemWidth = activity.getResources().getDisplayMetrics().widthPixels;

        if (convertView == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit, parent, false);
            holder = new ExitGridHolder();
            holder.logoView = vi.findViewById(R.id.imglogo);
            holder.nameView = vi
                    .findViewById(R.id.txtname);
            holder.installView = vi
                    .findViewById(R.id.txtInstall);
            // The blink animation is attached once, when the row is created, and recycled rows
            // keep it.
            Animation startAnimation = AnimationUtils
                    .loadAnimation(activity, R.anim.blink);
            holder.installView.setAnimation(startAnimation);
            vi.setTag(holder);

        } else {
            holder = (ExitGridHolder) vi.getTag();

        }
        // Name and icon are set on every call, so a recycled row never shows the previous app.
        holder.nameView.setText(apps.get(position).getName());
        Glide.with(activity)
                .load(apps.get(position).getIconUrl())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.logoView);

        System.gc();
        return vi;

    }

}
