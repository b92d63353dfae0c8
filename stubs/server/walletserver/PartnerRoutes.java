// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of government, NRA, DSTV and NileBet payments.
package walletserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The business partners the wallet pays (seed.json "partnerPayments"): government agencies of
 * partner type 12 with their tax categories (partner sub-type 0) or their invoices (NRA, other
 * sub-types), the DSTV packages and smart cards, and the NileBet unit rate. Payments move the
 * amount (and the tax service charge) out of the payer's wallet into the partner's collection.
 */
final class PartnerRoutes {
    private PartnerRoutes() {
    }

    /** A business partner (BusinessPartnerModel's fields); collected is the stand-in's own. */
    static final class Partner {
        int partnerId;
        String code;
        String name;
        int partnerType;
        int partnerSubType;
        transient double collected;
    }

    static final class SubCategory {
        int id;
        String taxCode;
        String taxName;
    }

    /** A tax category of a partner (TaxCategoryModel's fields). */
    static final class TaxCategory {
        String partnerId;
        String taxCode;
        String taxName;
        String taxCategory;
        List<SubCategory> listSubCategory = new ArrayList<>();
    }

    /** An NRA invoice: what it is for, its amount and its late fine; paidBy once paid. */
    static final class Invoice {
        String invoiceNumber;
        String partnerCode;
        String customerName;
        double amount;
        double fineAmount;
        transient String paidBy;
    }

    static final class DstvPackage {
        @com.google.gson.annotations.SerializedName("package")
        String pack;
        int price;
        String currency;
    }

    static final class DstvCard {
        String cardNumber;
        String holder;
        /** The package last paid for, and how many times the card was recharged. */
        transient String lastPackage;
        transient int recharges;
    }

    /** The part of seed.json this file reads. */
    static final class Seed {
        List<Partner> businessPartners = new ArrayList<>();
        List<TaxCategory> taxCategories = new ArrayList<>();
        List<Invoice> nraInvoices = new ArrayList<>();
        List<DstvPackage> dstvPackages = new ArrayList<>();
        List<DstvCard> dstvCards = new ArrayList<>();
        double nileBetUnitRate;
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        Seed found = WalletServer.seed("partnerPayments", Seed.class);
        Seed seed = found != null ? found : new Seed();
        routes.put("rest/businessPartner/loadBusinessPartnerByPartnerType", call -> partners(server, seed, call, false)); // 173/705
        routes.put("rest/businessPartner/loadNraPartner", call -> partners(server, seed, call, true));                    // 173/729
        routes.put("govtax/loadTaxCategoryByPartner", call -> taxCategories(server, seed, call));                        // 173/706
        routes.put("govtax/validateTaxPayment", call -> taxPayment(server, seed, call, false));                          // 173/709
        routes.put("govtax/processTaxPayment", call -> taxPayment(server, seed, call, true));                            // 173
        routes.put("govtax/validateNRAPayment", call -> nraPayment(server, seed, call, false));                          // 173/710
        routes.put("govtax/processNRAPayment", call -> nraPayment(server, seed, call, true));                            // 173/710
        routes.put("rest/dstv/fetchDstvPackages", call -> dstvPackages(server, seed, call));                             // 151/1510
        routes.put("rest/dstv/rechargeDstv", call -> dstvRecharge(server, seed, call));                                  // 151
        routes.put("rest/nileBat/unitPurchase", call -> nileBetUnits(server, seed, call));                               // 152
    }

    // ------------------------------------------------------------------ partners and tax categories

