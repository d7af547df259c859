/*
 * Tests the exit screen. It fetches a JSON list of apps from AppSession.exitAppsUrl, keeps the
 * last good list under the exit_json preference and splits the apps over three grids: six, then
 * four, then the rest. A local HTTP server serves a generated list, and the static session state
 * is reset before each test. The tests check the split, that a tap opens an app's link, the
 * offline case and the reload on a connectivity broadcast, the rate button, and the rate dialog
 * that comes three seconds after opening.
 */
package bravetor.realpiano.Splash_data.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;

import bravetor.realpiano.AppDriver;
import bravetor.realpiano.R;
import bravetor.realpiano.Splash_data.parser.AppSession;
import bravetor.realpiano.Splash_data.parser.Preferences;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import promo.PromoServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {
    /**
     * shown() reports counts in this order, so the first grid is the one that takes up to six
     * apps.
     */
    private static final int[] GRIDS = {R.id.gvAppList, R.id.gvAppList1, R.id.gvAppList2};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivity =
            (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    /**
     * The network state at start, kept so a test that goes offline can bring it back.
     */
    private final NetworkInfo online = connectivity.getActiveNetworkInfo();
    private HttpServer server;

    @Before
    public void freshSession() {
        // exitApps and rateDialogEnabled are static and outlive a test, so each test starts with
        // an empty list and the dialog enabled.
        AppSession.exitApps = new ArrayList<>();
        AppSession.rateDialogEnabled = true;
    }

    @After
    public void stopServer() {
        if (server != null) {
            // stop(0) closes the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    private static String json(int count) {
        StringBuilder data = new StringBuilder("{\"data\": [");
        for (int i = 1; i <= count; i++) {
            data.append(i > 1 ? "," : "").append("{\"name\": \"App ").append(i)
                    .append("\", \"app_url\": \"market://details?id=app").append(i).append("\", \"icon_url\": \"\"}");
        }
        return data.append("]}").toString();
    }

    /* The promo server, with a list of count apps. */
    private void serve(int count) throws Exception {
        // Any earlier server is stopped first, so one test can call serve several times.
        stopServer();
        Files.write(new File(folder.getRoot(), "apps.json").toPath(), json(count).getBytes("UTF-8"));
        // Port 0 lets the system pick a free port, which is then read back into the URL the screen
        // fetches.
        server = PromoServer.start(folder.getRoot(), 0);
        AppSession.exitAppsUrl = "http://localhost:" + server.getAddress().getPort() + "/apps.json";
    }

    private static ExitActivity open() {
        return Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    /* Apps in each grid, 0 where it is hidden. */
    private static int[] shown(ExitActivity exit) {
        int[] counts = new int[3];
        for (int i = 0; i < 3; i++) {
            GridView grid = exit.findViewById(GRIDS[i]);
            // A grid counts only when it and the apps section are both showing, so a hidden grid
            // with an adapter left from before gives 0.
            boolean visible = exit.findViewById(R.id.loutApps).isShown() && grid.getVisibility() == View.VISIBLE;
            counts[i] = visible && grid.getAdapter() != null ? grid.getAdapter().getCount() : 0;
        }
        return counts;
    }

    private static ExitActivity openWhenLoaded() throws InterruptedException {
        ExitActivity exit = open();
        // The list arrives over HTTP, so the test waits until the first grid has apps rather than
        // checking straight after opening.
        AppDriver.idleUntil(() -> shown(exit)[0] > 0);
        return exit;
    }

    @Test
    public void onlineTheAppsAreSplitSixFourAndTheRestATapOpensTheAppAndYesNeedsNoLoadedAd() throws Exception {
        serve(3);
        // Three apps all go to the first grid, 8 give 6 and 2, and 14 give 6, 4 and 4.
        assertArrayEquals(new int[] {3, 0, 0}, shown(openWhenLoaded()));
        // Cleared between opens so the next screen does not reuse the apps already held in the
        // session.
        AppSession.exitApps = new ArrayList<>();
        serve(8);
        assertArrayEquals(new int[] {6, 2, 0}, shown(openWhenLoaded()));
        AppSession.exitApps = new ArrayList<>();
        serve(14);
        ExitActivity exit = openWhenLoaded();
        assertArrayEquals(new int[] {6, 4, 4}, shown(exit));

        // Position 1 of the second grid is app 8: the first grid takes apps 1 to 6, so the second
        // starts at 7.
        shadowOf((GridView) exit.findViewById(R.id.gvAppList1)).performItemClick(1);
        assertEquals("market://details?id=app8", shadowOf(exit).getNextStartedActivity().getDataString());

        // An interstitial that has not loaded yet: Yes goes straight to the exit dialog.
        Field ad = ExitActivity.class.getDeclaredField("interstitialAd");
        // The field is private, so it is replaced by reflection. A freshly built ad has never been
        // loaded.
        ad.setAccessible(true);
        ad.set(exit, new InterstitialAd(exit));
        exit.findViewById(R.id.btnYes).performClick();
        // The final dialog shows without any ad being shown first.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.final_yes).isShown());
    }

    @Test
    public void offlineTheLastGoodListShowsButMalformedJsonShowsNothing() throws Exception {
        serve(8);
        openWhenLoaded();
        // With no active network, a new screen must show the list that the online load kept.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ExitActivity exit = open();
        assertArrayEquals(new int[] {6, 2, 0}, shown(exit));
        shadowOf((GridView) exit.findViewById(R.id.gvAppList)).performItemClick(0);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Offline, a tap gives only a toast and starts no activity.
        assertNull(shadowOf(exit).getNextStartedActivity());

        // No interstitial can have loaded offline: Yes goes straight to the exit dialog.
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.final_yes).isShown());

        // Truncated JSON is kept while the screen is still offline, so it has only this list to
        // parse and shows no grid at all.
        Preferences.getInstance(app).putString("exit_json", "{\"data\": [{\"name\": ");
        assertArrayEquals(new int[] {0, 0, 0}, shown(open()));
    }

    @Test
    public void connectivityChangeRefreshesTheApps() throws Exception {
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Preferences.getInstance(app).putString("exit_json", "");
        // Opened offline with exit_json overwritten, the screen has no apps to show.
        ExitActivity exit = open();
        assertArrayEquals(new int[] {0, 0, 0}, shown(exit));

        serve(14);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The broadcast, not a reopen, makes the open screen fetch again. Waiting on the third
        // grid means all 14 apps have been split.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppDriver.idleUntil(() -> shown(exit)[2] > 0);
        assertArrayEquals(new int[] {6, 4, 4}, shown(exit));
    }

    @Test
    public void rateOpensTheStoreAndTheRateDialogComesThreeSecondsAfterOpeningUnlessLeft() throws Exception {
        // An empty list, so only the buttons and dialogs matter in this test.
        serve(0);
        // Taken before opening, because the three seconds count from when opening began.
        long opened = SystemClock.uptimeMillis();
        ExitActivity exit = open();
        exit.findViewById(R.id.btnRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=bravetor.realpiano",
                shadowOf(exit).getNextStartedActivity().getDataString());

        // Opening the screen took a few frames of the clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + 2999 - SystemClock.uptimeMillis()));
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing shows at 2999 ms after opening and the dialog shows at 3000, so it is posted
        // three seconds after the open began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=bravetor.realpiano", shadowOf(exit).getNextStartedActivity().getDataString());
        // Rating opens the market link and closes the dialog.
        assertFalse(rate.isShowing());

        ExitActivity left = open();
        // No is pressed before three seconds pass. The latest dialog stays the earlier one, so
        // leaving cancels the pending dialog.
        left.findViewById(R.id.btnNo).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertSame(rate, ShadowDialog.getLatestDialog());

        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Remind later clears rateDialogEnabled in the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.remindlater).performClick();
        assertFalse(AppSession.rateDialogEnabled);
        open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The latest dialog is the one just dismissed, so the screen opened after Remind later
        // showed none of its own.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
