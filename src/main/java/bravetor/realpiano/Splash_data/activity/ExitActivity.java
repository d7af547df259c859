/*
 * Shows an exit screen that asks the user to confirm leaving, lists other apps in up to three
 * grids, and can show an interstitial ad and a rate prompt. onCreate builds the ad, schedules the
 * rate dialog, binds the views through initViews and then fills the grids through refreshApps.
 * refreshApps either starts a network load via AppLoader or reads cached JSON from Preferences.
 * Lists that arrive in onAppsLoaded are kept in AppSession.exitApps and split by showApps into
 * three backing lists, which setRecyclerViews hands to the grid adapters. Confirming exit goes
 * through the ad when AppSession allows it, and it ends in showExitDialog, whose final button sets
 * RESULT_OK and finishes.
 */
package bravetor.realpiano.Splash_data.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bravetor.realpiano.R;
import bravetor.realpiano.Splash_data.adapter.ExitGridAdapter;
import bravetor.realpiano.Splash_data.adapter.ExitGridAltAdapter;
import bravetor.realpiano.Splash_data.adapter.RatingGridAdapter;
import bravetor.realpiano.Splash_data.helper.ExpandableGridView;
import bravetor.realpiano.Splash_data.parser.AppItem;
import bravetor.realpiano.Splash_data.parser.AppLoader;
import bravetor.realpiano.Splash_data.parser.AppSession;
import bravetor.realpiano.Splash_data.parser.NetworkChangeReceiver;
import bravetor.realpiano.Splash_data.parser.Preferences;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends Activity implements AppLoader.AppLoadListener {

    /**
     * Holds the "exit_json" response that loadCachedApps reads when no network is available.
     */
    private Preferences preferences;
    AppLoader appLoader;
    private TextView yesButton;
    private TextView noButton;
    /**
     * A new receiver is registered in each onResume and unregistered in onPause, so every
     * unregister matches an earlier register.
     */
    BroadcastReceiver networkReceiver;
    /**
     * The three backing lists are shared with the grid adapters and the click handlers. showApps
     * clears them, setRecyclerViews refills them, and each click indexes into them by grid
     * position.
     */
    ArrayList<AppItem> recommendedApps;
    ArrayList<AppItem> awesomeApps;
    ArrayList<AppItem> likedApps;
    private LinearLayout appsLayout;
    private TextView rateButton;
    /**
     * These are the split bounds set by showApps. The first grid takes indices below
     * recommendedCount, and the second takes indices from 6 up to below awesomeCount.
     */
    int recommendedCount, awesomeCount, totalCount;
    private TextView recommendedLabel;
    private TextView awesomeLabel;
    private TextView likedLabel;
    private InterstitialAd interstitialAd;

    ExpandableGridView recommendedGrid, awesomeGrid, likedGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        // The ad is built and its first load requested here, so a loaded ad can be ready by the
        // time the yes button is tapped.
        interstitialAd = createInterstitialAd();
        requestAd();
        final Handler handler = new Handler();
        // The rate dialog appears 3000 ms after creation, and only while
        // AppSession.rateDialogEnabled is set and the screen is still open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check keeps the dialog off a window that is finishing or already destroyed.
                if (!isFinishing() && !isDestroyed())
                    showRateDialog();
            }
        }, 3000);

        // appLoader and preferences must exist before refreshApps runs, because it uses both.
        // initViews must also run first, because refreshApps may call showApps, which fills the
        // lists and grids that initViews creates.
        appLoader = new AppLoader();
        preferences = Preferences.getInstance(this);
        initViews();
        refreshApps();
        // Each grid opens the clicked app's URL from its own backing list, so that list must match
        // the adapter currently set on the grid. Without a network the user gets a toast instead.
        recommendedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                if (isNetworkAvailable()) {
                    Intent i = new Intent("android.intent.action.VIEW",
                            Uri.parse(recommendedApps.get(position).getAppUrl()));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }

            }

        });
        awesomeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                if (isNetworkAvailable()) {
                    Intent i = new Intent("android.intent.action.VIEW",
                            Uri.parse(awesomeApps.get(position).getAppUrl()));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }

            }

        });
        likedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                if (isNetworkAvailable()) {
                    Intent i = new Intent("android.intent.action.VIEW",
                            Uri.parse(likedApps.get(position).getAppUrl()));
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed",
                                Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ExitActivity.this, "No internet connection",
                            Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Copies slices of apps into the backing lists and sets a new adapter on each grid its flag
     * shows; grids whose flag is false are hidden with their labels. It relies on the counts that
     * showApps sets. For 14 apps, indices 0-5 go to the first grid, 6-9 to the second and 10-13 to
     * the third.
     */
    private void setRecyclerViews(boolean showFirst, boolean showSecond, boolean showThird, ArrayList<AppItem> apps) {

        if (showFirst) {
            appsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < recommendedCount; i++) {

                recommendedApps.add(apps.get(i));
                Log.d("size", "setRecyclerView: " + recommendedApps.size());
            }
            final ExitGridAdapter recommendedAdapter = new ExitGridAdapter(ExitActivity.this, recommendedApps);
            // runOnUiThread runs the block at once when it is already on the UI thread, and posts
            // it otherwise.
            runOnUiThread(new Runnable() {
                public void run() {

                    recommendedGrid.setAdapter(recommendedAdapter);
                }
            });
            recommendedGrid.setVisibility(View.VISIBLE);
            recommendedLabel.setVisibility(View.VISIBLE);
            // If the first grid ends up empty, for example when showApps gets an empty list, its
            // label is hidden.
            if (recommendedApps.size() == 0)
                recommendedLabel.setVisibility(View.GONE);
            else recommendedLabel.setVisibility(View.VISIBLE);
        } else {
            recommendedGrid.setVisibility(View.GONE);
            recommendedLabel.setVisibility(View.GONE);
        }
        if (showSecond) {
            // The loop starts at 6, which matches the recommendedCount that showApps sets whenever
            // showSecond is true.
            for (int i = 6; i < awesomeCount; i++) {

                awesomeApps.add(apps.get(i));
                Log.d("size", "setRecyclerView: " + awesomeApps.size());
            }
            final ExitGridAltAdapter awesomeAdapter = new ExitGridAltAdapter(ExitActivity.this, awesomeApps);
            runOnUiThread(new Runnable() {
                public void run() {

                    awesomeGrid.setAdapter(awesomeAdapter);
                }
            });
            awesomeGrid.setVisibility(View.VISIBLE);
            awesomeLabel.setVisibility(View.VISIBLE);
        } else {
            awesomeGrid.setVisibility(View.GONE);
            awesomeLabel.setVisibility(View.GONE);
        }

        if (showThird) {
            // Everything from index 10 to the end of the list goes to the third grid.
            for (int i = 10; i < apps.size(); i++) {

                likedApps.add(apps.get(i));
                Log.d("size", "setRecyclerView: " + likedApps.size());
            }
            final RatingGridAdapter likedAdapter = new RatingGridAdapter(ExitActivity.this, likedApps);
            runOnUiThread(new Runnable() {
                public void run() {

                    likedGrid.setAdapter(likedAdapter);
                }
            });
            likedGrid.setVisibility(View.VISIBLE);
            likedLabel.setVisibility(View.VISIBLE);
        } else {
            likedGrid.setVisibility(View.GONE);
            likedLabel.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses how many grids to fill from the list size. With 4 apps, only the first grid shows,
     * with 4 items. With 8 apps, the first grid gets 6 and the second gets 2. With 15 apps, the
     * grids get 6, 4 and 5.
     */
    private void showApps(ArrayList<AppItem> apps) {
        // Clearing first keeps repeated calls, such as showing the session list and then fresh
        // results, from appending duplicates.
        recommendedApps.clear();
        awesomeApps.clear();
        likedApps.clear();

        // first 6 apps go to the first grid, 6..9 to the second, the rest to the third
        if (apps.size() < 6) {
            recommendedCount = apps.size();

            setRecyclerViews(true, false, false, apps);

        } else {
            recommendedCount = 6;
            if (apps.size() <= 10) {
                awesomeCount = apps.size();
                setRecyclerViews(true, true, false, apps);
            } else {
                awesomeCount = 10;
                totalCount = apps.size();
                setRecyclerViews(true, true, true, apps);
            }
        }
    }

    /**
     * Builds the ad with the unit id from resources. Closing the ad requests the next one and then
     * shows the exit dialog, so both the ad path and the no-ad path end in showExitDialog.
     */
    private InterstitialAd createInterstitialAd() {
        InterstitialAd interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
                showExitDialog();

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {


            }
        });
        return interstitial;
    }

    private void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * If no ad has loaded yet, this falls straight through to the exit dialog, so tapping yes
     * always gets a response.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            showExitDialog();
        }
    }

    /**
     * Looks up every view and hides the labels and the app container until data arrives. It then
     * creates the backing lists and wires the rate, yes and no buttons.
     */
    private void initViews() {
        noButton = findViewById(R.id.btnNo);
        yesButton = findViewById(R.id.btnYes);
        rateButton = findViewById(R.id.btnRate);
        recommendedGrid = findViewById(R.id.gvAppList);
        recommendedGrid.setExpanded(true);
        awesomeGrid = findViewById(R.id.gvAppList1);
        awesomeGrid.setExpanded(true);
        likedGrid = findViewById(R.id.gvAppList2);
        likedGrid.setExpanded(true);
        recommendedLabel = findViewById(R.id.tv_recomm_app);
        awesomeLabel = findViewById(R.id.tv_awsm_app);
        likedLabel = findViewById(R.id.tv_like_app);

        recommendedLabel.setVisibility(View.GONE);
        awesomeLabel.setVisibility(View.GONE);
        likedLabel.setVisibility(View.GONE);

        appsLayout = findViewById(R.id.loutApps);
        appsLayout.setVisibility(View.GONE);

        recommendedApps = new ArrayList<AppItem>();
        awesomeApps = new ArrayList<AppItem>();
        likedApps = new ArrayList<AppItem>();

        rateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent intent = new Intent("android.intent.action.VIEW", uri);

                // NEW_TASK together with CLEAR_TASK starts the store page in a fresh task,
                // replacing any existing task it would join.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ExitActivity.this, "You don't have Google Play installed",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // AppSession decides whether this exit shows the ad. Either way the flow reaches
                // showExitDialog.
                if (AppSession.shouldShowAd(ExitActivity.this)) {
                    showInterstitialAd();
                } else {
                    showExitDialog();
                }

            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // No closes only this screen and returns to whatever started it.
                finish();

            }
        });

    }

    /**
     * Shows a full-screen translucent confirmation dialog with an animated check icon. Only its
     * final button ends the activity, and that button sets RESULT_OK for the caller.
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The dialog takes the full display size.
        int dheight = displaymetrics.heightPixels;
        int dwidth = displaymetrics.widthPixels;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setContentView(R.layout.dialog_exit);
        dialog.getWindow().setLayout(dwidth, dheight);
        dialog.setCanceledOnTouchOutside(true);
        // Back is consumed, so the dialog closes only through the final button or a touch outside
        // it.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    return true;
                else
                    return false;
            }
        });
        final TextView finalYes = dialog.findViewById(R.id.final_yes);
        final ImageView checkIcon = dialog.findViewById(R.id.check);
        // The cast requires the check view's drawable to be an AnimationDrawable. The callback and
        // visibility are set before start so the frames advance.
        AnimationDrawable drawable = (AnimationDrawable) checkIcon.getDrawable();
        drawable.setCallback(checkIcon);
        drawable.setVisible(true, true);
        drawable.start();

        finalYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkIcon.clearAnimation();
                // The result is set before finish() so the caller receives RESULT_OK.
                ExitActivity.this.setResult(RESULT_OK);
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Passes this activity, which implements AppLoader.AppLoadListener, together with the URL held
     * in AppSession.
     */
    private void fetchApps() {

        appLoader.loadApps(ExitActivity.this,
                AppSession.exitAppsUrl);
    }

    /**
     * Returns true only when an active network exists and either the Wi-Fi or the mobile network
     * is connected or connecting. If the active network is another type and neither of those is
     * up, it returns false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = false;
        if (activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting()) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo != null && mobileInfo.isConnectedOrConnecting() ||
                    wifiInfo != null && wifiInfo.isConnectedOrConnecting()) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * This is the offline path. A null or empty stored string, an empty "data" array or malformed
     * JSON leaves the grids as initViews set them.
     */
    private void loadCachedApps() {
        String response = preferences.getString("exit_json");
        if (!TextUtils.isEmpty(response)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(response);
                JSONArray data = jsonObject.getJSONArray("data");
                if (data.length() != 0) {
                    ArrayList<AppItem> apps = AppItem.parseList(data);
                    showApps(apps);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The override is empty, so the back key does nothing on this screen, and the user leaves
     * through its buttons.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created on each resume because onPause has unregistered the previous
        // one.
        networkReceiver = new NetworkChangeReceiver(this);
        this.registerReceiver(networkReceiver, new IntentFilter(
                "android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * A null list is ignored. A non-null list is stored in AppSession.exitApps, so later
     * refreshApps calls can show it at once, and it is then displayed.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppItem> apps) {
        if (apps != null) {
            if (apps.size() == 0)
                recommendedLabel.setVisibility(View.GONE);
            else recommendedLabel.setVisibility(View.VISIBLE);
            AppSession.exitApps = apps;
            showApps(apps);
        }
    }

    @Override
    public void onCacheLoaded(ArrayList<AppItem> apps) {

    }

    /**
     * With a network, this starts a load and also shows any list already kept in
     * AppSession.exitApps. The grids are filled again when onAppsLoaded fires. Without a network,
     * it falls back to the cached JSON.
     */
    public void refreshApps() {
        if (isNetworkAvailable()) {
            fetchApps();
            if (AppSession.exitApps.size() > 0)
                showApps(AppSession.exitApps);
            else {
                fetchApps();
            }
        } else {
            loadCachedApps();
        }
    }

    /**
     * Builds a full-screen rate prompt. The prompt is shown only if AppSession.rateDialogEnabled
     * is still set when this runs.
     */
    public void showRateDialog() {

        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int dheight = displaymetrics.heightPixels;
        int dwidth = displaymetrics.widthPixels;
        // The dialog is not cancelable, so back and outside touches are ignored and one of its
        // three buttons must be used.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.getWindow().setLayout(dwidth, dheight);
        dialog.setContentView(R.layout.rate_dialog);

        TextView rate = dialog.findViewById(R.id.rate);
        TextView remindLater = dialog.findViewById(R.id.remindlater);
        TextView noThanks = dialog.findViewById(R.id.nothanks);

        ImageView img = dialog.findViewById(R.id.img);
        Animation startAnimation2 = AnimationUtils
                .loadAnimation(this, R.anim.blink_splash);
        img.setAnimation(startAnimation2);

        rate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMarketPage();
                dialog.dismiss();
            }
        });

        remindLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remind later clears the session flag, so later calls skip the dialog while the
                // flag stays false. No thanks only closes the dialog.
                AppSession.rateDialogEnabled = false;
                dialog.cancel();
            }
        });
        noThanks.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        if (AppSession.rateDialogEnabled)
            dialog.show();

    }

    public void openMarketPage() {

        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed",
                    Toast.LENGTH_LONG).show();
        }
    }
}
