// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of international remittance, currency conversion, exchange rates and service charges.
package walletserver;

import java.util.Map;

final class RemittanceRoutes {
    private RemittanceRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
