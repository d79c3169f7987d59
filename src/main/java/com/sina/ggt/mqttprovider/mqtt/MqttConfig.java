/*
 * Supplies the broker username and password that Connection.connect sets on its connect options;
 * both getters return the release constants.
 */
package com.sina.ggt.mqttprovider.mqtt;

public class MqttConfig {
    private static final String MQTT_USERNAME_DEBUG = "YOUR_MQTT_USERNAME_DEBUG";
    private static final String MQTT_PASSWORD_DEBUG = "YOUR_MQTT_PASSWORD_DEBUG";

    private static final String MQTT_USERNAME_RELEASE = "YOUR_MQTT_USERNAME";
    private static final String MQTT_PASSWORD_RELEASE = "YOUR_MQTT_PASSWORD";

    public static String getMqttUsername() {
        return MQTT_USERNAME_RELEASE;
    }

    public static String getMqttPassword() {
        return MQTT_PASSWORD_RELEASE;
    }
}
