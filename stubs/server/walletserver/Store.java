// Stand-in for the wallet backend's database (part of walletserver.WalletServer, a test-side replacement
// of the real server, which cannot be had): customers, wallet accounts, device applications, OTPs,
// transactions, sent SMS texts and every request seen, kept in memory and seeded from seed.json.
package walletserver;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server's state. All methods are synchronized on the store; the server runs each request
 * under the same lock, so a test reading the store sees whole requests only.
 */
public final class Store {

    public static final String ACTIVE = "ACTIVE";
    public static final String BLOCKED = "BLOCKED";

    /** Application (device registration) states. */
    public static final int APP_SET_UP = 10;      // rest/act/setUpApplication issued the id
    public static final int APP_PIN_CHECKED = 20; // rest/initiate accepted the PIN
    public static final int APP_ACTIVATED = 30;   // rest/act/activate done

    public static final int MAX_PIN_TRIES = 5;

    public static final class Account {
        public String accountNumber;
        public String alias;
        public String currency;
        public int aliasType = 1;
        public double balance;
        public String status = ACTIVE;

        @Override
        public String toString() {
            return alias + " " + currency + " " + balance;
        }
    }

    public static final class Customer {
        public String mobile;
        public String pin;
        public String status = ACTIVE;
        public int appType;
        public int userType = 1;
        public String firstName;
        public String middleName;
        public String lastName;
        public int countryId = 728;
        public String walletCustomerId;
        public String gender;
        public Long dob;
        public String address;
        public Integer cityId;
        public Integer quarterId;
        public Integer customerCategory;
        public String idType;
        public String idNumber;
        public boolean selfRegistered;
        public boolean pinIssued;      // the PIN is the one the bank sent; the customer has not chosen one
        public int failedPinTries;
        // bank cards: the transaction PIN the customer chose (rest/service/changeTxnPIN; until then the login PIN
        // is it), the default wallet account (rest/service/setDefaultAccount) and the cards the customer added
        public String txnPin;
        public String defaultAlias;
        public List<Card> cards = new ArrayList<>();
        /** The application id last issued to this customer by rest/act/setUpApplication. */
        public String applicationId;
        public List<Account> accounts = new ArrayList<>();
        /** The bank accounts the bank has linked to this wallet; bank-to-wallet transfers draw on them. */
        public List<BankAccount> bankAccounts = new ArrayList<>();

        public String name() {
            StringBuilder sb = new StringBuilder();
            for (String part : new String[]{firstName, middleName, lastName}) {
                if (part != null && !part.trim().isEmpty()) {
                    if (sb.length() > 0) sb.append(' ');
                    sb.append(part.trim());
                }
            }
            return sb.toString();
        }

        public boolean isBlocked() {
            return !ACTIVE.equals(status);
        }

        public Account account(String currency) {
            for (Account a : accounts) {
                if (a.currency.equalsIgnoreCase(currency)) return a;
            }
            return null;
        }

        @Override
        public String toString() {
            return mobile + " " + name() + " " + status;
        }
    }

    /** A bank the wallet's transfers reach. */
    public static final class Bank {
        public int bankId;
        public String bankCode;
        public String bankName;
        public String bankShortName;
    }

    /** A customer's account at a bank, linked to the wallet. */
    public static final class BankAccount {
        public String bankAccountNumber;
        public String bankAccountType;
        public String alias;
        public int bankId;
        public double balance;
    }

    // bank cards: a card added to the wallet; usable once confirmed with the code sent by SMS
    public static final class Card {
        public String alias;
        public String lastDigits;
        public String expiryDate;
        public String confirmationCode;
        public boolean confirmed;
    }

    /** One device registration: made by setUpApplication, PIN-checked by initiate, activated by activate. */
    public static final class Application {
        public String applicationId;
        public String mobile;
        public String deviceId;
        public String imeiNumber;
        public int status = APP_SET_UP;
        /** The app's Triple-DES session key, unwrapped from the last wrappedTranEncKey header. */
        public byte[] sessionKey;
        public long createdAt = System.currentTimeMillis();
        public long lastLoginAt;
    }

    public static final class Otp {
        public String mobile;
        public String code;
        public long expiresAt;
        public boolean used;
        public int wrongTries;
    }

    public static final class Transaction {
        public long id;
        public int transactionType;
        public String mobile;
        public String description;
        public Double amount;
        public String currency;
        public long time = System.currentTimeMillis();
    }

