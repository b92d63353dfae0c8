// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of bank accounts, cards, the default account and PIN changes.
package walletserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BankCardRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A branch of a bank (the seed's "bankBranches"), offered when a bank account is added. */
    static final class Branch {
        String bankCode;
        String branchCode;
        String branchName;
    }

    /** A group account of several wallet customers (the seed's "groups"); one member is the primary one. */
    static final class Group {
        String groupName;
        List<Member> members = new ArrayList<>();
    }

    static final class Member {
        String mobile;
        boolean primary;
    }

    /** The part of seed.json this file reads: its "accountServices". */
    static final class Seed {
        List<Branch> bankBranches = new ArrayList<>();
        List<Group> groups = new ArrayList<>();
    }

    private BankCardRoutes() {
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        routes.put("rest/service/changeLoginPIN", call -> changeLoginPin(server, call)); // 15
        routes.put("rest/service/changeTxnPIN", call -> changeTxnPin(server, call));     // 20
        routes.put("rest/service/setDefaultAccount", call -> setDefaultAccount(server, call)); // 60
        routes.put("rest/service/addBankAccount", call -> addBankAccount(server, call));       // 37
        routes.put("rest/service/deleteBankAccount", call -> deleteBankAccount(server, call)); // 38
        routes.put("rest/service/addCard", call -> addCard(server, call));                     // 40
        routes.put("rest/service/confirmCard", call -> confirmCard(server, call));             // 45
        routes.put("rest/service/deleteCard", call -> deleteCard(server, call));               // 50
        Seed seed = WalletServer.seed("accountServices", Seed.class);
        // the master data answers (activation, profile sync) carry the banks with their branches, the
        // customer's default account, the bank accounts and cards among the customer's accounts, and the
        // customer's group
        WalletServer.addToMasterData(routes, masterData -> withBanksAndCards(server, seed, masterData));
    }

    static JsonObject withBanksAndCards(WalletServer server, Seed seed, JsonObject masterData) {
        Store store = server.store();
        JsonArray banks = new JsonArray();
        for (Store.Bank b : store.banks) {
            JsonObject o = new JsonObject();
            o.addProperty("bankCode", b.bankCode);
            o.addProperty("bankName", b.bankName);
            o.addProperty("bankShortName", b.bankShortName);
            banks.add(o);
        }
        masterData.add("listOfBank", banks);
        JsonArray branches = new JsonArray();
        for (Branch br : seed.bankBranches) {
            JsonObject o = new JsonObject();
            o.addProperty("bankCode", br.bankCode);
            o.addProperty("branchCode", br.branchCode);
            o.addProperty("branchName", br.branchName);
            branches.add(o);
        }
        masterData.add("listOfBranch", branches);
        Store.Customer c = masterData.has("mobileNumber") ? store.customer(masterData.get("mobileNumber").getAsString()) : null;
        if (c == null) return masterData;
        if (c.defaultAlias != null) masterData.addProperty("accountAlias", c.defaultAlias);
        // the app keeps an account's status as its bank_id: 2 ready, 1 a card awaiting confirmation
        JsonArray accounts = masterData.has("listOfAccount") ? masterData.getAsJsonArray("listOfAccount") : new JsonArray();
        for (Store.BankAccount b : c.bankAccounts) {
            accounts.add(account(b.alias, 3, 2));
        }
        for (Store.Card card : cards(c)) {
            accounts.add(account(card.alias, 2, card.confirmed ? 2 : 1));
        }
        masterData.add("listOfAccount", accounts);
        for (Group g : seed.groups) {
            boolean in = false;
            JsonArray members = new JsonArray();
            for (Member m : g.members) {
                in |= Store.normalizeMobile(m.mobile).equals(c.mobile);
                Store.Customer mc = store.customer(m.mobile);
                JsonObject profile = new JsonObject();
                profile.addProperty("mobileNumber", Store.normalizeMobile(m.mobile));
                if (mc != null) profile.addProperty("firstName", mc.firstName);
                if (mc != null) profile.addProperty("lastName", mc.lastName);
                JsonObject member = new JsonObject();
                member.addProperty("isPrimaryMember", m.primary ? 1 : 0);
                member.add("groupMember", profile);
                members.add(member);
            }
            if (in) {
                JsonObject group = new JsonObject();
                group.addProperty("groupName", g.groupName);
                group.add("groupMembers", members);
                masterData.add("authorizedGroup", group);
            }
        }
        return masterData;
    }

    private static JsonObject account(String alias, int aliasType, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("accountAlias", alias);
        o.addProperty("accountAliasType", aliasType);
        o.addProperty("status", status);
        return o;
    }

    private static List<Store.Card> cards(Store.Customer c) {
        if (c.cards == null) c.cards = new ArrayList<>();
        return c.cards;
    }

    /** 60: one of the customer's active wallet accounts becomes the default one. */
    static JsonObject setDefaultAccount(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String alias = call.str("accountAlias");
        Store.Account chosen = null;
        for (Store.Account a : c.accounts) {
            if (a.alias.equals(alias)) chosen = a;
        }
        if (chosen == null) {
            throw new WalletServer.Fail("This account is not one of your wallet accounts", "1601");
        }
        if (!Store.ACTIVE.equals(chosen.status)) {
            throw new WalletServer.Fail("This account is not active", "1602");
        }
        c.defaultAlias = chosen.alias;
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 60);
        r.addProperty("accountAlias", chosen.alias);
        r.addProperty("successResponse", chosen.alias + " (" + chosen.currency + ") is now your default account");
        return r;
    }

    /** 37: links an account at one of the banks (bankCode) to the wallet under an alias of the customer's. */
    static JsonObject addBankAccount(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store.Bank bank = null;
        for (Store.Bank b : server.store().banks) {
            if (b.bankCode.equals(call.str("bankCode"))) bank = b;
        }
        if (bank == null) {
            throw new WalletServer.Fail("Please select a bank", "1611");
        }
        String number = call.str("bankAccountNumber");
        if (number == null || !number.matches("[0-9]{6,20}")) {
            throw new WalletServer.Fail("The bank account number is not valid", "1612");
        }
        String alias = call.str("bankAccountAlias");
        if (alias == null || alias.trim().isEmpty()) {
            throw new WalletServer.Fail("Please enter an alias for the account", "1613");
        }
        for (Store.BankAccount b : c.bankAccounts) {
            if (b.bankAccountNumber.equals(number) && b.bankId == bank.bankId) {
                throw new WalletServer.Fail("This bank account is already linked to your wallet", "1614");
            }
            if (b.alias.equalsIgnoreCase(alias.trim())) {
                throw new WalletServer.Fail("You already have an account with the alias " + b.alias, "1615");
            }
        }
        Store.BankAccount b = new Store.BankAccount();
        b.bankAccountNumber = number;
        b.bankAccountType = "SAVINGS";
        b.alias = alias.trim();
        b.bankId = bank.bankId;
        c.bankAccounts.add(b);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 37);
        r.addProperty("bankAccountAlias", b.alias);
        r.addProperty("bankAccountNumber", number);
        r.addProperty("bankCode", bank.bankCode);
        r.addProperty("successResponse", String.format(Locale.ROOT, "%s account %s is linked to your wallet as %s",
                bank.bankName, number, b.alias));
        return r;
    }

    /** 38: unlinks the bank account of an alias. */
    static JsonObject deleteBankAccount(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String alias = call.str("bankAccountAlias");
        Store.BankAccount found = null;
        for (Store.BankAccount b : c.bankAccounts) {
            if (b.alias.equals(alias)) found = b;
        }
        if (found == null) {
            throw new WalletServer.Fail("No bank account of yours has the alias " + alias, "1616");
        }
        c.bankAccounts.remove(found);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 38);
        r.addProperty("bankAccountAlias", found.alias);
        r.addProperty("successResponse", "The bank account " + found.alias + " is removed from your wallet");
        return r;
    }

    private static Store.Card card(Store.Customer c, String alias) throws WalletServer.Fail {
        for (Store.Card card : cards(c)) {
            if (card.alias.equals(alias)) return card;
        }
        throw new WalletServer.Fail("No card of yours has the alias " + alias, "1626");
    }

    /**
     * 40: a card (16-digit number, 3-digit CVV, an expiry MM/YY not passed, an alias of the customer's)
     * waits for confirmation with a 6-digit code sent by SMS.
     */
    static JsonObject addCard(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String number = call.str("cardNumber");
        if (number == null || !number.matches("[0-9]{16}")) {
            throw new WalletServer.Fail("The card number is not valid", "1621");
        }
        String cvv = call.str("cvv");
        if (cvv == null || !cvv.matches("[0-9]{3}")) {
            throw new WalletServer.Fail("The CVV is not valid", "1622");
        }
        String expiry = call.str("expiryDate");
        if (expiry == null || !expiry.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            throw new WalletServer.Fail("The expiry date is not valid", "1623");
        }
        YearMonth expires = YearMonth.of(2000 + Integer.parseInt(expiry.substring(3)), Integer.parseInt(expiry.substring(0, 2)));
        if (expires.isBefore(YearMonth.now())) {
            throw new WalletServer.Fail("This card has expired", "1624");
        }
        String alias = call.str("cardAlias");
        if (alias == null || alias.trim().isEmpty()) {
            throw new WalletServer.Fail("Please enter an alias for the card", "1625");
        }
        for (Store.Card card : cards(c)) {
            if (card.alias.equalsIgnoreCase(alias.trim())) {
                throw new WalletServer.Fail("You already have a card with the alias " + card.alias, "1627");
            }
        }
        Store.Card card = new Store.Card();
        card.alias = alias.trim();
        card.lastDigits = number.substring(12);
        card.expiryDate = expiry;
        card.confirmationCode = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        cards(c).add(card);
        server.store().sendSms(c.mobile, "The code to confirm your card " + card.alias + " (ending " + card.lastDigits
                + ") is " + card.confirmationCode);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 40);
        r.addProperty("cardAlias", card.alias);
        r.addProperty("successResponse", "Card ending " + card.lastDigits + " is added as " + card.alias
                + ". Confirm it with the code sent to you by SMS");
        return r;
    }

    /** 45: the code sent for the card confirms it. */
    static JsonObject confirmCard(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store.Card card = card(c, call.str("cardAlias"));
        if (card.confirmed) {
            throw new WalletServer.Fail("This card is already confirmed", "1628");
        }
        if (!card.confirmationCode.equals(call.str("confirmationCode"))) {
            throw new WalletServer.Fail("The confirmation code is not correct", "1629");
        }
        card.confirmed = true;
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 45);
        r.addProperty("cardAlias", card.alias);
        r.addProperty("successResponse", "Your card " + card.alias + " is confirmed");
        return r;
    }

    /** 50: removes a card. */
    static JsonObject deleteCard(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store.Card card = card(c, call.str("cardAlias"));
        cards(c).remove(card);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 50);
        r.addProperty("cardAlias", card.alias);
        r.addProperty("successResponse", "Your card " + card.alias + " is removed");
        return r;
    }

    /** A new PIN as the app sends it (RSA, hex): four digits, not the current one. */
    private static String newPin(WalletServer server, String encrypted, String current) throws WalletServer.Fail {
        String pin = server.decryptSecret(encrypted, "new PIN");
        if (!pin.matches("[0-9]{4}")) {
            throw new WalletServer.Fail("The new PIN must have 4 digits", "1501");
        }
        if (pin.equals(current)) {
            throw new WalletServer.Fail("The new PIN must differ from the current one", "1502");
        }
        return pin;
    }

    /**
     * A wrong current PIN counts towards blocking the wallet, and is answered with the text the app
     * tells apart (its text table's "Invalid old PIN" / "Invalid old transaction PIN").
     */
    private static void checkOldPin(WalletServer server, Store.Customer c, String encrypted, String expected,
                                    String wrong) throws WalletServer.Fail {
        try {
            server.checkPin(c, encrypted, expected);
        } catch (WalletServer.Fail f) {
            if (c.isBlocked()) throw f;
            throw new WalletServer.Fail(wrong, f.errorCode);
        }
    }

    /** 15: the login PIN (activationPIN the current one, newPIN the new one); the next login takes the new one. */
    static JsonObject changeLoginPin(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        checkOldPin(server, c, call.str("activationPIN"), c.pin, "Invalid old PIN");
        if (c.txnPin == null) c.txnPin = c.pin; // the transaction PIN stays the one it was
        c.pin = newPin(server, call.str("newPIN"), c.pin);
        c.pinIssued = false;
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 15);
        r.addProperty("successResponse", "Your login PIN is changed");
        return r;
    }

    /** 20: the transaction PIN (transactionPIN the current one, newTxnPIN the new one). */
    static JsonObject changeTxnPin(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        String current = c.txnPin != null ? c.txnPin : c.pin;
        checkOldPin(server, c, call.str("transactionPIN"), current, "Invalid old transaction PIN");
        c.txnPin = newPin(server, call.str("newTxnPIN"), current);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 20);
        r.addProperty("successResponse", "Your transaction PIN is changed");
        return r;
    }
}
