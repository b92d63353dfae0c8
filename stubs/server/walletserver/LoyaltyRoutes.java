// Part of the stand-in for the wallet's backend server (see WalletServer): the paths of offers, rewards, vouchers, campaign messages, KYC and the profile.
package walletserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.LocalFileHeader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Offers (loyality/displayOffers 718 / 727), cash-back offers (loyality/displayCashBackOffers 717),
 * the reward summary (loyality/reawrdPointSummary 716, its request type echoed), the cash-back
 * statement (726), vouchers and coupons (728), and redemption: loyality/validateRewardPoint (721)
 * prices the points at the seed's pointValue, loyality/redeemRewardPoint (722) checks the PIN, takes
 * the points and credits the SSP wallet. Everything is read from and kept in the Store, seeded from
 * seed.json's "loyalty".
 */
final class LoyaltyRoutes {
    /** Store.Transaction.transactionType of a redemption. */
    static final int REDEEM = 722;

    private LoyaltyRoutes() {
    }

    /** seed.json's "loyalty". */
    static final class Seed {
        static final class Customer {
            long rewardPoints;
            List<Store.LoyaltyEntry> points = new ArrayList<>();
            List<Store.LoyaltyEntry> cashBack = new ArrayList<>();
            List<Store.Voucher> vouchers = new ArrayList<>();
        }

        double pointValue;
        List<Store.Offer> offers = new ArrayList<>();
        List<Store.CashBackOffer> cashBackOffers = new ArrayList<>();
        Map<String, Customer> customers = new LinkedHashMap<>();
    }

    static void register(WalletServer server, Map<String, WalletServer.Handler> routes,
                         Map<String, WalletServer.Handler> plainRoutes) {
        seed(server.store());
        routes.put("loyality/displayOffers", call -> offers(server, call));                   // 718, 727
        routes.put("loyality/displayCashBackOffers", call -> cashBackOffers(server, call));   // 717
        routes.put("loyality/reawrdPointSummary", call -> summary(server, call));             // 716 (719, 720)
        routes.put("loyality/cashBackStatement", call -> cashBackStatement(server, call));    // 726
        routes.put("loyality/voucherCouponStatement", call -> vouchers(server, call));        // 728
        routes.put("loyality/validateRewardPoint", call -> validateRedeem(server, call));     // 721
        routes.put("loyality/redeemRewardPoint", call -> redeem(server, call));               // 722
        routes.put("rest/service/uploadCustomerData", call -> uploadKyc(server, call));       // 714
        // once the KYC documents are in, the home screen no longer asks for them
        WalletServer.Handler quickBalance = routes.get("rest/txn/quickBalance");
        if (quickBalance != null) {
            routes.put("rest/txn/quickBalance", call -> withKycState(server, call, quickBalance.handle(call)));
        }
    }

    private static void seed(Store store) {
        Seed seed = WalletServer.seed("loyalty", Seed.class);
        if (seed == null) return;
        synchronized (store) {
            store.pointValue = seed.pointValue;
            store.offers.addAll(seed.offers);
            store.cashBackOffers.addAll(seed.cashBackOffers);
            for (Map.Entry<String, Seed.Customer> e : seed.customers.entrySet()) {
                Store.Loyalty l = store.loyalty(e.getKey());
                l.rewardPoints = e.getValue().rewardPoints;
                l.points.addAll(e.getValue().points);
                l.cashBack.addAll(e.getValue().cashBack);
                l.vouchers.addAll(e.getValue().vouchers);
            }
        }
    }

    /** The loyalty record of the request's customer (the server runs each request under the store's lock). */
    private static Store.Loyalty loyalty(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        return server.store().loyalty(TransferRoutes.payer(server, call).mobile);
    }

    private static JsonObject answer(WalletServer.Call call, int type) {
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", type);
        Integer requestType = call.integer("requestType");
        if (requestType != null) r.addProperty("requestType", requestType);
        return r;
    }

    private static int type(WalletServer.Call call, int otherwise) {
        Integer t = call.integer("transactionType");
        return t != null ? t : otherwise;
    }

    /** 718 (the Offers tile) and 727 (the dashboard's pager): the offers still running. */
    static JsonObject offers(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        TransferRoutes.payer(server, call);
        JsonArray offers = new JsonArray();
        long now = System.currentTimeMillis();
        for (Store.Offer o : server.store().offers) {
            if (o.expiryDate == null || o.expiryDate > now) offers.add(new Gson().toJsonTree(o));
        }
        if (offers.size() == 0) {
            throw new WalletServer.Fail("There are no offers at the moment", "1801");
        }
        JsonObject r = answer(call, type(call, 718));
        r.add("offers", offers);
        return r;
    }

