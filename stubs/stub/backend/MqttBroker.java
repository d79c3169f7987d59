/*
 * Stand-in back end (part of no library): the MQTT broker on 1883 that the app's Paho client connects to
 * (../shared/backend/net.md section 5): the served moquette broker, embedded, in memory (no store, no telemetry,
 * no file written), accepting the user name and password that the app sends
 * (MqttConfig's release pair). The back end's services publish the live rooms' messages with publish(topic, json).
 */
package stub.backend;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttFixedHeader;
import io.netty.handler.codec.mqtt.MqttMessageType;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttPublishVariableHeader;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public final class MqttBroker {

    static final String USER = "YOUR_MQTT_USERNAME";
    static final String PASSWORD = "YOUR_MQTT_PASSWORD";

    private static Server server;
    private static final AtomicInteger messageIds = new AtomicInteger();

    private MqttBroker() {
    }

    static synchronized void start(int port) throws Exception {
        if (server != null) return;
        quiet();
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("allow_anonymous", "false");
        properties.setProperty("telemetry_enabled", "false");
        properties.setProperty("netty.epoll", "false");
        Server broker = new Server();
        broker.startServer(new MemoryConfig(properties), Collections.emptyList(), null,
                (clientId, user, password) -> USER.equals(user) && password != null
                        && Arrays.equals(PASSWORD.getBytes(StandardCharsets.UTF_8), password),
                null);
        server = broker;
    }

    /**
     * Publishes one message to every client subscribed to the topic (QoS 1, as the app subscribes): json is a JSON
     * text or a JSON tree of the back end, e.g. {"cmd":"message","data":{...}}.
     */
    public static void publish(String topic, Object json) {
        if (server == null) throw new IllegalStateException("the MQTT broker is not started");
        String text = json instanceof String ? (String) json : Data.GSON.toJson(json);
        MqttPublishMessage message = new MqttPublishMessage(
                new MqttFixedHeader(MqttMessageType.PUBLISH, false, MqttQoS.AT_LEAST_ONCE, false, 0),
                new MqttPublishVariableHeader(topic, 1 + messageIds.getAndIncrement() % 65000),
                Unpooled.copiedBuffer(text, StandardCharsets.UTF_8));
        server.internalPublish(message, "backend");
        Backend.log("mqtt: %s <- %s", topic, text.length() > 200 ? text.substring(0, 200) + "..." : text);
    }

    /** The broker and netty log every step: only the broker's warnings and netty's errors are kept. */
    private static void quiet() {
        for (String name : new String[] {"io.moquette", "messageLogger"}) {
            org.apache.log4j.Logger.getLogger(name).setLevel(org.apache.log4j.Level.WARN);
        }
        org.apache.log4j.Logger.getLogger("io.netty").setLevel(org.apache.log4j.Level.ERROR);
        org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
        if (!root.getAllAppenders().hasMoreElements()) {
            root.addAppender(new org.apache.log4j.ConsoleAppender(new org.apache.log4j.PatternLayout("mqtt %p %c{1}: %m%n")));
            root.setLevel(org.apache.log4j.Level.WARN);
        }
    }
}
