// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of government, NRA, DSTV and NileBet payments.
package walletserver;

import java.util.Map;

final class PartnerRoutes {
    private PartnerRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
