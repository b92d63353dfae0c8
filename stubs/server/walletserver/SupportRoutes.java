// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the drawer, language, help desk and about screens.
package walletserver;

import java.util.Map;

final class SupportRoutes {
    private SupportRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
