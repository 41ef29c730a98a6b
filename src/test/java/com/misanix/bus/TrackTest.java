package com.misanix.bus;

import android.content.Intent;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.misanix.bus.activity.MainActivity;
import com.misanix.bus.bean.UpLoadLocationBean;
import com.misanix.bus.dao.MyLocationSql;
import com.misanix.bus.utils.SPUtils;

import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IoSession;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;

import standin.StandIns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host(false);
        host.start(new Intent(host.app, MainActivity.class));
        main = (MainActivity) host.current();
        assertTrue(host.runUntil(this::connected, 5000));
    }

    private boolean connected() {
        // The session field stays null until a first connection is made, so it is checked before
        // isConnected.
        IoSession session = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "minaConnect"), "session");
        return session != null && session.isConnected();
    }

    private List<JsonObject> track() {
        // The key must match LocationServer's key, which is the signature, a space, then the
        // stored random code; before any message arrives the list is empty.
        return StandIns.location.tracks.getOrDefault("02:00:00:00:00:00 " + SPUtils.get("randomcode", ""), Collections.emptyList());
    }

    @Test
    public void linkComesBackWhenTheServerDoes() throws Exception {
        host.run(1000);
        IoConnector connector = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "minaConnect"), "connector");
        // A count of exactly one shows the connector holds a single live session and no duplicate
        // connections.
        assertEquals(1, connector.getManagedSessionCount());
        StandIns.location.stop();
        // The server is static and shared with the other tests, so finally restarts it even if the
        // wait fails.
        try {
            assertTrue(host.runUntil(() -> !connected(), 5000));
        } finally {
            StandIns.location.start();
        }
        assertTrue(host.runUntil(this::connected, 15000));
    }

    @Test
    public void fixesAreStoredSentAndClearedOnceTheServerHasTakenThem() throws Exception {
        MyLocationSql table = new MyLocationSql(main);
        LocationManager locations = host.app.getSystemService(LocationManager.class);
        // A fix fed before the app registers its GPS request would reach no listener, so the test
        // waits for that request first.
        assertTrue(host.runUntil(() -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(), 10000));
        host.feed(51.5, -0.12);
        assertTrue(host.runUntil(() -> track().size() == 1, 5000));
        assertEquals(51.5, track().get(0).get("latitude").getAsDouble(), 1e-9);
        assertEquals(-0.12, track().get(0).get("longitude").getAsDouble(), 1e-9);
        assertTrue(host.runUntil(() -> UpLoadLocationBean.getStatus() == 1, 3000));
        // Even once getStatus reads 1, the sent point still sits in the table.
        assertEquals(1, table.query_table().size());

        host.run(5500);
        IoSession session = ReflectionHelpers.getField(ReflectionHelpers.getField(main, "minaConnect"), "session");
        session.suspendWrite(); // not yet written: the points stay
        host.feed(51.6, -0.13);
        assertTrue(host.runUntil(() -> table.query_table().size() == 2, 5000));
        // The next message carries every stored point; once written, the table is cleared.
        session.resumeWrite();
        // The server saw 1 point before; writing both stored points brings it to 1 + 2 = 3.
        assertTrue(host.runUntil(() -> track().size() == 3, 5000));
        // The table is emptied only after the suspended message has been written.
        assertTrue(host.runUntil(() -> table.query_table().isEmpty(), 1000));
    }
}
