// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of gift e-money (SMS cash), group-member OTPs and send money.
package walletserver;

import java.util.Map;

final class SmsCashRoutes {
    private SmsCashRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
