// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of international remittance, currency conversion, exchange rates and service charges.
package walletserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Rates, remittance destinations, their providers and banks and the beneficiaries the partners
 * know come from the seed's "remittance" key. Conversions and remittances move the customer's money
 * in the store and are recorded as its transactions. The service charge (105) is TransferRoutes'.
 */
final class RemittanceRoutes {
    /** errorCode of a beneficiary the partner does not know. */
    static final String UNKNOWN_BENEFICIARY = "7081";

    private RemittanceRoutes() {
    }

    static final class Rate {
        int currencyId;
        String currencyName;
        double buyingRate;
        double sellingRate;
    }

    static final class Provider {
        String name;
        String payerId;
    }

    static final class Bank {
        String bankName;
        String mfsBankCode;
        String payerId;
        String receiverCurrency;
    }

    static final class Country {
        String countryCode;
        int countryCodeNumeric;
        String countryName;
        int isdCode;
        String mobileNumberLength;
        int supportedTxnMode;
        int swiftBicCode;
        String currency;
        double receiverRate;
        int partnerCode;
        List<Provider> providers = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
    }

    static final class Beneficiary {
        int isdCode;
        String mobile;
        String account;
        String firstName;
        String lastName;
    }

    /** The seed's "remittance" key. */
    static final class Data {
        List<Rate> rates = new ArrayList<>();
        List<Country> countries = new ArrayList<>();
        List<Beneficiary> beneficiaries = new ArrayList<>();
    }

    static Data data() {
        Data data = WalletServer.seed("remittance", Data.class);
        return data == null ? new Data() : data;
    }

    /** The destinations as the master data's listOfCountry entries, after the home country. */
    static JsonObject withCountries(Data data, JsonObject masterData) {
        if (!masterData.has("listOfCountry")) return masterData; // a refusal carries no master data
        JsonArray list = masterData.getAsJsonArray("listOfCountry");
        for (Country c : data.countries) {
            JsonObject o = new JsonObject();
            o.addProperty("countryCode", c.countryCode);
            o.addProperty("countryCodeNumeric", c.countryCodeNumeric);
            o.addProperty("countryName", c.countryName);
            o.addProperty("isdCode", c.isdCode);
            o.addProperty("mobileNumberLength", c.mobileNumberLength);
            o.addProperty("supportedTxnMode", c.supportedTxnMode);
            o.addProperty("swiftBicCode", c.swiftBicCode);
            list.add(o);
        }
        return masterData;
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        Data data = data();
        routes.put("rest/service/exchangeRate", call -> exchangeRate(server, data, call));              // 102
        routes.put("rest/service/convertCurrency", call -> convertCurrency(server, data, call));        // 104
        routes.put("rest/txn/validateCrossCurrencyConversion", call -> crossCurrency(server, data, call, false)); // 723
        routes.put("rest/txn/crossCurrencyConversion", call -> crossCurrency(server, data, call, true));          // 724
        routes.put("rest/remittance/fetchProviders", call -> fetchProviders(server, data, call));       // 149/1490
        routes.put("rest/remittance/fetchPayers", call -> fetchPayers(server, data, call));             // 707
        routes.put("rest/remittance/fetchRemittanceBanks", call -> fetchBanks(server, data, call));     // 149/703
        routes.put("rest/remittance/fetchBenificiaryInfo", call -> fetchBeneficiary(server, data, call)); // 708
        routes.put("rest/remittance/verifyBenificiaryInfo", call -> verifyBeneficiary(server, data, call)); // 149/711
        routes.put("rest/remittance/validateTransaction", call -> remittance(server, data, call, false)); // 149/1491
        routes.put("rest/remittance/validateRemittanceBankTxn", call -> remittance(server, data, call, false)); // 149/704
        routes.put("rest/kqiksy/remittanceOutward", call -> remittance(server, data, call, true));      // 149/149
        // the master data answers (activation, profile sync) list the destinations among the countries (J44)
        WalletServer.addToMasterData(routes, masterData -> withCountries(data, masterData));
    }

    // ------------------------------------------------------------------ rates and conversion

    static Rate rate(Data data, Integer currencyId, String name) {
        for (Rate r : data.rates) {
            if ((currencyId != null && r.currencyId == currencyId) || (name != null && r.currencyName.equalsIgnoreCase(name))) {
                return r;
            }
        }
        return null;
    }

    /** 102: the buying and selling rate (SSP per unit) of one currency. */
    static JsonObject exchangeRate(WalletServer server, Data data, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Rate rate = rate(data, call.integer("currencyId"), null);
        if (rate == null) {
            throw new WalletServer.Fail("No exchange rate for this currency", "1021");
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 102);
        r.addProperty("currencyId", rate.currencyId);
        r.addProperty("buyingRate", rate.buyingRate);
        r.addProperty("sellingRate", rate.sellingRate);
        return r;
    }