    /** A text the server "sent" by SMS (OTPs, the PIN of a new customer). */
    public static final class Sms {
        public String mobile;
        public String text;
        public long time = System.currentTimeMillis();
    }

    public static final class RequestRecord {
        public String method;
        public String path;
        public Map<String, String> headers;
        public String body;
        /** "verified", "absent" or "failed". */
        public String checksum;
        public int httpStatus;
        public String response;
        public long time = System.currentTimeMillis();

        @Override
        public String toString() {
            return method + " " + path + " -> " + httpStatus + " checksum=" + checksum;
        }
    }

    public static final class HelpDesk {
        public int id;
        public String mobileNumber;
        public String emailId;
    }

    public static final class Quarter {
        public long quarterId;
        public String quarterName;
    }

    public static final class City {
        public int cityId;
        public String cityName;
        public List<Quarter> quarters = new ArrayList<>();
    }

    public static final class Country {
        public String countryCode;
        public int countryCodeNumeric;
        public String countryName;
        public int isdCode;
        public String mobileNumberLength;
        public List<City> cities = new ArrayList<>();
    }

    public static final class Currency {
        public Integer currencyId;
        public String currencyName;
    }

    public static final class CustomerCategory {
        public int categoryType;
        public String categoryName;
        public String description;
    }

    /** The layout of seed.json. */
    static final class Seed {
        @SerializedName("_comment")
        String comment;
        Country country;
        List<Currency> currencies = new ArrayList<>();
        List<CustomerCategory> customerCategories = new ArrayList<>();
        List<String> idTypes = new ArrayList<>();
        List<HelpDesk> helpDesk = new ArrayList<>();
        List<Bank> banks = new ArrayList<>();
        List<Customer> customers = new ArrayList<>();
    }

    private final Map<String, Customer> customers = new LinkedHashMap<>();
    private final Map<String, Application> applications = new LinkedHashMap<>();
    private final List<Otp> otps = new ArrayList<>();
    private final List<Transaction> transactions = new ArrayList<>();
    private final List<Sms> smsOutbox = new ArrayList<>();
    private final List<RequestRecord> requests = new ArrayList<>();
    private long nextTransactionId = 1;
    private long nextCustomerNumber = 5001;
    private long nextAccountNumber = 9000000001L;

    public final Country country;
    public final List<Currency> currencies;
    public final List<CustomerCategory> customerCategories;
    public final List<String> idTypes;
    public final List<HelpDesk> helpDesk;
    public final List<Bank> banks;

    Store(Path seedFile) throws Exception {
        Seed seed;
        try (Reader reader = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(reader, Seed.class);
        }
        if (seed == null || seed.country == null) {
            throw new IllegalArgumentException("seed file has no country: " + seedFile);
        }
        this.country = seed.country;
        this.currencies = Collections.unmodifiableList(seed.currencies);
        this.customerCategories = Collections.unmodifiableList(seed.customerCategories);
        this.idTypes = Collections.unmodifiableList(seed.idTypes);
        this.helpDesk = Collections.unmodifiableList(seed.helpDesk);
        this.banks = Collections.unmodifiableList(seed.banks);
        for (Customer c : seed.customers) {
            c.mobile = normalizeMobile(c.mobile);
            if (c.accounts == null) c.accounts = new ArrayList<>();
            if (c.bankAccounts == null) c.bankAccounts = new ArrayList<>();
            if (c.status == null) c.status = ACTIVE;
            customers.put(c.mobile, c);
        }
    }

    /** The bank of an id, or null. */
    public Bank bank(Integer bankId) {
        for (Bank b : banks) {
            if (bankId != null && b.bankId == bankId) return b;
        }
        return null;
    }

    /**
     * A mobile number in the form the app stores and sends (util.DateUtils.formatMobileNumber):
     * blanks, dashes and brackets dropped, +211 / 00211 dropped, leading zeros dropped.
     */
    public static String normalizeMobile(String mobile) {
        if (mobile == null) return null;
        String s = mobile.replaceAll("[\\s\\-()]", "");
        if (s.startsWith("+")) {
            s = s.substring(1);
            if (s.startsWith("211")) s = s.substring(3);
        } else if (s.startsWith("00211")) {
            s = s.substring(5);
        } else if (s.startsWith("211") && s.length() == 12) {
            s = s.substring(3);
        }
        while (s.startsWith("0")) s = s.substring(1);
        return s;
    }

    // ---- customers and accounts ----

