// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of bank accounts, cards, the default account and PIN changes.
package walletserver;

import java.util.Map;

final class BankCardRoutes {
    private BankCardRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
