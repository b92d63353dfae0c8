// Stand-in for the wallet's backend server: the real one cannot be had, so this small HTTP server
// (JDK com.sun.net.httpserver, 127.0.0.1, port chosen at start) answers the paths the app posts to,
// with the JSON fields the app reads, computed from an in-memory Store seeded from stubs/server/seed.json.
// It has its own RSA-2048 key pair (the app gets the public half), unwraps the app's session key,
// decrypts the PINs the app encrypts and checks and writes the checksum the app checks.
package walletserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.UnaryOperator;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The wallet backend stand-in. Every POST path of the app's protocol goes through one pipeline:
 * read the JSON body (or the "requestParams" part of a multipart body), unwrap the session key of
 * the wrappedTranEncKey header, verify the request checksum when the app sent one, run the path's
 * handler (one method per path, registered in {@link #registerRoutes()}), then echo the protocol
 * fields and sign the answer with a checksum the app's RequestHandler verifies. Errors are HTTP 200
 * answers with status > 0 and a messageDescription, as the app shows those; success answers leave
 * status out (ActivateActions treats only a missing status as a successful re-login).
 */
public final class WalletServer implements AutoCloseable {

    /** The path prefix of the app's base URL. */
    public static final String CONTEXT = "/banking/";

    /** Alphabet of the master key and of the checksum salt (as the app's RestClient uses). */
    private static final String SALT_CHARS =
            "9876543210ZYXWVUTSRQPONMLKJIHGFEDCBAabcdefghijklmnopqrstuvwxyz!@#$&_";

    private static final long OTP_LIFETIME_MS = 5 * 60 * 1000L;
    private static final int OTP_MAX_TRIES = 3;

    /** One path's work: the handler fills the answer's own fields or throws {@link Fail}. */
    interface Handler {
        JsonObject handle(Call call) throws Exception;
    }

    /** One request as the handlers see it. */
    static final class Call {
        String method;
        String path;
        Headers headers;
        JsonObject body = new JsonObject();
        byte[] file;
        byte[] sessionKey;

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.isEmpty() || "null".equals(v) ? null : v;
        }

        String str(String field) {
            JsonElement e = body.get(field);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        Integer integer(String field) {
            JsonElement e = body.get(field);
            return e == null || e.isJsonNull() ? null : e.getAsInt();
        }

        /** The application id of the header (the app sends it there) or else of the body. */
        String applicationId() {
            String id = header("applicationId");
            return id != null ? id : str("applicationId");
        }

        /** The mobile number of the body, else of the identificationNumber header. */
        String mobile() {
            String m = str("mobileNumber");
            if (m == null || m.isEmpty()) m = header("identificationNumber");
            return m == null ? null : Store.normalizeMobile(m);
        }
    }

    /** An error answer: status > 0, messageDescription, errorCode and any extra fields. */
    static final class Fail extends Exception {
        final int status;
        final String errorCode;
        final JsonObject extra = new JsonObject();

        Fail(String message, String errorCode) {
            this(1, message, errorCode);
        }

        Fail(int status, String message, String errorCode) {
            super(message);
            this.status = status;
            this.errorCode = errorCode;
        }

        Fail with(String field, Number value) {
            extra.addProperty(field, value);
            return this;
        }

        Fail with(String field, String value) {
            extra.addProperty(field, value);
            return this;
        }
    }

    /** The fields the app's checksum covers (checksum.ChecksumBuilder), typed as in TransactionBaseModel. */
    static final class ChecksumFields {
        String applicationId;
        Integer transactionType;
        Integer requestType;
        Long stan;
        Long rrn;
        Long transactionTime;
        Double amount;
        String mobileNumber;
        String accountAlias;
        String channel;
        String checkSumString;
        String masterKey;

        String text() {
            StringBuilder sb = new StringBuilder();
            for (Object v : new Object[]{applicationId, transactionType, requestType, stan, rrn,
                    transactionTime, amount, mobileNumber, accountAlias, channel}) {
                if (v != null) sb.append(v);
                sb.append('|');
            }
            return sb.toString();
        }
    }

    private final Store store;
    private final KeyPair keyPair;
    final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Paths answered as plain JSON (Retrofit calls), without the protocol fields and checksum. */
    private final Map<String, Handler> plainRoutes = new LinkedHashMap<>();

    public WalletServer() throws Exception {
        this(Paths.get("stubs", "server", "seed.json"));
    }

    public WalletServer(Path seed) throws Exception {
        this.store = new Store(seed);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048, random);
        this.keyPair = generator.generateKeyPair();
        registerRoutes();
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "wallet-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** One method per path; later work adds its paths here. */
    private void registerRoutes() {
        routes.put("rest/act/setUpApplication", this::setUpApplication);              // 139
        routes.put("rest/initiate", this::initiate);                                  // 108
        routes.put("rest/act/activate", this::activate);                              // activation
        routes.put("rest/relogin", this::relogin);                                    // 136
        routes.put("rest/service/updateProfile", this::updateProfile);                // 25
        routes.put("rest/service/forgetPin", this::forgetPin);                        // 129
        routes.put("rest/service/confirmPin", this::confirmPin);                      // 130
        routes.put("rest/service/selfRegCustomerMobileOnboard", this::selfRegOnboard); // 713
        routes.put("rest/service/selfRegCustomerMobileMasterData", this::selfRegMasterData); // 715
        plainRoutes.put("rest/service/helpDeskDetails", this::helpDeskDetails);       // Retrofit GET
        // each later group of jobs keeps its paths in a file of its own
        HomeRoutes.register(this, routes, plainRoutes);
        PayeeRoutes.register(this, routes, plainRoutes);
        SmsCashRoutes.register(this, routes, plainRoutes);
        SessionRoutes.register(this, routes, plainRoutes);
        PaymentRoutes.register(this, routes, plainRoutes);
        BillRoutes.register(this, routes, plainRoutes);
        PartnerRoutes.register(this, routes, plainRoutes);
        AccountRoutes.register(this, routes, plainRoutes);
        BankCardRoutes.register(this, routes, plainRoutes);
        RemittanceRoutes.register(this, routes, plainRoutes);
        LoyaltyRoutes.register(this, routes, plainRoutes);
        TransferRoutes.register(this, routes, plainRoutes); // last: it keeps the other payments' receipts
    }

    /** Passes the master data answers (activation, profile sync) through a routes file's part of them. */
    static void addToMasterData(Map<String, Handler> routes, UnaryOperator<JsonObject> part) {
        for (String path : new String[]{"rest/act/activate", "rest/service/updateProfile"}) {
            Handler inner = routes.get(path);
            if (inner != null) {
                routes.put(path, call -> part.apply(inner.handle(call)));
            }
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
    }

    public String publicModulusHex() {
        return ((RSAPublicKey) keyPair.getPublic()).getModulus().toString(16);
    }

    public String publicExponentHex() {
        return ((RSAPublicKey) keyPair.getPublic()).getPublicExponent().toString(16);
    }

    public Store store() {
        return store;
    }

    /** stubs/server/seed.json read as type (each routes file reads its own keys of it). */
    static <T> T seed(Class<T> type) {
        try (Reader reader = Files.newBufferedReader(Paths.get("stubs", "server", "seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json cannot be read", e);
        }
    }

    /** One top-level key of seed.json read as type; null where the seed has no such key. */
    static <T> T seed(String key, Class<T> type) {
        return new Gson().fromJson(seed(JsonObject.class).get(key), type);
    }

    @Override
    public void close() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        WalletServer server = args.length > 0 ? new WalletServer(Paths.get(args[0])) : new WalletServer();
        System.out.println("baseUrl " + server.baseUrl());
        System.out.println("modulus " + server.publicModulusHex());
        System.out.println("exponent " + server.publicExponentHex());
        System.out.flush();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ pipeline

    private void serve(HttpExchange exchange) throws IOException {
        Store.RequestRecord record = new Store.RequestRecord();
        int httpStatus;
        String answer;
        // the request is handled and recorded under the store's lock: a test that sees its effect sees its record
        synchronized (store) {
            try {
                String path = exchange.getRequestURI().getPath();
                record.method = exchange.getRequestMethod();
                record.path = path.startsWith(CONTEXT) ? path.substring(CONTEXT.length()) : path;
                record.headers = new LinkedHashMap<>();
                for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                    record.headers.put(h.getKey(), String.join(",", h.getValue()));
                }
                byte[] raw = readAll(exchange.getRequestBody());
                record.body = new String(raw, StandardCharsets.UTF_8);
                record.checksum = "absent";

                Handler plain = path.startsWith(CONTEXT) ? plainRoutes.get(record.path) : null;
                Handler handler = path.startsWith(CONTEXT) ? routes.get(record.path) : null;
                if (plain != null) {
                    Call call = new Call();
                    call.method = record.method;
                    call.path = record.path;
                    call.headers = exchange.getRequestHeaders();
                    synchronized (store) {
                        answer = gson.toJson(plain.handle(call));
                    }
                    httpStatus = 200;
                } else if (handler == null) {
                    httpStatus = 404;
                    JsonObject err = new JsonObject();
                    err.addProperty("status", 404);
                    err.addProperty("errorCode", "404");
                    err.addProperty("messageDescription", "No such service: " + path);
                    answer = gson.toJson(err);
                } else if (!"POST".equalsIgnoreCase(record.method)) {
                    httpStatus = 405;
                    JsonObject err = new JsonObject();
                    err.addProperty("status", 405);
                    err.addProperty("messageDescription", "Only POST is served on " + path);
                    answer = gson.toJson(err);
                } else {
                    httpStatus = 200;
                    answer = protocolCall(exchange, record, raw, handler);
                }
            } catch (Exception e) {
                httpStatus = 500;
                JsonObject err = new JsonObject();
                err.addProperty("status", 500);
                err.addProperty("messageDescription", "Server error: " + e);
                answer = gson.toJson(err);
                e.printStackTrace();
            }
            record.httpStatus = httpStatus;
            record.response = answer;
            store.addRequest(record);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(httpStatus, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Parses, checks, runs the handler and signs the answer of one protocol POST. */
    private String protocolCall(HttpExchange exchange, Store.RequestRecord record, byte[] raw, Handler handler)
            throws Exception {
        Call call = new Call();
        call.method = record.method;
        call.path = record.path;
        call.headers = exchange.getRequestHeaders();
        String json = record.body;
        String contentType = call.headers.getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            Map<String, byte[]> parts = multipartParts(raw, contentType);
            byte[] params = parts.get("requestParams");
            json = params == null ? "" : new String(params, StandardCharsets.UTF_8);
            call.file = parts.get("file");
        }
        JsonObject reply;
        ChecksumFields requestFields = new ChecksumFields();
        try {
            JsonElement parsed = json.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(json);
            if (!parsed.isJsonObject()) throw new Fail("The request is not a JSON object", "400");
            call.body = parsed.getAsJsonObject();
            requestFields = gson.fromJson(call.body, ChecksumFields.class);

            String wrapped = call.header("wrappedTranEncKey");
            if (wrapped != null) {
                try {
                    call.sessionKey = rsaDecrypt(Base64.getMimeDecoder().decode(wrapped));
                } catch (Exception e) {
                    throw new Fail("The session key could not be read. Please try again", "1101");
                }
                if (call.sessionKey.length != 16) {
                    throw new Fail("The session key has a wrong length", "1101");
                }
            }
            if (requestFields.checkSumString != null) {
                if (!checksumMatches(requestFields)) {
                    record.checksum = "failed";
                    throw new Fail("Wrong data from the app (checksum). Please contact help desk", "1102");
                }
                record.checksum = "verified";
            }
            synchronized (store) {
                reply = handler.handle(call);
            }
        } catch (Fail f) {
            reply = f.extra.deepCopy();
            reply.addProperty("status", f.status);
            reply.addProperty("messageDescription", f.getMessage());
            if (f.errorCode != null) reply.addProperty("errorCode", f.errorCode);
        } catch (com.google.gson.JsonParseException | IllegalStateException e) {
            reply = new JsonObject();
            reply.addProperty("status", 1);
            reply.addProperty("errorCode", "400");
            reply.addProperty("messageDescription", "The request could not be read: " + e.getMessage());
        }
        finishReply(reply, requestFields, call);
        return gson.toJson(reply);
    }

    /** Echoes the protocol fields the app dispatches on and adds the answer's checksum. */
    private void finishReply(JsonObject reply, ChecksumFields req, Call call) throws Exception {
        if (!reply.has("transactionType") && req.transactionType != null) {
            reply.addProperty("transactionType", req.transactionType);
        }
        // The app unboxes requestType of every answer (WalletRepository, TransactionRepository).
        if (!reply.has("requestType")) {
            reply.addProperty("requestType", req.requestType != null ? req.requestType : 0);
        }
        if (!reply.has("applicationId") && req.applicationId != null) {
            reply.addProperty("applicationId", req.applicationId);
        }
        if (!reply.has("stan") && req.stan != null) reply.addProperty("stan", req.stan);
        if (!reply.has("rrn") && req.rrn != null) reply.addProperty("rrn", req.rrn);
        if (!reply.has("channel") && req.channel != null) reply.addProperty("channel", req.channel);
        reply.addProperty("transactionTime", System.currentTimeMillis());
        reply.addProperty("transmissionTime", System.currentTimeMillis());
        reply.remove("checkSumString");
        String masterKey = randomText(16, "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");
        reply.addProperty("masterKey", masterKey);
        // Built over the fields exactly as the app will parse them back (Gson into the model types).
        ChecksumFields fields = gson.fromJson(reply, ChecksumFields.class);
        String salt = randomText(4, SALT_CHARS);
        String plain = sha256Hex(fields.text() + salt) + salt;
        reply.addProperty("checkSumString", checksumEncrypt(plain, masterKey));
    }

    // ------------------------------------------------------------------ handlers

    /** 139: a known mobile number gets an application id for this device; the app then asks for the PIN. */
    private JsonObject setUpApplication(Call call) throws Fail {
        String mobile = call.mobile();
        Store.Customer customer = requireCustomer(mobile);
        Store.Application app = new Store.Application();
        app.applicationId = newApplicationId();
        app.mobile = customer.mobile;
        app.deviceId = call.str("deviceId");
        app.imeiNumber = call.str("imeiNumber");
        app.sessionKey = call.sessionKey;
        store.addApplication(app);
        customer.applicationId = app.applicationId;

        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 139);
        r.addProperty("applicationId", app.applicationId);
        r.addProperty("mobileNumber", customer.mobile);
        r.addProperty("customerName", customer.name());
        r.addProperty("appType", customer.appType);
        r.addProperty("messageDescription", "Please enter your PIN");
        return r;
    }

    /** 108: the PIN (password / activationPIN, RSA + Base64) of the application's customer. */
    private JsonObject initiate(Call call) throws Fail {
        Store.Application app = requireApplication(call.applicationId());
        String mobile = call.mobile();
        if (mobile != null && !mobile.equals(app.mobile)) {
            throw new Fail("This application is registered to another mobile number", "1201");
        }
        Store.Customer customer = requireCustomer(app.mobile);
        String encrypted = call.str("password") != null ? call.str("password") : call.str("activationPIN");
        checkPin(customer, encrypted, customer.pin);
        if (app.status < Store.APP_PIN_CHECKED) app.status = Store.APP_PIN_CHECKED;
        if (call.sessionKey != null) app.sessionKey = call.sessionKey;

        JsonObject r = loginAnswer(customer, app);
        r.addProperty("transactionType", 108);
        // 10-20: the customer still has the PIN the bank sent (LoginActivity opens
        // ActivationActivity, which activates and has the customer choose new PINs); above 20 the
        // customer chose the PIN, and the app activates in place.
        r.addProperty("applicationStatus", customer.pinIssued ? 10 : 30);
        return r;
    }

    /** Activation: the PIN again (RSA, hex) for an application that passed initiate; answers the master data. */
    private JsonObject activate(Call call) throws Fail {
        Store.Application app = requireApplication(call.applicationId());
        if (app.status < Store.APP_PIN_CHECKED) {
            throw new Fail("Please log in with your mobile number and PIN first", "1202");
        }
        Store.Customer customer = requireCustomer(app.mobile);
        checkPin(customer, call.str("activationPIN"), customer.pin);
        app.status = Store.APP_ACTIVATED;
        app.lastLoginAt = System.currentTimeMillis();
        if (call.sessionKey != null) app.sessionKey = call.sessionKey;
        JsonObject r = masterData(customer, app);
        r.addProperty("transactionType", 10);
        r.addProperty("successResponse", "Activation successful");
        return r;
    }

    /** 136: re-login of an activated application with the PIN (RSA + Base64). */
    private JsonObject relogin(Call call) throws Fail {
        String appId = call.applicationId();
        Store.Application app = store.application(appId);
        if (app == null || app.status != Store.APP_ACTIVATED) {
            throw new Fail("This device is not activated. Please log in again", "1203")
                    .with("transactionType", 136).with("applicationStatus", 80);
        }
        String mobile = call.mobile();
        if (mobile != null && !mobile.equals(app.mobile)) {
            throw new Fail("This application is registered to another mobile number", "1201")
                    .with("transactionType", 136).with("applicationStatus", 80);
        }
        Store.Customer customer = store.customer(app.mobile);
        try {
            requireUsable(customer);
            checkPin(customer, call.str("activationPIN"), customer.pin);
        } catch (Fail f) {
            boolean out = customer == null || customer.isBlocked();
            throw f.with("transactionType", 136).with("applicationStatus", out ? 80 : app.status);
        }
        app.lastLoginAt = System.currentTimeMillis();
        if (call.sessionKey != null) app.sessionKey = call.sessionKey;
        JsonObject r = loginAnswer(customer, app);
        r.addProperty("transactionType", 136);
        r.addProperty("applicationStatus", app.status);
        r.addProperty("messageDescription", "Welcome back " + customer.name());
        return r;
    }

    /** 25: the profile and master data again, for an activated application. */
    private JsonObject updateProfile(Call call) throws Fail {
        Store.Application app = requireApplication(call.applicationId());
        if (app.status != Store.APP_ACTIVATED) {
            throw new Fail("This device is not activated. Please log in again", "1203");
        }
        Store.Customer customer = requireCustomer(app.mobile);
        JsonObject r = masterData(customer, app);
        r.addProperty("transactionType", 25);
        r.addProperty("successResponse", "Profile updated");
        return r;
    }

    /** 129: makes a 6-digit OTP for a known mobile number and "sends" it by SMS. */
    private JsonObject forgetPin(Call call) throws Fail {
        Store.Customer customer = requireCustomer(call.mobile());
        Store.Otp otp = new Store.Otp();
        otp.mobile = customer.mobile;
        otp.code = String.format("%06d", random.nextInt(1_000_000));
        otp.expiresAt = System.currentTimeMillis() + OTP_LIFETIME_MS;
        store.addOtp(otp);
        store.sendSms(customer.mobile, "Your PIN reset code is " + otp.code + ". It is valid for 5 minutes.");
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 129);
        r.addProperty("mobileNumber", customer.mobile);
        r.addProperty("messageDescription", "An OTP has been sent to 0" + customer.mobile);
        return r;
    }

    /** 130: the OTP and the new PIN (both RSA + Base64); a right OTP sets the new PIN. */
    private JsonObject confirmPin(Call call) throws Fail {
        Store.Customer customer = requireCustomer(call.mobile());
        Store.Otp otp = store.lastOtp(customer.mobile);
        if (otp == null || otp.used) {
            throw new Fail("No PIN reset is pending. Please request a new OTP", "1301");
        }
        if (System.currentTimeMillis() > otp.expiresAt) {
            otp.used = true;
            throw new Fail("The OTP has expired. Please request a new one", "1302");
        }
        String code = decryptSecret(call.str("otp"), "OTP");
        if (!otp.code.equals(code)) {
            otp.wrongTries++;
            if (otp.wrongTries >= OTP_MAX_TRIES) otp.used = true;
            throw new Fail("Invalid OTP", "1303");
        }
        String newPin = decryptSecret(call.str("newPin"), "new PIN");
        if (!newPin.matches("\\d{4}")) {
            throw new Fail("The PIN must have 4 digits", "1304");
        }
        otp.used = true;
        customer.pin = newPin;
        customer.pinIssued = false;
        customer.failedPinTries = 0;
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 130);
        r.addProperty("mobileNumber", customer.mobile);
        r.addProperty("messageDescription", "Your PIN has been reset. Please log in with the new PIN");
        return r;
    }

    /** 713: self registration; creates an active customer with SSP and USD wallets and a PIN sent by SMS. */
    private JsonObject selfRegOnboard(Call call) throws Fail {
        String mobile = call.mobile();
        int length = Integer.parseInt(store.country.mobileNumberLength);
        if (mobile == null || !mobile.matches("\\d{" + length + "}")) {
            throw new Fail("Please enter a valid mobile number", "1401");
        }
        String first = call.str("firstName");
        String last = call.str("lastName");
        if (first == null || first.trim().isEmpty() || last == null || last.trim().isEmpty()) {
            throw new Fail("Please enter the first and last name", "1402");
        }
        if (store.customer(mobile) != null) {
            throw new Fail("This mobile number is already registered", "1403");
        }
        Store.Customer c = new Store.Customer();
        c.mobile = mobile;
        c.firstName = first.trim();
        c.middleName = call.str("middleName");
        c.lastName = last.trim();
        c.gender = call.str("gender");
        c.address = call.str("address");
        c.idType = call.str("idType");
        c.idNumber = call.str("idNumber");
        c.cityId = call.integer("cityId");
        c.quarterId = call.integer("qaurterId");
        c.customerCategory = call.integer("customerCategory");
        JsonElement dob = call.body.get("dob");
        c.dob = dob == null || dob.isJsonNull() ? null : dob.getAsLong();
        c.countryId = store.country.countryCodeNumeric;
        c.appType = call.integer("appType") != null ? call.integer("appType") : 0;
        c.selfRegistered = true;
        c.pinIssued = true;
        c.pin = String.format("%04d", random.nextInt(10_000));
        store.addCustomer(c);
        for (Store.Currency currency : store.currencies) {
            store.newAccount(c, currency.currencyName);
        }
        store.sendSms(c.mobile, "Welcome " + c.name() + ". Your wallet login PIN is " + c.pin + ".");

        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 713);
        r.addProperty("mobileNumber", c.mobile);
        r.addProperty("firstName", c.firstName);
        if (c.middleName != null) r.addProperty("middleName", c.middleName);
        r.addProperty("lastName", c.lastName);
        r.addProperty("customerId", c.walletCustomerId);
        r.addProperty("customerName", c.name());
        r.addProperty("successResponse", "Registration successful. Your login PIN has been sent by SMS to 0" + c.mobile);
        return r;
    }

    /** 715: the lists of the sign-up form (categories, country with cities and quarters, id types). */
    private JsonObject selfRegMasterData(Call call) {
        JsonObject r = new JsonObject();
        r.addProperty("transactionType", 715);
        r.add("listOfCustomerCategory", gson.toJsonTree(store.customerCategories));
        JsonArray countries = new JsonArray();
        countries.add(countryJson(false));
        r.add("listOfCountry", countries);
        r.add("idTypes", gson.toJsonTree(store.idTypes));
        return r;
    }

    /** Retrofit GET: the help-desk contacts (CustomerCareModel.helpDeskList). */
    private JsonObject helpDeskDetails(Call call) {
        JsonObject r = new JsonObject();
        r.add("helpDeskList", gson.toJsonTree(store.helpDesk));
        return r;
    }

    // ------------------------------------------------------------------ answers

    /** The LoginDataModel fields LoginActivity / ActivationActivity store. */
    private JsonObject loginAnswer(Store.Customer c, Store.Application app) {
        JsonObject r = new JsonObject();
        r.addProperty("applicationId", app.applicationId);
        r.addProperty("mobileNumber", c.mobile);
        r.addProperty("customerName", c.name());
        r.addProperty("appType", c.appType);
        r.addProperty("userType", c.userType);
        r.addProperty("walletCustomerId", c.walletCustomerId);
        r.addProperty("customerStatus", c.isBlocked() ? 2 : 1);
        return r;
    }

    /** The MasterData fields ActivateActions / MasterDataTask / WalletRepository.storeMasterData read. */
    private JsonObject masterData(Store.Customer c, Store.Application app) {
        JsonObject r = loginAnswer(c, app);
        r.addProperty("customerCountryId", store.country.countryCodeNumeric);
        r.addProperty("customerCountryName", store.country.countryName);
        r.addProperty("customerCountryIsdCode", store.country.isdCode);
        r.addProperty("profileId", c.walletCustomerId);
        r.addProperty("customerPhoto", "");
        JsonArray accounts = new JsonArray();
        for (Store.Account a : c.accounts) {
            JsonObject o = new JsonObject();
            o.addProperty("accountAlias", a.alias);
            o.addProperty("accountAliasType", a.aliasType);
            // the app keeps status as the account's bank_id and lists the ready accounts under 2
            // (TransactionRepository.getAccountsByAllTypes(2); a card awaiting confirmation has 1)
            o.addProperty("status", Store.ACTIVE.equals(a.status) ? 2 : 0);
            accounts.add(o);
        }
        r.add("listOfAccount", accounts);
        if (!c.accounts.isEmpty()) r.addProperty("accountAlias", c.accounts.get(0).alias);
        JsonArray bankAccounts = new JsonArray();
        for (Store.BankAccount b : c.bankAccounts) {
            JsonObject o = new JsonObject();
            o.addProperty("bankAccountNumber", b.bankAccountNumber);
            o.addProperty("bankAccountType", b.bankAccountType);
            o.addProperty("alias", b.alias);
            o.add("bank", gson.toJsonTree(store.bank(b.bankId)));
            bankAccounts.add(o);
        }
        r.add("customerBankAccountList", bankAccounts);
        r.add("listOfCustomerCategory", gson.toJsonTree(store.customerCategories));
        r.add("helpDeskList", gson.toJsonTree(store.helpDesk));
        r.add("idTypes", gson.toJsonTree(store.idTypes));
        JsonArray countries = new JsonArray();
        countries.add(countryJson(true));
        r.add("listOfCountry", countries);
        r.add("listOfCurrency", gson.toJsonTree(store.currencies));
        JsonObject group = new JsonObject();
        group.add("groupMembers", new JsonArray());
        r.add("authorizedGroup", group);
        return r;
    }

    private JsonObject countryJson(boolean withCode) {
        Store.Country c = store.country;
        JsonObject o = new JsonObject();
        if (withCode) o.addProperty("countryCode", c.countryCode);
        o.addProperty("countryCodeNumeric", c.countryCodeNumeric);
        o.addProperty("countryName", c.countryName);
        o.addProperty("isdCode", c.isdCode);
        o.addProperty("mobileNumberLength", c.mobileNumberLength);
        JsonArray cities = new JsonArray();
        for (Store.City city : c.cities) {
            JsonObject co = new JsonObject();
            co.addProperty("cityId", city.cityId);
            co.addProperty("cityName", city.cityName);
            JsonArray quarters = new JsonArray();
            for (Store.Quarter q : city.quarters) {
                JsonObject qo = new JsonObject();
                qo.addProperty("quarterId", q.quarterId);
                qo.addProperty("quarterName", q.quarterName);
                quarters.add(qo);
            }
            co.add("listOfQuarter", quarters);
            cities.add(co);
        }
        o.add("listOfCity", cities);
        return o;
    }

    // ------------------------------------------------------------------ checks

    Store.Customer requireCustomer(String mobile) throws Fail {
        Store.Customer c = mobile == null ? null : store.customer(mobile);
        if (c == null) {
            throw new Fail("This mobile number is not registered. Please sign up first", "1001");
        }
        requireUsable(c);
        return c;
    }

    private void requireUsable(Store.Customer c) throws Fail {
        if (c == null) {
            throw new Fail("This mobile number is not registered. Please sign up first", "1001");
        }
        if (c.isBlocked()) {
            throw new Fail("Your wallet is blocked. Please contact the help desk", "1002");
        }
    }

    Store.Application requireApplication(String applicationId) throws Fail {
        Store.Application app = store.application(applicationId);
        if (app == null) {
            throw new Fail("This device is not registered. Please check your mobile number again", "1003");
        }
        return app;
    }

    /** The transaction PIN of a payment or transfer (the login PIN until the customer changes it). */
    void checkPin(Store.Customer customer, String encrypted) throws Fail {
        checkPin(customer, encrypted, customer.txnPin != null ? customer.txnPin : customer.pin);
    }

    /** Decrypts the PIN and compares it; wrong PINs count towards blocking the wallet. */
    void checkPin(Store.Customer customer, String encrypted, String expected) throws Fail {
        // Some screens send the PIN's SHA-256 (SecureCipher.hash, 64 hex digits) instead of the RSA form.
        boolean hashed = encrypted != null && encrypted.matches("[0-9a-fA-F]{64}");
        String pin = hashed ? encrypted : decryptSecret(encrypted, "PIN");
        if (hashed ? !pin.equalsIgnoreCase(sha256Hex(expected)) : !pin.equals(expected)) {
            customer.failedPinTries++;
            int left = Store.MAX_PIN_TRIES - customer.failedPinTries;
            if (left <= 0) {
                customer.status = Store.BLOCKED;
                throw new Fail("Invalid PIN. Your wallet is blocked. Please contact the help desk", "1002");
            }
            throw new Fail("Invalid PIN. " + left + (left == 1 ? " attempt" : " attempts") + " left", "1004");
        }
        customer.failedPinTries = 0;
    }

    /**
     * A PIN or OTP as the app's SecureCipher sends it: RSA/PKCS#1 with the server's public key, as
     * Base64 (encrypt) or as hex (toHex).
     */
    String decryptSecret(String encrypted, String what) throws Fail {
        if (encrypted == null || encrypted.isEmpty()) {
            throw new Fail("The " + what + " is missing", "1005");
        }
        try {
            int modulusHexLength = 2 * ((((RSAPublicKey) keyPair.getPublic()).getModulus().bitLength() + 7) / 8);
            byte[] block = encrypted.matches("[0-9a-fA-F]+") && encrypted.length() == modulusHexLength
                    ? fromHex(encrypted)
                    : Base64.getMimeDecoder().decode(encrypted);
            return new String(rsaDecrypt(block), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail("The " + what + " could not be read", "1005");
        }
    }

    // ------------------------------------------------------------------ crypto

    private byte[] rsaDecrypt(byte[] block) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyPair.getPrivate());
        return cipher.doFinal(block);
    }

    /** checksum.ChecksumCipher: AES/ECB/PKCS5 keyed by the first 16 bytes of SHA-256(key), Base64 without wrapping. */
    static String checksumEncrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, checksumKey(key));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String checksumDecrypt(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, checksumKey(key));
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec checksumKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
    }

    /** RestClient: checksum = encrypt(sha256hex(fields + salt) + salt, masterKey), salt = 4 characters. */
    static boolean checksumMatches(ChecksumFields f) {
        if (f.masterKey == null) return false;
        try {
            String plain = checksumDecrypt(f.checkSumString, f.masterKey);
            if (plain.length() < 5) return false;
            String salt = plain.substring(plain.length() - 4);
            return plain.equals(sha256Hex(f.text() + salt) + salt);
        } catch (Exception e) {
            return false;
        }
    }

    static String sha256Hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    private String randomText(int length, String alphabet) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private String newApplicationId() {
        String id;
        do {
            id = "APP" + (100000000L + (random.nextLong() & Long.MAX_VALUE) % 900000000L);
        } while (store.application(id) != null);
        return id;
    }

    // ------------------------------------------------------------------ HTTP helpers

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** The parts of a multipart/form-data body (net.syvevex.MultipartRequest), by name. */
    static Map<String, byte[]> multipartParts(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) return parts;
        String text = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) break; // closing delimiter
            int headersEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) break;
            String headers = text.substring(start, headersEnd);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (m.find()) {
                parts.put(m.group(1), text.substring(headersEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1));
            }
            pos = next + 2;
        }
        return parts;
    }
}
