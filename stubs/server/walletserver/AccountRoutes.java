// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of the account list, balance, mini statement, reports and cheque status.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountRoutes {
    /** Rows of a mini statement: the newest transactions of the account. */
    static final int MINI_STATEMENT_ROWS = 10;
    /** Rows of a reports page (the app takes a shorter page as the last). */
    static final int REPORT_PAGE_ROWS = 9;
    /** Digits of a cheque number (the app's CHEQUE_NO_LENGTH). */
    static final int CHEQUE_NUMBER_LENGTH = 6;

    private AccountRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        server.store().seedAccountHistory(WalletServer.seed("accountHistory", Store.AccountHistorySeed.class));
        routes.put("rest/txn/balanceEnquiry", call -> balanceEnquiry(server, call)); // 30
        routes.put("rest/txn/ministatment", call -> miniStatement(server, call));    // 35
        routes.put("rest/service/txnReports", call -> reports(server, call));        // 134
        routes.put("rest/txn/chequeStatus", call -> chequeStatus(server, call));     // 39
    }

    /** One transaction of a statement: an earlier one of the seed or one done on the stand-in. */
    static final class Row {
        long time;
        double amount;
        String currency;
        String description;
        String reference;
        int transactionType;
    }

    /** All the customer's transactions, the earlier ones and those done since, newest first. */
    static List<Row> rows(Store store, Store.Customer c) {
        List<Row> rows = new ArrayList<>();
        for (Store.PastTransaction p : store.pastTransactions(c.mobile)) {
            Row r = new Row();
            r.time = store.daysBeforeStart(p.daysAgo);
            r.amount = p.amount;
            r.currency = p.currency;
            r.description = p.description;
            r.reference = p.reference;
            r.transactionType = p.transactionType;
            rows.add(r);
        }
        for (Store.Transaction t : store.transactions()) {
            if (t.mobile.equals(c.mobile) && t.amount != null) {
                Row r = new Row();
                r.time = t.time;
                r.amount = t.amount;
                r.currency = t.currency;
                r.description = t.description;
                r.reference = String.format(Locale.ROOT, "TX%08d", t.id);
                r.transactionType = t.transactionType;
                rows.add(r);
            }
        }
        rows.sort((a, b) -> Long.compare(b.time, a.time));
        return rows;
    }

    /**
     * The account the app asked about: the one of the alias chosen in the account list, else the
     * wallet of the currency (SSP/USD) the app sends with every request.
     */
    static Store.Account account(Store.Customer c, WalletServer.Call call) throws WalletServer.Fail {
        String alias = call.str("accountAlias");
        Store.Account found = null;
        for (Store.Account a : c.accounts) {
            if (a.alias.equals(alias)) found = a;
        }
        if (found == null && alias == null) found = c.account(call.str("currency"));
        if (found == null) {
            throw new WalletServer.Fail("The account " + alias + " is not one of yours", "3001");
        }
        if (!Store.ACTIVE.equals(found.status)) {
            throw new WalletServer.Fail("The account " + found.alias + " is not active", "3002");
        }
        return found;
    }

    /** 30: the available balance of the chosen account: a wallet, or a linked bank account (alias type 3, in SSP). */
    static JsonObject balanceEnquiry(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        for (Store.BankAccount b : c.bankAccounts) {
            if (b.alias.equals(call.str("accountAlias"))) return balance(b.alias, 3, "SSP", b.balance);
        }
        Store.Account a = account(c, call);
        return balance(a.alias, a.aliasType, a.currency, a.balance);
    }

    private static JsonObject balance(String alias, int aliasType, String currency, double balance) {
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 30);
        r.addProperty("accountAlias", alias);
        r.addProperty("aliasType", aliasType);
        r.addProperty("currency", currency);
        r.addProperty("availableBalance", balance);
        r.addProperty("successResponse", "Available balance:-" + TransferRoutes.money(balance) + " " + currency);
        return r;
    }

    /**
     * 35: the account's balance (text, as the app parses it) and its newest transactions; each
     * transDesc ends in "/" and the reference, which the app shows as the transaction id.
     */
    static JsonObject miniStatement(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store.Account a = account(c, call);
        JsonArray list = new JsonArray();
        for (Row row : rows(server.store(), c)) {
            if (list.size() == MINI_STATEMENT_ROWS) break;
            if (!a.currency.equalsIgnoreCase(row.currency)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("amount", row.amount);
            o.addProperty("transDate", row.time);
            o.addProperty("transDesc", row.description + "/" + row.reference);
            o.addProperty("transType", row.amount < 0 ? "Debit" : "Credit");
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 35);
        r.addProperty("accountAlias", a.alias);
        r.addProperty("currentBalance", TransferRoutes.money(a.balance));
        r.add("listOfTxn", list);
        return r;
    }

    /**
     * 134: the customer's transactions from fromDate to toDate (epoch ms, both included), newest
     * first, REPORT_PAGE_ROWS a page (pageNo from 1); a from date after the to date is refused.
     */
    static JsonObject reports(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        long from = call.body.has("fromDate") ? call.body.get("fromDate").getAsLong() : 0;
        long to = call.body.has("toDate") ? call.body.get("toDate").getAsLong() : 0;
        Integer pageNo = call.integer("pageNo");
        if (from <= 0 || to <= 0) {
            throw new WalletServer.Fail("Please select the from and to dates", "13401");
        }
        if (from > to) {
            throw new WalletServer.Fail("The from date is after the to date", "13402");
        }
        int page = pageNo == null || pageNo < 1 ? 1 : pageNo;
        List<Row> inRange = new ArrayList<>();
        for (Row row : rows(server.store(), c)) {
            if (row.time >= from && row.time <= to) inRange.add(row);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * REPORT_PAGE_ROWS; i < Math.min(inRange.size(), page * REPORT_PAGE_ROWS); i++) {
            Row row = inRange.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("txnType", row.transactionType);
            o.addProperty("txnDate", row.time);
            o.addProperty("amount", Math.abs(row.amount));
            o.addProperty("currency", row.currency);
            o.addProperty("debitCredit", row.amount < 0 ? "Debit" : "Credit");
            o.addProperty("mobileNumber", "0" + c.mobile);
            o.addProperty("name", row.description);
            o.addProperty("transactionLabels", row.description + " " + row.reference);
            o.addProperty("requestChannel", "ANDROID");
            o.addProperty("transactionStatus", 1);
            list.add(o);
        }
        SimpleDateFormat day = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 134);
        r.addProperty("pageNo", page);
        r.addProperty("fromDate", from);
        r.addProperty("toDate", to);
        r.add("transactions", list);
        r.addProperty("messageDescription", inRange.size() + " transactions from " + day.format(new Date(from))
                + " to " + day.format(new Date(to)));
        return r;
    }

    /** 39: the status of a cheque the customer issued on the chosen account. */
    static JsonObject chequeStatus(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store.Account a = account(c, call);
        String number = call.str("chequeNumber");
        if (number == null || !number.matches("\\d{" + CHEQUE_NUMBER_LENGTH + "}")) {
            throw new WalletServer.Fail("Enter a valid cheque number", "3901");
        }
        Store.Cheque cheque = server.store().cheque(c.mobile, number);
        if (cheque == null || !cheque.accountAlias.equals(a.alias)) {
            throw new WalletServer.Fail("No cheque " + number + " was issued on the account " + a.alias, "3902");
        }
        String issued = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)
                .format(new Date(server.store().daysBeforeStart(cheque.daysAgo)));
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 39);
        r.addProperty("accountAlias", a.alias);
        r.addProperty("chequeNumber", cheque.chequeNumber);
        r.addProperty("chequeStatus", cheque.status);
        r.addProperty("successResponse", "Cheque " + cheque.chequeNumber + ": " + cheque.status + "\n"
                + "Date:-" + issued + "\n"
                + "Payee:-" + cheque.payee + "\n"
                + "Amount:-" + TransferRoutes.money(cheque.amount) + " " + a.currency);
        return r;
    }
}
