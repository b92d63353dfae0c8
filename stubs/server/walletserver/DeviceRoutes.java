// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the device set-up and QR payments.
package walletserver;

import java.util.Map;

final class DeviceRoutes {
    private DeviceRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
    }
}
