// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the PIN step, the service charge, wallet transfers and receipts.
package walletserver;

import java.util.Map;

final class TransferRoutes {
    private TransferRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
