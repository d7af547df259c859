/*
 * A RecyclerView adapter that shows each app as a card with its name and icon, and opens the app's
 * URL when the card is tapped. onCreateViewHolder and onBindViewHolder hand off to createItemView
 * and bindItemView. The holder wires the click once, when it is created, and looks up the item by
 * its current adapter position at click time.
 */
package bravetor.realpiano.Splash_data.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.realpiano.R;
import bravetor.realpiano.Splash_data.parser.AppItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class AppRecyclerAdapter
        extends RecyclerView.Adapter<AppRecyclerAdapter.AppViewHolder> {

    Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list
     * directly. Changes to it appear only after the adapter is notified.
     */
    ArrayList<AppItem> apps = new ArrayList<AppItem>();
    LayoutInflater inflater;
    /**
     * Holds the most recently inflated row; each call to createItemView overwrites it.
     */
    View itemView;

    public AppRecyclerAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemView(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        bindItemView(holder, position);
    }

    public void bindItemView(final AppViewHolder holder,
                             final int position) {
        holder.nameView.setText(apps.get(position).getName());
        // Glide ties the request to the target view, so when a holder is recycled its earlier icon
        // load is replaced by this one.
        Glide
                .with(context)
                .load(apps.get(position).getIconUrl())
                .asBitmap()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.logoView);

    }

    public AppViewHolder createItemView(ViewGroup parent, int viewType) {
        itemView = inflater.inflate(R.layout.list_appstore_main, parent, false);
        return new AppViewHolder(itemView);

    }

    class AppViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        CardView cardView;
        ImageView logoView;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txtName);
            // Selecting the name view lets a marquee-style ellipsize scroll, if the layout uses
            // one.
            nameView.setSelected(true);
            logoView = itemView.findViewById(R.id.imgLogo);
            cardView = itemView.findViewById(R.id.card_view);
            cardView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // The position is read when the click happens, so a holder reused for
                        // another row opens that row's app.
                        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(apps.get(getAdapterPosition()).getAppUrl())));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }
}
