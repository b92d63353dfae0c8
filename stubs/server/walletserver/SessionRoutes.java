// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of locate us, the session timeout re-login and the app update.
package walletserver;

import java.util.Map;

final class SessionRoutes {
    private SessionRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
