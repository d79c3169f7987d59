/* Stand-in for StarrySky (com.lzx.starrysky): the settings of the player notification (none is shown here). */
package com.lzx.starrysky.notification;

import android.app.PendingIntent;

public class NotificationConstructor {

    private final boolean createSystemNotification;
    private final String targetClass;

    private NotificationConstructor(Builder builder) {
        this.createSystemNotification = builder.createSystemNotification;
        this.targetClass = builder.targetClass;
    }

    public static class Builder {

        private boolean createSystemNotification = true;
        private PendingIntent nextIntent;
        private PendingIntent preIntent;
        private PendingIntent playOrPauseIntent;
        private String targetClass;

        public Builder setCreateSystemNotification(boolean create) {
            this.createSystemNotification = create;
            return this;
        }

        public Builder setNextIntent(PendingIntent intent) {
            this.nextIntent = intent;
            return this;
        }

        public Builder setPreIntent(PendingIntent intent) {
            this.preIntent = intent;
            return this;
        }

        public Builder setPlayOrPauseIntent(PendingIntent intent) {
            this.playOrPauseIntent = intent;
            return this;
        }

        public Builder setTargetClass(String targetClass) {
            this.targetClass = targetClass;
            return this;
        }

        /**
         * This stub's build() keeps only the system-notification flag and target class and drops
         * the next, previous and play-or-pause intents, whereas the library's constructor keeps
         * them for the notification's buttons.
         */
        public NotificationConstructor build() {
            return new NotificationConstructor(this);
        }
    }
}
