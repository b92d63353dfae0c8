/*
 * Keeps one StateReceiver registered for the filter while the registered flag is set or any
 * StateListener is present, and removes it otherwise. Subclasses turn each received intent in
 * onIntentReceived into a state value and pass it to notifyListeners, which calls every listener
 * in the set.
 */
package app.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.dispatch.Dispatcher;

import java.util.HashSet;
import java.util.Set;

public abstract class StateBroadcaster<StateT> {

    public final Dispatcher dispatcher;
    public final IntentFilter filter;
    public final Context context;
    public final Set<StateListener<StateT>> listeners;
    public StateReceiver receiver;
    public volatile boolean registered;

    public StateBroadcaster(Dispatcher dispatcher, IntentFilter filter, Context context) {
        this.listeners = new HashSet<>();
        this.receiver = null;
        this.registered = false;
        this.dispatcher = dispatcher;
        this.filter = filter;
        Context applicationContext = context.getApplicationContext();
        // Falls back to the given context when getApplicationContext returns null.
        this.context = applicationContext != null ? applicationContext : context;
    }

    public abstract void onIntentReceived(Context context, Intent intent);

    public final void updateRegistration() {
        // The two checks are exclusive, so one call either registers a new receiver or unregisters
        // the current one, never both; receiver doubles as the is-registered marker.
        if ((registered || !this.listeners.isEmpty()) && this.receiver == null) {
            StateReceiver stateReceiver = new StateReceiver(this);
            this.receiver = stateReceiver;
            context.registerReceiver(stateReceiver, this.filter);
        }
        if (!registered && listeners.isEmpty()) {
            StateReceiver stateReceiver2 = this.receiver;
            if (stateReceiver2 != null) {
                context.unregisterReceiver(stateReceiver2);
                this.receiver = null;
            }
        }
    }

    public final synchronized void notifyListeners(StateT stateT) {
        // Iterates over a copy so a listener may add or remove listeners from its own callback
        // without a ConcurrentModificationException.
        for (StateListener<StateT> listener : new HashSet<>(this.listeners)) {
            listener.onStateUpdate(stateT);
        }
    }
}
