// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of airtime top-up, electricity and bill payments.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

/**
 * Airtime (80): rest/airtime/rechargeAirTime tops up any number whose prefix an operator serves,
 * rest/txn/topUp buys one of the chosen operator's amounts for the customer's own number.
 * Electricity (82): rest/txn/validateElectricityPayment names the meter's owner, rest/txn/electricityPayment
 * sells a token of amount / pricePerUnit units, rest/txn/fetchTokenHistory (702) lists the tokens bought.
 * Bills: rest/txn/billPresentment (81) shows a customer's bill at a biller, rest/txn/validateBillPayment
 * (82) checks a payment by business number, rest/txn/billPayment (82) pays it; an amount below the
 * bill still owed is refused. Every payment checks the PIN, debits the wallet (with the service
 * charge where the PIN screen shows one) and is kept as a transaction for the statement. The
 * operators, biller types and billers also go out with the master data (activation, profile sync).
 */
final class BillRoutes {
    private BillRoutes() {
    }

    /** Error code of a refused electricity payment that the app still reads as a payment answer (TransactionRepository). */
    static final String ELECTRICITY_REFUSED = "2001";

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        server.store().seedBills(WalletServer.seed("bills", Store.BillSeed.class));
        routes.put("rest/airtime/rechargeAirTime", call -> rechargeAirTime(server, call));          // 80
        routes.put("rest/txn/topUp", call -> topUp(server, call));                                 // 80
        routes.put("rest/txn/validateElectricityPayment", call -> electricity(server, call, false)); // 82 / 700
        routes.put("rest/txn/electricityPayment", call -> electricity(server, call, true));        // 82 / 701
        routes.put("rest/txn/fetchTokenHistory", call -> tokenHistory(server, call));              // 702
        routes.put("rest/txn/billPresentment", call -> billPresentment(server, call));             // 81
        routes.put("rest/txn/validateBillPayment", call -> billPayment(server, call, false));      // 82
        // a group account's payment to a business account comes here too (TransactionPinDialogActivity key 28)
        routes.put("rest/txn/billPayment", call -> Store.PaymentPayee.BUSINESS.equals(kindOf(server, call))
                ? PaymentRoutes.pay(server, call, Store.PaymentPayee.BUSINESS, 82) : billPayment(server, call, true)); // 82
        WalletServer.addToMasterData(routes, masterData -> withBillers(server.store(), masterData));
    }

    /** The master data's listOfOperator, listOfBillerType and listOfBiller (ActivateActions stores them in the app's tables). */
    static JsonObject withBillers(Store store, JsonObject masterData) {
        if (masterData.has("status")) return masterData; // a refusal carries no master data
        JsonArray operators = new JsonArray();
        for (Store.Operator o : store.operators()) {
            JsonObject j = new JsonObject();
            j.addProperty("operatorId", o.operatorId);
            j.addProperty("operatorName", o.operatorName);
            j.addProperty("countryCode", o.countryCode);
            JsonArray amounts = new JsonArray();
            for (Long d : o.denominations) amounts.add(d);
            j.add("denominationList", amounts);
            operators.add(j);
        }
        masterData.add("listOfOperator", operators);
        JsonArray types = new JsonArray();
        for (Store.BillerType t : store.billerTypes()) {
            JsonObject j = new JsonObject();
            j.addProperty("billerId", t.billerTypeId);
            j.addProperty("billerType", t.billerType);
            types.add(j);
        }
        masterData.add("listOfBillerType", types);
        JsonArray billers = new JsonArray();
        for (Store.Biller b : store.billers()) {
            JsonObject j = new JsonObject();
            j.addProperty("billerId", b.billerId);
            j.addProperty("billerName", b.billerName);
            j.addProperty("billerType", String.valueOf(b.billerTypeId));
            j.addProperty("countryCode", String.valueOf(store.country.countryCodeNumeric));
            j.addProperty("countryName", store.country.countryName);
            billers.add(j);
        }
        masterData.add("listOfBiller", billers);
        return masterData;
    }

    // ------------------------------------------------------------------ airtime

    /** 80 (AirTimeActivity): airtime for mobile, sold by the operator serving its prefix, at face value. */
    static JsonObject rechargeAirTime(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String mobile = call.str("mobile");
        String number = Store.normalizeMobile(mobile);
        if (number == null || !number.matches("[0-9]{9}")) {
            throw new WalletServer.Fail("Please enter a valid mobile number", "8001");
        }
        Store.Operator operator = null;
        for (Store.Operator o : server.store().operators()) {
            for (String prefix : o.prefixes) {
                if (number.startsWith(prefix)) operator = o;
            }
        }
        if (operator == null) {
            throw new WalletServer.Fail("No mobile operator serves the number 0" + number, "8002");
        }
        double amount = TransferRoutes.amount(call, 5, "8003");
        server.checkPin(c, call.str("transactionPIN"));
        Store.Account from = TransferRoutes.account(c, call);
        String reference = pay(server, c, from, amount, 0, 80,
                "Airtime " + operator.operatorName + " 0" + number, "8004");
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 80);
        r.addProperty("mobile", "0" + number);
        r.addProperty("name", call.str("name"));
        r.addProperty("amount", amount);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", TransferRoutes.receipt("Airtime", reference, from, amount, null,
                "Operator:-" + operator.operatorName,
                "Mobile number:-0" + number));
        return r;
    }

    /** 80 (TopUpActivity): one of the chosen operator's amounts for the customer's own number, with the service charge. */
    static JsonObject topUp(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store.Operator operator = null;
        for (Store.Operator o : server.store().operators()) {
            if (call.body.has("operatorId") && !call.body.get("operatorId").isJsonNull()
                    && o.operatorId == call.body.get("operatorId").getAsLong()) operator = o;
        }
        if (operator == null) {
            throw new WalletServer.Fail("Please select an operator", "8011");
        }
        double amount = TransferRoutes.amount(call, 1, "8012");
        if (!operator.denominations.contains((long) amount) || amount != Math.floor(amount)) {
            throw new WalletServer.Fail(operator.operatorName + " sells top-ups of " + operator.denominations + " only", "8013");
        }
        server.checkPin(c, call.str("transactionPIN"));
        Store.Account from = TransferRoutes.account(c, call);
        double fee = TransferRoutes.charge(amount);
        String reference = pay(server, c, from, amount, fee, 80,
                "Top up " + operator.operatorName + " 0" + c.mobile, "8014");
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 80);
        r.addProperty("operatorId", operator.operatorId);
        r.addProperty("operatorName", operator.operatorName);
        r.addProperty("amount", amount);
        r.addProperty("serviceCharge", fee);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", TransferRoutes.receipt("Top up", reference, from, amount, fee,
                "Operator:-" + operator.operatorName,
                "Mobile number:-0" + c.mobile));
        return r;
    }

    // ------------------------------------------------------------------ electricity

    /** 82 / 700 validation and 82 / 701 payment of a token for a known meter. */
    static JsonObject electricity(WalletServer server, WalletServer.Call call, boolean execute) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store store = server.store();
        String meterNumber = call.str("meterNumber");
        if (meterNumber == null || meterNumber.trim().isEmpty()) {
            throw new WalletServer.Fail("Please enter the meter number", "7001");
        }
        Store.Meter meter = store.meter(meterNumber.trim());
        if (meter == null) {
            throw new WalletServer.Fail("The meter " + meterNumber + " is not known to " + store.electricityCompany(), "7002");
        }
        double amount = TransferRoutes.amount(call, store.pricePerUnit(), "7003");
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 82);
        r.addProperty("requestType", execute ? 701 : 700);
        r.addProperty("meterNumber", meter.meterNumber);
        r.addProperty("name", meter.name);
        r.addProperty("billerName", store.electricityCompany());
        r.addProperty("paymentType", call.str("paymentType"));
        r.addProperty("amount", amount);
        r.addProperty("remarks", call.str("remarks"));
        if (!execute) {
            return r;
        }
        server.checkPin(c, call.str("transactionPIN"));
        Store.Account from = TransferRoutes.account(c, call);
        double fee = TransferRoutes.charge(amount);
        if (amount + fee > from.balance) {
            // the app reads this refusal as a payment answer and shows its message over the PIN step
            throw lowBalance(from, ELECTRICITY_REFUSED).with("requestType", 701);
        }
        String reference = pay(server, c, from, amount, fee, 82, "Electricity token meter " + meter.meterNumber, "7004");
        double units = Math.floor(amount / store.pricePerUnit() * 10) / 10.0;
        Store.TokenPurchase t = new Store.TokenPurchase();
        t.transactionId = Long.parseLong(reference.substring(2));
        t.mobile = c.mobile;
        t.meterNumber = meter.meterNumber;
        t.meterName = meter.name;
        t.tokenNumber = token(meter.meterNumber, t.transactionId, amount);
        t.amount = amount;
        t.currency = from.currency;
        store.addTokenPurchase(t);
        r.addProperty("tokenNumber", t.tokenNumber);
        r.addProperty("transactionId", String.valueOf(t.transactionId));
        r.addProperty("serviceCharge", fee);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", TransferRoutes.receipt("Electricity token", reference, from, amount, fee,
                "Meter number:-" + meter.meterNumber,
                "Name:-" + meter.name,
                "Token:-" + t.tokenNumber,
                "Units:-" + units + " kWh"));
        return r;
    }

    /** A 20-digit token of the meter and the sale (digits of a hash, in groups of four). */
    private static String token(String meterNumber, long transactionId, double amount) {
        String hex = WalletServer.sha256Hex(meterNumber + "|" + transactionId + "|" + amount);
        String digits = new java.math.BigInteger(hex, 16).toString().substring(0, 20);
        return digits.replaceAll("(\\d{4})(?=\\d)", "$1-");
    }

    /** 702: the customer's tokens, 9 a page (pageNo from 1), newest first. */
    static JsonObject tokenHistory(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Integer page = call.integer("pageNo");
        int from = Math.max(0, ((page == null ? 1 : page) - 1) * 9);
        java.util.List<Store.TokenPurchase> all = server.store().tokenPurchases(c.mobile);
        JsonArray list = new JsonArray();
        for (int i = from; i < Math.min(all.size(), from + 9); i++) {
            Store.TokenPurchase t = all.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("transactionId", t.transactionId);
            o.addProperty("meterNumber", t.meterNumber);
            o.addProperty("meterName", t.meterName);
            o.addProperty("tokenNumber", t.tokenNumber);
            o.addProperty("amount", t.amount);
            o.addProperty("currency", t.currency);
            o.addProperty("transactionDate", t.time);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 702);
        r.addProperty("pageNo", page == null ? 1 : page);
        r.add("payBillTokenList", list);
        return r;
    }

    // ------------------------------------------------------------------ bills

    private static Store.Biller biller(Store store, WalletServer.Call call) throws WalletServer.Fail {
        String partnerCode = call.str("partnerCode");
        String billerId = call.str("billerId");
        for (Store.Biller b : store.billers()) {
            if (partnerCode != null ? b.partnerCode.equals(partnerCode.trim())
                    : billerId != null && String.valueOf(b.billerId).equals(billerId.replaceAll("\\.0$", ""))) {
                return b;
            }
        }
        if (partnerCode != null) {
            throw new WalletServer.Fail("No biller has the business number " + partnerCode, "8101");
        }
        throw new WalletServer.Fail("Please select a biller", "8101");
    }

    /** The bill named by the customer id (BillPaymentFragment) or the account / index number (NewBIllPaymentActivity). */
    private static Store.Bill bill(Store store, Store.Biller biller, WalletServer.Call call) throws WalletServer.Fail {
        String customerId = call.str("partnerCode") != null ? call.str("policyNumber") : call.str("customerId");
        if (customerId == null || customerId.trim().isEmpty()) {
            throw new WalletServer.Fail("Please enter the customer id", "8102");
        }
        Store.Bill bill = store.bill(biller.billerId, customerId.trim());
        if (bill == null) {
            throw new WalletServer.Fail(biller.billerName + " has no bill for " + customerId.trim(), "8103");
        }
        return bill;
    }

    /** 81: the bill still owed, its consumer and dates (epoch milliseconds). */
    static JsonObject billPresentment(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Store.Biller biller = biller(server.store(), call);
        Store.Bill bill = bill(server.store(), biller, call);
        double owed = owed(bill);
        if (owed <= 0) {
            throw new WalletServer.Fail("The bill of " + bill.customerId + " at " + biller.billerName + " is paid", "8104");
        }
        long day = 24L * 60 * 60 * 1000;
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 81);
        r.addProperty("billerId", String.valueOf(biller.billerId));
        r.addProperty("billerName", biller.billerName);
        r.addProperty("billerTypeId", biller.billerTypeId);
        r.addProperty("customerId", bill.customerId);
        r.addProperty("consumerName", bill.consumerName);
        r.addProperty("billAmount", owed);
        r.addProperty("paymentDueDate", System.currentTimeMillis() + bill.dueInDays * day);
        r.addProperty("paymentExtensionDate", System.currentTimeMillis() + bill.extensionDays * day);
        copy(call, r, "accountAlias", "aliasType");
        return r;
    }

    /** The kind of payee the call's partnerCode names in the payments' store, or null. */
    private static String kindOf(WalletServer server, WalletServer.Call call) {
        Store.PaymentPayee payee = server.store().paymentPayee(call.str("partnerCode"));
        return payee == null ? null : payee.kind;
    }

    /** 82: a payment of at least the bill still owed; validated (with its charge), then made with the PIN. */
    static JsonObject billPayment(WalletServer server, WalletServer.Call call, boolean execute) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store store = server.store();
        Store.Biller biller = biller(store, call);
        Store.Bill bill = bill(store, biller, call);
        double owed = owed(bill);
        if (owed <= 0) {
            throw new WalletServer.Fail("The bill of " + bill.customerId + " at " + biller.billerName + " is paid", "8104");
        }
        double amount = TransferRoutes.amount(call, 1, "8105");
        if (amount < owed) {
            throw new WalletServer.Fail(String.format(Locale.ROOT, "The amount is below the bill of %s %s at %s",
                    TransferRoutes.money(owed), currencyOf(c, call), biller.billerName), "8106");
        }
        double fee = TransferRoutes.charge(amount);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 82);
        r.addProperty("requestType", 82);
        r.addProperty("billerId", String.valueOf(biller.billerId));
        r.addProperty("billerName", biller.billerName);
        r.addProperty("customerId", bill.customerId);
        r.addProperty("consumerName", bill.consumerName);
        r.addProperty("partnerCode", biller.partnerCode);
        r.addProperty("policyNumber", bill.customerId);
        r.addProperty("customerName", biller.billerName);
        r.addProperty("billAmount", owed);
        r.addProperty("amount", amount);
        r.addProperty("serviceCharge", fee);
        copy(call, r, "remarks", "accountAlias", "aliasType");
        if (!execute) {
            return r;
        }
        server.checkPin(c, call.str("transactionPIN"));
        Store.Account from = TransferRoutes.account(c, call);
        String reference = pay(server, c, from, amount, fee, 82,
                "Bill " + biller.billerName + " " + bill.customerId, "8107");
        bill.paid = Math.round((bill.paid + amount) * 100) / 100.0;
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", TransferRoutes.receipt("Bill payment", reference, from, amount, fee,
                "Biller:-" + biller.billerName,
                "Customer id:-" + bill.customerId,
                "Name:-" + bill.consumerName));
        return r;
    }

    private static double owed(Store.Bill bill) {
        return Math.round((bill.amount - bill.paid) * 100) / 100.0;
    }

    // ------------------------------------------------------------------ helpers

    private static String currencyOf(Store.Customer c, WalletServer.Call call) throws WalletServer.Fail {
        return TransferRoutes.account(c, call).currency;
    }

    /**
     * Debits amount + fee from the wallet (refusing more than its balance) and keeps the
     * transaction; returns its reference.
     */
    private static String pay(WalletServer server, Store.Customer c, Store.Account from, double amount, double fee,
                              int type, String description, String errorCode) throws WalletServer.Fail {
        if (amount + fee > from.balance) {
            throw lowBalance(from, errorCode);
        }
        Store.Transaction t = TransferRoutes.debit(server.store(), c, type, from, amount + fee, description);
        return String.format(Locale.ROOT, "BP%08d", t.id);
    }

    private static WalletServer.Fail lowBalance(Store.Account from, String errorCode) {
        return new WalletServer.Fail(String.format(Locale.ROOT, "Insufficient balance: your %s balance is %s",
                from.currency, TransferRoutes.money(from.balance)), errorCode);
    }

    private static void copy(WalletServer.Call call, JsonObject r, String... fields) {
        for (String f : fields) {
            if (call.body.has(f)) r.add(f, call.body.get(f));
        }
    }
}
