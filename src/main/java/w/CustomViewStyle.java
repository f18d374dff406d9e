package w;

import androidx.core.app.NotificationCompat;

/** The system decoration around a custom content view. */
public final class CustomViewStyle extends NotificationCompat.DecoratedCustomViewStyle {
}
