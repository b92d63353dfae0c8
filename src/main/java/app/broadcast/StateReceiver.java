/*
 * Forwards each broadcast it receives, with its context and intent, to the StateBroadcaster that
 * created it, whose onIntentReceived handles it.
 */
package app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class StateReceiver extends BroadcastReceiver {

    public final StateBroadcaster broadcaster;

    public StateReceiver(StateBroadcaster broadcaster) {
        this.broadcaster = broadcaster;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        broadcaster.onIntentReceived(context, intent);
    }
}
