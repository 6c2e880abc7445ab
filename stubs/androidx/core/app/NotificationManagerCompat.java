// Stand-in for the notification manager helper: asks the framework whether notifications are on.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerCompat {
    private final Context context;

    private NotificationManagerCompat(Context context) {
        this.context = context;
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    public boolean areNotificationsEnabled() {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
