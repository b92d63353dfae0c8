// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of payees and transfers to a bank.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public final class PayeeRoutes {
    /** Each customer's payees (mobile -> payee account number -> payee name), per stand-in store. */
    private static final Map<Store, Map<String, Map<String, String>>> PAYEES = new WeakHashMap<>();

    /** The bank transfers kept for a statement: Store.Transaction.transactionType of a transfer to or from a bank. */
    static final int WALLET_TO_BANK = 55;

    private PayeeRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        routes.put("rest/service/fetchPayeeInfo", call -> fetchPayeeInfo(server, call)); // 33
        routes.put("rest/service/addPayee", call -> addPayee(server, call));             // 31
        routes.put("rest/service/deletePayee", call -> deletePayee(server, call));       // 32
        routes.put("rest/txn/walletToBank", call -> walletToBank(server, call));          // 55 / 551
        routes.put("rest/txn/bankToWallet", call -> bankToWallet(server, call));          // 55 / 550
        // the master data answers (activation, profile sync) carry the banks the transfer offers, and the
        // customer's payees, which the app stores again after clearing its Payee table
        WalletServer.addToMasterData(routes, masterData -> withPayees(server, withBanks(server, masterData)));
    }

    static JsonObject withPayees(WalletServer server, JsonObject masterData) {
        if (!masterData.has("mobileNumber")) return masterData;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> p : payees(server, masterData.get("mobileNumber").getAsString()).entrySet()) {
            list.add(payee(server.store().country.isdCode + p.getKey(), p.getValue(), p.getKey()));
        }
        masterData.add("listOfPayee", list);
        return masterData;
    }

    static JsonObject withBanks(WalletServer server, JsonObject masterData) {
        JsonArray banks = new JsonArray();
        for (Store.Bank b : server.store().banks) {
            JsonObject o = new JsonObject();
            o.addProperty("bankId", b.bankId);
            o.addProperty("bankName", b.bankName);
            banks.add(o);
        }
        masterData.add("listOfBankEnums", banks);
        return masterData;
    }

    /**
     * 55 / 551: a transfer from the customer's wallet (the account of accountAlias, else the SSP
     * wallet) to an account at one of the banks. The PIN is checked and the amount with the tariff's
     * charge may not exceed the balance; the wallet is debited both and the transfer kept for the statement.
     */
    static JsonObject walletToBank(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Integer bankId = call.integer("bankMode");
        Store.Bank bank = server.store().bank(bankId);
        String bankName = bank == null ? null : bank.bankName;
        if (bankName == null) {
            throw new WalletServer.Fail("Please select a bank", "1401");
        }
        String accountNumber = call.str("accountNumber");
        if (accountNumber == null || !accountNumber.matches("[0-9]{6,20}")) {
            throw new WalletServer.Fail("The bank account number is not valid", "1402");
        }
        double amount = TransferRoutes.amount(call, 1, "1403"); // a transfer to or from a bank: 1 at least
        server.checkPin(c, call.str("transactionPIN"));
        Store.Account from = wallet(c, call);
        double fee = TransferRoutes.charge(amount);
        TransferRoutes.checkBalance(from, amount + fee, fee);
        TransferRoutes.debit(server.store(), c, WALLET_TO_BANK, from, amount + fee,
                "Transfer to " + bankName + " account " + accountNumber);
        // no status: the PIN step reads a status on a 55/551 answer as a refusal (the server's successes carry none)
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 55);
        r.addProperty("requestType", 551);
        r.addProperty("amount", amount);
        r.addProperty("bankMode", bankId);
        r.addProperty("accountNumber", accountNumber);
        r.addProperty("successResponse", String.format(Locale.ROOT,
                "%.2f %s sent to %s account %s. Your balance is %.2f %s", amount, from.currency, bankName,
                accountNumber, from.balance, from.currency));
        return r;
    }

    /**
     * 55 / 550: a transfer from one of the bank accounts linked to the customer's wallet into the
     * wallet (the account of accountAlias, else the SSP wallet). The PIN is checked and the amount
     * may not exceed the bank account's balance.
     */
    static JsonObject bankToWallet(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store.BankAccount from = null;
        for (Store.BankAccount b : c.bankAccounts) {
            if (b.bankAccountNumber.equals(call.str("accountNumber"))) from = b;
        }
        if (from == null) {
            throw new WalletServer.Fail("This bank account is not linked to your wallet", "1406");
        }
        double amount = TransferRoutes.amount(call, 1, "1403"); // a transfer to or from a bank: 1 at least
        server.checkPin(c, call.str("transactionPIN"));
        Store.Account to = wallet(c, call);
        if (amount > from.balance) {
            throw new WalletServer.Fail("Insufficient balance in your bank account", "1407");
        }
        from.balance -= amount;
        to.balance += amount;
        TransferRoutes.record(server.store(), c, WALLET_TO_BANK, amount, to.currency,
                "Transfer from " + server.store().bank(from.bankId).bankName + " account " + from.bankAccountNumber);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 55);
        r.addProperty("requestType", 550);
        r.addProperty("status", 0);
        r.addProperty("amount", amount);
        r.addProperty("accountNumber", from.bankAccountNumber);
        r.addProperty("successResponse", String.format(Locale.ROOT,
                "%.2f %s received from account %s. Your balance is %.2f %s", amount, to.currency,
                from.bankAccountNumber, to.balance, to.currency));
        return r;
    }

    /** The wallet of a bank transfer: the account of accountAlias, else the SSP wallet; it must be active. */
    private static Store.Account wallet(Store.Customer c, WalletServer.Call call) throws WalletServer.Fail {
        Store.Account found = null;
        String alias = call.str("accountAlias");
        for (Store.Account a : c.accounts) {
            if (alias != null && alias.equals(a.alias)) found = a;
        }
        if (found == null) found = c.account("SSP");
        if (found == null || !Store.ACTIVE.equals(found.status)) {
            throw new WalletServer.Fail("Your wallet account is not active", "1404");
        }
        return found;
    }

    /** The payees the stand-in keeps for a customer (account number -> name), in the order added. */
    public static Map<String, String> payeesOf(WalletServer server, String mobile) {
        synchronized (PAYEES) {
            return new LinkedHashMap<>(payees(server, Store.normalizeMobile(mobile)));
        }
    }

    private static Map<String, String> payees(WalletServer server, String mobile) {
        synchronized (PAYEES) {
            return PAYEES.computeIfAbsent(server.store(), s -> new LinkedHashMap<>())
                    .computeIfAbsent(mobile, m -> new LinkedHashMap<>());
        }
    }

    /** The wallet customer a payee number names: another active customer, not yet a payee of the caller. */
    private static Store.Customer payeeCustomer(WalletServer server, Store.Customer c, String number)
            throws WalletServer.Fail {
        String mobile = Store.normalizeMobile(number);
        if (mobile == null || mobile.isEmpty()) {
            throw new WalletServer.Fail("The payee's mobile number is missing", "1301");
        }
        if (mobile.equals(c.mobile)) {
            throw new WalletServer.Fail("You cannot add your own number as a payee", "1302");
        }
        Store.Customer payee = server.store().customer(mobile);
        if (payee == null || payee.isBlocked()) {
            throw new WalletServer.Fail("No active wallet has the number " + number, "1303");
        }
        if (payees(server, c.mobile).containsKey(payee.mobile)) {
            throw new WalletServer.Fail("This payee already exists", "1304");
        }
        return payee;
    }

    private static JsonObject payeeAnswer(int type, String number, Store.Customer payee, String message) {
        JsonObject r = payee(number, payee.name(), payee.mobile);
        r.addProperty("transactionType", type);
        r.addProperty("successResponse", message);
        return r;
    }

    /** A payee as the app reads one (its Payee model): the number, name and alias of a wallet payee. */
    private static JsonObject payee(String number, String name, String alias) {
        JsonObject r = new JsonObject();
        r.addProperty("payeeAccountNumber", number);
        r.addProperty("payeeName", name);
        r.addProperty("payeeAlias", alias);
        r.addProperty("payeeType", 1);
        r.addProperty("status", 0);
        return r;
    }

    /** 33: the name of the wallet customer with the payee number, so that the app can confirm before adding. */
    static JsonObject fetchPayeeInfo(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String number = call.str("payeeAccountNumber");
        Store.Customer payee = payeeCustomer(server, c, number);
        return payeeAnswer(33, number, payee, "Payee found: " + payee.name());
    }

    /** 31: adds the payee to the customer's payees (the transaction PIN is checked when the app sends one). */
    static JsonObject addPayee(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String number = call.str("payeeAccountNumber");
        Store.Customer payee = payeeCustomer(server, c, number);
        if (call.str("transactionPIN") != null) {
            server.checkPin(c, call.str("transactionPIN"));
        }
        payees(server, c.mobile).put(payee.mobile, payee.name());
        return payeeAnswer(31, number, payee, payee.name() + " is added to your payees");
    }

    /** 32: removes a payee of the customer. */
    static JsonObject deletePayee(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String number = call.str("payeeAccountNumber");
        String mobile = Store.normalizeMobile(number);
        Map<String, String> mine = payees(server, c.mobile);
        if (mobile == null || !mine.containsKey(mobile)) {
            throw new WalletServer.Fail("This payee is not in your payees", "1305");
        }
        String name = mine.remove(mobile);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 32);
        r.addProperty("payeeAccountNumber", number);
        r.addProperty("payeeName", name);
        r.addProperty("status", 0);
        r.addProperty("successResponse", name + " is removed from your payees");
        return r;
    }
}
