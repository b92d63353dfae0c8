// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of merchant payments, cash withdrawal, group account payments and authorizing pending transactions.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The seed's "payments" part: merchants, agents and business accounts by code, and the requests
 * that wait for a customer's authorisation. Paying moves the amount (and the charge of a
 * withdrawal) out of the payer's wallet and into the payee's takings; a group account's payment
 * also needs two members' OTPs (sent by rest/group/sendOtpGroupMember).
 */
final class PaymentRoutes {
    /** Approval statuses ApproveClickListener / RejectClickListener set. */
    static final int APPROVED = 31;
    static final int REJECTED = 23;
    /** requestType CashWithdrawalActivity sends with its validation: the code must be an agent's. */
    static final int WITHDRAWAL = 116;

    private PaymentRoutes() {
    }

    /** The part of seed.json this file reads: its "payments". */
    static final class Payments {
        List<Store.PaymentPayee> payees = new ArrayList<>();
        List<Store.PendingRequest> pendingRequests = new ArrayList<>();
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        Payments payments = WalletServer.seed("payments", Payments.class);
        if (payments != null) {
            for (Store.PaymentPayee p : payments.payees) server.store().addPaymentPayee(p);
            for (Store.PendingRequest r : payments.pendingRequests) server.store().addPendingRequest(r);
        }
        routes.put("rest/txn/validatePay", call -> validatePay(server, call));                        // 127
        routes.put("rest/txn/pay", call -> pay(server, call, Store.PaymentPayee.MERCHANT, 128));        // 128
        routes.put("rest/txn/customerwithdrawal", call -> pay(server, call, Store.PaymentPayee.AGENT, 116)); // 116
        routes.put("rest/txn/validateTransferToThirdParty", call -> validateBusinessPayment(server, call)); // 82
        routes.put("rest/txn/transferToThirdParty", call -> pay(server, call, Store.PaymentPayee.BUSINESS, 82)); // 82
        routes.put("rest/service/fetchPendingTxnRequest", call -> pendingRequests(server, call));    // 731
        routes.put("rest/txn/processTxnRequest", call -> processRequest(server, call));              // 732
    }

    /** The checked parts of a payment. */
    private static final class Payment {
        Store.Customer payer;
        Store.Account account;
        Store.PaymentPayee payee;
        double amount;
        double fee;
    }

    /** The payee of the code field (a merchant or agent code, or a business account number) of the kind asked for. */
    private static Payment check(WalletServer server, WalletServer.Call call, String kind) throws WalletServer.Fail {
        Payment p = new Payment();
        p.payer = TransferRoutes.payer(server, call);
        String code = Store.PaymentPayee.BUSINESS.equals(kind) ? call.str("partnerCode") : call.str("agentCode");
        Store.PaymentPayee payee = server.store().paymentPayee(code);
        if (payee == null || !kind.equals(payee.kind)) {
            String what = Store.PaymentPayee.MERCHANT.equals(kind) ? "merchant"
                    : Store.PaymentPayee.AGENT.equals(kind) ? "agent" : "business account";
            throw new WalletServer.Fail("No " + what + " has the code " + (code == null ? "" : code.trim()), "1271");
        }
        p.payee = payee;
        p.amount = TransferRoutes.amount(call, "amount");
        p.account = TransferRoutes.account(p.payer, call);
        p.fee = Store.PaymentPayee.AGENT.equals(kind) ? TransferRoutes.charge(p.amount) : 0.0;
        if (p.account.balance < p.amount + p.fee) {
            throw new WalletServer.Fail(String.format(Locale.ROOT,
                    "Insufficient balance: %.2f %s needed, your balance is %.2f %s",
                    p.amount + p.fee, p.account.currency, p.account.balance, p.account.currency), TransferRoutes.LOW_BALANCE);
        }
        return p;
    }

