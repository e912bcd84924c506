/*
 * Gathers a notification's fields, partly in a plain Notification and partly in separate fields,
 * and build copies them into a Notification.Builder for channelId. It creates that channel first
 * when it is missing. Callers set fields and then call build once; the flag from setAutoCancel
 * becomes the builder's auto-cancel setting.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Collects a notification's fields and builds it on the given channel.
 */
public final class NotificationBuilder {
    /**
     * Example: a 6000-character text comes back from limitCharSequenceLength as its first 5120
     * characters.
     */
    private static final int MAX_TEXT_LENGTH = 5120;
    /**
     * Holds icon, ticker, when and flags for build to read; build never returns this object.
     */
    public final Notification notification = new Notification();
    public final Context context;
    public final String channelId;
    public PendingIntent contentIntent;
    public CharSequence contentTitle;
    public CharSequence contentText;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /**
     * Cuts texts longer than a notification takes.
     */
    public static CharSequence limitCharSequenceLength(CharSequence text) {
        // Null and short texts pass through unchanged.
        if (text != null && text.length() > MAX_TEXT_LENGTH) {
            return text.subSequence(0, MAX_TEXT_LENGTH);
        }
        return text;
    }

    public void setAutoCancel() {
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
    }

    public Notification build() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Created only when absent, with channelId as both id and name and default importance; an
        // existing channel keeps its settings.
        if (nm.getNotificationChannel(channelId) == null) {
            nm.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
        }
        return new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setTicker(notification.tickerText)
                .setWhen(notification.when)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .build();
    }
}
