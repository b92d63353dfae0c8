package api.client;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.i0_2;

import b1.m_2;

import c1.i;

import checksum.ChecksumBuilder;
import checksum.ChecksumException;

import com.bumptech.glide.manager.f_2;
import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.RequestModel;
import com.allanor.customer.model.TransactionBaseModel;

import net.syvevex.HttpRequestFactory;
import net.syvevex.MultipartRequest;

import json.JsonParser;

import logging.Logger2;

import api.HttpRequest;
import network.NetworkClient;

import o4.j_2;
import o4.k_2;
import o4.z_2;

import r4.o_2;
import r4.q;

import app.delivery.SecureCipher;

import app.ui2.LocaleHelper;
import app.ui2.WalletUtils;

import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Building an instance replaces the JSON parser and cipher shared through JsonParser, so the last
 * instance created wins.
 */
public class RestClient {
    public final NetworkClient networkClient;
    public m_2 requestQueue;
    public Context context;

    public RestClient(Context context, SecureCipher cipher) {
        this.context = context;
        this.requestQueue = i.a(context);
        // Created only once and then shared by all later instances.
        if (f_2.S == null) {
            f_2.S = new androidx.databinding.a_2(10);
        }
        String factoryMessage = android.support.v4.media.a_2.s("instantiate RestClient using sFactory: ")
                .append(f_2.S.getClass()).toString();
        if (2 >= Logger2.logLevel) {
            Log.v("com.bumptech.glide.manager.f", factoryMessage);
        }
        Objects.requireNonNull(f_2.S);
        HttpRequestFactory requestFactory = new HttpRequestFactory(this.requestQueue);
        this.networkClient = new NetworkClient(requestFactory, null);

        // The date serializer and deserializer must be registered before the factory list is built
        // to take part in it.
        k_2 gsonBuilder = new k_2();
        gsonBuilder.j = true;
        gsonBuilder.a(Date.class, new JsonParser.DateSerializer());
        gsonBuilder.a(Date.class, new JsonParser.DateDeserializer());
        int factoryCount = gsonBuilder.e.size();
        int capacity = gsonBuilder.f.size() + factoryCount + 3;
        ArrayList factories = new ArrayList<>(capacity);
        factories.addAll(gsonBuilder.e);
        // Builder factories come first in reverse order of registration, then the second list,
        // also reversed.
        Collections.reverse(factories);
        List otherFactories = gsonBuilder.f;
        ArrayList reversedOtherFactories = new ArrayList<>(otherFactories);
        Collections.reverse(reversedOtherFactories);
        factories.addAll(reversedOtherFactories);
        int dateStyle = gsonBuilder.g;
        int timeStyle = gsonBuilder.h;
        // The three date adapters are added only when neither style is 2.
        if (dateStyle != 2 && timeStyle != 2) {
            o4.a_2 dateAdapter = new o4.a_2(Date.class, dateStyle, timeStyle);
            o4.a_2 timestampAdapter = new o4.a_2(Timestamp.class, dateStyle, timeStyle);
            o4.a_2 sqlDateAdapter = new o4.a_2(java.sql.Date.class, dateStyle, timeStyle);
            z_2 adapter = o_2.a;
            factories.add(new q(Date.class, dateAdapter));
            factories.add(new q(Timestamp.class, timestampAdapter));
            factories.add(new q(java.sql.Date.class, sqlDateAdapter));
        }
        JsonParser.gson = new j_2(gsonBuilder.a, gsonBuilder.c, gsonBuilder.d, false, false, false,
                gsonBuilder.i_2, gsonBuilder.j, false, false, gsonBuilder.b, factories);

        JsonParser.cipher = cipher;
    }