    public synchronized Customer customer(String mobile) {
        return mobile == null ? null : customers.get(normalizeMobile(mobile));
    }

    public synchronized List<Customer> customers() {
        return new ArrayList<>(customers.values());
    }

    public synchronized List<Account> accounts(String mobile) {
        Customer c = customer(mobile);
        return c == null ? Collections.<Account>emptyList() : new ArrayList<>(c.accounts);
    }

    synchronized Customer addCustomer(Customer c) {
        c.mobile = normalizeMobile(c.mobile);
        if (c.walletCustomerId == null) c.walletCustomerId = "WC" + (nextCustomerNumber++);
        customers.put(c.mobile, c);
        return c;
    }

    synchronized Account newAccount(Customer c, String currency) {
        Account a = new Account();
        a.accountNumber = String.valueOf(nextAccountNumber++);
        a.alias = c.mobile + "-" + currency;
        a.currency = currency;
        a.aliasType = 1;
        a.balance = 0.0;
        c.accounts.add(a);
        return a;
    }

    // ---- applications ----

    public synchronized Application application(String applicationId) {
        return applicationId == null ? null : applications.get(applicationId);
    }

    public synchronized List<Application> applications() {
        return new ArrayList<>(applications.values());
    }

    /** The most recent application of a mobile number, or null. */
    public synchronized Application applicationOf(String mobile) {
        Application last = null;
        String m = normalizeMobile(mobile);
        for (Application a : applications.values()) {
            if (a.mobile.equals(m)) last = a;
        }
        return last;
    }

    synchronized Application addApplication(Application a) {
        applications.put(a.applicationId, a);
        return a;
    }

    // ---- OTPs and SMS ----

    synchronized Otp addOtp(Otp otp) {
        for (Otp o : otps) {
            if (o.mobile.equals(otp.mobile)) o.used = true; // a new OTP replaces the older ones
        }
        otps.add(otp);
        return otp;
    }

    /** The newest OTP made for the mobile number (used or not), or null. */
    public synchronized Otp lastOtp(String mobile) {
        String m = normalizeMobile(mobile);
        for (int i = otps.size() - 1; i >= 0; i--) {
            if (otps.get(i).mobile.equals(m)) return otps.get(i);
        }
        return null;
    }

    synchronized void sendSms(String mobile, String text) {
        Sms sms = new Sms();
        sms.mobile = normalizeMobile(mobile);
        sms.text = text;
        smsOutbox.add(sms);
    }

    public synchronized List<Sms> smsSentTo(String mobile) {
        String m = normalizeMobile(mobile);
        List<Sms> out = new ArrayList<>();
        for (Sms s : smsOutbox) {
            if (s.mobile.equals(m)) out.add(s);
        }
        return out;
    }

    // ---- transactions ----

    synchronized Transaction addTransaction(Transaction t) {
        t.id = nextTransactionId++;
        transactions.add(t);
        return t;
    }

    public synchronized List<Transaction> transactions() {
        return new ArrayList<>(transactions);
    }

    // ---- requests seen ----

    synchronized void addRequest(RequestRecord r) {
        requests.add(r);
    }

    public synchronized List<RequestRecord> requests() {
        return new ArrayList<>(requests);
    }

    /** The requests to one path, e.g. "rest/initiate". */
    public synchronized List<RequestRecord> requests(String path) {
        List<RequestRecord> out = new ArrayList<>();
        for (RequestRecord r : requests) {
            if (r.path.equals(path)) out.add(r);
        }
        return out;
    }

    // payments (merchant payment, cash withdrawal, group account payment, authorizing pending requests)

    /** Who takes a payment: a merchant (pay), an agent (cash withdrawal) or a business account (82). */
    public static final class PaymentPayee {
        public static final String MERCHANT = "MERCHANT";
        public static final String AGENT = "AGENT";
        public static final String BUSINESS = "BUSINESS";
        public String code;
        public String kind;
        public String name;
        public String mobile;
        /** What the payee took in, per currency. */
        public Map<String, Double> takings = new LinkedHashMap<>();

        public double takings(String currency) {
            Double v = takings.get(currency);
            return v == null ? 0.0 : v;
        }
    }

    /** A request that waits for a customer's authorisation (a merchant terminal's sale, a group payment). */
    public static final class PendingRequest {
        public String mobile;
        public int transactionType;
        public String txnTypeDesc;
        public String payeeCode;
        /** The number the app shows beside the request (terminal, business account or member). */
        public String counterpart;
        public double amount;
        public String currency;
    }

