// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of payees and transfers to a bank.
package walletserver;

import java.util.Map;

final class PayeeRoutes {
    private PayeeRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
