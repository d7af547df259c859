/*
 * Shows a fullscreen loading screen that starts loading an interstitial ad and initializes an SDK,
 * then moves on to the piano screen. onCreate starts the ad load first, so the load can run while
 * initialization is under way. SdkInitializer gets this activity as both context and listener, and
 * its callbacks are showInfo for progress text and onInitialized for completion. On completion the
 * Piano activity is started, and the interstitial is shown only if it has already loaded.
 */
package bravetor.realpiano.Piano.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import bravetor.realpiano.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class SplashActivity extends Activity implements SdkInitializer.Listener {

    private TextView infoText;
    private InterstitialAd interstitialAd;

    private void initSdk() {
        SdkInitializer.getInstance().initialize(this, this);
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A failed load is only logged with its code and message; the ad stays unloaded,
                // so showInterstitial will skip it.
                Log.e("abc","bu"+adError.getErrorCode()+adError.getErrorMessage());

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reload the interstitial so another one is ready
                interstitialAd.loadAd();
            }
        });
        interstitialAd.loadAd();
    }

    private void showInterstitial() {
        // Does nothing if loading never started or the ad has not loaded.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onInitialized() {
        startActivity(new Intent(getBaseContext(), Piano.class));
        // The load may still be running or may have failed at this point, in which case no ad
        // appears.
        showInterstitial();
    }

    @Override
    public void showInfo(String info) {
        infoText.setText(info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ad_loader);

        loadInterstitial();

        // infoText is assigned before initSdk because showInfo writes to it once the initializer
        // reports progress.
        infoText = findViewById(R.id.info_text);

        initSdk();
    }
}
