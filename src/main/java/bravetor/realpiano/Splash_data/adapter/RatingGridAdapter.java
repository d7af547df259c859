/*
 * A BaseAdapter for the third exit-screen grid. Each cell shows an app's name, its icon, a
 * blinking install label and a random rating with a matching star image. Child views are cached in
 * a holder stored as the row's tag. The rating is drawn again on every getView call, so a cell's
 * value can change whenever it is scrolled back or redrawn.
 */
package bravetor.realpiano.Splash_data.adapter;

import android.app.Activity;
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
import java.util.Locale;
import java.util.Random;

public class RatingGridAdapter extends BaseAdapter {


    private Activity activity;
    private ArrayList<AppItem> apps = new ArrayList<AppItem>();

    /**
     * Keeps a reference to the caller's list, which ExitActivity fills with every app from index
     * 10 onward.
     */
    public RatingGridAdapter(Activity activity, ArrayList<AppItem> apps) {
        this.activity = activity;
        this.apps = apps;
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

    /**
     * Caches the five child views of a row so that recycled rows skip findViewById.
     */
    static class RatingGridHolder {
        TextView nameView, installView, ratingView;
        ImageView logoView, starView;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final RatingGridHolder holder;


        // A null convertView means a new row. Its views are looked up once, and the blink
        // animation is attached once.
        if (convertView == null) {
            vi = LayoutInflater.from(activity).inflate(R.layout.list_appstore_exit2, parent, false);
            holder = new RatingGridHolder();
            holder.logoView = vi.findViewById(R.id.imglogo);
            holder.starView = vi.findViewById(R.id.ivStar);
            holder.nameView = vi
                    .findViewById(R.id.txtname);
            holder.ratingView = vi
                    .findViewById(R.id.txtRating);
            holder.installView = vi
                    .findViewById(R.id.txtInstall);
            Animation startAnimation = AnimationUtils
                    .loadAnimation(activity, R.anim.blink);
            holder.installView.setAnimation(startAnimation);
            vi.setTag(holder);

        } else {
            holder = (RatingGridHolder) vi.getTag();

        }
        // Name and icon are rebound on every call, because convertView may still hold another
        // app's values.
        holder.nameView.setText(apps.get(position).getName());

        Glide.with(activity)
                .load(apps.get(position).getIconUrl())
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .crossFade()
                .into(holder.logoView);

        // random rating shown for each app, between 4.3 and 4.8
        Random rand = new Random();

        double min = 4.3;
        double max = 4.8;

        // nextDouble is in [0, 1), so the value lies in [4.3, 4.8). For example, 0.4 gives 4.5.
        double number = (rand.nextDouble() * (max - min) + min);

        // Locale.US keeps the decimal separator a dot, so the string can match the case labels.
        // With a comma locale, 4.6 would read "4,6" and fall to default. Rounding to one decimal
        // turns 4.76 into "4.8", so every value has its case.
        String rating = String.format(Locale.US, "%.1f", number);

        // Each case sets both the text and the star image, so a recycled cell never keeps another
        // app's rating.
        switch (rating) {

            case "4.3":
                holder.ratingView.setText("4.3");
                holder.starView.setImageResource(R.mipmap.fstar4_3);
                break;
            case "4.4":
                holder.ratingView.setText("4.4");
                holder.starView.setImageResource(R.mipmap.fstar4_4);
                break;
            case "4.5":
                holder.ratingView.setText("4.5");
                holder.starView.setImageResource(R.mipmap.fstar4_5);
                break;
            case "4.6":
                holder.ratingView.setText("4.6");
                holder.starView.setImageResource(R.mipmap.fstar4_6);
                break;
            case "4.7":
                holder.ratingView.setText("4.7");
                holder.starView.setImageResource(R.mipmap.fstar4_7);
                break;
            case "4.8":
                holder.ratingView.setText("4.8");
                holder.starView.setImageResource(R.mipmap.fstar4_8);
                break;
            default:
                break;
        }


        System.gc();
        return vi;
    }

}
