/*
 * Remote task that reports to the delivery service that a module of a session has completed. It
 * sends a bundle holding session_id and module_name along with the default options. The reply goes
 * to a ModuleCallback, which also gets the session, module and status. A RemoteException is logged
 * and handed to completion wrapped in a RuntimeException.
 */
package app.delivery;

import android.os.Bundle;
import android.os.RemoteException;

import androidx.lifecycle.n;

import app.common.RemoteDeliveryService;
import app.common.RemoteTask;

public final class NotifyModuleCompletedTask extends RemoteTask {
    public final int sessionId;
    public final String moduleName;
    public final n completion;
    public final int status;
    public final SessionManager service;

    @Override
    public final void execute() {
        try {
            SessionManager manager = this.service;
            RemoteDeliveryService remoteService = manager.connection.remoteService;
            String packageName = manager.packageName;
            int sessionId = this.sessionId;
            String moduleName = this.moduleName;
            // The bundle is built inline with just the session id and module name, not through
            // createChunkBundle.
            Bundle bundle = new Bundle();
            bundle.putInt("session_id", sessionId);
            bundle.putString("module_name", moduleName);
            // status is not sent to the service; only ModuleCallback receives it.
            remoteService.notifyModuleCompleted(packageName, bundle, SessionManager.defaultOptions(), new ModuleCallback(this.service, this.completion, this.sessionId, this.moduleName, this.status));
        } catch (RemoteException e) {
            SessionManager.logger.logFailure(e, "notifyModuleCompleted");
            this.completion.b(new RuntimeException(e));
        }
    }

    public NotifyModuleCompletedTask(SessionManager sessionManager, n parentCompletion, int sessionId, String moduleName, n completion, int status) {
        super(parentCompletion);
        this.service = sessionManager;
        this.sessionId = sessionId;
        this.moduleName = moduleName;
        this.completion = completion;
        this.status = status;
    }
}
