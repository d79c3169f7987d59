/*
 * Stand-in back end (part of no library): the MQTT broker on 1883 that the app's Paho client connects to
 * (../shared/backend/net.md section 5); the back end publishes the live rooms' messages to it.
 */
package stub.backend;

final class MqttBroker {

    private MqttBroker() {
    }

    static void start(int port) throws Exception {
    }
}
