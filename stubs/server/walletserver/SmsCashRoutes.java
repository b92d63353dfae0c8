// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of gift e-money (SMS cash), group-member OTPs and send money.
package walletserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;

final class SmsCashRoutes {
    /** SMSCash.pinGenerationMode as SmsCashFragment's spinner keys them. */
    static final int PIN_TO_RECEIVER = 1;
    static final int PIN_TO_SENDER = 2;
    static final int PIN_TO_BOTH = 3;
    private static final long OTP_LIFETIME_MS = 5 * 60 * 1000L;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SmsCashRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        routes.put("smsCash/validateSmsCash", call -> validateSmsCash(server, call));     // 83
        routes.put("smsCash/initiateSmsCash", call -> initiateSmsCash(server, call));     // 83
        routes.put("rest/group/sendOtpGroupMember", call -> sendOtpGroupMember(server, call)); // 730
    }

    /** The checked parts of an SMS cash request. */
    private static final class SmsCash {
        Store.Customer sender;
        Store.Account account;
        String payee;
        double amount;
        double fee;
        int pinMode;
    }

    /**
     * The checks both steps make: an activated device, a payee number of the home length that is
     * not the sender's, an amount above 0 that with its charge is within the balance of the sender's
     * wallet, a PIN mode 1-3.
     * A payee who has a wallet is refused with 1019 and the payee's number, so that the app offers
     * a direct transfer instead.
     */
    private static SmsCash check(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        SmsCash s = new SmsCash();
        s.sender = TransferRoutes.payer(server, call);
        String payee = Store.normalizeMobile(call.str("payeeMobileNumber"));
        if (payee == null || !payee.matches("\\d{9}")) {
            throw new WalletServer.Fail("Please enter a valid receiver mobile number", "1010");
        }
        if (payee.equals(s.sender.mobile)) {
            throw new WalletServer.Fail("You cannot send SMS cash to your own number", "1010");
        }
        s.payee = payee;
        s.amount = TransferRoutes.number(call, "amount");
        if (!(s.amount > 0)) {
            throw new WalletServer.Fail("Please enter a valid amount", "1011");
        }
        s.account = TransferRoutes.account(s.sender, call);
        s.fee = TransferRoutes.charge(s.amount);
        TransferRoutes.checkBalance(s.account, s.amount + s.fee, s.fee);
        Integer mode = call.integer("pinGenerationMode");
        s.pinMode = mode == null ? 0 : mode;
        if (s.pinMode < PIN_TO_RECEIVER || s.pinMode > PIN_TO_BOTH) {
            throw new WalletServer.Fail("Please choose who receives the cash-out code", "1014");
        }
        if (server.store().customer(payee) != null) {
            throw new WalletServer.Fail("0" + payee + " has a wallet. Send the money to the wallet directly?", "1019")
                    .with("payeeMobileNumber", call.str("payeeMobileNumber"))
                    .with("amount", s.amount)
                    .with("isRegistered", 1);
        }
        return s;
    }

    /** 83, first step: checks the request and names the payment; nothing moves yet. */
    static JsonObject validateSmsCash(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        SmsCash s = check(server, call);
        JsonObject r = TransferRoutes.echo(call);
        r.addProperty("transactionType", 83);
        r.addProperty("isRegistered", 0);
        r.addProperty("currency", s.account.currency);
        // the PIN step shows this answer's charge (it asks none for SMS cash)
        r.addProperty("serviceCharge", s.fee);
        r.addProperty("successResponse", "Send " + TransferRoutes.money(s.amount) + " " + s.account.currency + " to 0" + s.payee
                + " by SMS cash");
        return r;
    }

    /**
     * 83, second step: checks the transaction PIN (and for a group account the members' OTPs),
     * debits the sender's wallet the amount and its charge, keeps the cash-out code as an OTP of the payee and sends it by
     * SMS to the receiver, the sender or both as pinGenerationMode says.
     */
    static JsonObject initiateSmsCash(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        SmsCash s = check(server, call);
        server.checkPin(s.sender, call.str("transactionPIN"));
        JsonElement group = call.body.get("authorizationRequiredForGroup");
        if (group != null && !group.isJsonNull() && group.getAsBoolean()) {
            PaymentRoutes.checkMemberOtps(server, call);
        }
        Store store = server.store();
        Store.Otp code = new Store.Otp();
        code.mobile = s.payee;
        code.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        code.expiresAt = System.currentTimeMillis() + 24 * 60 * 60 * 1000L;
        store.addOtp(code);
        String what = TransferRoutes.money(s.amount) + " " + s.account.currency;
        if (s.pinMode == PIN_TO_RECEIVER || s.pinMode == PIN_TO_BOTH) {
            store.sendSms(s.payee, "0" + s.sender.mobile + " sent you " + what + " by SMS cash. Cash it out at any agent with code " + code.code);
        } else {
            store.sendSms(s.payee, "0" + s.sender.mobile + " sent you " + what + " by SMS cash. Ask the sender for the cash-out code");
        }
        if (s.pinMode == PIN_TO_SENDER || s.pinMode == PIN_TO_BOTH) {
            store.sendSms(s.sender.mobile, "Your SMS cash of " + what + " to 0" + s.payee + ": cash-out code " + code.code);
        }
        Store.Transaction t = TransferRoutes.debit(store, s.sender, 83, s.account, s.amount + s.fee,
                "SMS cash to 0" + s.payee);
        JsonObject r = TransferRoutes.echo(call);
        r.addProperty("transactionType", 83);
        r.addProperty("isRegistered", 0);
        r.addProperty("currency", s.account.currency);
        r.addProperty("transactionId", t.id);
        r.addProperty("currentBalance", TransferRoutes.money(s.account.balance));
        r.addProperty("successResponse", what + " sent to 0" + s.payee + " by SMS cash. Balance "
                + TransferRoutes.money(s.account.balance) + " " + s.account.currency);
        return r;
    }

    /** 730: an OTP for a group member's mobile number, kept in the store and sent by SMS. */
    static JsonObject sendOtpGroupMember(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        server.requireApplication(call.applicationId());
        String mobile = Store.normalizeMobile(call.str("mobileNumber"));
        if (mobile == null || !mobile.matches("\\d{9}")) {
            throw new WalletServer.Fail("Please enter a valid mobile number", "1010");
        }
        Store.Customer member = server.requireCustomer(mobile);
        Store.Otp otp = new Store.Otp();
        otp.mobile = member.mobile;
        otp.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        otp.expiresAt = System.currentTimeMillis() + OTP_LIFETIME_MS;
        server.store().addOtp(otp);
        server.store().sendSms(member.mobile, "Your OTP to authorize a group transaction is " + otp.code);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 730);
        r.addProperty("mobileNumber", member.mobile);
        r.addProperty("successResponse", "OTP sent to 0" + member.mobile);
        return r;
    }
}
