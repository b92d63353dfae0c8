/*
 * Base for handlers that post a request model to the server and turn the reply into listener
 * calls. Subclasses fill a model with fillTransactionFields or fillBaseFields, then call
 * sendRequest for JSON or sendRequestWithFile for a model plus file bytes. Both methods pass
 * callbacks to EotWalletApplication.instance.serviceHandler. The success callback checks for an
 * update URL before handing the body to the subclass's onResponse, and in sendRequest on first run
 * it also checks a response checksum. The error callback maps Volley errors to a message for
 * onError, and the static flags responseReceived and serverContacted on EotWalletApplication track
 * the request in flight.
 */
package app.masterdata;

import android.net.Uri;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import app.error.CodedException;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.RequestModel;
import com.allanor.customer.model.TransactionBaseModel;

import logging.Logger2;
import json.JsonParser;
import api.HttpRequest;
import checksum.ChecksumBuilder;
import checksum.ChecksumCipher;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Map;

public abstract class RequestHandler {
    /**
     * Logging tag; every subclass logs under the base class name, not its own.
     */
    public final String tag = RequestHandler.class.getName();
    /**
     * Holds the header map of the most recent send.
     */
    public Map<String, String> headers;
    /**
     * Receives update notices from the callbacks here and results from subclasses; it must be set
     * before a reply that carries an update URL arrives.
     */
    public ResultListener listener;

    public RequestHandler() {
        // The constructor dereferences EotWalletApplication.instance, so the application object
        // must exist before any handler is created.
        EotWalletApplication.instance.getResources();
    }