    private final Map<String, PaymentPayee> paymentPayees = new LinkedHashMap<>();
    private final List<PendingRequest> pendingRequests = new ArrayList<>();

    /** The payee of a code (letters in any case), or null. */
    public synchronized PaymentPayee paymentPayee(String code) {
        return code == null ? null : paymentPayees.get(code.trim().toUpperCase(java.util.Locale.ROOT));
    }

    synchronized void addPaymentPayee(PaymentPayee p) {
        paymentPayees.put(p.code.toUpperCase(java.util.Locale.ROOT), p);
    }

    /** The requests waiting for the customer of that number, oldest first. */
    public synchronized List<PendingRequest> pendingRequests(String mobile) {
        List<PendingRequest> out = new ArrayList<>();
        for (PendingRequest r : pendingRequests) {
            if (r.mobile.equals(normalizeMobile(mobile))) out.add(r);
        }
        return out;
    }

    synchronized void addPendingRequest(PendingRequest r) {
        r.mobile = normalizeMobile(r.mobile);
        pendingRequests.add(r);
    }

    synchronized void removePendingRequest(PendingRequest r) {
        pendingRequests.remove(r);
    }

    // accounts: the customers' earlier transactions and their cheques (AccountRoutes), from the seed's "accountHistory"

    /** A transaction done before the stand-in started, daysAgo before its start. */
    public static final class PastTransaction {
        public String mobile;
        public int transactionType;
        public String description;
        public double amount;
        public String currency;
        public int daysAgo;
        public String reference;
    }

    /** A cheque issued on one of a customer's accounts; status is ISSUED, PAID, STOPPED or RETURNED. */
    public static final class Cheque {
        public String mobile;
        public String accountAlias;
        public String chequeNumber;
        public String payee;
        public double amount;
        public String status;
        public int daysAgo;
    }

    /** The seed's "accountHistory" part. */
    static final class AccountHistorySeed {
        List<PastTransaction> transactions = new ArrayList<>();
        List<Cheque> cheques = new ArrayList<>();
    }

    private AccountHistorySeed accountHistory = new AccountHistorySeed();
    private final long startedAt = System.currentTimeMillis();

    synchronized void seedAccountHistory(AccountHistorySeed seed) {
        if (seed != null) accountHistory = seed;
    }

    /** When a past transaction or cheque of daysAgo happened. */
    public long daysBeforeStart(int daysAgo) {
        return startedAt - daysAgo * 24L * 60 * 60 * 1000;
    }

    /** The customer's earlier transactions, oldest first. */
    public synchronized List<PastTransaction> pastTransactions(String mobile) {
        List<PastTransaction> out = new ArrayList<>();
        for (PastTransaction t : accountHistory.transactions) {
            if (t.mobile.equals(normalizeMobile(mobile))) out.add(t);
        }
        out.sort((a, b) -> Integer.compare(b.daysAgo, a.daysAgo));
        return out;
    }

    /** The cheque of that number issued by the customer, or null. */
    public synchronized Cheque cheque(String mobile, String chequeNumber) {
        for (Cheque c : accountHistory.cheques) {
            if (c.mobile.equals(normalizeMobile(mobile)) && c.chequeNumber.equals(chequeNumber)) return c;
        }
        return null;
    }

    // bills: airtime operators, electricity meters, billers and their bills (BillRoutes), from the seed's "bills"

    /** A mobile operator: its numbers start with one of prefixes (after the leading 0); the top-up amounts it sells. */
    public static final class Operator {
        public long operatorId;
        public String operatorName;
        public String countryCode;
        public List<String> prefixes = new ArrayList<>();
        public List<Long> denominations = new ArrayList<>();
    }

    /** An electricity meter the power company knows. */
    public static final class Meter {
        public String meterNumber;
        public String name;
    }

    /** A token bought for a meter (the token history lists a customer's). */
    public static final class TokenPurchase {
        public long transactionId;
        public String mobile;
        public String meterNumber;
        public String meterName;
        public String tokenNumber;
        public double amount;
        public String currency;
        public long time = System.currentTimeMillis();
    }

    public static final class BillerType {
        public int billerTypeId;
        public String billerType;
    }

    /** A biller: the type it is listed under and the business number (partnerCode) payments name it by. */
    public static final class Biller {
        public int billerId;
        public String billerName;
        public int billerTypeId;
        public String partnerCode;
    }

