/*
 * Remote task that reports a failed session to the delivery service with a bundle holding only
 * session_id. The reply goes to a StatusCallback built with completion. A RemoteException is
 * logged and handed to completion wrapped in a RuntimeException.
 */
package app.delivery;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.n;

import app.common.RemoteDeliveryService;
import app.common.RemoteTask;

public final class NotifySessionFailedTask extends RemoteTask {
    public final n completion;
    public final int sessionId;
    public final SessionManager service;

    @Override
    public final void execute() {
        try {
            SessionManager manager = this.service;
            RemoteDeliveryService remoteService = manager.connection.remoteService;
            String packageName = manager.packageName;
            int sessionId = this.sessionId;
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", sessionId);
            // The null cast to int[] only picks which StatusCallback constructor overload is
            // called.
            remoteService.notifySessionFailed(packageName, bundle, SessionManager.defaultOptions(), new StatusCallback<>(this.service, this.completion, (int[]) null));
        } catch (RemoteException e) {
            SessionManager.logger.logFailure(e, "notifySessionFailed");
            this.completion.b(new RuntimeException(e));
        }
    }

    public NotifySessionFailedTask(SessionManager sessionManager, n parentCompletion, int sessionId, n completion) {
        super(parentCompletion);
        this.service = sessionManager;
        this.sessionId = sessionId;
        this.completion = completion;
    }
}
