/*
 * Exercises LanteRex's device, network, logging and overlay helpers under Robolectric. Results are
 * read from return values, the shadowed window and ShadowLog. Each test starts from a freshly
 * launched activity and an empty log.
 */
package com.lanterex.nextgen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import java.util.Locale;

import nativegame.NativeGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LanteRexTest {
    private LanteRex app;

    @Before
    public void launch() {
        app = NativeGame.launch();
        // Clearing after launch keeps launch-time log lines out, so get(0) below reads the event's
        // own line.
        ShadowLog.clear();
    }

    @Test
    public void loadingOverlayShowsAndHides() {
        LanteRex.ShowLoading();
        NativeGame.settle();
        assertTrue(SignInTest.loadingShown(app));
        LanteRex.HideLoading();
        NativeGame.settle();
        assertEquals(false, SignInTest.loadingShown(app));
    }

    @Test
    public void customEventGoesToBothLoggersWithItsWellFormedPairs() {
        // Pairs are split on ';' and then ':'. level:3 is kept, the later mode:easy replaces
        // mode:hard, and the three-part a:b:c leaves no a= entry.
        app.LogCustomEvent("level_up", "level:3;mode:hard;a:b:c;mode:easy");
        for (String tag : new String[] {"FirebaseAnalytics", "AppEventsLogger"}) {
            // The same bundle must reach both tags, and each tag is read from its first log line.
            String logged = ShadowLog.getLogsForTag(tag).get(0).msg;
            assertTrue(logged, logged.startsWith("event level_up Bundle[{") && logged.contains("level=3")
                    && logged.contains("mode=easy") && !logged.contains("a="));
        }
    }

    private void connect(int type, int subtype) {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Removing every network first makes the added one the only connected network the app can
        // read.
        shadowOf(connectivity).clearAllNetworks();
        shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(type), ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void networkQueriesReadTheConnectedNetwork() {
        connect(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("Wifi", app.GetConnectionType());
        assertEquals(0, app.IsReachableViaCellular());
        // A mobile network with the LTE subtype reads as 4G and counts as reachable by cellular.
        connect(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("4G", app.GetConnectionType());
        assertEquals(1, app.IsReachableViaCellular());
    }

    @Test
    public void connectionTypesAreGrouped() {
        int mobile = ConnectivityManager.TYPE_MOBILE;
        assertEquals("2G", app.ConvertConnectionType(mobile, TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("3G", app.ConvertConnectionType(mobile, TelephonyManager.NETWORK_TYPE_HSPAP));
        // Types outside the grouping give an empty string, such as the NR subtype or an Ethernet
        // connection.
        assertEquals("", app.ConvertConnectionType(mobile, TelephonyManager.NETWORK_TYPE_NR));
        assertEquals("", app.ConvertConnectionType(ConnectivityManager.TYPE_ETHERNET, 0));
    }

    @Test
    public void deviceQueries() {
        // Under this Robolectric display, the reported keyboard height equals the full display
        // height.
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, app.GetSoftKeyboardHeight());
        Locale before = Locale.getDefault();
        // The default locale is process-wide, so it is put back right after the country check.
        Locale.setDefault(Locale.FRANCE);
        assertEquals("FR", app.GetDeviceCountrySetting());
        Locale.setDefault(before);
        LanteRex.SetFullScreenMode(app.getWindow());
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void helpersLogWhileAskedAndRoundPixels() {
        Util.LogAdd("one");
        // Turning WriteLog off suppresses LogAdd, so only "one" reaches the SDL/MU tag.
        Util.WriteLog = false;
        Util.LogAdd("two");
        Util.WriteLog = true;
        assertEquals(1, ShadowLog.getLogsForTag("SDL/MU").size());
        assertEquals("one", ShadowLog.getLogsForTag("SDL/MU").get(0).msg);
        app.getResources().getDisplayMetrics().density = 2.75f;
        // 10 dp at density 2.75 is 27.5 px. The expected 28 shows the result is rounded rather
        // than truncated.
        assertEquals(28, Util.dpToPx(app, 10));
    }
}
