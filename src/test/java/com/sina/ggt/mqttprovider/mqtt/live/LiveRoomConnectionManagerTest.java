package com.sina.ggt.mqttprovider.mqtt.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import com.mt.trader.app.module.AppInitializer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.eclipse.paho.android.service.MqttService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stub.backend.BackendRunner;
import stub.backend.MqttBroker;

/** The live rooms' MQTT client, set up as the app's start does, connects to the back end's broker and gets what it publishes. */
@RunWith(BackendRunner.class)
public class LiveRoomConnectionManagerTest {

    /** A live room's listener of its online count, as the room screens register one. */
    static class CountListener extends LiveMessageListener<UserCount> {
        final List<Integer> counts = new CopyOnWriteArrayList<>();

        @Override
        public void onMessage(UserCount count) {
            counts.add(count.onlineUserCount);
        }
    }

    static class UserCount {
        int onlineUserCount;
    }

    @Test
    public void theClientConnectsWithTheAppsCredentialsAndReceivesARoomsMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // What Android gives the app: the manifest's MqttService, bound when the client asks for it.
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
        // The app's start: the domains (the MQTT broker's URL among them), the live rooms' connection, then connect.
        AppInitializer.getInstance().initDomainEnv(app);
        AppInitializer.getInstance().initLiveRoom(app);
        LiveRoomConnectionManager manager = LiveRoomConnectionManager.getInstance();
        String topic = Topic.getTopicClient("R1001", "P20");
        CountListener listener = new CountListener();
        listener.addTopics(topic);
        listener.addEvents(Event.USER_COUNT);
        manager.subscribe(listener, topic);
        manager.connect();
        for (int i = 0; i < 100 && !manager.isConnect(); i++) idle();
        assertTrue("the client connects to the broker", manager.isConnect());

        // The subscription goes out once connected: publish until the room hears it.
        for (int i = 0; i < 40 && listener.counts.isEmpty(); i++) {
            if (i % 5 == 0) MqttBroker.publish(topic, "{\"cmd\":\"userCount\",\"data\":{\"onlineUserCount\":128}}");
            idle();
        }
        assertEquals(Integer.valueOf(128), listener.counts.get(0));
        manager.unSubscribe(listener, topic);
    }

    private static void idle() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}
