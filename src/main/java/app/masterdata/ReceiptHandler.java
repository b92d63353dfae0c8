/*
 * Requests the last transaction receipt and hands the parsed LastTxnReceipt to the inherited
 * listener. requestLastTxnReceipt stores the listener, fills the request model and posts it
 * through RequestHandler.sendRequest. The callbacks of sendRequest then call onResponse, onError
 * or onException here. Errors and exceptions all end in notifyFailure with status FAILED.
 */
package app.masterdata;

import android.util.Log;

import app.listeners.ActivityRequestCodes;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.LastTxnReceipt;
import com.allanor.customer.model.TransactionBaseModel;

import json.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class ReceiptHandler extends RequestHandler implements ActivityRequestCodes {

    @Override
    public void onResponse(String response) {
        BaseModel atab = EotWalletApplication.getTransaction();

        Log.d("y6.i", "onSuccess : response : " + response);
        // The task type comes from the transaction held by EotWalletApplication, not from the
        // response; only type 86 produces a result, and any other type finishes without notifying
        // the listener.
        int taskType = atab.getTransactionType();
        try {
            TransactionBaseModel base = JsonParser.parse(response, TransactionBaseModel.class);
            int status = base.getStatus() != null ? base.getStatus() : 0;
            // A positive status is a server-side failure and is reported with its description.
            if (status > 0) {
                onError(base.getMessageDescription());
                return;
            }

            switch (taskType) {
                case 86: {
                    LastTxnReceipt data = JsonParser.parse(response, LastTxnReceipt.class);
                    listener.notifyResult(ResultListener.ResultStatus.SUCCESS, data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Parsing failures reach onException, which forwards the message to onError.
            onException(e);
        }
    }

    public void requestLastTxnReceipt(ResultListener listener, int receiptType) {
        this.listener = listener;
        LastTxnReceipt model = new LastTxnReceipt();
        model.setTypeOfTxnReceipt(receiptType);
        EotWalletApplication.setModelToTakeAction(model);
        // fillTransactionFields sets transaction type 10, so the type must be set to 86 after it,
        // not before.
        fillTransactionFields(model);
        model.setTransactionType(86);
        Map<String, String> header = new HashMap<>();
        header.put("applicationId", EotWalletApplication.instance.getAppId());
        // Because a header map is passed, sendRequest takes its header branch, here with caching
        // off.
        sendRequest(model, "rest/txn/lastTxnReceipt", header, false);
    }

    @Override
    public void onException(Exception exception) {
        onError(exception.getLocalizedMessage());
    }

    @Override
    public void onError(String errorDescription) {
        // With a null listener the failure is dropped silently.
        if (listener != null)
            listener.notifyFailure(ResultListener.ResultStatus.FAILED, errorDescription);
    }
}