    /** 127: names the merchant (or, for a withdrawal, the agent and its charge); nothing moves yet. */
    static JsonObject validatePay(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Integer requestType = call.integer("requestType");
        boolean withdrawal = requestType != null && requestType == WITHDRAWAL;
        Payment p = check(server, call, withdrawal ? Store.PaymentPayee.AGENT : Store.PaymentPayee.MERCHANT);
        JsonObject r = TransferRoutes.echo(call);
        r.addProperty("transactionType", 127);
        r.addProperty("agentCode", p.payee.code);
        r.addProperty("agentName", p.payee.name);
        r.addProperty("currency", p.account.currency);
        r.addProperty("accountAlias", p.account.alias);
        r.addProperty("serviceCharge", p.fee);
        r.addProperty("successResponse", (withdrawal ? "Withdraw " : "Pay ") + TransferRoutes.money(p.amount) + " "
                + p.account.currency + (withdrawal ? " at " : " to ") + p.payee.name);
        return r;
    }

    /** 82, first step: names the business account; nothing moves yet. */
    static JsonObject validateBusinessPayment(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Payment p = check(server, call, Store.PaymentPayee.BUSINESS);
        JsonObject r = TransferRoutes.echo(call);
        r.addProperty("transactionType", 82);
        r.addProperty("partnerCode", p.payee.code);
        r.addProperty("customerName", p.payee.name);
        r.addProperty("currency", p.account.currency);
        r.addProperty("serviceCharge", p.fee);
        r.addProperty("successResponse", "Pay " + TransferRoutes.money(p.amount) + " " + p.account.currency
                + " to " + p.payee.name);
        return r;
    }

    /**
     * 128 (pay a merchant), 116 (cash withdrawal at an agent), 82 (pay a business account): the
     * checks again, the PIN and, for a group account, the members' OTPs; then the money moves.
     */
    static JsonObject pay(WalletServer server, WalletServer.Call call, String kind, int type) throws WalletServer.Fail {
        Payment p = check(server, call, kind);
        server.checkPin(p.payer, call.str("transactionPIN"));
        JsonElement group = call.body.get("authorizationRequiredForGroup");
        if (group != null && !group.isJsonNull() && group.getAsBoolean()) {
            checkMemberOtps(server, call);
        }
        String what = type == 116 ? "Cash withdrawal" : type == 82 ? "Group account payment" : "Pay merchant";
        String text = move(server, p.payer, p.account, p.payee, p.amount, p.fee, type, what, call.str("remarks"));
        JsonObject r = TransferRoutes.echo(call);
        r.addProperty("transactionType", type);
        r.addProperty("currency", p.account.currency);
        r.addProperty("serviceCharge", p.fee);
        r.addProperty("accountBalance", p.account.balance);
        r.addProperty("successResponse", text);
        return r;
    }

    /** Debits amount + fee, credits the payee's takings with amount, records the transaction; answers the receipt text. */
    private static String move(WalletServer server, Store.Customer payer, Store.Account account, Store.PaymentPayee payee,
                               double amount, double fee, int type, String what, String remarks) {
        Store.Transaction t = TransferRoutes.debit(server.store(), payer, type, account, amount + fee,
                what + " to " + payee.name + " (" + payee.code + ")"
                        + (remarks == null || remarks.isEmpty() ? "" : ": " + remarks));
        payee.takings.put(account.currency, Math.round((payee.takings(account.currency) + amount) * 100) / 100.0);
        return TransferRoutes.receipt(what, String.format(Locale.ROOT, "PY%08d", t.id), account, amount,
                fee > 0 ? fee : null, "Paid to:-" + payee.name + " (" + payee.code + ")");
    }

    /**
     * Each "<mobile>_<OTP>" entry of mobileNumberOtpHashList (the OTP as its SHA-256 hex, or
     * encrypted with the server's key) must match that member's last unused OTP; two members at
     * least, each once. The OTPs are used up only when all match.
     */
    static void checkMemberOtps(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        JsonElement list = call.body.get("mobileNumberOtpHashList");
        if (list == null || !list.isJsonArray() || ((JsonArray) list).size() < 2) {
            throw new WalletServer.Fail("Please provide the OTPs of two group members", "1015");
        }
        Set<String> seen = new HashSet<>();
        List<Store.Otp> matched = new ArrayList<>();
        for (JsonElement e : (JsonArray) list) {
            String entry = e.getAsString();
            int cut = entry.indexOf('_');
            String mobile = cut < 0 ? null : Store.normalizeMobile(entry.substring(0, cut));
            if (mobile == null || !seen.add(mobile)) {
                throw new WalletServer.Fail("Each group member may authorize once", "1017");
            }
            String given = entry.substring(cut + 1);
            Store.Otp otp = server.store().lastOtp(mobile);
            boolean ok = otp != null && !otp.used && otp.expiresAt >= System.currentTimeMillis();
            if (ok) {
                ok = given.matches("[0-9a-fA-F]{64}")
                        ? WalletServer.sha256Hex(otp.code).equalsIgnoreCase(given)
                        : otp.code.equals(decryptOrNull(server, given));
            }
            if (!ok) {
                throw new WalletServer.Fail("Wrong or expired OTP of member 0" + mobile, "1016");
            }
            matched.add(otp);
        }
        for (Store.Otp otp : matched) otp.used = true;
    }