    public void sendRequest(
        final RequestModel request, byte[] postBody, String Url,
        HttpRequest.SuccessListener listener, final HttpRequest.FileData fileData, Map<String, String> headers
    ) {

        Log.d("Request URL - ", Url);

        // A supplied header map is passed on as is, not copied.
        Map<String, String> headersSet = (headers == null) ? new HashMap<>() : headers;

        ((BaseModel) request).setVersionNumber(EotWalletApplication.getAppVersion());
        // Currency is filled in only when missing or empty; an existing value is kept.
        if (((BaseModel) request).getCurrency() == null || ((BaseModel) request).getCurrency().length() == 0) {
            ((BaseModel) request).setCurrency(EotWalletApplication.instance.isSspApp() ? "SSP" : "USD");
        }

        ((BaseModel) request).setEncPayload(null);
        ((BaseModel) request).setLocale(LocaleHelper.getLocale(EotWalletApplication.instance));

        // On first run every request gets a fresh master key and a checksum built with it.
        if (EotWalletApplication.firstRun) {
            ((BaseModel) request).setCheckSumString(null);
            String masterKey = WalletUtils.randomLetters();
            ((BaseModel) request).setMasterKey(masterKey);

            // The checksum is built over a TransactionBaseModel copy of the request; if that copy
            // fails, the empty model is used.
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
                    i0_2 encryptor = new i0_2(2);
                    // Four random characters appended as salt
                    StringBuffer saltBuffer = new StringBuffer(4);
                    SecureRandom saltRandom = new SecureRandom();
                    // The alphabet has 68 characters, so nextInt(68) can pick each of them.
                    for (int index = 0; index < 4; index++) {
                        saltBuffer.append("9876543210ZYXWVUTSRQPONMLKJIHGFEDCBAabcdefghijklmnopqrstuvwxyz!@#$&_"
                                .charAt(saltRandom.nextInt(68)));
                    }
                    String salt = saltBuffer.toString();
                    // The salt is hashed with the fields and appended again after the digest; the
                    // whole string is then encrypted with the master key.
                    checksum = encryptor.e(
                            Logger2.digest(sb.append(salt).toString()).concat(salt), checksumKey
                    );
                    // Line breaks are stripped so the checksum stays a single line.
                    if (checksum != null) {
                        checksum = checksum.replaceAll("\r\n", "");
                        checksum = checksum.replaceAll("\r", "");
                        checksum = checksum.replaceAll("\n", "");
                    }
                } catch (ChecksumException e) {
                    // A checksum failure is only logged; the request is still sent with a null
                    // checksum.
                    e.printStackTrace();
                }

                ((BaseModel) request).setCheckSumString(checksum);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Authorization on the shared client is reset to empty before every request.
        networkClient.authorization = "";
        String bodyStr = JsonParser.toJson(request);

        // The plain body is stored in encPayload first, then the request is serialized again with
        // it included.
        if (EotWalletApplication.encryptLog) {
            ((BaseModel) request).setEncPayload(bodyStr.getBytes());
            bodyStr = JsonParser.toJson(request);
        }

        // The factory result is cast to MultipartRequest; any other request type fails here.
        MultipartRequest multipart = (MultipartRequest) networkClient.requestFactory.createRequest(1, Url, bodyStr, postBody, listener, fileData, headersSet);
        multipart.n = new b1.d_2(180000, 0, 2.0F);
        multipart.setAuthorization(networkClient.authorization);
        networkClient.requestFactory.enqueue(multipart);

    }

    /**
     * Unlike sendRequest, currency is always overwritten and group fields are set from the
     * application.
     */
    public void sendJsonRequest(
        final RequestModel request, String Url, HttpRequest.JsonSuccessListener listener,
        final HttpRequest.FileData fileData, Map<String, String> headers, boolean isBusinessRequest
    ) {
        android.support.v4.media.a_2.y("Url: ", Url, EotWalletApplication.logTag);
        Map<String, String> headersSet = (headers == null) ? new HashMap<>() : headers;

        ((BaseModel) request).setCurrency((EotWalletApplication.instance.isSspApp() ? "SSP" : "USD"));
        ((BaseModel) request).setPrimaryGroup(EotWalletApplication.instance.isGroupAccount());
        ((BaseModel) request).setCustomerWalletType(EotWalletApplication.instance.isGroupAccount() ? Integer.valueOf(3) :
                EotWalletApplication.instance.getAccountType());

        ((BaseModel) request).setVersionNumber(EotWalletApplication.getAppVersion());
        ((BaseModel) request).setEncPayload(null);
        ((BaseModel) request).setLocale(LocaleHelper.getLocale(EotWalletApplication.instance));

        // Same first-run checksum steps as in sendRequest.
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
                    i0_2 encryptor = new i0_2(2);
                    // Four random characters appended as salt
                    StringBuffer saltBuffer = new StringBuffer(4);
                    SecureRandom saltRandom = new SecureRandom();
                    for (int index = 0; index < 4; index++) {
                        saltBuffer.append("9876543210ZYXWVUTSRQPONMLKJIHGFEDCBAabcdefghijklmnopqrstuvwxyz!@#$&_"
                                .charAt(saltRandom.nextInt(68)));
                    }
                    String salt = saltBuffer.toString();
                    checksum = encryptor.e(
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


        // Writes into the caller's header map when one was given.
        headersSet.put("Content-Type", "application/json; charset=UTF-8");

        networkClient.authorization = "";
        // Serialization or posting exceptions are only logged; nothing is retried and nothing is
        // posted if serialization fails.
        try {
            String bodyStr = JsonParser.toJson(request);
            String logTag = EotWalletApplication.logTag;

            if (EotWalletApplication.encryptLog) {
                ((BaseModel) request).setEncPayload(bodyStr.getBytes());
                bodyStr = JsonParser.toJson(request);
            }

            networkClient.postJsonRequest(Url, headersSet, bodyStr, null, listener, fileData, isBusinessRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
