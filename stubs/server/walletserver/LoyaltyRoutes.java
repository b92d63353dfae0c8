// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of offers, rewards, vouchers, campaign messages, KYC and the profile.
package walletserver;

import java.util.Map;

final class LoyaltyRoutes {
    private LoyaltyRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
