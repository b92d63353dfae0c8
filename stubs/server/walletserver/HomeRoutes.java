// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the home screen and the profile sheet (quick balance, KYC and campaign messages, profile sync).
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

final class HomeRoutes {
    /** kycStatus as DashboardFragment reads it: 0 (or 11) still offers "Complete KYC". */
    static final int KYC_NOT_DONE = 0;
    static final int KYC_DONE = 1;

    private HomeRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        routes.put("rest/txn/quickBalance", call -> quickBalance(server, call));        // 141
        // rest/service/updateProfile (25), the sheet's Sync profile, is WalletServer.updateProfile.
    }

    /**
     * 141: the balances of the customer's SSP and USD wallets (QuickBalanceModel's sspBalance /
     * usdBalance, two decimals), the KYC status and the campaign messages for this customer. The
     * store keeps no gratis (bonus) accounts, so gratisAvailable is false and no gratis amounts go out.
     */
    static JsonObject quickBalance(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 141);
        Store.Account ssp = active(c.account("SSP"));
        Store.Account usd = active(c.account("USD"));
        if (ssp != null) r.addProperty("sspBalance", TransferRoutes.money(ssp.balance));
        if (usd != null) r.addProperty("usdBalance", TransferRoutes.money(usd.balance));
        Store.Account first = ssp != null ? ssp : usd;
        if (first != null) r.addProperty("currentBalance", TransferRoutes.money(first.balance));
        r.addProperty("gratisAvailable", false);
        r.addProperty("groupAvailable", false);
        boolean kycDone = c.idType != null && c.idNumber != null && !c.idNumber.trim().isEmpty();
        r.addProperty("kycStatus", kycDone ? KYC_DONE : KYC_NOT_DONE);
        r.add("campaignMessage", campaignMessages(c, kycDone));
        return r;
    }

    /** The messages the home screen's campaign pager shows, from the customer's state. */
    static JsonArray campaignMessages(Store.Customer c, boolean kycDone) {
        JsonArray messages = new JsonArray();
        if (!kycDone) {
            messages.add("Complete your KYC with your ID document to use every service of the wallet");
        }
        for (Store.Account a : c.accounts) {
            if (Store.ACTIVE.equals(a.status) && a.balance <= 0) {
                messages.add("Your " + a.currency + " wallet is empty: cash in at any agent");
            }
        }
        return messages;
    }

    private static Store.Account active(Store.Account a) {
        return a != null && Store.ACTIVE.equals(a.status) ? a : null;
    }
}