    /** Units of `to` one unit of `from` buys: the bank buys `from` and sells `to`. */
    static double cross(Rate from, Rate to) {
        return from.buyingRate / to.sellingRate;
    }

    /** 104: what the entered amount (demonination) of the base currency gives in the counter currency. */
    static JsonObject convertCurrency(WalletServer server, Data data, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Rate base = rate(data, call.integer("baseCurrencyId"), null);
        Rate counter = rate(data, call.integer("counterCurrencyId"), null);
        if (base == null || counter == null) {
            throw new WalletServer.Fail("No exchange rate for this currency", "1021");
        }
        if (base == counter) {
            throw new WalletServer.Fail("Select different currencies", "1022");
        }
        double amount = TransferRoutes.amount(call, "demonination");
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 104);
        r.addProperty("baseCurrencyId", base.currencyId);
        r.addProperty("counterCurrencyId", counter.currencyId);
        r.addProperty("demonination", amount);
        r.addProperty("conversionRate", round(amount * cross(base, counter), 4));
        return r;
    }

    /**
     * 723 / 724: conversion between the customer's own wallets. exchangeRate is primary units per
     * secondary unit; the primary wallet pays amount + charge, the secondary one receives
     * conversionAmount. 724 also checks the PIN and moves the money.
     */
    static JsonObject crossCurrency(WalletServer server, Data data, WalletServer.Call call, boolean execute)
            throws WalletServer.Fail {
        Store store = server.store();
        Store.Customer c = TransferRoutes.payer(server, call);
        String primary = call.str("primaryCurrency");
        String secondary = call.str("secondaryCurrency");
        Rate from = rate(data, null, primary);
        Rate to = rate(data, null, secondary);
        if (from == null || to == null || from == to) {
            throw new WalletServer.Fail("Select different currencies", "1022");
        }
        Store.Account debit = c.account(from.currencyName);
        Store.Account credit = c.account(to.currencyName);
        if (debit == null || credit == null || !Store.ACTIVE.equals(debit.status) || !Store.ACTIVE.equals(credit.status)) {
            throw new WalletServer.Fail("You need both an " + from.currencyName + " and a " + to.currencyName + " wallet", "6108");
        }
        double amount = TransferRoutes.amount(call, "amount");
        double exchangeRate = 1 / cross(from, to);
        double converted = round(amount * cross(from, to), 2);
        double fee = TransferRoutes.charge(amount);
        TransferRoutes.checkBalance(debit, amount + fee, fee);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", execute ? 724 : 723);
        r.addProperty("primaryCurrency", from.currencyName);
        r.addProperty("secondaryCurrency", to.currencyName);
        r.addProperty("amount", amount);
        r.addProperty("exchangeRate", round(exchangeRate, 6));
        r.addProperty("conversionAmount", converted);
        r.addProperty("serviceCharge", fee);
        if (!execute) return r;
        server.checkPin(c, call.str("transactionPIN"));
        Store.Transaction out = TransferRoutes.debit(store, c, 724, debit, amount + fee,
                "Converted to " + TransferRoutes.money(converted) + " " + credit.currency);
        credit.balance = round(credit.balance + converted, 2);
        TransferRoutes.record(store, c, 724, converted, credit.currency,
                "Converted from " + TransferRoutes.money(amount) + " " + debit.currency);
        r.addProperty("accountBalance", debit.balance);
        r.addProperty("successResponse", "Currency conversion\n"
                + "Date:-" + TransferRoutes.now() + "\n"
                + "Reference:-" + String.format(Locale.ROOT, "CC%08d", out.id) + "\n"
                + "Amount:-" + TransferRoutes.money(amount) + " " + debit.currency + "\n"
                + "Converted amount:-" + TransferRoutes.money(converted) + " " + credit.currency + "\n"
                + "Service charge:-" + TransferRoutes.money(fee) + " " + debit.currency + "\n"
                + debit.currency + " balance:-" + TransferRoutes.money(debit.balance) + "\n"
                + credit.currency + " balance:-" + TransferRoutes.money(credit.balance));
        return r;
    }

    // ------------------------------------------------------------------ remittance

    /** The destination of the ISD code the app sends (countryCode), or else of toCountry (the numeric code). */
    static Country country(Data data, WalletServer.Call call) throws WalletServer.Fail {
        String isd = call.str("countryCode");
        String numeric = call.str("toCountry");
        for (Country c : data.countries) {
            if (String.valueOf(c.isdCode).equals(isd) || (isd == null && String.valueOf(c.countryCodeNumeric).equals(numeric))) {
                return c;
            }
        }
        throw new WalletServer.Fail("Remittance to this country is not offered", "7001");
    }

    /** 149/1490: the mobile-wallet providers of the country and its rate. */
    static JsonObject fetchProviders(WalletServer server, Data data, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Country c = country(data, call);
        JsonArray providers = new JsonArray();
        for (Provider p : c.providers) {
            JsonObject o = new JsonObject();
            o.addProperty("providers", p.name);
            providers.add(o);
        }
        if (providers.size() == 0) {
            throw new WalletServer.Fail("No mobile wallet provider in " + c.countryName, "7002");
        }
        JsonObject rate = new JsonObject();
        rate.addProperty("rate", String.valueOf(c.receiverRate));
        rate.addProperty("sender_currency", "SSP");
        rate.addProperty("receiver_currency", c.currency);
        rate.addProperty("responseStatus", "OK");
        JsonObject r = new JsonObject();
        r.addProperty("countryCode", String.valueOf(c.isdCode));
        r.add("remittanceProviders", providers);
        r.add("exangeRate", rate);
        return r;
    }

    /** 707: the payer (partner account) behind the provider picked for the country. */
    static JsonObject fetchPayers(WalletServer server, Data data, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Country c = country(data, call);
        Provider provider = provider(c, call.str("providerName"));
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 707);
        r.addProperty("providerName", provider.name);
        r.addProperty("payerId", provider.payerId);
        r.addProperty("receiverCurrency", c.currency);
        r.addProperty("toCountry", String.valueOf(c.countryCodeNumeric));
        return r;
    }

    static Provider provider(Country c, String name) throws WalletServer.Fail {
        for (Provider p : c.providers) {
            if (p.name.equals(name)) return p;
        }
        throw new WalletServer.Fail("Please select a provider", "7003");
    }

    /** 149/703: the banks of the country (the request comes back with bankModels and partnerCode). */
    static JsonObject fetchBanks(WalletServer server, Data data, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Country c = country(data, call);
        if (c.banks.isEmpty()) {
            throw new WalletServer.Fail("No bank deposit to " + c.countryName, "7004");
        }
        JsonObject r = echo(call);
        r.add("bankModels", new Gson().toJsonTree(c.banks));
        r.addProperty("partnerCode", c.partnerCode);
        return r;
    }

    static Beneficiary beneficiary(Data data, Country c, String mobile, String account) {
        for (Beneficiary b : data.beneficiaries) {
            if (b.isdCode == c.isdCode && ((mobile != null && mobile.equals(b.mobile))
                    || (account != null && account.equals(b.account)))) {
                return b;
            }
        }
        return null;
    }

    /** 708: the name of the wallet holder of the receiver's number, as the partner knows it. */
    static JsonObject fetchBeneficiary(WalletServer server, Data data, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Country c = country(data, call);
        String mobile = call.str("mobileNumber");
        Beneficiary b = beneficiary(data, c, mobile, null);
        if (b == null) {
            throw new WalletServer.Fail("+" + c.isdCode + mobile + " has no mobile wallet in " + c.countryName, UNKNOWN_BENEFICIARY);
        }
        JsonObject r = echo(call);
        r.addProperty("transactionType", 708);
        r.addProperty("thunesReceiverFirstName", b.firstName);
        r.addProperty("thunesReceiverLastName", b.lastName);
        r.addProperty("flexReceiverFirstName", b.firstName + " " + b.lastName);
        return r;
    }

    /** 149/711 (China): the account must be known and held by the name entered. */
    static JsonObject verifyBeneficiary(WalletServer server, Data data, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Country c = country(data, call);
        Beneficiary b = beneficiary(data, c, null, call.str("bankAccountNumber"));
        if (b == null) {
            throw new WalletServer.Fail("The bank does not know this account number", UNKNOWN_BENEFICIARY);
        }
        String entered = (nz(call.str("firstName")) + " " + nz(call.str("lastName"))).trim();
        if (!entered.equalsIgnoreCase(b.firstName + " " + b.lastName)) {
            throw new WalletServer.Fail("The account is not held by " + entered, "7082");
        }
        return echo(call);
    }

    /**
     * validateTransaction (1491, wallet), validateRemittanceBankTxn (704, bank) and, with the PIN,
     * remittanceOutward (149): the checks of the destination, the receiver and the balance; the
     * answer is the transaction to confirm with the receiver's name and amount and the charge.
     * remittanceOutward then takes amount + charge from the sender's wallet.
     */
    static JsonObject remittance(WalletServer server, Data data, WalletServer.Call call, boolean execute)
            throws WalletServer.Fail {
        Store store = server.store();
        Store.Customer payer = TransferRoutes.payer(server, call);
        Country c = country(data, call);
        boolean bank = call.str("bankAccountNumber") != null && !call.str("bankAccountNumber").isEmpty();
        String receiverName;
        String receiverCurrency;
        String to;
        if (bank) {
            Bank b = null;
            for (Bank each : c.banks) {
                if (each.mfsBankCode.equals(call.str("bankCode"))) b = each;
            }
            if (b == null) {
                throw new WalletServer.Fail("Please select a bank", "7005");
            }
            String account = call.str("bankAccountNumber");
            if (!account.matches("[0-9A-Za-z]{7,34}")) {
                throw new WalletServer.Fail("Please enter a valid account number", "7006");
            }
            if (c.isdCode == 91 && !nz(call.str("ifsCode")).matches("[A-Za-z]{4}0[A-Za-z0-9]{6}")) {
                throw new WalletServer.Fail("Please enter a valid IFSC code", "7007");
            }
            if (c.swiftBicCode == 1 && c.isdCode == 971 && !nz(call.str("ibanNumber")).toUpperCase(Locale.ROOT).matches("AE\\d{21}")) {
                throw new WalletServer.Fail("Please enter a valid IBAN", "7008");
            }
            // the app's model sends its SWIFT code as "SwiftBicCode" (its field's name)
            if (c.swiftBicCode == 1 && c.isdCode != 971
                    && !nz(call.str("SwiftBicCode")).toUpperCase(Locale.ROOT).matches("[A-Z]{6}[A-Z0-9]{2}([A-Z0-9]{3})?")) {
                throw new WalletServer.Fail("Please enter a valid SWIFT code", "7009");
            }
            receiverName = (nz(call.str("firstName")) + " " + nz(call.str("lastName"))).trim();
            receiverCurrency = b.receiverCurrency;
            to = b.bankName + " " + account;
        } else {
            provider(c, call.str("providerName"));
            String mobile = call.str("mobileNumber");
            Beneficiary b = beneficiary(data, c, mobile, null);
            if (b == null) {
                throw new WalletServer.Fail("+" + c.isdCode + mobile + " has no mobile wallet in " + c.countryName, UNKNOWN_BENEFICIARY);
            }
            receiverName = b.firstName + " " + b.lastName;
            receiverCurrency = c.currency;
            to = call.str("providerName") + " +" + c.isdCode + mobile;
        }
        double amount = TransferRoutes.number(call, "amount");
        if (amount < 1) {
            throw new WalletServer.Fail("Please enter the amount", "1501");
        }
        // the wallet of the currency the app sends (its SSP / USD choice); receiverRate is per SSP
        String currency = call.str("currency") == null ? "SSP" : call.str("currency");
        Rate paid = rate(data, null, currency);
        Store.Account from = paid == null ? null : payer.account(paid.currencyName);
        if (from == null || !Store.ACTIVE.equals(from.status)) {
            throw new WalletServer.Fail("You have no active " + currency + " wallet", "6108");
        }
        double fee = TransferRoutes.charge(amount);
        TransferRoutes.checkBalance(from, amount + fee, fee);
        double received = round(amount * paid.buyingRate * c.receiverRate, 2);
        JsonObject r = echo(call);
        r.addProperty("recieverName", receiverName);
        r.addProperty("recieverAmount", received);
        r.addProperty("receiverCurrency", receiverCurrency);
        r.addProperty("serviceCharge", fee);
        if (!execute) return r;
        server.checkPin(payer, call.str("transactionPIN"));
        Store.Transaction t = TransferRoutes.debit(store, payer, 149, from, amount + fee,
                "Remittance to " + receiverName + ", " + to + ", " + c.countryName);
        String reference = String.format(Locale.ROOT, "RM%08d", t.id);
        r.addProperty("transactionId", t.id);
        r.addProperty("referenceId", reference);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", "International remittance\n"
                + "Date:-" + TransferRoutes.now() + "\n"
                + "Reference:-" + reference + "\n"
                + "Receiver:-" + receiverName + "\n"
                + "To:-" + to + ", " + c.countryName + "\n"
                + "Amount:-" + TransferRoutes.money(amount) + " " + from.currency + "\n"
                + "Receiver gets:-" + TransferRoutes.money(received) + " " + receiverCurrency + "\n"
                + "Service charge:-" + TransferRoutes.money(fee) + " " + from.currency + "\n"
                + "Balance:-" + TransferRoutes.money(from.balance) + " " + from.currency);
        return r;
    }

    // ------------------------------------------------------------------ helpers

    /** The request's own fields (the app sends the whole model), without the PIN and the protocol's answer fields. */
    static JsonObject echo(WalletServer.Call call) {
        JsonObject r = TransferRoutes.echo(call);
        for (String f : new String[]{"status", "errorCode", "messageDescription", "successResponse", "forceRetry"}) {
            r.remove(f);
        }
        return r;
    }

    static double round(double value, int places) {
        double f = Math.pow(10, places);
        return Math.round(value * f) / f;
    }

    static String nz(String s) {
        return s == null ? "" : s.trim();
    }
}
