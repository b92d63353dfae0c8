// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the PIN step, the service charge, wallet transfers and receipts.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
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
        routes.put("rest/txn/validateFundTransfer", call -> fundTransfer(server, call, false, transfers)); // 55
        routes.put("rest/txn/fundTransfer", call -> fundTransfer(server, call, true, transfers));          // 55
        routes.put("rest/txn/lastTxnReceipt", call -> lastReceipts(server, call, receipts));    // 86
        // the payments the receipts lists ask for (55, 128, 82, 83, 80): their answers' receipts are kept
        for (String path : new String[]{"rest/txn/fundTransfer", "rest/txn/pay", "rest/txn/customerwithdrawal", "rest/txn/transferToThirdParty",
                "rest/airtime/rechargeAirTime", "rest/txn/topUp", "rest/txn/electricityPayment", "rest/txn/billPayment",
                "smsCash/initiateSmsCash"}) {
            WalletServer.Handler payment = routes.get(path);
            routes.put(path, call -> keep(server, call, payment.handle(call), receipts));
        }
    }

    /** Keeps a payment's receipt (its answer's successResponse, under its transaction type) for lastTxnReceipt. */
    static JsonObject keep(WalletServer server, WalletServer.Call call, JsonObject answer, List<Receipt> receipts)
            throws WalletServer.Fail {
        Receipt receipt = new Receipt();
        receipt.mobile = payer(server, call).mobile;
        receipt.transactionType = answer.get("transactionType").getAsInt();
        receipt.text = answer.get("successResponse").getAsString();
        receipts.add(receipt);
        return answer;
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
        double amount = amount(call, "txnAmount");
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
                                   List<JsonObject> transfers) throws WalletServer.Fail {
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
        double amount = amount(call, "amount");
        Store.Account from = account(payer, call);
        Store.Account to = payee.account(from.currency);
        if (to == null || !Store.ACTIVE.equals(to.status)) {
            throw new WalletServer.Fail("0" + payeeMobile + " has no " + from.currency + " wallet", "6107");
        }
        double fee = charge(amount);
        checkBalance(from, amount + fee, fee);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 55);
        r.addProperty("payeeMobileNumber", store.country.isdCode + payee.mobile);
        r.addProperty("amount", amount);
        r.addProperty("currency", from.currency);
        if (!execute) {
            r.addProperty("successResponse", "Send money\n"
                    + "Date:-" + now() + "\n"
                    + "Mobile number:-" + store.country.isdCode + payee.mobile + "\n"
                    + "Name:-" + payee.name() + "\n"
                    + "Amount:-" + money(amount) + "\n"
                    + "Currency:-" + from.currency);
            return r;
        }
        server.checkPin(payer, call.str("transactionPIN"));
        String remarks = call.str("remarks");
        Store.Transaction out = debit(store, payer, 55, from, amount + fee,
                "Sent to 0" + payee.mobile + (remarks == null ? "" : ": " + remarks));
        to.balance = Math.round((to.balance + amount) * 100) / 100.0;
        record(store, payee, 55, amount, from.currency,
                "Received from 0" + payer.mobile + (remarks == null ? "" : ": " + remarks));
        String text = receipt("Send money", String.format(Locale.ROOT, "FT%08d", out.id), from, amount, fee,
                "Mobile number:-" + store.country.isdCode + payee.mobile,
                "Name:-" + payee.name());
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

    // ------------------------------------------------------------------ shared by the routes files

    /** The field's amount; a missing one or one not above 0 is refused. */
    static double amount(WalletServer.Call call, String field) throws WalletServer.Fail {
        double amount = number(call, field);
        if (amount <= 0) {
            throw new WalletServer.Fail("Please enter the amount", "1501");
        }
        return amount;
    }

    /** The call's amount; one below least is refused with errorCode. */
    static double amount(WalletServer.Call call, double least, String errorCode) throws WalletServer.Fail {
        double amount = number(call, "amount");
        if (amount < least) {
            throw new WalletServer.Fail("Please enter an amount of at least " + money(least), errorCode);
        }
        return amount;
    }

    /** The field's number, 0 when the call has none. */
    static double number(WalletServer.Call call, String field) {
        JsonElement e = call.body.get(field);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** Refuses a total (amount + charge) above the wallet's balance. */
    static void checkBalance(Store.Account from, double total, double fee) throws WalletServer.Fail {
        if (from.balance < total) {
            throw new WalletServer.Fail(String.format(Locale.ROOT,
                    "Insufficient balance: %.2f %s with the charge of %.2f, your balance is %.2f %s",
                    total, from.currency, fee, from.balance, from.currency), LOW_BALANCE);
        }
    }

    /** Takes total out of the wallet and keeps it as the customer's transaction. */
    static Store.Transaction debit(Store store, Store.Customer c, int type, Store.Account from, double total,
                                   String description) {
        from.balance = Math.round((from.balance - total) * 100) / 100.0;
        return record(store, c, type, -total, from.currency, description);
    }

    /** Keeps a transaction of the customer for the statements. */
    static Store.Transaction record(Store store, Store.Customer c, int type, double amount, String currency,
                                    String description) {
        Store.Transaction t = new Store.Transaction();
        t.transactionType = type;
        t.mobile = c.mobile;
        t.amount = amount;
        t.currency = currency;
        t.description = description;
        return store.addTransaction(t);
    }

    /**
     * A receipt as the PIN step shows it: the title, date and reference, the lines given, then the
     * amount, the service charge (unless fee is null) and the balance left in the wallet.
     */
    static String receipt(String title, String reference, Store.Account from, double amount, Double fee,
                          String... lines) {
        List<String> text = new ArrayList<>();
        text.add(title);
        text.add("Date:-" + now());
        text.add("Reference:-" + reference);
        text.addAll(Arrays.asList(lines));
        text.add("Amount:-" + money(amount) + " " + from.currency);
        if (fee != null) text.add("Service charge:-" + money(fee) + " " + from.currency);
        text.add("Balance:-" + money(from.balance) + " " + from.currency);
        return String.join("\n", text);
    }

    /** The request's fields, as the app sends them on to the next step, without the secrets and checksum. */
    static JsonObject echo(WalletServer.Call call) {
        JsonObject r = call.body.deepCopy();
        r.remove("checkSumString");
        r.remove("masterKey");
        r.remove("transactionPIN");
        return r;
    }

    static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    static String now() {
        return new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ROOT).format(new Date());
    }
}