    /**
     * Reads the whole content at the URI into memory, returning null when the stream cannot be
     * opened or a read fails.
     */
    public final byte[] readUriBytes(Uri sourceuri) {
        InputStream inputStream = null;
        try {
            inputStream = EotWalletApplication.instance.getContentResolver().openInputStream(sourceuri);
            Log.e("InputStream Size", "Size " + inputStream);
            // The chunk size is capped at 1 MB: with 300 KB available the buffer is 300 KB, and
            // with 5 MB available it is 1 MB and the loop reads several times.
            int bufferSize = Math.min(inputStream.available(), 1024 * 1024);
            // available() may report 0, which would make read() return 0 forever
            byte[] bytes = new byte[bufferSize > 0 ? bufferSize : 1024 * 1024];
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            int len = 0;
            // Reading continues until read returns -1, so the result holds the full content, not
            // only what available reported.
            while ((len = inputStream.read(bytes)) != -1) {
                byteBuffer.write(bytes, 0, len);
            }

            return byteBuffer.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public abstract void onResponse(String response);

    public abstract void onError(String errorDescription);

    public abstract void onException(Exception exception);

    /**
     * Bumps and persists the STAN and RRN before reading them, so each filled model carries new
     * numbers, then stamps times, version, channel, application, location and device fields and
     * sets transaction type 10.
     */
    public TransactionBaseModel fillTransactionFields(TransactionBaseModel model) {
        try {
            // A failure here is only logged, and the model is still filled with whatever
            // getRequestStan and getRrn return.
            Application.getInstance().incrementStan();
            Application.getInstance().saveStan();
        } catch (CodedException e) {
            e.printStackTrace();
        }

        try {
            Application.getInstance().incrementRrn();
            Application.getInstance().saveRrn();
        } catch (CodedException e) {
            e.printStackTrace();
        }

        model.setStan(Application.getInstance().getRequestStan());
        model.setRrn(Application.getInstance().getRrn());
        // Transaction and transmission times come from separate Date objects and can differ by a
        // millisecond or more.
        model.setTransactionTime((new Date()).getTime());
        model.setTransmissionTime((new Date()).getTime());
        model.setVersionNumber(EotWalletApplication.getVersionName());
        model.setTransactionType(10);
        model.setChannel("ANDROID");
        model.setApplicationId(EotWalletApplication.instance.getAppId());
        model.setLongitude(EotWalletApplication.instance.getLongitude());
        model.setLatitude(EotWalletApplication.instance.getLatitude());
        model.setDeviceId(EotWalletApplication.instance.getStoredDeviceId());
        model.setImeiNumber(EotWalletApplication.instance.getStoredKey());

        return model;
    }

    /**
     * Same steps as fillTransactionFields except that the transaction type is left as the caller
     * set it.
     */
    public TransactionBaseModel fillBaseFields(TransactionBaseModel model) {
        try {
            Application.getInstance().incrementStan();
            Application.getInstance().saveStan();
        } catch (CodedException e) {
            e.printStackTrace();
        }

        try {
            Application.getInstance().incrementRrn();
            Application.getInstance().saveRrn();
        } catch (CodedException e) {
            e.printStackTrace();
        }
        model.setStan(Application.getInstance().getRequestStan());
        model.setRrn(Application.getInstance().getRrn());
        model.setTransactionTime((new Date()).getTime());
        model.setTransmissionTime((new Date()).getTime());
        model.setVersionNumber(EotWalletApplication.getVersionName());
        model.setChannel("ANDROID");
        model.setApplicationId(EotWalletApplication.instance.getAppId());
        model.setLongitude(EotWalletApplication.instance.getLongitude());
        model.setLatitude(EotWalletApplication.instance.getLatitude());
        model.setDeviceId(EotWalletApplication.instance.getStoredDeviceId());
        model.setImeiNumber(EotWalletApplication.instance.getStoredKey());

        return model;
    }

    /**
     * Sends the model together with the bytes read from imageUri; results arrive later through the
     * two callbacks built here.
     */
    public void sendRequestWithFile(RequestModel model, Uri imageUri, String url, Map<String, String> header) {
        headers = header;
        EotWalletApplication.responseReceived = false;
        // Unlike sendRequest, serverContacted is set before the request leaves, not when a reply
        // comes in.
        EotWalletApplication.serverContacted = true;
        try {
            //Success Listener Starts
            HttpRequest.SuccessListener callback = new HttpRequest.SuccessListener() {
                @Override
                public void onSuccess(Object response) {
                    NetworkResponse networkResponse = (NetworkResponse) response;
                    try {
                        // The body bytes are decoded with the platform default charset.
                        String jsonScipt = new String(networkResponse.data);


                        EotWalletApplication.responseReceived = true;


                        if (jsonScipt != null && jsonScipt.length() > 0) {
                            BaseModel b = JsonParser.parse(jsonScipt, BaseModel.class);

                            // A non-empty update URL short-circuits the reply: the listener gets
                            // notifyUpdate and onResponse is never called.
                            if (b.getAppUpdateURL() != null && b.getAppUpdateURL().length() > 0) {
                                listener.notifyUpdate(b.getAppUpdateURL(), b.getMessageDescription());
                                return;
                            }
                        }
                        RequestHandler.this.onResponse(jsonScipt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e.getMessage());
                    }
                }
            };
            //Error callback will get called when no any response will arrive from the server....
            //Also the error callback will come immediately, in case if the internet is turned off
            HttpRequest.FileData errorcallback = new HttpRequest.FileData() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    EotWalletApplication.responseReceived = true;

                    // Cancel the requests queued under the service handler's tag
                    if (EotWalletApplication.instance.serviceHandler.requestQueue != null) {
                        EotWalletApplication.instance.serviceHandler.requestQueue.cancelAll(EotWalletApplication.instance.serviceHandler.requestTag);
                    }
                    Logger2.log(tag, "sendRequest : onErrorResponse");
                    try {
                        String errorDescription;
                        // Every ServerError status, 404, 503, 500 or another, ends in the same
                        // unable_to_process text and differs only in logging; NoConnectionError
                        // gets the connection text, and unrecognised errors pass their own
                        // localized message.
                        if (error instanceof ServerError) {
                            // networkResponse is read without a check; an exception from it is
                            // caught below and sent to onException.
                            int errorCode = ((ServerError) error).networkResponse.statusCode;
                            if (errorCode == 404 || errorCode == 503) {
                                Logger2.log(tag, "Server Unreachable. Please try after some time");
                                errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                            } else if (errorCode == 500) {
                                Logger2.log(tag, "Internal server error.");
                                errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                            } else {
                                errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                            }
                        } else if (error instanceof TimeoutError) {
                            Logger2.log(tag, "TimeoutError");
                            errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                        } else if (error instanceof NoConnectionError) {
                            Logger2.log(tag, "NoConnectionError");
                            errorDescription = EotWalletApplication.instance.getString(R.string.internet_connection_is_bad_txt);
                        } else {
                            Logger2.log(tag, "Unknown Error");
                            onError(error.getLocalizedMessage());
                            return;
                        }

                        onError(errorDescription);
                    } catch (Exception e) {
                        onException(e);
                    }

                }
            };
            //Call Httprequest here to hit on the server

            byte[] fileBytes = readUriBytes(imageUri);
            // Unreadable content stops here: responseReceived is set back to true, onError reports
            // the problem, and no request is sent.
            if (fileBytes == null) {
                EotWalletApplication.responseReceived = true;
                onError(EotWalletApplication.instance.getString(R.string.unable_to_process));
                return;
            }
            EotWalletApplication.instance.serviceHandler.sendRequest(model, fileBytes, EotWalletApplication.instance.baseUrl + url, callback, errorcallback, header);
        } catch (Exception e) {
            e.printStackTrace();
            ((ProfileHandler) this).profileListener.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
        }
    }

