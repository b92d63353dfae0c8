// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the home screen and the profile sheet (quick balance, KYC and campaign messages, profile sync).
package walletserver;

import java.util.Map;

final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
