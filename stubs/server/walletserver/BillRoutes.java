// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of airtime top-up, electricity and bill payments.
package walletserver;

import java.util.Map;

final class BillRoutes {
    private BillRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
