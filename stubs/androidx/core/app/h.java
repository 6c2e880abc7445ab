// Stand-in for the notification manager helper: asks the framework whether notifications are on.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public class h {
    private final Context context;

    private h(Context context) {
        this.context = context;
    }

    public static h a(Context context) {
        return new h(context);
    }

    /** Whether notifications are enabled. */
    public boolean a() {
        return context.getSystemService(NotificationManager.class).areNotificationsEnabled();
    }
}
