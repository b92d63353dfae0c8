/*
 * Remote task that tells the delivery service, through the SessionManager's connection, that one
 * chunk (session, module, slice, chunk number) has been transferred. The reply goes to a
 * StatusCallback built with completion. A RemoteException is logged and handed to completion
 * wrapped in a RuntimeException.
 */
package app.delivery;

import android.os.RemoteException;

import androidx.lifecycle.n;

import app.common.RemoteTask;

public final class NotifyChunkTransferredTask extends RemoteTask {
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final int chunkNumber;
    public final n completion;
    public final SessionManager service;

    @Override
    public final void execute() {
        try {
            // The null cast to char[] only picks which StatusCallback constructor overload is
            // called.
            this.service.connection.remoteService.notifyChunkTransferred(this.service.packageName, SessionManager.createChunkBundle(this.sessionId, this.moduleName, this.sliceId, this.chunkNumber), SessionManager.defaultOptions(), new StatusCallback<>(this.service, this.completion, (char[]) null));
        } catch (RemoteException e) {
            SessionManager.logger.logFailure(e, "notifyChunkTransferred");
            this.completion.b(new RuntimeException(e));
        }
    }

    public NotifyChunkTransferredTask(SessionManager sessionManager, n parentCompletion, int sessionId, String moduleName, String sliceId, int chunkNumber, n completion) {
        super(parentCompletion);
        this.service = sessionManager;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.completion = completion;
    }
}
