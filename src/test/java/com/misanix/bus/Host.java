/*
 * Tests build one Host each, call launch or start, then drive time with run or runUntil. Each pass
 * of runUntil advances the main looper by the real time elapsed, builds any activity or service
 * the app asked to start, tears down finishing activities and records which activity is on top.
 * clock is app time since the Host was built, and only runUntil moves it; screen, and so isOn,
 * reflect the last pass, not live state. swipe, feed and current act on the most recently started
 * activity still alive, and step and print write only in verbose mode.
 */
package com.misanix.bus;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.misanix.bus.bean.UpLoadLocationBean;
import com.misanix.bus.dao.MyCardUserUtil;
import com.misanix.bus.net.HttpConnectionUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric as the app's host, doing what Android would do and no more: runs the main looper in
 * step with real time, creates the activities and services the app starts, creates a SurfaceView's
 * surface once it shows, types cards as the reader does and feeds GPS fixes. The stand-in servers
 * of stubs/ run in the same process.
 */
public class Host {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started activities in start order, the last being current(); runUntil destroys and removes
     * those that are finishing.
     */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /**
     * Only services built by runUntil from started-service intents; services a test builds itself
     * are not added.
     */
    public final List<Service> services = new ArrayList<>();
    /**
     * Data source of each MediaPlayer the shadow prepares, in order, filled by the provider set in
     * the constructor.
     */
    public final List<String> sounds = new CopyOnWriteArrayList<>();
    private final boolean verbose;
    /**
     * Wall-clock origin: app time 0 is when this Host was built.
     */
    private final long realStart = System.currentTimeMillis();
    /**
     * App time in ms; never moves backwards, since runUntil takes the max with the new reading.
     */
    private long clock;
    /**
     * Simple name of the top activity as of the last runUntil pass, or "" when none is alive.
     */
    private String screen = "";
    /**
     * Last toast printed, compared by reference so the same toast object is printed once.
     */
    private CharSequence toast;

    public Host(boolean verbose) throws Exception {
        this.verbose = verbose;
        // The servers are up before any app code runs.
        StandIns.start();
        // A new app each test: its singletons start again, as in a new process.
        ReflectionHelpers.setStaticField(HttpConnectionUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(MyCardUserUtil.class, "cardUserUtil", null);
        // A static status that would otherwise carry over from the previous test, reset with the
        // singletons.
        UpLoadLocationBean.setStatus(0);
        // Called for each data source a MediaPlayer prepares; the path is read from the player's
        // hidden dataSource field.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String path = ReflectionHelpers.getField(source, "dataSource");
            sounds.add(path);
            if (verbose) {
                System.out.println("  sound: " + path);
            }
            // Each sound reports a 500 ms duration and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
    }

    /** Starts the launcher activity that the manifest names. */
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // If no activity answers the launcher intent, resolveActivity returns null and this line
        // throws.
        String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        step("launch " + name);
        start(new Intent(launcher).setClassName(app, name));
    }

    public long clock() {
        return clock;
    }

    /** Runs the main looper for ms of real time, starting what the app asks for on the way. */
    public void run(long ms) throws Exception {
        runUntil(() -> false, ms);
    }

    /** Runs until the condition holds after a step, or ms of real time have passed; tells whether it held. */
    public boolean runUntil(BooleanSupplier condition, long ms) throws Exception {
        // The limit is on clock, which follows real time; the do-while makes at least one pass
        // even when ms is 0 or the condition already holds.
        long until = clock + ms;
        do {
            Thread.sleep(50);
            long now = System.currentTimeMillis() - realStart;
            // Idles by the real time not yet run: with clock at 1000 and now at 1070, the looper
            // runs 70 ms of posted work and clock becomes 1070.
            shadowOf(app.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
            clock = Math.max(clock, now);
            Intent intent;
            // Drains every start the app asked for during this pass, including ones made by
            // activities just started here.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                start(intent);
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                step("start service " + type.getSimpleName());
                // startCommand(0, 1) passes flags 0 and startId 1, after create.
                services.add(Robolectric.buildService(type, intent).create().startCommand(0, 1).get());
            }
            // Iterates a copy so finished controllers can be removed from the list inside the
            // loop.
            for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
                if (controller.get().isFinishing()) {
                    controller.pause().stop().destroy();
                    activities.remove(controller);
                }
            }
            String shown = current() == null ? "" : current().getClass().getSimpleName();
            // The screen is printed only when the top activity changes.
            if (!shown.equals(screen)) {
                screen = shown;
                print("on screen");
            }
            if (verbose && ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast() != toast) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("  toast: " + toast);
            }
            // Checked after this pass's work, so a condition true on entry still costs one 50 ms
            // step.
            if (condition.getAsBoolean()) {
                return true;
            }
        } while (clock < until);
        return false;
    }

    public void start(Intent intent) throws Exception {
        // An implicit intent names no class to build, so it is logged and otherwise dropped.
        if (intent.getComponent() == null) {
            step("start " + intent.getAction() + ": a system screen, not on this host");
            return;
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        step("start activity " + type.getSimpleName());
        // setup takes the activity through create, start, resume and visible in one call.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        // Only surfaces in the view tree as it stands now get created; views added later need
        // another createSurfaces call.
        createSurfaces(controller.get().getWindow().getDecorView());
    }

    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            SurfaceHolder holder = ((SurfaceView) view).getHolder();
            // Only surfaceCreated is called on each registered callback, with the view's own
            // holder; surfaceChanged and surfaceDestroyed never are.
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The reader types the card's digits into the card field, then Enter. */
    public void swipe(String card) {
        step("swipe card " + card);
        // Assumes the current activity exists and has the card field; otherwise this throws
        // NullPointerException.
        EditText field = current().findViewById(R.id.et_check);
        for (char digit : card.toCharArray()) {
            // A digit maps to its key code by offset: '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
            // Non-digit characters give unrelated codes.
            key(field, KeyEvent.KEYCODE_0 + digit - '0');
        }
        key(field, KeyEvent.KEYCODE_ENTER);
    }

    private static void key(View field, int code) {
        // A down then an up, as a hardware key sends them.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    public void feed(double latitude, double longitude) {
        step("GPS fix " + latitude + ":" + longitude);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A 5 m accuracy, a wall-clock time and an elapsed-realtime stamp of now.
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered through the shadow to the app's listeners for the GPS provider.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
    }

    public Activity current() {
        // The last started activity still in the list, or null if none is.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    public boolean isOn(Class<? extends Activity> type) {
        // Compares against screen from the last runUntil pass, not against current().
        return type.getSimpleName().equals(screen);
    }

    public void step(String what) {
        if (verbose) {
            // Time in seconds to one decimal: clock 12345 prints "[app  12.3 s]".
            System.out.printf("[app %5.1f s] %s%n", clock / 1000.0, what);
        }
    }

    public void print(String when) {
        if (!verbose) {
            return;
        }
        // Lists the texts of the top activity's window, or of nothing when no activity is alive.
        step(when + ": " + screen + " " + texts(current() == null ? null : current().getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog: " + texts(dialog.getWindow().getDecorView()));
        }
    }

    /** The texts a person sees in the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view contributes nothing, nor do any of its children.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // EditText input is left out and empty texts are skipped; other TextView subclasses such
        // as buttons are included.
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
