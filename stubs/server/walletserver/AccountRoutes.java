// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the account list, balance, mini statement, reports and cheque status.
package walletserver;

import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
