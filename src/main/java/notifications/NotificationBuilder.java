/*
 * Builder with chainable setters for title, text, intents and style; setFlag edits the flags of a
 * scratch Notification whose icon and contentView also feed build. build makes a new
 * NotificationCompat.Builder on the given channel each time, so it can be called again after more
 * fields change.
 */
package notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

/**
 * Collects a notification's parts in public fields; build() hands them to NotificationCompat.
 * notification.icon is the small icon and notification.flags the flags set with setFlag.
 */
public final class NotificationBuilder {
    public final Context context;
    public final String channelId;
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public PendingIntent fullScreenIntent;
    public RemoteViews contentView;
    public NotificationCompat.Style style;
    /**
     * 0 is NotificationCompat.PRIORITY_DEFAULT, used until a caller sets another value.
     */
    public int priority;
    public String category;
    /**
     * The time is shown unless a caller clears this.
     */
    public boolean showWhen = true;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    public NotificationBuilder setContentTitle(CharSequence title) {
        this.contentTitle = title;
        return this;
    }

    public NotificationBuilder setContentText(CharSequence text) {
        this.contentText = text;
        return this;
    }

    public NotificationBuilder setContentIntent(PendingIntent intent) {
        this.contentIntent = intent;
        return this;
    }

    public NotificationBuilder setFullScreenIntent(PendingIntent intent) {
        this.fullScreenIntent = intent;
        return this;
    }

    public NotificationBuilder setStyle(NotificationCompat.Style style) {
        this.style = style;
        return this;
    }

    /**
     * Only the mask's bits change: with flags 0x3, setFlag(0x2, false) leaves 0x1, and
     * setFlag(0x4, true) then gives 0x5.
     */
    public void setFlag(int mask, boolean value) {
        if (value) {
            notification.flags |= mask;
        } else {
            notification.flags &= ~mask;
        }
    }

    public Notification build() {
        // A contentView set on this builder wins; otherwise the scratch notification's contentView
        // is used, which may be null.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setPriority(priority)
                .setCategory(category)
                .setShowWhen(showWhen)
                .setStyle(style)
                .setCustomContentView(contentView != null ? contentView : notification.contentView);
        // Passed only when set; the true argument is setFullScreenIntent's highPriority flag.
        if (fullScreenIntent != null) {
            builder.setFullScreenIntent(fullScreenIntent, true);
        }
        Notification built = builder.build();
        // OR adds the caller's flags to the ones NotificationCompat set, so none of its own are
        // dropped.
        built.flags |= notification.flags;
        return built;
    }
}
