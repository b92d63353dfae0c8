/*
 * Fills in and sends request models as JSON over a Volley queue. The constructor links every
 * instance to one static queue, then builds a Gson with date adapters and stores it and the given
 * cipher in JsonParser's static fields, which the send methods serialize through. Both send
 * methods change the request model in place with version, currency and locale. When the first-run
 * flag is set they also add a random master key and an encrypted, salted checksum, then serialize
 * the model. sendRequest queues a multipart request itself, while sendJsonRequest hands a JSON
 * body to RequestSender.send.
 */
package api.client;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;

import com.android.volley.toolbox.Volley;

import checksum.ChecksumBuilder;
import checksum.ChecksumCipher;
import checksum.ChecksumException;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.RequestModel;
import com.allanor.customer.model.TransactionBaseModel;

import net.syvevex.HttpRequestFactory;
import net.syvevex.MultipartRequest;

import json.JsonParser;

import logging.Logger2;

import api.HttpRequest;
import api.RequestSender;

import com.google.gson.GsonBuilder;

import app.delivery.SecureCipher;

import app.ui2.LocaleHelper;
import app.ui2.WalletUtils;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class RestClient {
    /**
     * Wraps a request factory over the shared queue; its authorization is reset to empty before
     * each send.
     */
    public final RequestSender networkClient;
    /**
     * Holds the static shared queue, so every instance queues into the same one.
     */
    public RequestQueue requestQueue;
    /** Tag of every request this client queues, so they can be cancelled together. */
    public final String requestTag = "RestClient";
    /** Created by the first instance and shared by all later ones. */
    public static Object sFactory;
    /**
     * Context given to this instance; only the first instance's context is used to build the
     * shared queue.
     */
    public Context context;
    /** Request queue created by the first instance and shared by all later ones. */
    private static RequestQueue sRequestQueue;

    /**
     * Synchronized so that concurrent first constructions build one queue; later calls ignore
     * their context and return the existing queue.
     */
    private static synchronized RequestQueue sharedRequestQueue(Context context) {
        if (sRequestQueue == null) {
            sRequestQueue = Volley.newRequestQueue(context);
        }
        return sRequestQueue;
    }

    public RestClient(Context context, SecureCipher cipher) {
        this.context = context;
        this.requestQueue = sharedRequestQueue(context);
        // Created on the first construction; later instances reuse the same object.
        if (sFactory == null) {
            sFactory = new ArrayList<Object>(10);
        }
        String factoryMessage = new StringBuilder("instantiate RestClient using sFactory: ")
                .append(sFactory.getClass()).toString();
        // Logs only when Logger2.logLevel is 2 or lower.
        if (2 >= Logger2.logLevel) {
            Log.v("com.bumptech.glide.manager.f", factoryMessage);
        }
        Objects.requireNonNull(sFactory);
        HttpRequestFactory requestFactory = new HttpRequestFactory(this.requestQueue);
        this.networkClient = new RequestSender(requestFactory, null);

        // The date serializer and deserializer are registered before the Gson is built.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.registerTypeAdapter(Date.class, new JsonParser.DateSerializer());
        gsonBuilder.registerTypeAdapter(Date.class, new JsonParser.DateDeserializer());
        // Replaces JsonParser's static Gson on every construction; pretty printing puts line
        // breaks and indentation into serialized request bodies.
        JsonParser.gson = gsonBuilder.create();

        // Static, so the cipher of the most recently constructed client is the one JsonParser
        // holds.
        JsonParser.cipher = cipher;
    }

    /**
     * The request must be a BaseModel, or the casts throw ClassCastException; headers may be null.
     */
    public void sendRequest(
        final RequestModel request, byte[] postBody, String Url,
        HttpRequest.SuccessListener listener, final HttpRequest.FileData fileData, Map<String, String> headers
    ) {

        Log.d("Request URL - ", Url);

        // A non-null headers map is passed on as given, not replaced.
        Map<String, String> headersSet = (headers == null) ? new HashMap<>() : headers;

        ((BaseModel) request).setVersionNumber(EotWalletApplication.getAppVersion());
        // Currency is only defaulted when null or empty: "" becomes "SSP" in the SSP app and "USD"
        // otherwise, while an existing value is kept.
        if (((BaseModel) request).getCurrency() == null || ((BaseModel) request).getCurrency().length() == 0) {
            ((BaseModel) request).setCurrency(EotWalletApplication.instance.isSspApp() ? "SSP" : "USD");
        }

        ((BaseModel) request).setEncPayload(null);
        ((BaseModel) request).setLocale(LocaleHelper.getLocale(EotWalletApplication.instance));

        // Without the first-run flag, the master key and checksum fields keep whatever values the
        // model already held.
        if (EotWalletApplication.firstRun) {
            ((BaseModel) request).setCheckSumString(null);
            // A new master key for each request; it goes into the body and is also the key that
            // encrypts the checksum.
            String masterKey = WalletUtils.randomLetters();
            ((BaseModel) request).setMasterKey(masterKey);

            // The model is copied through JSON into a TransactionBaseModel; if that fails, the
            // checksum is built from this empty default instead.
            BaseModel baseModel = new TransactionBaseModel();
            try {
                String dataStr = JsonParser.toJson(request);
                baseModel = (TransactionBaseModel) JsonParser.fromJson(dataStr, TransactionBaseModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Any failure leaves the checksum null: a ChecksumException stores null explicitly,
            // and any other exception skips the assignment after the field was cleared.
            try {
                String checksumKey = baseModel.getMasterKey();

                StringBuilder sb = ChecksumBuilder.build(baseModel);
                String checksum = null;
                try {
                    ChecksumCipher encryptor = new ChecksumCipher(2);
                    // Four random characters appended as salt
                    StringBuffer saltBuffer = new StringBuffer(4);
                    SecureRandom saltRandom = new SecureRandom();
                    // Each of the 4 salt characters is drawn from the 68-character alphabet (10
                    // digits, 52 letters, 6 symbols), and nextInt(68) covers every index 0 to 67.
                    for (int index = 0; index < 4; index++) {
                        saltBuffer.append("9876543210ZYXWVUTSRQPONMLKJIHGFEDCBAabcdefghijklmnopqrstuvwxyz!@#$&_"
                                .charAt(saltRandom.nextInt(68)));
                    }
                    String salt = saltBuffer.toString();
                    // The encrypted text is digest(fields + salt) followed by the salt in clear,
                    // so with salt "aB3!" the input ends in "aB3!" and whoever decrypts it can
                    // recover the salt.
                    checksum = encryptor.encrypt(
                            Logger2.digest(sb.append(salt).toString()).concat(salt), checksumKey
                    );
                    // Line breaks are stripped so the checksum stays a single line: "\r\n" pairs
                    // go first, then any lone "\r" or "\n".
                    if (checksum != null) {
                        checksum = checksum.replaceAll("\r\n", "");
                        checksum = checksum.replaceAll("\r", "");
                        checksum = checksum.replaceAll("\n", "");
                    }
                } catch (ChecksumException e) {
                    e.printStackTrace();
                }

                ((BaseModel) request).setCheckSumString(checksum);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Emptied before every send, so the request always carries an empty authorization.
        networkClient.authorization = "";
        String bodyStr = JsonParser.toJson(request);

        // With encryptLog set, the first JSON is stored as bytes in encPayload and the model is
        // serialized again, so the body holds the fields plus that earlier JSON as a byte array.
        if (EotWalletApplication.encryptLog) {
            ((BaseModel) request).setEncPayload(bodyStr.getBytes());
            bodyStr = JsonParser.toJson(request);
        }

        MultipartRequest multipart = (MultipartRequest) networkClient.factory.newMultipartRequest(1, Url, bodyStr, postBody, listener, fileData, headersSet);
        // 180-second timeout with zero retries; the 2.0 backoff multiplier has no effect without a
        // retry.
        multipart.setRetryPolicy(new DefaultRetryPolicy(180000, 0, 2.0F));
        multipart.setTag(requestTag);
        multipart.setAuthorization(networkClient.authorization);
        // Queued for asynchronous dispatch; this method returns before any response.
        networkClient.factory.enqueue(multipart);

    }

    /**
     * Unlike sendRequest, this always overwrites currency, sets group and wallet-type fields,
     * forces a JSON content type and catches serialization and send errors instead of throwing
     * them.
     */
    public void sendJsonRequest(
        final RequestModel request, String Url, HttpRequest.StringListener listener,
        final HttpRequest.FileData fileData, Map<String, String> headers, boolean isBusinessRequest
    ) {
        Log.d(EotWalletApplication.logTag, "Url: " + Url);
        Map<String, String> headersSet = (headers == null) ? new HashMap<>() : headers;

        ((BaseModel) request).setCurrency((EotWalletApplication.instance.isSspApp() ? "SSP" : "USD"));
        ((BaseModel) request).setPrimaryGroup(EotWalletApplication.instance.isGroupAccount());
        ((BaseModel) request).setCustomerWalletType(EotWalletApplication.instance.isGroupAccount() ? Integer.valueOf(3) :
                EotWalletApplication.instance.getAccountType());

        ((BaseModel) request).setVersionNumber(EotWalletApplication.getAppVersion());
        ((BaseModel) request).setEncPayload(null);
        ((BaseModel) request).setLocale(LocaleHelper.getLocale(EotWalletApplication.instance));

        // Same checksum steps as in sendRequest; if one changes, the other must change with it for
        // both to produce checksums in one format.
        if (EotWalletApplication.firstRun) {
            ((BaseModel) request).setCheckSumString(null);
            String masterKey = WalletUtils.randomLetters();
            ((BaseModel) request).setMasterKey(masterKey);

            BaseModel baseModel = new TransactionBaseModel();
            try {
                String dataStr = JsonParser.toJson(request);
                baseModel = (TransactionBaseModel) JsonParser.fromJson(dataStr, TransactionBaseModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                String checksumKey = baseModel.getMasterKey();

                StringBuilder sb = ChecksumBuilder.build(baseModel);
                String checksum = null;
                try {
                    ChecksumCipher encryptor = new ChecksumCipher(2);
                    // Four random characters appended as salt
                    StringBuffer saltBuffer = new StringBuffer(4);
                    SecureRandom saltRandom = new SecureRandom();
                    for (int index = 0; index < 4; index++) {
                        saltBuffer.append("9876543210ZYXWVUTSRQPONMLKJIHGFEDCBAabcdefghijklmnopqrstuvwxyz!@#$&_"
                                .charAt(saltRandom.nextInt(68)));
                    }
                    String salt = saltBuffer.toString();
                    checksum = encryptor.encrypt(
                            Logger2.digest(sb.append(salt).toString()).concat(salt), checksumKey
                    );
                    if (checksum != null) {
                        checksum = checksum.replaceAll("\r\n", "");
                        checksum = checksum.replaceAll("\r", "");
                        checksum = checksum.replaceAll("\n", "");
                    }
                } catch (ChecksumException e) {
                    e.printStackTrace();
                }

                ((BaseModel) request).setCheckSumString(checksum);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Written into the caller's map when one was given, overwriting any Content-Type the
        // caller set.
        headersSet.put("Content-Type", "application/json; charset=UTF-8");

        networkClient.authorization = "";
        // Exceptions here are only printed, so a failed serialization or send gives the caller no
        // callback.
        try {
            String bodyStr = JsonParser.toJson(request);
            String logTag = EotWalletApplication.logTag;

            if (EotWalletApplication.encryptLog) {
                ((BaseModel) request).setEncPayload(bodyStr.getBytes());
                bodyStr = JsonParser.toJson(request);
            }

            networkClient.send(Url, headersSet, bodyStr, null, listener, fileData, isBusinessRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
