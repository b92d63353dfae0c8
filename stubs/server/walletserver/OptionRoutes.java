// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the dashboard tiles, sub-option lists and their option lists.
package walletserver;

import java.util.Map;

final class OptionRoutes {
    private OptionRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