    private static String decryptOrNull(WalletServer server, String encrypted) {
        try {
            return server.decryptSecret(encrypted, "OTP");
        } catch (WalletServer.Fail f) {
            return null;
        }
    }

    /** 731: the requests waiting for this customer, as TxnBaseWrapperModel.transactionBaseDTOs. */
    static JsonObject pendingRequests(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        JsonArray list = new JsonArray();
        for (Store.PendingRequest p : server.store().pendingRequests(c.mobile)) {
            JsonObject o = new JsonObject();
            o.addProperty("transactionType", p.transactionType);
            o.addProperty("txnTypeDesc", p.txnTypeDesc);
            o.addProperty("mobileNumber", p.counterpart);
            o.addProperty("amount", p.amount);
            o.addProperty("currency", p.currency);
            Store.PaymentPayee payee = server.store().paymentPayee(p.payeeCode);
            if (payee != null) o.addProperty("customerName", payee.name);
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 731);
        r.add("transactionBaseDTOs", list);
        return r;
    }

    /**
     * 732: the customer's decision on one waiting request (found by its type, number, amount and
     * currency, the fields the app sends back), with the PIN: approved (31) pays it, rejected (23)
     * drops it; either way it no longer waits.
     */
    static JsonObject processRequest(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Integer type = call.integer("transactionType");
        String counterpart = call.str("mobileNumber");
        JsonElement amount = call.body.get("amount");
        Store.PendingRequest found = null;
        for (Store.PendingRequest p : server.store().pendingRequests(c.mobile)) {
            if (type != null && p.transactionType == type && p.counterpart.equals(counterpart)
                    && amount != null && !amount.isJsonNull() && Math.abs(p.amount - amount.getAsDouble()) < 0.005
                    && p.currency.equalsIgnoreCase(call.str("currency"))) {
                found = p;
                break;
            }
        }
        if (found == null) {
            throw new WalletServer.Fail("This request no longer waits for your authorisation", "7321")
                    .with("transactionType", 732);
        }
        Integer status = call.integer("approvalStatus");
        if (status == null || (status != APPROVED && status != REJECTED)) {
            throw new WalletServer.Fail("Please approve or reject the request", "7322").with("transactionType", 732);
        }
        try {
            server.checkPin(c, call.str("transactionPIN"));
        } catch (WalletServer.Fail f) {
            throw f.with("transactionType", 732);
        }
        Store.PaymentPayee payee = server.store().paymentPayee(found.payeeCode);
        String text;
        if (status == APPROVED) {
            Store.Account account = c.account(found.currency);
            if (account == null || !Store.ACTIVE.equals(account.status) || account.balance < found.amount) {
                throw new WalletServer.Fail(String.format(Locale.ROOT, "Insufficient balance: %.2f %s needed",
                        found.amount, found.currency), TransferRoutes.LOW_BALANCE).with("transactionType", 732);
            }
            text = move(server, c, account, payee, found.amount, 0.0, found.transactionType,
                    found.txnTypeDesc + " approved", null);
        } else {
            text = found.txnTypeDesc + " rejected\n"
                    + "Payee:-" + (payee == null ? found.counterpart : payee.name) + "\n"
                    + "Amount:-" + TransferRoutes.money(found.amount) + " " + found.currency + " (not paid)";
        }
        server.store().removePendingRequest(found);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 732);
        r.addProperty("approvalStatus", status);
        r.addProperty("successResponse", text);
        return r;
    }
}