    /** 173/705 the partners of the partner type asked for; 173/729 only those paid by invoice (NRA). */
    static JsonObject partners(WalletServer server, Seed seed, WalletServer.Call call, boolean invoicePartners)
            throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Integer type = call.integer("partnerType");
        JsonArray results = new JsonArray();
        for (Partner p : seed.businessPartners) {
            if ((type == null || p.partnerType == type) && (!invoicePartners || p.partnerSubType != 0)) {
                results.add(new Gson().toJsonTree(p));
            }
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 173);
        r.add("results", results);
        return r;
    }

    /** 173/706: the tax categories of the partner (partnerId is the partner's code). */
    static JsonObject taxCategories(WalletServer server, Seed seed, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        Partner partner = partner(seed, call.str("partnerId"));
        if (partner == null || partner.partnerSubType != 0) {
            throw new WalletServer.Fail("This agency collects no taxes through the wallet", "7301");
        }
        JsonArray list = new JsonArray();
        Gson gson = new Gson();
        for (TaxCategory c : seed.taxCategories) {
            if (c.partnerId.equals(partner.code)) list.add(gson.toJsonTree(c));
        }
        if (list.size() == 0) {
            throw new WalletServer.Fail(partner.name + " has no tax categories yet", "7302");
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 173);
        r.addProperty("partnerId", partner.code);
        r.addProperty("partnerName", partner.name);
        r.add("listTaxCategory", list);
        return r;
    }

    static Partner partner(Seed seed, String code) {
        for (Partner p : seed.businessPartners) {
            if (p.code.equals(code)) return p;
        }
        return null;
    }

    // ------------------------------------------------------------------ government tax

    /**
     * 709: checks the partner, the tax (category and sub-category), TIN, tax year (not after this
     * year) and the balance for amount + charge, and answers the charge; processTaxPayment also
     * checks the PIN and moves the money to the partner.
     */
    static JsonObject taxPayment(WalletServer server, Seed seed, WalletServer.Call call, boolean execute)
            throws WalletServer.Fail {
        Store.Customer payer = TransferRoutes.payer(server, call);
        Partner partner = partner(seed, call.str("partnerCode"));
        if (partner == null || partner.partnerSubType != 0) {
            throw new WalletServer.Fail("Unknown tax agency", "7301");
        }
        TaxCategory category = null;
        for (TaxCategory c : seed.taxCategories) {
            if (c.partnerId.equals(partner.code) && c.taxCode.equals(call.str("taxCode"))) category = c;
        }
        SubCategory sub = null;
        if (category != null) {
            for (SubCategory s : category.listSubCategory) {
                if (s.taxCode.equals(call.str("taxSubCategory"))) sub = s;
            }
        }
        if (sub == null) {
            throw new WalletServer.Fail("Unknown tax for " + partner.name, "7303");
        }
        String tin = call.str("tinNumber");
        if (tin == null || !tin.matches("[A-Za-z0-9]{6,15}")) {
            throw new WalletServer.Fail("Please enter a valid TIN number", "7304");
        }
        String year = call.str("taxYear");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        if (year == null || !year.matches("\\d{4}") || Integer.parseInt(year) > thisYear) {
            throw new WalletServer.Fail("The tax year " + year + " is not open for payment", "7305");
        }
        double amount = TransferRoutes.amount(call, "amount");
        Store.Account from = TransferRoutes.account(payer, call);
        double fee = TransferRoutes.charge(amount);
        TransferRoutes.checkBalance(from, amount + fee, fee);

        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 173);
        r.addProperty("amount", amount);
        r.addProperty("serviceCharge", fee);
        r.addProperty("taxName", category.taxName);
        r.addProperty("taxSubCategoryName", sub.taxName);
        r.addProperty("currency", from.currency);
        if (!execute) return r;

        server.checkPin(payer, call.str("transactionPIN"));
        Store.Transaction t = TransferRoutes.debit(server.store(), payer, 173, from, amount + fee,
                sub.taxName + " " + year + " to " + partner.name + " (TIN " + tin + ")");
        partner.collected += amount;
        String reference = String.format(Locale.ROOT, "GT%08d", t.id);
        r.addProperty("transactionId", reference);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", TransferRoutes.receipt(partner.name, reference, from, amount, fee,
                "Tax:-" + category.taxName + " / " + sub.taxName,
                "TIN:-" + tin,
                "Tax year:-" + year));
        return r;
    }

    // ------------------------------------------------------------------ NRA invoices

    /**
     * 710: the invoice must be the partner's, unpaid, and the amount entered its amount; answers
     * the invoice's name, fine and the charge; processNRAPayment also checks the PIN, moves
     * amount + fine + charge and marks the invoice paid.
     */
    static JsonObject nraPayment(WalletServer server, Seed seed, WalletServer.Call call, boolean execute)
            throws WalletServer.Fail {
        Store.Customer payer = TransferRoutes.payer(server, call);
        Partner partner = partner(seed, call.str("partnerCode"));
        if (partner == null || partner.partnerSubType == 0) {
            throw new WalletServer.Fail("Unknown revenue agency", "7301");
        }
        String number = call.str("invoiceNumber");
        Invoice invoice = null;
        for (Invoice i : seed.nraInvoices) {
            if (i.partnerCode.equals(partner.code) && i.invoiceNumber.equalsIgnoreCase(number == null ? "" : number.trim())) {
                invoice = i;
            }
        }
        if (invoice == null) {
            throw new WalletServer.Fail("Invoice " + number + " was not found at " + partner.name, "7306");
        }
        if (invoice.paidBy != null) {
            throw new WalletServer.Fail("Invoice " + invoice.invoiceNumber + " is already paid", "7307");
        }
        double amount = TransferRoutes.amount(call, "amount");
        if (Math.abs(amount - invoice.amount) > 0.005) {
            throw new WalletServer.Fail(String.format(Locale.ROOT, "The amount of invoice %s is %.2f",
                    invoice.invoiceNumber, invoice.amount), "7308");
        }
        Store.Account from = TransferRoutes.account(payer, call);
        double fee = TransferRoutes.charge(amount);
        TransferRoutes.checkBalance(from, amount + invoice.fineAmount + fee, fee);

        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 173);
        r.addProperty("invoiceNumber", invoice.invoiceNumber);
        r.addProperty("customerName", invoice.customerName);
        r.addProperty("amount", amount);
        r.addProperty("serviceCharge", fee);
        if (invoice.fineAmount > 0) r.addProperty("fineAmount", invoice.fineAmount);
        r.addProperty("currency", from.currency);
        if (!execute) return r;

        server.checkPin(payer, call.str("transactionPIN"));
        double total = amount + invoice.fineAmount + fee;
        Store.Transaction t = TransferRoutes.debit(server.store(), payer, 173, from, total,
                "Invoice " + invoice.invoiceNumber + " to " + partner.name);
        partner.collected += amount + invoice.fineAmount;
        invoice.paidBy = payer.mobile;
        String reference = String.format(Locale.ROOT, "NR%08d", t.id);
        r.addProperty("transactionId", reference);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", partner.name + "\n"
                + "Date:-" + TransferRoutes.now() + "\n"
                + "Reference:-" + reference + "\n"
                + "Invoice:-" + invoice.invoiceNumber + "\n"
                + "Name:-" + invoice.customerName + "\n"
                + "Amount:-" + TransferRoutes.money(amount) + " " + from.currency + "\n"
                + "Fine:-" + TransferRoutes.money(invoice.fineAmount) + " " + from.currency + "\n"
                + "Service charge:-" + TransferRoutes.money(fee) + " " + from.currency + "\n"
                + "Balance:-" + TransferRoutes.money(from.balance) + " " + from.currency);
        return r;
    }

    // ------------------------------------------------------------------ DSTV

    /** 151/1510: the DSTV packages (DsTvModel.data). */
    static JsonObject dstvPackages(WalletServer server, Seed seed, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        if (seed.dstvPackages.isEmpty()) {
            throw new WalletServer.Fail("DSTV packages are not available now", "7401");
        }
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 151);
        r.add("data", new Gson().toJsonTree(seed.dstvPackages));
        return r;
    }

    /** 151: the card must be a DSTV card; the package's own price is paid after the PIN check. */
    static JsonObject dstvRecharge(WalletServer server, Seed seed, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer payer = TransferRoutes.payer(server, call);
        String cardNumber = call.str("cardSerialNo");
        DstvCard card = null;
        for (DstvCard c : seed.dstvCards) {
            if (c.cardNumber.equals(cardNumber)) card = c;
        }
        if (card == null) {
            throw new WalletServer.Fail("Smart card " + cardNumber + " is not a DSTV card", "7402");
        }
        DstvPackage pack = null;
        for (DstvPackage p : seed.dstvPackages) {
            if (p.pack.equals(call.str("packageName"))) pack = p;
        }
        if (pack == null) {
            throw new WalletServer.Fail("Please choose a DSTV package", "7403");
        }
        Store.Account from = walletIn(payer, pack.currency);
        TransferRoutes.checkBalance(from, pack.price, 0);
        server.checkPin(payer, call.str("transactionPIN"));
        Store.Transaction t = TransferRoutes.debit(server.store(), payer, 151, from, pack.price,
                "DSTV " + pack.pack + " for smart card " + card.cardNumber);
        card.lastPackage = pack.pack;
        card.recharges++;
        String reference = String.format(Locale.ROOT, "TV%08d", t.id);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 151);
        r.addProperty("cardSerialNo", card.cardNumber);
        r.addProperty("packageName", pack.pack);
        r.addProperty("amount", (double) pack.price);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", TransferRoutes.receipt("DSTV recharge", reference, from, pack.price, null,
                "Smart card:-" + card.cardNumber,
                "Name:-" + card.holder,
                "Package:-" + pack.pack));
        return r;
    }

    // ------------------------------------------------------------------ NileBet

    /** 152: units x the unit rate, for a valid beneficiary number, after the PIN check. */
    static JsonObject nileBetUnits(WalletServer server, Seed seed, WalletServer.Call call) throws WalletServer.Fail {
        Store store = server.store();
        Store.Customer payer = TransferRoutes.payer(server, call);
        String beneficiary = Store.normalizeMobile(call.str("beneficiaryMobileNumber"));
        if (beneficiary == null || !beneficiary.matches("\\d{" + store.country.mobileNumberLength + "}")) {
            throw new WalletServer.Fail("Please enter a valid mobile number", "1401");
        }
        long units = call.body.has("nileBatUnit") ? call.body.get("nileBatUnit").getAsLong() : 0;
        if (units < 1) {
            throw new WalletServer.Fail("Please enter number of units to buy", "7501");
        }
        double price = Math.round(units * seed.nileBetUnitRate * 100) / 100.0;
        Store.Account from = walletIn(payer, "SSP");
        TransferRoutes.checkBalance(from, price, 0);
        server.checkPin(payer, call.str("transactionPIN"));
        Store.Transaction t = TransferRoutes.debit(server.store(), payer, 152, from, price,
                units + " NileBet units for 0" + beneficiary);
        String reference = String.format(Locale.ROOT, "NB%08d", t.id);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 152);
        r.addProperty("beneficiaryMobileNumber", store.country.isdCode + beneficiary);
        r.addProperty("nileBatUnit", units);
        r.addProperty("amount", price);
        r.addProperty("accountBalance", from.balance);
        r.addProperty("successResponse", TransferRoutes.receipt("NileBet units", reference, from, price, null,
                "Mobile number:-" + store.country.isdCode + beneficiary,
                "Units:-" + units));
        return r;
    }

    // ------------------------------------------------------------------ helpers

    static Store.Account walletIn(Store.Customer c, String currency) throws WalletServer.Fail {
        Store.Account a = c.account(currency);
        if (a == null || !Store.ACTIVE.equals(a.status)) {
            throw new WalletServer.Fail("You have no " + currency + " wallet", "6108");
        }
        return a;
    }
}
