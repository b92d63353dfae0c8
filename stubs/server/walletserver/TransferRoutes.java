// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the PIN step, the service charge, wallet transfers and receipts.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TransferRoutes {
    /** The stand-in's tariff: every charged transaction costs this share of its amount. */
    static final double SERVICE_CHARGE_RATE = 0.01;
    /** errorCode of a payee number without a wallet (the app then offers SMS cash). */
    static final String NOT_A_WALLET = "6104";
    static final String LOW_BALANCE = "6105";

    private TransferRoutes() {
    }

    /** One receipt the server keeps for rest/txn/lastTxnReceipt, newest last. */
    static final class Receipt {
        String mobile;
        int transactionType;
        String text;
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        List<Receipt> receipts = new ArrayList<>();
        List<JsonObject> transfers = new ArrayList<>();
        routes.put("rest/service/serviceCharge", call -> serviceCharge(server, call));           // 105
        routes.put("rest/txn/validateGratisAccount", call -> validateGratisAccount(server, call)); // 146
        routes.put("rest/txn/loadFavouriteTxns", call -> favourites(server, call, transfers));   // 733-735
        routes.put("rest/txn/validateFundTransfer", call -> fundTransfer(server, call, false, receipts, transfers)); // 55
        routes.put("rest/txn/fundTransfer", call -> fundTransfer(server, call, true, receipts, transfers));          // 55
        routes.put("rest/txn/lastTxnReceipt", call -> lastReceipts(server, call, receipts));    // 86
    }

    /** The customer of an activated application (the payer of every transaction here). */
    static Store.Customer payer(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Application app = server.requireApplication(call.applicationId());
        if (app.status != Store.APP_ACTIVATED) {
            throw new WalletServer.Fail("This device is not activated. Please log in again", "1203");
        }
        return server.requireCustomer(app.mobile);
    }

    static double charge(double amount) {
        return Math.round(amount * SERVICE_CHARGE_RATE * 100) / 100.0;
    }

    /** 105: the charge of txnAmount under the stand-in's tariff. */
    static JsonObject serviceCharge(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        payer(server, call);
        Double amount = call.body.has("txnAmount") && !call.body.get("txnAmount").isJsonNull()
                ? call.body.get("txnAmount").getAsDouble() : null;
        if (amount == null || amount <= 0) {
            throw new WalletServer.Fail("Please enter the amount", "1501");
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 105);
        r.addProperty("txnAmount", amount);
        r.addProperty("txnTypeId", call.integer("txnTypeId"));
        r.addProperty("serviceCharge", charge(amount));
        return r;
    }

    /** 146: whether the number has gratis (bonus) or group wallets; the store keeps neither. */
    static JsonObject validateGratisAccount(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        payer(server, call);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 146);
        r.addProperty("mobileNumber", call.mobile());
        r.addProperty("gratisAvailable", false);
        r.addProperty("groupAvailable", false);
        return r;
    }

    /** 733-735: the customer's earlier wallet transfers (payee, amount, currency), newest first. */
    static JsonObject favourites(WalletServer server, WalletServer.Call call, List<JsonObject> transfers)
            throws WalletServer.Fail {
        Store.Customer c = payer(server, call);
        JsonArray list = new JsonArray();
        for (int i = transfers.size() - 1; i >= 0; i--) {
            JsonObject t = transfers.get(i);
            if (t.get("payer").getAsString().equals(c.mobile)) {
                JsonObject o = new JsonObject();
                o.addProperty("mobileNumber", "0" + t.get("payee").getAsString());
                o.add("amount", t.get("amount"));
                o.add("currency", t.get("currency"));
                list.add(o);
            }
        }
        JsonObject r = new JsonObject();
        r.add("favouriteTxnList", list);
        return r;
    }

    /**
     * 55: validateFundTransfer checks the payee and the balance and answers the summary lines the
     * PIN step shows; fundTransfer also checks the PIN and moves amount + charge out of the payer's
     * wallet and amount into the payee's, records both sides and answers the receipt.
     */
    static JsonObject fundTransfer(WalletServer server, WalletServer.Call call, boolean execute,
                                   List<Receipt> receipts, List<JsonObject> transfers) throws WalletServer.Fail {
        Store store = server.store();
        Store.Customer payer = payer(server, call);
        String payeeMobile = Store.normalizeMobile(call.str("payeeMobileNumber"));
        if (payeeMobile == null || !payeeMobile.matches("\\d{" + store.country.mobileNumberLength + "}")) {
            throw new WalletServer.Fail("Please enter a valid mobile number", "1401");
        }
        Store.Customer payee = store.customer(payeeMobile);
        if (payee == null) {
            throw new WalletServer.Fail("0" + payeeMobile + " has no wallet. Send the money as SMS cash instead?", NOT_A_WALLET)
                    .with("payeeMobileNumber", store.country.isdCode + payeeMobile);
        }
        if (payee.isBlocked()) {
            throw new WalletServer.Fail("The wallet of 0" + payeeMobile + " is blocked", "1002");
        }
        if (payee.mobile.equals(payer.mobile)) {
            throw new WalletServer.Fail("You cannot send money to your own wallet", "6106");
        }
        Double amount = call.body.has("amount") && !call.body.get("amount").isJsonNull()
                ? call.body.get("amount").getAsDouble() : null;
        if (amount == null || amount <= 0) {
            throw new WalletServer.Fail("Please enter the amount", "1501");
        }
        Store.Account from = account(payer, call);
        Store.Account to = payee.account(from.currency);
        if (to == null || !Store.ACTIVE.equals(to.status)) {
            throw new WalletServer.Fail("0" + payeeMobile + " has no " + from.currency + " wallet", "6107");
        }
        double fee = charge(amount);
        if (from.balance < amount + fee) {
            throw new WalletServer.Fail(String.format(Locale.ROOT,
                    "Insufficient balance: %.2f %s with the charge of %.2f, your balance is %.2f %s",
                    amount + fee, from.currency, fee, from.balance, from.currency), LOW_BALANCE);
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 55);
        r.addProperty("payeeMobileNumber", store.country.isdCode + payee.mobile);
        r.addProperty("amount", amount);
        r.addProperty("currency", from.currency);
        String date = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ROOT).format(new Date());
        if (!execute) {
            r.addProperty("successResponse", "Send money\n"
                    + "Date:-" + date + "\n"
                    + "Mobile number:-" + store.country.isdCode + payee.mobile + "\n"
                    + "Name:-" + payee.name() + "\n"
                    + "Amount:-" + money(amount) + "\n"
                    + "Currency:-" + from.currency);
            return r;
        }
        server.checkPin(payer, call.str("transactionPIN"));
        from.balance = Math.round((from.balance - amount - fee) * 100) / 100.0;
        to.balance = Math.round((to.balance + amount) * 100) / 100.0;
        String remarks = call.str("remarks");
        Store.Transaction out = new Store.Transaction();
        out.transactionType = 55;
        out.mobile = payer.mobile;
        out.amount = -(amount + fee);
        out.currency = from.currency;
        out.description = "Sent to 0" + payee.mobile + (remarks == null ? "" : ": " + remarks);
        store.addTransaction(out);
        Store.Transaction in = new Store.Transaction();
        in.transactionType = 55;
        in.mobile = payee.mobile;
        in.amount = amount;
        in.currency = from.currency;
        in.description = "Received from 0" + payer.mobile + (remarks == null ? "" : ": " + remarks);
        store.addTransaction(in);
        String reference = String.format(Locale.ROOT, "FT%08d", out.id);
        String text = "Send money\n"
                + "Date:-" + date + "\n"
                + "Reference:-" + reference + "\n"
                + "Mobile number:-" + store.country.isdCode + payee.mobile + "\n"
                + "Name:-" + payee.name() + "\n"
                + "Amount:-" + money(amount) + " " + from.currency + "\n"
                + "Service charge:-" + money(fee) + " " + from.currency + "\n"
                + "Balance:-" + money(from.balance) + " " + from.currency;
        Receipt receipt = new Receipt();
        receipt.mobile = payer.mobile;
        receipt.transactionType = 55;
        receipt.text = text;
        receipts.add(receipt);
        JsonObject t = new JsonObject();
        t.addProperty("payer", payer.mobile);
        t.addProperty("payee", payee.mobile);
        t.addProperty("amount", amount);
        t.addProperty("currency", from.currency);
        transfers.add(t);
        r.addProperty("serviceCharge", fee);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", text);
        return r;
    }

    /** The payer's wallet: the one of the alias or currency the app sent, else the first active one. */
    static Store.Account account(Store.Customer c, WalletServer.Call call) throws WalletServer.Fail {
        for (Store.Account a : c.accounts) {
            if (Store.ACTIVE.equals(a.status)
                    && (a.alias.equals(call.str("accountAlias")) || a.currency.equalsIgnoreCase(call.str("currency")))) {
                return a;
            }
        }
        for (Store.Account a : c.accounts) {
            if (Store.ACTIVE.equals(a.status)) return a;
        }
        throw new WalletServer.Fail("You have no active wallet", "6108");
    }

    /**
     * 86: the customer's last receipt of the kind asked for (typeOfTxnReceipt, a transaction type),
     * newest first; each txnResponse is that transaction's answer as JSON, as the app parses it.
     */
    static JsonObject lastReceipts(WalletServer server, WalletServer.Call call, List<Receipt> receipts)
            throws WalletServer.Fail {
        Store.Customer c = payer(server, call);
        Integer kind = call.integer("typeOfTxnReceipt");
        JsonArray list = new JsonArray();
        for (int i = receipts.size() - 1; i >= 0; i--) {
            Receipt receipt = receipts.get(i);
            if (receipt.mobile.equals(c.mobile) && kind != null && receipt.transactionType == kind) {
                JsonObject answer = new JsonObject();
                answer.addProperty("transactionType", receipt.transactionType);
                answer.addProperty("successResponse", receipt.text);
                JsonObject o = new JsonObject();
                o.addProperty("txnResponse", answer.toString());
                list.add(o);
            }
        }
        if (list.size() == 0) {
            throw new WalletServer.Fail("No transaction of this kind yet", "8601");
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 86);
        r.addProperty("typeOfTxnReceipt", kind);
        r.add("listOfLastTxnRecipt", list);
        return r;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }
}
