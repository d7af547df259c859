package bravetor.realpiano.Piano.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import bravetor.realpiano.R;

import com.facebook.ads.a_2;
import com.facebook.ads.c;
import com.facebook.ads.g;
import com.facebook.ads.h;

/**
 * Waits for SdkInitializer, shows its progress text, then opens Piano.
 */
public class SplashActivity extends Activity implements SdkInitializer.Listener {

    private TextView infoText;
    private g interstitialAd;

    private void initSdk() {
        SdkInitializer.getInstance().initialize(this, this);
    }

    private void loadInterstitial() {
        interstitialAd = new g(this, getResources().getString(R.string.fb_interstitial));
        interstitialAd.a(new h() {
            @Override
            public void a(a_2 ad) {

            }

            @Override
            public void a(a_2 ad, c adError) {
                Log.e("abc","bu"+adError.a()+adError.b());

            }

            @Override
            public void b(a_2 ad) {

            }

            @Override
            public void c(a_2 ad) {

            }

            @Override
            public void d(a_2 ad) {

            }

            @Override
            public void e(a_2 ad) {
                // Reload the interstitial so another one is ready
                interstitialAd.a();
            }
        });
        interstitialAd.a();
    }

    private void showInterstitial() {
        // Does nothing if loading never started or b() returns false.
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.c();
        }
    }

    @Override
    public void onInitialized() {
        // Piano is started before the interstitial is asked to show. This activity is not finished
        // here.
        startActivity(new Intent(getBaseContext(), Piano.class));
        showInterstitial();
    }

    @Override
    public void showInfo(String info) {
        // Relies on infoText already being set, which onCreate ensures by looking it up before
        // initSdk.
        infoText.setText(info);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_ad_loader);

        // Loading starts before initialization, so it can progress while the SDK starts up.
        loadInterstitial();

        infoText = findViewById(R.id.info_text);

        // Must stay after findViewById, since the listener may call showInfo during
        // initialization.
        initSdk();
    }
}
