// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of merchant payments, cash withdrawal, group account payments and authorizing pending transactions.
package walletserver;

import java.util.Map;

final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