    /** 717: the cash-back offers and the cash back the customer has earned so far. */
    static JsonObject cashBackOffers(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Loyalty l = loyalty(server, call);
        Store store = server.store();
        if (store.cashBackOffers.isEmpty()) {
            throw new WalletServer.Fail("There are no cash-back offers at the moment", "1802");
        }
        JsonObject r = answer(call, 717);
        r.add("cashBackOffers", new Gson().toJsonTree(store.cashBackOffers));
        r.addProperty("cashBackAmnt", cashBackTotal(l));
        return r;
    }

    private static double cashBackTotal(Store.Loyalty l) {
        double total = 0;
        for (Store.LoyaltyEntry e : l.cashBack) total += "D".equals(e.type) ? -e.amount : e.amount;
        return total;
    }

    /** 716: points, cash back, vouchers still valid, and the points statement (newest first). */
    static JsonObject summary(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Loyalty l = loyalty(server, call);
        JsonObject r = answer(call, 716);
        r.addProperty("rewardPoints", l.rewardPoints);
        r.addProperty("cashBackAmnt", cashBackTotal(l));
        long now = System.currentTimeMillis();
        int valid = 0;
        for (Store.Voucher v : l.vouchers) {
            if (v.used_at == null && v.valid_till != null && v.valid_till > now) valid++;
        }
        r.addProperty("voucherCoupons", valid);
        r.add("listStatement", statement(l.points, false));
        return r;
    }

    private static JsonArray statement(List<Store.LoyaltyEntry> entries, boolean money) {
        JsonArray a = new JsonArray();
        for (int i = entries.size() - 1; i >= 0; i--) {
            Store.LoyaltyEntry e = entries.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("transactionId", i + 1);
            o.addProperty("transDesc", e.description);
            o.addProperty("transDate", e.time);
            o.addProperty("amount", money ? TransferRoutes.money(e.amount) : String.valueOf((long) e.amount));
            o.addProperty("transType", e.type);
            if (e.expiryDate != null) o.addProperty("expirydate", e.expiryDate);
            a.add(o);
        }
        return a;
    }

    /** 726: the cash back earned (and paid out), newest first. */
    static JsonObject cashBackStatement(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Loyalty l = loyalty(server, call);
        if (l.cashBack.isEmpty()) {
            throw new WalletServer.Fail("You have not earned any cash back yet", "1803");
        }
        JsonObject r = answer(call, 726);
        r.addProperty("cashBackAmnt", cashBackTotal(l));
        r.add("listStatement", statement(l.cashBack, true));
        return r;
    }

    /** 728: the customer's vouchers and coupons (expired ones too: the app greys them). */
    static JsonObject vouchers(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Loyalty l = loyalty(server, call);
        if (l.vouchers.isEmpty()) {
            throw new WalletServer.Fail("You have no vouchers or coupons", "1804");
        }
        JsonObject r = answer(call, 728);
        r.add("listCouponStatement", new Gson().toJsonTree(l.vouchers));
        return r;
    }

    private static long points(WalletServer.Call call, Store.Loyalty l) throws WalletServer.Fail {
        Long points = call.body.has("redeemPoints") && !call.body.get("redeemPoints").isJsonNull()
                ? call.body.get("redeemPoints").getAsLong() : null;
        if (points == null || points <= 0) {
            throw new WalletServer.Fail("Please enter the points to redeem", "1805");
        }
        if (points > l.rewardPoints) {
            throw new WalletServer.Fail("You have only " + l.rewardPoints + " points", "1806");
        }
        return points;
    }

    /** 721: the SSP the points are worth. */
    static JsonObject validateRedeem(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        long points = points(call, loyalty(server, call));
        JsonObject r = answer(call, 721);
        r.addProperty("redeemPoints", points);
        r.addProperty("rewardAmount", points * server.store().pointValue);
        r.addProperty("currency", "SSP");
        return r;
    }

    /** 722: PIN checked, the points taken, their value credited to the SSP wallet. */
    static JsonObject redeem(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        Store store = server.store();
        Store.Loyalty l = store.loyalty(c.mobile);
        long points = points(call, l);
        server.checkPin(c, call.str("transactionPIN"));
        Store.Account ssp = c.account("SSP");
        if (ssp == null || !Store.ACTIVE.equals(ssp.status)) {
            throw new WalletServer.Fail("Your SSP wallet is not active", "1807");
        }
        double amount = points * store.pointValue;
        l.rewardPoints -= points;
        Store.LoyaltyEntry spent = new Store.LoyaltyEntry();
        spent.description = "Redeemed for " + TransferRoutes.money(amount) + " SSP";
        spent.amount = points;
        spent.type = "D";
        l.points.add(spent);
        ssp.balance += amount;
        Store.Transaction t = TransferRoutes.record(store, c, REDEEM, amount, "SSP", points + " reward points redeemed");
        JsonObject r = answer(call, REDEEM);
        r.addProperty("redeemPoints", points);
        r.addProperty("rewardAmount", amount);
        r.addProperty("currency", "SSP");
        r.addProperty("rewardPoints", l.rewardPoints);
        r.addProperty("transactionId", String.format("RD%08d", t.id));
        // the PIN step's receipt shows successResponse
        r.addProperty("successResponse", points + " points redeemed: " + TransferRoutes.money(amount)
                + " SSP credited to your wallet");
        return r;
    }