    /** A customer's bill at a biller; paid grows with each payment. */
    public static final class Bill {
        public int billerId;
        public String customerId;
        public String consumerName;
        public double amount;
        public int dueInDays;
        public int extensionDays;
        public double paid;
    }

    /** The seed's "bills" part. */
    static final class BillSeed {
        String electricityCompany;
        double pricePerUnit;
        List<Operator> operators = new ArrayList<>();
        List<Meter> meters = new ArrayList<>();
        List<BillerType> billerTypes = new ArrayList<>();
        List<Biller> billers = new ArrayList<>();
        List<Bill> bills = new ArrayList<>();
    }

    private BillSeed billSeed = new BillSeed();
    private final List<TokenPurchase> tokenPurchases = new ArrayList<>();

    synchronized void addTokenPurchase(TokenPurchase t) {
        tokenPurchases.add(t);
    }

    /** The tokens the customer bought, newest first. */
    public synchronized List<TokenPurchase> tokenPurchases(String mobile) {
        List<TokenPurchase> out = new ArrayList<>();
        for (int i = tokenPurchases.size() - 1; i >= 0; i--) {
            if (tokenPurchases.get(i).mobile.equals(mobile)) out.add(tokenPurchases.get(i));
        }
        return out;
    }

    synchronized void seedBills(BillSeed seed) {
        if (seed != null) billSeed = seed;
    }

    public synchronized String electricityCompany() {
        return billSeed.electricityCompany;
    }

    public synchronized double pricePerUnit() {
        return billSeed.pricePerUnit;
    }

    public synchronized List<Operator> operators() {
        return new ArrayList<>(billSeed.operators);
    }

    public synchronized List<BillerType> billerTypes() {
        return new ArrayList<>(billSeed.billerTypes);
    }

    public synchronized List<Biller> billers() {
        return new ArrayList<>(billSeed.billers);
    }

    public synchronized Meter meter(String meterNumber) {
        for (Meter m : billSeed.meters) {
            if (m.meterNumber.equals(meterNumber)) return m;
        }
        return null;
    }

    /** The bill of customerId at the biller, or null. */
    public synchronized Bill bill(int billerId, String customerId) {
        for (Bill b : billSeed.bills) {
            if (b.billerId == billerId && b.customerId.equalsIgnoreCase(customerId)) return b;
        }
        return null;
    }

    // loyalty and profile (LoyaltyRoutes): offers, reward points, vouchers, cash back and KYC records
    public static final class Offer {
        public String title;
        public String description;
        public String image_url;
        public Long expiryDate;
    }

    public static final class CashBackOffer {
        public String offerName;
        public String offerInfo;
    }

    /** A line of a points or cash-back statement: "C" earned, "D" spent. */
    public static final class LoyaltyEntry {
        public String description;
        public double amount;
        public String type = "C";
        public long time = System.currentTimeMillis();
        public Long expiryDate;
    }

    public static final class Voucher {
        public String code;
        public String name;
        public String description;
        public Double min_purchase_amount;
        public Long valid_till;
        public String used_at;
    }

    /** One customer's rewards. */
    public static final class Loyalty {
        public long rewardPoints;
        public List<LoyaltyEntry> points = new ArrayList<>();
        public List<LoyaltyEntry> cashBack = new ArrayList<>();
        public List<Voucher> vouchers = new ArrayList<>();
    }

    /** What rest/service/uploadCustomerData kept: the KYC fields and the documents' names and sizes. */
    public static final class KycRecord {
        public String mobile;
        public String idType;
        public String idNumber;
        public Map<String, Integer> documents = new LinkedHashMap<>();
        public long time = System.currentTimeMillis();
    }

    public final List<Offer> offers = new ArrayList<>();
    public final List<CashBackOffer> cashBackOffers = new ArrayList<>();
    /** SSP paid for one reward point. */
    public double pointValue;
    private final Map<String, Loyalty> loyalty = new LinkedHashMap<>();
    private final List<KycRecord> kycRecords = new ArrayList<>();

    public synchronized Loyalty loyalty(String mobile) {
        return loyalty.computeIfAbsent(normalizeMobile(mobile), m -> new Loyalty());
    }

    synchronized void addKycRecord(KycRecord r) {
        kycRecords.add(r);
    }

    public synchronized List<KycRecord> kycRecords() {
        return new ArrayList<>(kycRecords);
    }
    // end loyalty and profile
}
