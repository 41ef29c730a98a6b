package com.misanix.bus;

import com.misanix.bus.activity.MainActivity;
import com.misanix.bus.activity.NotBoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the app on its host here, Robolectric, against the stand-in servers of stubs/.
 *
 * mvn -q test -Dtest=AppStart [-Dseconds=60] [-Dcards=1234567801,1234567809] [-Dfixes=22.54:113.95]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host host = new Host(true);
        long end = Long.getLong("seconds", 60) * 1000;
        host.launch();
        host.runUntil(() -> host.isOn(MainActivity.class) || host.isOn(NotBoundActivity.class), end);
        if (host.isOn(MainActivity.class)) {
            host.run(3000);
            for (String card : System.getProperty("cards", "").split(",")) {
                if (!card.isEmpty()) {
                    host.swipe(card);
                    host.run(1000);
                    host.print("card " + card + " read");
                    host.run(3000);
                }
            }
            for (String fix : System.getProperty("fixes", "").split(",")) {
                if (!fix.isEmpty()) {
                    String[] latLon = fix.split(":");
                    host.feed(Double.parseDouble(latLon[0]), Double.parseDouble(latLon[1]));
                    host.run(3000);
                    host.print("GPS fix " + fix + " fed");
                    host.run(2500); // the app asks for a fix each 5 s
                }
            }
        }
        host.run(end - host.clock());
        host.print("after " + end / 1000 + " s");
    }
}