    /** kycStatus of a customer whose documents are in and wait for the bank's check. */
    static final int KYC_SUBMITTED = 2;

    /** Documents of the upload, by the type code in their names (CompleteKycActivity.packDocuments). */
    static final Map<Integer, String> DOCUMENTS = new LinkedHashMap<>();

    static {
        DOCUMENTS.put(11, "signature");
        DOCUMENTS.put(12, "photo");
        DOCUMENTS.put(13, "ID proof");
        DOCUMENTS.put(14, "address proof");
        DOCUMENTS.put(15, "e-signature");
    }

    private static JsonObject withKycState(WalletServer server, WalletServer.Call call, JsonObject r) throws WalletServer.Fail {
        if (r.has("kycStatus") && r.get("kycStatus").getAsInt() == HomeRoutes.KYC_NOT_DONE) {
            Store.Customer c = TransferRoutes.payer(server, call);
            for (Store.KycRecord k : server.store().kycRecords()) {
                if (k.mobile.equals(c.mobile)) {
                    r.addProperty("kycStatus", KYC_SUBMITTED);
                    r.add("campaignMessage", HomeRoutes.campaignMessages(c, true));
                    break;
                }
            }
        }
        return r;
    }

    /**
     * 714: the KYC documents as a zip (traditional zip encryption) whose password comes RSA-encrypted
     * in the "password" header. Every entry is decrypted, inflated and checked against its CRC; the
     * documents must match zipContentStatus (its last four digits: photo, ID proof, address proof,
     * e-signature) and include the photo, the ID proof and the e-signature.
     */
    static JsonObject uploadKyc(WalletServer server, WalletServer.Call call) throws WalletServer.Fail {
        Store.Customer c = TransferRoutes.payer(server, call);
        if (call.file == null || call.file.length == 0) {
            throw new WalletServer.Fail("The documents are missing", "1810");
        }
        String password = server.decryptSecret(call.header("password"), "document password");
        Map<String, byte[]> entries;
        try {
            entries = unzip(call.file, password);
        } catch (Exception e) {
            throw new WalletServer.Fail("The documents could not be read: " + e.getMessage(), "1811");
        }
        Store.KycRecord record = new Store.KycRecord();
        record.mobile = c.mobile;
        java.util.Set<Integer> types = new java.util.HashSet<>();
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("_(\\d+)\\.jpg$").matcher(e.getKey());
            if (!m.find() || !DOCUMENTS.containsKey(Integer.parseInt(m.group(1))) || e.getValue().length == 0) {
                throw new WalletServer.Fail("Unknown document " + e.getKey(), "1812");
            }
            types.add(Integer.parseInt(m.group(1)));
            record.documents.put(e.getKey(), e.getValue().length);
        }
        String status = call.header("zipContentStatus");
        int[] flagged = {12, 13, 14, 15};
        for (int i = 0; i < flagged.length; i++) {
            boolean said = status != null && status.length() >= 4 && status.charAt(status.length() - 4 + i) == '1';
            if (said != types.contains(flagged[i])) {
                throw new WalletServer.Fail("The " + DOCUMENTS.get(flagged[i]) + " does not match the upload", "1813");
            }
        }
        for (int required : new int[]{12, 13, 15}) {
            if (!types.contains(required)) {
                throw new WalletServer.Fail("Please attach the " + DOCUMENTS.get(required), "1814");
            }
        }
        record.idType = call.str("idType");
        record.idNumber = call.str("idNumber");
        server.store().addKycRecord(record);
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 714);
        r.addProperty("successResponse", "Thank you. Your " + types.size()
                + " KYC documents were received and will be checked within two working days");
        return r;
    }

    /** The entries of a zip whose entries are encrypted with the traditional zip encryption (each checked against its CRC). */
    static Map<String, byte[]> unzip(byte[] zip, String password) throws IOException {
        Map<String, byte[]> out = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip), password.toCharArray())) {
            for (LocalFileHeader entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (!entry.isEncrypted()) throw new IOException(entry.getFileName() + " is not encrypted");
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n = in.read(buf); n != -1; n = in.read(buf)) content.write(buf, 0, n);
                out.put(entry.getFileName(), content.toByteArray());
            }
        }
        if (out.isEmpty()) throw new IOException("no documents");
        return out;
    }
}
