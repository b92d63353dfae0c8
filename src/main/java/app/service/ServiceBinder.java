/*
 * Wraps binding and unbinding of Android services: bindCompat picks the bindService overload the
 * platform supports, and unbind ends a binding while ignoring the exceptions thrown when the
 * connection is not bound.
 */
package app.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import javax.annotation.Nullable;

public class ServiceBinder {
    public static final Object lock = new Object();
    @Nullable
    public static volatile ServiceBinder instance;
    public ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    public static final boolean bindCompat(Context context, Intent intent,
                                           ServiceConnection serviceConnection, int flags,
                                           @Nullable Executor executor) {
        final boolean android10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        // The Executor overload exists only from API 29 (Q); without an executor, or on older
        // releases, callbacks go to the main thread through the classic overload.
        if (android10 && executor != null) {
            return context.bindService(intent, flags, executor, serviceConnection);
        } else {
            return context.bindService(intent, serviceConnection, flags);
        }
    }

    public void unbind(Context context, ServiceConnection serviceConnection) {
        try {
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
        } catch (IllegalStateException e) {
        } catch (NoSuchElementException e) {
        }
    }
}
