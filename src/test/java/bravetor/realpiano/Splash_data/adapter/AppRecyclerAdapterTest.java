/*
 * Builds AppRecyclerAdapter from two parsed apps. It checks that a holder bound to position 1
 * shows the second app's name and that a tap on its card starts an activity for that app's link.
 * bindViewHolder is called rather than onBindViewHolder, so the holder's position is recorded as
 * well.
 */
package bravetor.realpiano.Splash_data.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import bravetor.realpiano.R;
import bravetor.realpiano.Splash_data.parser.AppItem;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppRecyclerAdapterTest {

    @Test
    public void bindsAppsToCardsAndATapOpensTheBoundApp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppRecyclerAdapter adapter = new AppRecyclerAdapter(activity, AppItem.parseList(new JSONArray(
                "[{\"name\": \"One\", \"app_url\": \"market://details?id=one\", \"icon_url\": \"\"},"
                + "{\"name\": \"Two\", \"app_url\": \"market://details?id=two\", \"icon_url\": \"\"}]")));
        assertEquals(2, adapter.getItemCount());

        // A bare FrameLayout is enough as the parent; no list view is needed to make a card.
        AppRecyclerAdapter.AppViewHolder card = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(card, 1);
        assertEquals("Two", ((TextView) card.itemView.findViewById(R.id.txtName)).getText().toString());
        card.itemView.findViewById(R.id.card_view).performClick();
        // The started link is the one bound at position 1, not at 0, so the tap must use the bound
        // app.
        assertEquals("market://details?id=two", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
