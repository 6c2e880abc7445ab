// Stand-in for the receiver of purchase updates: tells its listener of each broadcast.
package store.billing.iab.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PurchaseUpdateReceiver extends BroadcastReceiver {

    public interface Listener {
        void receivedBroadcast();
    }

    private final Listener listener;

    public PurchaseUpdateReceiver(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.receivedBroadcast();
    }
}