    /**
     * Posts the model as JSON; a callback fires later and ends in onResponse, onError, onException
     * or notifyUpdate.
     */
    public void sendRequest(RequestModel model, String url, Map<String, String> header, boolean shouldCache) {
        headers = header;
        // responseReceived stays false until either callback runs; serverContacted is set only on
        // a successful reply.
        EotWalletApplication.responseReceived = false;
        try {
            //Success Listener Starts
            HttpRequest.StringListener callback = new HttpRequest.StringListener() {
                @Override
                public void onSuccess(Object result) {
                    String response = (String) result;
                    try {

                        EotWalletApplication.responseReceived = true;
                        EotWalletApplication.serverContacted = true;

                        if (response != null && response.length() > 0) {
                            BaseModel b = JsonParser.parse(response, BaseModel.class);
                            TransactionBaseModel z = JsonParser.parse(response, TransactionBaseModel.class);

                            // The checksum check runs only while EotWalletApplication.firstRun is
                            // set.
                            if (EotWalletApplication.firstRun) {
                                // Recompute the checksum of the response and compare it with the server's one
                                try {
                                    String serverChecksumString = z.getCheckSumString();
                                    // The server's checksum is taken out of the model before
                                    // ChecksumBuilder.build, so it is not part of the recomputed
                                    // input.
                                    z.setCheckSumString(null);

                                    String serverChecksumKey = z.getMasterKey();
                                    StringBuilder b1 = ChecksumBuilder.build(z);
                                    // The received checksum is decrypted with the key carried in
                                    // the same response.
                                    String encryptedStr = new ChecksumCipher(2).decrypt(serverChecksumString, serverChecksumKey);

                                    String lastDigits = "";
                                    if (encryptedStr.length() > 0) {
                                        // The last four characters become the suffix: a
                                        // 10-character string gives startIndex 6 and its last 4
                                        // characters, while with 4 or fewer characters startIndex
                                        // is not positive and the whole string is used.
                                        int startIndex = encryptedStr.length() - 4;
                                        if (startIndex > 0) {
                                            lastDigits = encryptedStr.substring(startIndex);
                                        } else {
                                            lastDigits = encryptedStr;
                                        }
                                    }
                                    b1.append(lastDigits);

                                    // The suffix is appended to the built fields, the result is
                                    // digested, and the suffix is appended again; the response
                                    // passes only if this equals the decrypted string exactly.
                                    String h = Logger2.digest(b1.toString());
                                    h = h.concat(lastDigits);

                                    boolean equal = h != null && encryptedStr.equals(h);

                                    if (!equal) {
                                        onError("Wrong data from server. Please contact help desk");
                                        return;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Any exception while decrypting or rebuilding ends the reply
                                    // with onError, and onResponse is not called.
                                    onError("Error while converting response");
                                    return;
                                }
                            }

                            // The update check runs only after a passed checksum, and an update
                            // URL stops the reply from reaching onResponse.
                            if (b.getAppUpdateURL() != null && b.getAppUpdateURL().length() > 0) {
                                listener.notifyUpdate(b.getAppUpdateURL(), b.getMessageDescription());
                                return;
                            }
                        }
                        RequestHandler.this.onResponse(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                        onError(e.getMessage());
                    }
                }

                // Response headers are ignored.
                @Override
                public void onHeaders(Map<String, String> responseHeaders) {
                }

            };
            //Error callback will get called when no any response will arrive from the s
            //erver....
            //Also the error callback will come immediately, in case if the internet is turned off
            HttpRequest.FileData errorcallback = new HttpRequest.FileData() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Unlike the error path of sendRequestWithFile, this one does not cancel
                    // queued requests.
                    EotWalletApplication.responseReceived = true;

                    Logger2.log(tag, "sendRequest : onErrorResponse");
                    try {
                        String errorDescription;
                        // Same mapping as in sendRequestWithFile: every ServerError status gives
                        // unable_to_process, NoConnectionError gives the connection text, and
                        // anything else passes its own message.
                        if (error instanceof ServerError) {
                            int errorCode = ((ServerError) error).networkResponse.statusCode;
                            if (errorCode == 404 || errorCode == 503) {
                                Logger2.log(tag, "Server Unreachable. Please try after some time");
                                errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                            } else if (errorCode == 500) {
                                Logger2.log(tag, "Internal server error.");
                                errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                            } else {
                                errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                            }
                        } else if (error instanceof TimeoutError) {
                            Logger2.log(tag, "TimeoutError");
                            errorDescription = EotWalletApplication.instance.getString(R.string.unable_to_process);
                        } else if (error instanceof NoConnectionError) {
                            Logger2.log(tag, "NoConnectionError");
                            errorDescription = EotWalletApplication.instance.getString(R.string.internet_connection_is_bad_txt);
                        } else {
                            Logger2.log(tag, "Unknown Error");
                            onError(error.getLocalizedMessage());
                            return;
                        }

                        onError(errorDescription);
                    } catch (Exception e) {
                        onException(e);
                    }

                }
            };
            //Call Httprequest here to hit on the server

            if (header != null) {
                // Without a header map the request is never cached, whatever shouldCache says.
                EotWalletApplication.instance.serviceHandler.sendJsonRequest(model, EotWalletApplication.instance.baseUrl + url, callback, errorcallback, header, shouldCache);
            } else {
                EotWalletApplication.instance.serviceHandler.sendJsonRequest(model, EotWalletApplication.instance.baseUrl + url, callback, errorcallback, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Setup failures go to onException, which each subclass routes to its own listener.
            onException(e);
        }
    }

    /** The request fields with transaction type 10 (fillTransactionFields). */
    public TransactionBaseModel prepareModel(TransactionBaseModel model) {
        return fillTransactionFields(model);
    }

    /** The request fields without the transaction type (fillBaseFields). */
    public TransactionBaseModel addDefaultParams(TransactionBaseModel model) {
        return fillBaseFields(model);
    }

    /** Same as sendRequest. */
    public void postRequest(RequestModel model, String url, Map<String, String> header, boolean shouldCache) {
        sendRequest(model, url, header, shouldCache);
    }

}
