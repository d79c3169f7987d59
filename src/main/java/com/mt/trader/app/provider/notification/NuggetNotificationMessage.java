/*
 * Parcelable push message that carries a navigation target, title, content, extra info and a type
 * code between components. writeToParcel and the Parcel constructor must keep the same field
 * order: navigation message, title, content, extraInfo, notificationType. Notification ids come
 * from one shared counter.
 */
package com.mt.trader.app.provider.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortevio.notification.NotificationMessage;
import com.mt.trader.app.provider.navigation.NuggetNavigationMessage;

import java.util.concurrent.atomic.AtomicInteger;

public class NuggetNotificationMessage extends NotificationMessage implements Parcelable {

    public int notificationType;

    public NuggetNavigationMessage navigationMessage;

    public String extraInfo;

    public static final Creator<NuggetNotificationMessage> CREATOR = new Creator<NuggetNotificationMessage>() {
        @Override
        public NuggetNotificationMessage createFromParcel(Parcel source) {
            return new NuggetNotificationMessage(source);
        }

        @Override
        public NuggetNotificationMessage[] newArray(int size) {
            return new NuggetNotificationMessage[size];
        }
    };

    /**
     * Static, so ids are unique across all instances in the process.
     */
    private static AtomicInteger idGenerator = new AtomicInteger();

    @Override
    public int describeContents() {
        return 0;
    }

    public NuggetNotificationMessage() {
    }

    @Override
    public int getNotificationId() {
        // Each call returns a new id: 10000, 10001 and so on. Calling it twice for the same
        // message gives two different ids.
        return idGenerator.getAndIncrement() + 10000;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(navigationMessage, flags);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(extraInfo);
        dest.writeInt(notificationType);
    }

    protected NuggetNotificationMessage(Parcel in) {
        navigationMessage = in.readParcelable(NuggetNavigationMessage.class.getClassLoader());
        title = in.readString();
        content = in.readString();
        extraInfo = in.readString();
        notificationType = in.readInt();
    }
}
