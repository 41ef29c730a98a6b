package com.misanix.bus;

import android.content.Intent;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.misanix.bus.activity.MainActivity;
import com.misanix.bus.bean.CardUser;
import com.misanix.bus.bean.Records;
import com.misanix.bus.dao.DatabaseHelper;
import com.misanix.bus.dao.MyCardUserUtil;
import com.misanix.bus.dao.MyRecords;
import com.misanix.bus.dao.MyStudentSql;
import com.misanix.bus.manage.Manage;
import com.misanix.bus.myview.FlakeView;
import com.misanix.bus.utils.Alert;
import com.misanix.bus.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CardTest {
    private static final String PUPIL = "1234567801", OTHER_PUPIL = "1234567802", TEACHER = "1234567809", UNKNOWN = "9999999999";
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host(false);
    }

    /** Launches the app to the card screen and waits for its first card list. */
    private MainActivity startMain() throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.isOn(MainActivity.class), 15000));
        assertTrue(host.runUntil(() -> !Alert.dialog.isShowing(), 10000));
        return (MainActivity) host.current();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private static long uploads(String card, int signType) {
        return StandIns.attendance.records.stream()
                .filter(r -> r.get("cardSignature").getAsString().equals(card) && r.get("signType").getAsInt() == signType).count();
    }

    private static String minutesAgo(double minutes) {
        return DateFormat.format("yyyy/MM/dd HH:mm:ss", System.currentTimeMillis() - (long) (minutes * 60000)).toString();
    }

    @Test
    public void cardListIsSyncedOnFirstStartAndByManage() throws Exception {
        StandIns.attendance.stop();
        try { // the first start can't fetch the list: the notice goes, and the next start fetches it
            host.start(new Intent(host.app, MainActivity.class));
            assertTrue(host.runUntil(() -> !Alert.dialog.isShowing(), 5000));
        } finally {
            StandIns.attendance.start();
        }
        startMain();
        assertEquals(ShadowDialog.getLatestDialog(), Alert.dialog);
        MyCardUserUtil cards = MyCardUserUtil.getInstance(host.app);
        assertEquals("陈", cards.queryByCardSignature(TEACHER).getUserName());
        cards.persistentCardUser(null); // a failed sync keeps the stored cards
        assertNotNull(cards.queryByCardSignature(TEACHER));

        cards.delete_table(host.app);
        Manage.pull_cardList(host.app);
        assertTrue(host.runUntil(() -> cards.queryByCardSignature(PUPIL) != null, 5000));
    }

    @Test
    public void swipesGreetAndCountPupilsAndRejectUnknownCards() throws Exception {
        startMain();
        host.swipe("123");
        host.run(500);
        assertEquals(View.GONE, host.current().findViewById(R.id.tv_user_info).getVisibility());
        assertTrue(host.sounds.isEmpty());

        long before = uploads(PUPIL, 0);
        host.swipe(PUPIL);
        assertTrue(host.runUntil(() -> uploads(PUPIL, 0) == before + 1, 5000));
        assertEquals("张小明", text(R.id.tv_user_info));
        assertEquals("1", text(R.id.tv_arrive));
        assertTrue(host.sounds.get(0).endsWith("hello.mp3"));

        long alighted = uploads(PUPIL, 1);
        host.swipe(PUPIL); // no camera: sent at once as alighting, with the camera fault as a notice
        assertTrue(host.runUntil(() -> uploads(PUPIL, 1) == alighted + 1, 5000));
        host.run(300);
        assertEquals("张小明", text(R.id.tv_user_info));
        assertTrue(host.sounds.stream().noneMatch(sound -> sound.endsWith("unknown.mp3")));

        host.swipe(TEACHER);
        assertTrue(host.runUntil(() -> text(R.id.tv_user_info).equals("陈老师"), 5000));
        assertEquals("1", text(R.id.tv_arrive));

        host.swipe(UNKNOWN);
        assertTrue(host.runUntil(() -> text(R.id.tv_user_info).equals("卡片未识别"), 5000));
        assertTrue(host.sounds.get(host.sounds.size() - 1).endsWith("unknown.mp3"));
        host.run(2500);
        assertEquals(View.GONE, host.current().findViewById(R.id.tv_user_info).getVisibility());

        EditText field = host.current().findViewById(R.id.et_check);
        field.setText(OTHER_PUPIL);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE); // the soft keyboard's Done sends no key event
        assertTrue(host.runUntil(() -> text(R.id.tv_user_info).equals("李小红"), 5000));
    }

    @Test
    public void cardKnownOnlyToTheServerIsStoredAndBoarded() throws Exception {
        startMain();
        MyCardUserUtil.getInstance(host.app).delete_table(host.app);
        host.swipe(OTHER_PUPIL);
        assertTrue(host.runUntil(() -> text(R.id.tv_user_info).equals("李小红"), 5000));
        assertNotNull(MyCardUserUtil.getInstance(host.app).queryByCardSignature(OTHER_PUPIL));
        assertEquals("1", text(R.id.tv_arrive));
    }

    @Test
    public void cameraSwipeSendsThePhotoAndAlightsAMinuteAfterBoarding() throws Exception {
        MainActivity main = startMain();
        File device = File.createTempFile("video", "0");
        ReflectionHelpers.setField(main, "cameraPath", device.getPath());
        Host.createSurfaces(main.getWindow().getDecorView());
        assertTrue(device.exists());
        Camera camera = ReflectionHelpers.getField(main, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        MyRecords records = new MyRecords(main);

        long boarded = uploads(PUPIL, 0);
        host.swipe(PUPIL);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(host.runUntil(() -> uploads(PUPIL, 0) == boarded + 1, 10000));
        JsonObject record = StandIns.attendance.records.get(StandIns.attendance.records.size() - 1);
        assertTrue(StandIns.attendance.photos.containsKey(record.get("photoPath").getAsString()));
        assertTrue(host.runUntil(() -> records.query_table_md5_null().isEmpty() && records.query_table_flag().isEmpty(), 5000));
        assertEquals("1", text(R.id.tv_arrive));

        DatabaseHelper db = new DatabaseHelper(main);
        db.getWritableDatabase().execSQL("update student set date = ?", new Object[]{minutesAgo(0.9)});
        host.swipe(PUPIL);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(host.runUntil(() -> uploads(PUPIL, 0) == boarded + 2, 10000));
        assertEquals("1", text(R.id.tv_arrive));

        db.getWritableDatabase().execSQL("update student set date = ?", new Object[]{minutesAgo(1.1)});
        host.swipe(PUPIL);
        shadowOf(camera).invokePreviewCallback(frame);
        assertTrue(host.runUntil(() -> uploads(PUPIL, 1) > 0, 10000));
        assertEquals("0", text(R.id.tv_arrive));
        assertTrue(new MyStudentSql(main).query_table(PUPIL).isEmpty());
        assertEquals(2, ((AnimationSet) main.findViewById(R.id.user_image).getAnimation()).getAnimations().size());
    }

    @Test
    public void recordsAreSentAgainAndOnlySuccessesDeleted() throws Exception {
        MainActivity main = startMain();
        MyRecords records = new MyRecords(main);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        String swiped = minutesAgo(5);
        records.insert_table(new CardUser(1L, PUPIL, 0, "张小明", "", 101L, ""), photo.getPath(), swiped, null, 0L, 0);
        records.insert_table(new CardUser(2L, OTHER_PUPIL, 0, "李小红", "", 101L, ""), "", minutesAgo(4), "5289df737df57326fcdd22597afb1fac", 0L, 1);
        records.insert_table(new CardUser(3L, "5555555555", 0, "", "", 0L, ""), "", minutesAgo(3), "5289df737df57326fcdd22597afb1fac", 0L, 0);

        TimerTask everyThirtySeconds = ReflectionHelpers.getField(main, "time_uploadImgData");
        everyThirtySeconds.run();
        assertTrue(host.runUntil(() -> records.query_table_md5_null().isEmpty() && records.query_table_flag().size() == 1, 10000));
        assertEquals("5555555555", records.query_table_flag().get(0).getCardSignature());
        assertTrue(StandIns.attendance.photos.containsKey("5289df737df57326fcdd22597afb1fac"));
        assertEquals(1, uploads(OTHER_PUPIL, 1));
        long swipedAt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(swiped).getTime();
        assertTrue(StandIns.attendance.records.stream().anyMatch(r -> r.get("cardSignature").getAsString().equals(PUPIL) && r.get("signTime").getAsLong() == swipedAt));
    }

    @Test
    public void routeStartsAgainAfterMoreThanFiveMinutesAway() throws Exception {
        MyStudentSql students = new MyStudentSql(host.app);
        CardUser pupil = new CardUser(1L, PUPIL, 0, "张小明", "", 101L, "");
        SPUtils.set("randomcode", "route00001");
        SPUtils.set("currenttime", minutesAgo(3));
        students.insert_table(pupil, minutesAgo(20), 0, 0, 0);
        host.start(new Intent(host.app, MainActivity.class));
        assertEquals("route00001", SPUtils.get("randomcode", ""));
        assertEquals("1", text(R.id.tv_arrive));

        SPUtils.set("currenttime", minutesAgo(10));
        host.start(new Intent(host.app, MainActivity.class));
        assertNotEquals("route00001", SPUtils.get("randomcode", ""));
        assertEquals(0, students.query_table());
        assertEquals("0", text(R.id.tv_arrive));
    }

    @Test
    public void statusBarShowsTimeSignalAndGps() throws Exception {
        String before = DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
        host.start(new Intent(host.app, MainActivity.class));
        host.run(1100);
        String time = text(R.id.ground_time);
        assertTrue(time.equals(before) || time.equals(DateFormat.format("HH:mm", System.currentTimeMillis()).toString()));
        assertEquals(DateFormat.format("yyyy年MM月dd日", System.currentTimeMillis()).toString(), text(R.id.ground_date));

        ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        TelephonyManager telephony = host.app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        host.run(1100);
        View signal = host.current().findViewById(R.id.iv_signal);
        assertEquals(R.drawable.signal5, shadowOf(signal.getBackground()).getCreatedFromResId());
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(telephony).setSignalStrength(Shadow.newInstanceOf(SignalStrength.class));
        host.run(1100);
        assertEquals(R.drawable.no_signal, shadowOf(signal.getBackground()).getCreatedFromResId());
        assertNotNull(host.current().findViewById(R.id.ll_4g).getAnimation());

        View gpsBar = host.current().findViewById(R.id.ll_gps);
        assertNull(gpsBar.getAnimation());
        shadowOf(host.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        host.run(1100);
        assertEquals(R.drawable.no_gps, shadowOf(host.current().findViewById(R.id.tv_gps).getBackground()).getCreatedFromResId());
        assertNotNull(gpsBar.getAnimation());
        gpsBar.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host.app).getNextStartedActivity().getAction());

        Map<?, ?> signalListeners = ReflectionHelpers.getField(shadowOf(telephony), "phoneStateRegistrations");
        assertEquals(1, signalListeners.size());
        MainActivity main = (MainActivity) host.current();
        host.activities.remove(0).pause().stop().destroy();
        host.run(1100);
        assertFalse(main.handler.hasMessages(101)); // the clock stops with the screen
        assertTrue(signalListeners.isEmpty());
    }

    @Test
    public void deviceInfoIsSentAtStart() throws Exception {
        int before = StandIns.attendance.machineInfo.size();
        host.start(new Intent(host.app, MainActivity.class));
        assertTrue(host.runUntil(() -> StandIns.attendance.machineInfo.size() == before + 1, 5000));
        assertEquals("com.misanix.bus", StandIns.attendance.machineInfo.get(before).get("packageName"));
        assertEquals("1.0", StandIns.attendance.machineInfo.get(before).get("version"));
    }

    @Test
    public void snowFalls() throws Exception {
        host.start(new Intent(host.app, MainActivity.class));
        host.run(2500);
        ViewGroup content = host.current().findViewById(R.id.ly_content);
        assertEquals(10, ((FlakeView) content.getChildAt(0)).getNumFlakes());
    }
}
