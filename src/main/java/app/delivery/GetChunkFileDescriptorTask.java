/*
 * Remote task that asks the delivery service, through the SessionManager's connection, for a file
 * descriptor of one chunk identified by session id, module, slice and chunk number. The reply goes
 * to a FileDescriptorCallback built with completion. A RemoteException is logged at level 6 and
 * handed to completion wrapped in a RuntimeException.
 */
package app.delivery;

import android.os.RemoteException;

import androidx.lifecycle.n;

import app.common.RemoteTask;

public final class GetChunkFileDescriptorTask extends RemoteTask {
    public final int sessionId;
    public final String moduleName;
    public final String sliceId;
    public final int chunkNumber;
    public final n completion;
    public final SessionManager service;

    @Override
    public final void execute() {
        try {
            this.service.connection.remoteService.getChunkFileDescriptor(this.service.packageName, SessionManager.createChunkBundle(this.sessionId, this.moduleName, this.sliceId, this.chunkNumber), SessionManager.defaultOptions(), new FileDescriptorCallback(this.service, this.completion));
        } catch (RemoteException e) {
            SessionManager.logger.log(6, "getChunkFileDescriptor(%s, %s, %d, session=%d)", new Object[]{this.moduleName, this.sliceId, this.chunkNumber, this.sessionId});
            this.completion.b(new RuntimeException(e));
        }
    }

    public GetChunkFileDescriptorTask(SessionManager sessionManager, n parentCompletion, int sessionId, String moduleName, String sliceId, int chunkNumber, n completion) {
        // parentCompletion goes to RemoteTask, while completion is what this task's callback and
        // error path report to.
        super(parentCompletion);
        this.service = sessionManager;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.sliceId = sliceId;
        this.chunkNumber = chunkNumber;
        this.completion = completion;
    }
}
