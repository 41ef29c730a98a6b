/*
 * Runs the app end to end under Robolectric through Host, with the StandIns servers answering its
 * requests. The tests check what launch shows for a bound, unbound or unreachable device, when an
 * update is downloaded and when a finished download is installed, and how HeartBeatService moves
 * lineState. They also check that the home key brings MainActivity back and when the cache is
 * cleaned. Each test gets a new Host, so app singletons restart, but StandIns.attendance and its
 * data are shared, so tests that stop the server or edit its data put them back in finally.
 */
package com.misanix.bus;

import android.app.DownloadManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.Message;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misanix.bus.activity.MainActivity;
import com.misanix.bus.activity.NotBoundActivity;
import com.misanix.bus.activity.SplashActivity;
import com.misanix.bus.application.CheckWorkApplication;
import com.misanix.bus.location.StateCode;
import com.misanix.bus.service.HeartBeatService;
import com.misanix.bus.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.TimerTask;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Host host;

    @Before
    public void setUp() throws Exception {
        // Quiet output; a new Host per test resets the app singletons.
        host = new Host(false);
    }

    @Test
    public void launcherTakesABoundDeviceOnlineToTheMainScreen() throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.isOn(MainActivity.class), 15000));
        // With no device number preset, the app stores this one and the server data fills in the
        // name and image URL.
        assertEquals("02:00:00:00:00:00", SPUtils.get("imei", ""));
        assertEquals("阳光小学", SPUtils.get("kindergartenName", ""));
        assertEquals("http://att.example:38082/image/upload", SPUtils.get("imageServerUrl", ""));
        // HeartBeatService is the first service the app starts on the way to the main screen.
        assertTrue(host.services.get(0) instanceof HeartBeatService);
    }

    @Test
    public void unboundDeviceShowsItsNumber() throws Exception {
        // A preset number the attendance data has no binding for, so launch stops on the unbound
        // screen.
        SPUtils.set("imei", "AA:BB:CC:00:00:01");
        host.launch();
        assertTrue(host.runUntil(() -> host.isOn(NotBoundActivity.class), 15000));
        assertEquals("设备号：AA:BB:CC:00:00:01", ((TextView) host.current().findViewById(R.id.tv_imei)).getText().toString());
        // The no-network notice stays gone while the network is up.
        assertEquals(View.GONE, host.current().findViewById(R.id.rl_no_wifi).getVisibility());

        JsonArray machines = StandIns.attendance.data.getAsJsonArray("machines");
        machines.add(new JsonObject()); // a machine without a signature: the server answers state -1
        // Restored in finally because the server's data is shared with later tests.
        try {
            host.start(new Intent(host.app, SplashActivity.class));
            assertTrue(host.runUntil(() -> host.isOn(NotBoundActivity.class), 4000));
        } finally {
            machines.remove(machines.size() - 1);
        }
    }

    @Test
    public void noServerAndNoNetworkShowTheBlinkingNotice() throws Exception {
        // With the server down, launch ends on the unbound screen; the server is restarted in
        // finally for later tests.
        StandIns.attendance.stop();
        try {
            // All three network types are reported disconnected, so the app sees no network at
            // all.
            for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET}) {
                shadowOf(host.app.getSystemService(ConnectivityManager.class)).setNetworkInfo(type,
                        ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false, NetworkInfo.State.DISCONNECTED));
            }
            host.launch();
            assertTrue(host.runUntil(() -> host.isOn(NotBoundActivity.class), 15000));
            View notice = host.current().findViewById(R.id.rl_no_wifi);
            assertEquals(View.VISIBLE, notice.getVisibility());
            // A running animation on the notice is what makes it blink.
            assertNotNull(notice.getAnimation());
        } finally {
            StandIns.attendance.start();
        }
    }

    @Test
    public void updateIsDownloadedOnlyWhenNewerAndForced() throws Exception {
        JsonObject published = StandIns.attendance.data.getAsJsonArray("apps").get(0).getAsJsonObject();
        // Each case is {published versionCode, force, expected outcome}: only version 2 forced
        // starts a download; version 1 forced, or version 2 unforced, goes on to the main screen.
        String[][] cases = {{"2", "1", "download"}, {"1", "1", "online"}, {"2", "0", "online"}};
        try {
            for (String[] c : cases) {
                published.addProperty("versionCode", c[0]);
                published.addProperty("force", Integer.parseInt(c[1]));
                DownloadManager downloads = host.app.getSystemService(DownloadManager.class);
                // The count before each case lets getRequest(before) pick this case's own request.
                int before = shadowOf(downloads).getRequestCount();
                host.start(new Intent(host.app, SplashActivity.class));
                boolean online = host.runUntil(() -> host.isOn(MainActivity.class), 4000);
                // A download keeps the app off MainActivity, so a timeout here means the download
                // case.
                assertEquals(c[2], online ? "online" : "download");
                if (!online) {
                    assertEquals(before + 1, shadowOf(downloads).getRequestCount());
                    DownloadManager.Request request = shadowOf(downloads).getRequest(before);
                    assertEquals("http://att.example:38082/apk/bus.apk", shadowOf(request).getUri().toString());
                    assertEquals(new File(Environment.getExternalStorageDirectory(), "ddwx_download/ddcheck.apk").getPath(),
                            shadowOf(request).getDestination().getPath());
                    assertEquals("正在下载新版安装包，安装完成后需要重启考勤设备！！！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
                }
            }
            published.addProperty("type", 4); // no app of this type: the server answers state -1
            host.start(new Intent(host.app, SplashActivity.class));
            assertTrue(host.runUntil(() -> host.isOn(MainActivity.class), 4000));
        } finally {
            // Puts back the published app's versionCode 1, force 1 and type 3 for later tests.
            published.addProperty("versionCode", "1");
            published.addProperty("force", 1);
            published.addProperty("type", 3);
        }
    }

    @Test
    public void finishedDownloadIsInstalledSilentlyOnlyWhenSignedAsTheApp() throws Exception {
        String apk = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ddwx_download/ddcheck.apk";
        // Two signatures that differ; only equality with the installed app's signature matters.
        Signature ours = new Signature("01020304"), other = new Signature("0a0b0c0d");
        PackageManager pm = host.app.getPackageManager();
        // The installed app is given the signature ours.
        shadowOf(pm).getInternalMutablePackageInfo(host.app.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo download = new PackageInfo(); // what the package manager reads from the downloaded file
        download.packageName = host.app.getPackageName();
        download.signatures = new Signature[]{other};
        // What the package manager reports for the file at the download path.
        shadowOf(pm).setPackageArchiveInfo(apk, download);
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A mismatched signature: no SilentInstall log appears within 1 s, so runUntil returns
        // false.
        assertFalse(host.runUntil(() -> !ShadowLog.getLogsForTag("SilentInstall").isEmpty(), 1000));

        download.signatures = new Signature[]{ours};
        host.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // A matching signature: the app logs the shell command it runs to reinstall from the
        // download path.
        assertTrue(host.runUntil(() -> ShadowLog.getLogsForTag("SilentInstall").stream().anyMatch(l -> l.msg.equals("pm install -r " + apk)), 3000));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void heartbeatGoesOnlineAgainOnMinus6AndOfflineAfterTwoMisses() throws Exception {
        SPUtils.set("lineState", StateCode.OFFLINE);
        HeartBeatService service = Robolectric.buildService(HeartBeatService.class).create().get();
        // No session yet: the first heartbeat is answered -6, and the service goes online.
        assertTrue(host.runUntil(() -> SPUtils.get("lineState", -1) == StateCode.ONLINE, 5000));
        // The service's beat task is taken from its timertask field and run by hand, rather than
        // waiting for the timer's period.
        TimerTask beat = ReflectionHelpers.getField(service, "timertask");
        StandIns.attendance.stop();
        try {
            // Three beats, each given 500 ms for its request to fail against the stopped server.
            for (int miss = 0; miss < 3; miss++) {
                beat.run();
                host.run(500);
            }
            assertEquals(StateCode.OFFLINE, (int) SPUtils.get("lineState", -1));
        } finally {
            StandIns.attendance.start();
            // onDestroy in finally stops the service's work before the next test.
            service.onDestroy();
        }
    }

    @Test
    public void unboundMachineAnsweredMinus6OnEveryBeatKeepsOneChainOfTries() throws Exception {
        SPUtils.set("imei", "AA:BB:CC:00:00:01");
        HeartBeatService service = Robolectric.buildService(HeartBeatService.class).create().get();
        TimerTask beat = ReflectionHelpers.getField(service, "timertask");
        try {
            for (int beats = 0; beats < 3; beats++) {
                beat.run();
                host.run(500);
            }
            int chains = 0;
            // Walks the main looper's pending messages through the hidden mMessages and next
            // fields, counting those for the service's handler with what 101.
            for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                chains += m.getTarget() == service.handler && m.what == 101 ? 1 : 0;
            }
            // Exactly one means repeated -6 answers do not stack extra chains of tries.
            assertEquals(1, chains);
        } finally {
            service.onDestroy();
        }
    }

    @Test
    public void homeKeyBringsTheAppBack() throws Exception {
        host.start(new Intent(host.app, MainActivity.class));
        // The system sends this broadcast with reason homekey when the home key is pressed.
        host.app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // Idling runs the receivers, whose restart request is read next.
        shadowOf(host.app.getMainLooper()).idle();
        Intent back = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // The flag brings the existing MainActivity forward instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void cacheIsCleanedAfterMoreThanThreeDays() throws Exception {
        CheckWorkApplication app = (CheckWorkApplication) host.app;
        File cached = new File(app.getCacheDir(), "photo.jpg");
        assertTrue(cached.createNewFile());
        // Two days is under the three-day limit, so init keeps the file and leaves initTime as
        // set.
        long twoDaysAgo = System.currentTimeMillis() - 2 * DAY;
        SPUtils.set("initTime", twoDaysAgo);
        app.init();
        assertTrue(cached.exists());
        assertEquals(twoDaysAgo, (long) SPUtils.get("initTime", 0L));

        // Four days is over the limit, so init deletes the cache and resets initTime to now,
        // within 60 s.
        SPUtils.set("initTime", System.currentTimeMillis() - 4 * DAY);
        app.init();
        assertFalse(cached.exists());
        assertTrue(System.currentTimeMillis() - SPUtils.get("initTime", 0L) < 60000);
    }
}
