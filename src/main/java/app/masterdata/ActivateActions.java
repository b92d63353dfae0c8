/*
 * Sends device activation and the login and transaction PIN changes to the server, then stores
 * what comes back. Each action method takes the model held in EotWalletApplication, sets a request
 * type, fills the base fields and calls sendRequest. The reply arrives at onResponse, which uses
 * that stored type to choose a parser and a handler. Successful handlers encrypt the in-memory
 * session key under the relevant PIN through initSessionKey and write application_status to
 * ApplicationProfile. Activation also starts a MasterDataTask thread and writes the customer
 * profile, while the static store helpers map master-data objects to rows that
 * clearMasterDataTables and clearActivation later empty.
 */
package app.masterdata;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import app.delivery.SecureCipher;
import encoding.Base64Encoder;
import app.error.CodedException;
import logging.Logger2;
import util.StringResources;
import json.JsonParser;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.R;
import com.allanor.customer.model.Activation;
import com.allanor.customer.model.AgentLocation;
import com.allanor.customer.model.Application;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.ChangePIN;
import com.allanor.customer.model.ChangeTransactionPin;
import com.allanor.customer.model.LocateUs;
import com.allanor.customer.model.LoginDataModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.Payee;
import com.allanor.customer.model.SelfOnBoardMasterData;
import com.allanor.customer.model.TransactionBaseModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Uses sendRequest, fillBaseFields and the listener field inherited from RequestHandler. Each
 * action call overwrites that single listener field, so if a second action starts before the first
 * reply arrives, the first reply is reported to the second caller's listener.
 */
public class ActivateActions extends RequestHandler {

    /**
     * Holds the fully qualified class name. The static store helpers take an ActivateActions
     * argument only to read this tag for their log lines.
     */
    public final String logTag = ActivateActions.class.getName();

    public ActivateActions() {
    }

    public void activate(ResultListener listener) {
        try {

            // The listener is stored before any work, so both the catch below and the later
            // onResponse report to this caller.
            this.listener = listener;

            // The held model must be an Activation. Any other type makes the cast throw
            // ClassCastException, which the catch below does not handle because it only catches
            // CodedException.
            Activation request = (Activation) EotWalletApplication.getModelToTakeAction();
            // onResponse picks the parser by the held model's request type: 10 is activation.
            request.setRequestType(10);
            // A fresh TransactionBaseModel is sent instead of the Activation itself, so only the
            // base fields and the activation PIN go out. The Activation stays held, with the PIN
            // as the user entered it, for handleActivateResponse to read.
            TransactionBaseModel baseModel = new TransactionBaseModel();
            super.fillBaseFields(baseModel);
            Logger2.log(logTag, "TransactionBaseModel : " + baseModel.toString());
            // The body carries the value returned by cipher.toHex, while the Activation object
            // keeps the original PIN string.
            baseModel.setActivationPIN(EotWalletApplication.instance.cipher.toHex(request.getActivationPin()));

            // The bytes returned by decryptSessionKey are Base64-encoded below so they can travel
            // in the string-valued parameter map.
            byte[] wrappedTranEncKey = EotWalletApplication.instance.cipher.decryptSessionKey();

            HashMap<String, String> extendedParams = new HashMap<String, String>();
            // Every request in this class sends the applicationId as an extra parameter beside the
            // model.
            extendedParams.put("applicationId", EotWalletApplication.instance.getAppId());
            extendedParams.put("wrappedTranEncKey", new String(Base64Encoder.encode(wrappedTranEncKey)));

            final String url = "rest/act/activate";
            // The URL is relative; the base address and transport are handled inside sendRequest.
            sendRequest(baseModel, url, extendedParams, false);

        } catch (CodedException kse) {
            // A CodedException from the cipher calls or sendRequest is reported to the listener
            // through onError as a FAILED result.
            onError(kse.getMessage());
        }
    }

    public void changePin(ResultListener listener) {

        // The listener is set before the try block, so an exception thrown while the request is
        // being built still reaches this caller.
        this.listener = listener;

        try {

            // As in activate, a held model of the wrong type throws ClassCastException out of this
            // method, because only CodedException is caught.
            ChangePIN request = (ChangePIN) EotWalletApplication.getModelToTakeAction();
            // Unlike activate, the base fields are filled on the ChangePIN itself, and that same
            // object is sent as the request body.
            super.fillBaseFields(request);
            request.setRequestType(15);
            Logger2.log(logTag, "ChangePIN : " + request.toString());
            final String url = "rest/service/changeLoginPIN";

            HashMap<String, String> extendedParams = new HashMap<String, String>();
            // The old PIN, passed through cipher.toHex, travels in the activationPIN field.
            request.setActivationPIN(EotWalletApplication.instance.cipher.toHex(request.getOldPin()));
            // The order matters: the plain new PIN is read and copied to plainNewPIN before
            // setNewPIN overwrites newPIN with its toHex form. Reversing these steps would lose
            // the plain value that handleChangePinResponse needs.
            String pinHex = EotWalletApplication.instance.cipher.toHex(request.getNewPIN());
            request.setPlainNewPIN(request.getNewPIN());
            request.setNewPIN(pinHex);

            extendedParams.put("applicationId", EotWalletApplication.instance.getAppId());

            // The changed object is stored again as the model to act on. handleChangePinResponse
            // reads plainNewPIN from it later to encrypt the session key under the new PIN.
            EotWalletApplication.setModelToTakeAction(request);
            sendRequest(request, url, extendedParams, false);

        } catch (CodedException kse) {
            onError(kse.getMessage());
        }
    }

    /**
     * Sends the transaction PIN change. Request type 20 routes the reply to case 20 in onResponse.
     */
    public void changeTransactionPin(ResultListener listener) {

        this.listener = listener;

        try {

            ChangeTransactionPin request = (ChangeTransactionPin) EotWalletApplication.getModelToTakeAction();
            super.fillBaseFields(request);
            request.setRequestType(20);

            Logger2.log(logTag, "changeTxnPIN : " + request.toString());
            final String url = "rest/service/changeTxnPIN";
            HashMap<String, String> extendedParams = new HashMap<String, String>();
            // The old transaction PIN is sent in the transactionPIN field, in its toHex form.
            request.setTransactionPIN(EotWalletApplication.instance.cipher.toHex(request.getOldPin()));
            // newTxnPIN is replaced in place by its toHex form and no plain copy is kept.
            // handleChangeTxnPinResponse never reads the PIN, so nothing needs one.
            request.setNewTxnPIN(EotWalletApplication.instance.cipher.toHex(request.getNewTxnPIN()));

            extendedParams.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(request, url, extendedParams, false);

        } catch (CodedException kse) {
            onError(kse.getMessage());
        }
    }

    /**
     * Runs once onResponse has seen a status of null or 0 for an activation. The method encrypts
     * the session key under the activation PIN, starts the master-data import on its own thread,
     * stores the profile row and copies the customer details into the Application singleton, then
     * reports to the listener.
     */
    public void handleActivateResponse(final MasterData response, ResultListener listener) {

        Logger2.log(logTag, "handleActivateTerminalResponse : Resp : " + response.toString());

        try {
            // This step comes first. If encrypting the key fails, the catch skips everything
            // below, so no import thread starts and no profile row is written.
            initSessionKey(((Activation) EotWalletApplication.getModelToTakeAction()).getActivationPin());

            // MasterDataTask receives this instance and the whole response. It runs on a new
            // thread, so the steps below and the listener call do not wait for it to finish.
            MasterDataTask masterdataTask = new MasterDataTask(this, response);
            Thread activationThread = new Thread(masterdataTask);
            activationThread.start();

            // The profile row is written with application_status 1 on the calling thread, while
            // the import thread may still be running.
            storeApplicationProfile(response);
            Application application = Application.getInstance();
            application.setCustomerName(response.getCustomerName());
            application.setCustomerMobileNo(response.getMobileNumber());
            application.setCustomerCountryName(response.getCustomerCountryName());
            application.setCustomerCountryId(response.getCustomerCountryId());
            application.setCoustomerCountryIsdCode(response.getCustomerCountryIsdCode());

            // The listener gets a SUCCESS status with the message text from
            // StringResources.get(23).
            listener.notifyFailure(ResultListener.ResultStatus.SUCCESS, StringResources.get(23));

        } catch (CodedException e) {
            // The exception goes through onException and onError to the listener field, not to the
            // listener parameter. On the onResponse path these are the same object, because
            // onResponse passes this.listener.
            onException(e);
        }
    }

    /**
     * Runs when a login PIN change comes back with a status of null or 0. The session key is
     * encrypted under the new PIN, so the copy saved by initSessionKey matches the PIN the user
     * will enter from now on.
     */
    public final void handleChangePinResponse(ChangePIN response, ResultListener listener) {

        Logger2.log(logTag, "handleChangePinResponse : >>> " + response);
        Logger2.log(logTag, "handleChangePinResponse : successMessage : " + response.getSuccessResponse());

        try {
            ChangePIN request = (ChangePIN) EotWalletApplication.getModelToTakeAction();
            // The plain new PIN comes from the held ChangePIN saved by changePin. The request
            // field newPIN holds only its toHex form.
            initSessionKey(request.getPlainNewPIN());
            // Status 2 is written only after the key has been encrypted under the new PIN. A key
            // failure skips this step, and the stored status stays as it was.
            storeApplicationStatus(2);
            listener.notifyFailure(ResultListener.ResultStatus.SUCCESS, EotWalletApplication.instance.getString(R.string.pin_changed_successfully));
        } catch (CodedException e) {
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    /**
     * Loads application profile details from database and stores in Application
     */
    public void loadApplicationProfile() throws CodedException {

        // Fills the shared Application singleton from the first ApplicationProfile row. Any
        // further rows are ignored, and when the table is empty the singleton is left unchanged.
        Application application = Application.getInstance();
        Cursor appProfileCursor = null;

        try {
            // The read runs inside a database transaction, which the finally block always ends,
            // whether or not the query throws.
            EotWalletApplication.database.beginTransaction();
            appProfileCursor =
                    EotWalletApplication.database.rawQuery("select * from ApplicationProfile", null);

            // Both a null cursor and a cursor with no rows skip every setter.
            if (appProfileCursor != null && appProfileCursor.moveToFirst()) {
                // Name and mobile number are read without a column check, so these two columns
                // must exist in ApplicationProfile.
                application.setCustomerName(
                        appProfileCursor.getString(appProfileCursor.getColumnIndex("customer_name")));
                application.setCustomerMobileNo(
                        appProfileCursor.getString(appProfileCursor.getColumnIndex("customer_mobile_no")));
                // The three country columns are read only when getColumnIndex finds them (it
                // returns -1 when a column is missing). A table without them still loads the name
                // and mobile number.
                if (appProfileCursor.getColumnIndex("customer_country_id") != -1) {
                    application.setCustomerCountryId(appProfileCursor.getInt(appProfileCursor.getColumnIndex(
                            "customer_country_id")));
                }
                if (appProfileCursor.getColumnIndex("customer_country_name") != -1) {
                    application.setCustomerCountryName(appProfileCursor.getString(appProfileCursor.getColumnIndex(
                            "customer_country_name")));
                }
                if (appProfileCursor.getColumnIndex("customer_country_isd_code") != -1) {
                    application.setCoustomerCountryIsdCode(appProfileCursor.getInt(appProfileCursor.getColumnIndex(
                            "customer_country_isd_code")));
                }

            }
        } finally {
            // The cursor is closed before the transaction is ended, including when a getter above
            // throws.
            if (appProfileCursor != null) {
                appProfileCursor.close();
            }
            if (EotWalletApplication.database != null) {
                EotWalletApplication.database.endTransaction();
            }
        }
    }

    /**
     * Sets the PIN on the key cipher, encrypts the session key with it and keeps the result.
     */
    public void initSessionKey(String password) throws CodedException {
        // Works on the shared cipher, so the result is seen by every later user of
        // EotWalletApplication.instance.cipher.
        SecureCipher cipher = EotWalletApplication.instance.cipher;
        try {
            // sessionKey must already hold a byte array. A null or non-array value makes one of
            // these steps throw, and the catch below turns that into ERROR_KEY_INIT.
            byte[] sessionKey = (byte[]) cipher.sessionKey;
            // Salt, IV and the padded cipher text (SecureCipher.encryptWithPassword).
            byte[] encrypted = cipher.encryptWithPassword(sessionKey, password);
            // The encrypted key is kept both in memory on the cipher and through
            // storeEncryptedSessionKey. clearActivation resets only the in-memory field.
            cipher.encryptedSessionKey = encrypted;
            cipher.storeEncryptedSessionKey(encrypted);
        } catch (Exception e) {
            // Every failure, whether from the cast, the encryption or the store, is wrapped in one
            // CodedException with ERROR_KEY_INIT and the original exception's toString as its
            // text.
            throw new CodedException(CodedException.ERROR_KEY_INIT, e.toString());
        }
    }

    /**
     * Picks the parser by the request type of the held model, not by anything in the response. A
     * type with no case is ignored. Parse errors and any other exception are printed and
     * reported through onException.
     */
    @Override
    public void onResponse(String response) {

        // The listener is read once, so all branches of this call report to the same object even
        // if another action replaces the field meanwhile.
        ResultListener listener = this.listener;

        // The request model must be non-null. It is read outside the try block, so a null here
        // makes getRequestType throw out of onResponse instead of reaching onException.
        BaseModel requestModel = EotWalletApplication.getTransaction();
        String message;

        Log.d(logTag, "onSuccess : response : " + response);
        int requestType = requestModel.getRequestType();
        try {
            switch (requestType) {

                case 10: {
                    MasterData model = JsonParser.parse(response, MasterData.class);
                    // A null status counts as 0, and only a value above 0 is an error. For
                    // example, a status of 3 sends messageDescription to onError, while null or 0
                    // goes on to handleActivateResponse.
                    if ((model.getStatus() != null ? model.getStatus() : 0) > 0) {
                        onError(model.getMessageDescription());
                    } else {
                        handleActivateResponse(model, listener);
                    }
                    break;
                }
                case 15: {
                    ChangePIN model = JsonParser.parse(response, ChangePIN.class);
                    if ((model.getStatus() != null ? model.getStatus() : 0) > 0) {
                        message = model.getMessageDescription();
                        // A failure whose message matches StringResources.get(827), ignoring case,
                        // is reported as a notifyException carrying ERROR_PIN_CHANGE. Any other
                        // failure text goes to onError. A null messageDescription throws here, and
                        // the outer catch then reports it through onException.
                        if (message.equalsIgnoreCase(StringResources.get(827)) && listener != null) {
                            CodedException ce = new CodedException(CodedException.ERROR_PIN_CHANGE);
                            listener.notifyException(ResultListener.ResultStatus.EXCEPTION, ce);
                        } else {
                            onError(message);
                        }
                    } else {
                        handleChangePinResponse(model, listener);
                    }
                    break;
                }
                case 20: {
                    ChangeTransactionPin model = JsonParser.parse(response, ChangeTransactionPin.class);
                    if ((model.getStatus() != null ? model.getStatus() : 0) > 0) {
                        message = model.getMessageDescription();
                        // This is the transaction-PIN version of the check above. It matches
                        // against StringResources.get(828) and reports ERROR_TXN_PIN_CHANGE.
                        if (message.equalsIgnoreCase(StringResources.get(828)) && listener != null) {
                            CodedException ce = new CodedException(CodedException.ERROR_TXN_PIN_CHANGE);
                            listener.notifyException(ResultListener.ResultStatus.EXCEPTION, ce);
                        } else {
                            onError(message);
                        }
                    } else {
                        handleChangeTxnPinResponse(model, listener);
                    }

                    break;
                }
                case 136: {
                    LoginDataModel model = JsonParser.parse(response, LoginDataModel.class);

                    // This case uses the opposite rule from the others. Only a null status is
                    // SUCCESS, and any non-null status, even 0, is FAILED. The listener is used
                    // here without a null check.
                    if (model.getStatus() == null) {
                        listener.notifyResult(ResultListener.ResultStatus.SUCCESS, model);
                    } else {
                        listener.notifyResult(ResultListener.ResultStatus.FAILED, model);
                    }
                    break;
                }

            }

        } catch (Exception e) {
            // Every exception from parsing or a handler ends up in onError with its message, so
            // the caller sees a FAILED result with that text.
            e.printStackTrace();
            onException(e);
        }
    }

    /**
     * Runs when a transaction PIN change comes back with a status of null or 0. The session key is
     * left alone here; only application_status is changed.
     */
    private void handleChangeTxnPinResponse(ChangeTransactionPin successResponse, ResultListener listener) {
        Logger2.log(logTag, "handleChangeTxnPinResponse");
        String successMessage = successResponse.getSuccessResponse();
        try {
            // Status 3 is written before the listener is told. If the write fails, the listener
            // gets a FAILED result through onError instead of the success text.
            storeApplicationStatus(3);
            // The text shown to the caller comes from the server's successResponse field, not from
            // a local string resource.
            listener.notifyFailure(ResultListener.ResultStatus.SUCCESS, successMessage);
        } catch (CodedException e) {
            e.printStackTrace();
            onError(e.getMessage());
        }
    }

    /**
     * Empties the local master-data tables that the store helpers fill. ApplicationProfile is not
     * among them, so the profile and application_status survive this call.
     */
    public void clearMasterDataTables() {
        if (EotWalletApplication.database == null) {
            try {
                throw new NullPointerException();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // A null where clause and null arguments delete every row in each table. The first
            // CodedException ends the run, so the tables after the failing one keep their rows and
            // the error is only printed.
            EotWalletApplication.database.deleteRecord("Bank", null, null);
            EotWalletApplication.database.deleteRecord("Bank_Enum", null, null);
            EotWalletApplication.database.deleteRecord("HelpDeskTable", null, null);
            EotWalletApplication.database.deleteRecord("operator", null, null);
            EotWalletApplication.database.deleteRecord("BillerType", null, null);
            EotWalletApplication.database.deleteRecord("Biller", null, null);
            EotWalletApplication.database.deleteRecord("Branch", null, null);
            EotWalletApplication.database.deleteRecord("MWAccount", null, null);
            EotWalletApplication.database.deleteRecord("Country", null, null);
            EotWalletApplication.database.deleteRecord("Cities", null, null);
            EotWalletApplication.database.deleteRecord("Quarters", null, null);
            EotWalletApplication.database.deleteRecord("NetworkType", null, null);
            EotWalletApplication.database.deleteRecord("LocationType", null, null);
            EotWalletApplication.database.deleteRecord("Currencies", null, null);
            EotWalletApplication.database.deleteRecord("Payee", null, null);
            EotWalletApplication.database.deleteRecord("Title", null, null);
            EotWalletApplication.database.deleteRecord("HelpDeskTable", null, null);
            EotWalletApplication.database.deleteRecord("bank_accounts", null, null);
            EotWalletApplication.database.deleteRecord("IdTypeTable", null, null);
            EotWalletApplication.database.deleteRecord("customer_category", null, null);
            EotWalletApplication.database.deleteRecord("agent_location_table", null, null);
        } catch (CodedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only application_status. The callers write 1 after activation, 2 after a login PIN
     * change and 3 after a transaction PIN change. When no profile row exists (MasterDataDao.hasApplicationProfile) a row is inserted;
     * otherwise the existing rows are updated with no where clause.
     */
    public void storeApplicationStatus(int status) throws CodedException {
        ContentValues appProfileValues = new ContentValues();
        appProfileValues.put("application_status", status);
        if (!MasterDataDao.hasApplicationProfile()) {
            EotWalletApplication.database.insertRecord("ApplicationProfile", null, appProfileValues);
        } else {
            //update
            EotWalletApplication.database.updateRecord("ApplicationProfile", appProfileValues, null, null);
        }
    }

    /**
     * Builds a single ApplicationProfile row from the activation response and writes it with
     * application_status 1, inserting when no row exists and updating otherwise, as
     * storeApplicationStatus does.
     */
    public void storeApplicationProfile(final MasterData response) throws CodedException {
        // One timestamp, in milliseconds since the epoch, is taken once, so all five list-update
        // columns below receive exactly the same value.
        long now = System.currentTimeMillis();
        ContentValues appProfileValues = new ContentValues();
        appProfileValues.put("stan", response.getStan());
        appProfileValues.put("rrn", response.getRrn());
        appProfileValues.put("last_txn_time", response.getTransactionTime());
        // The default account alias comes from the first account in the list. A null or empty list
        // leaves this column out of the values that are written.
        if (response.getListOfAccount() != null && response.getListOfAccount().size() > 0) {
            appProfileValues.put("defaultMWAccAlias",
                                 response.getListOfAccount().get(0).getAccountAlias());
        }
        appProfileValues.put("bankListLastUpdate", now);
        appProfileValues.put("operatorListLastUpdate", now);
        appProfileValues.put("countryListLastUpdate", now);
        appProfileValues.put("billerTypeListLastUpdate", now);
        appProfileValues.put("billerListLastUpdate", now);
        appProfileValues.put("customer_name", response.getCustomerName());
        appProfileValues.put("customer_mobile_no", response.getMobileNumber());
        appProfileValues.put("customer_country_id", response.getCustomerCountryId());
        appProfileValues.put("customer_country_name", response.getCustomerCountryName());
        appProfileValues.put("customer_country_isd_code", response.getCustomerCountryIsdCode());

        appProfileValues.put("customer_bank_id", response.getBankId());
        appProfileValues.put("customer_bank_code", response.getDefaultbankId());
        appProfileValues.put("customer_profile_id", response.getProfileId());
        appProfileValues.put("application_status", 1);
        if (!MasterDataDao.hasApplicationProfile()) {
            EotWalletApplication.database.insertRecord("ApplicationProfile", null, appProfileValues);
        } else {
            //update
            EotWalletApplication.database.updateRecord("ApplicationProfile", appProfileValues, null, null);
        }
    }

    /**
     * Adds one HelpDeskTable row per call. A null item is only logged. Nothing is checked for
     * existing rows, so clearing the table first is what keeps repeated imports from adding
     * duplicates.
     */
    public void storeHelpDeskItem(MasterData.HelpDeskItem itemDetails) throws CodedException {
        if (itemDetails == null) {
            Logger2.log(logTag, "storeHelpDeskItemsInDb is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("help_desk_id", itemDetails.getId());
            values.put("help_desk_email", itemDetails.getEmailId());
            values.put("help_desk_mobile", itemDetails.getMobileNumber());
            EotWalletApplication.database.insertRecord("HelpDeskTable", null, values);
        }
    }

    /**
     * Like the other static helpers below, this one logs and writes nothing when given null, and
     * otherwise inserts one row without looking for an existing one. A CodedException from
     * insertRecord goes back to the caller.
     */
    public static void storeBankEnum(ActivateActions actions, MasterData.BankEnum bankEnumDetails) throws CodedException {
        String logTag = actions.logTag;
        if (bankEnumDetails == null) {
            Logger2.log(logTag, "storeBankEnums is null");
        } else {
            Logger2.log(logTag, "bank ->  " + bankEnumDetails.toString());
            ContentValues values = new ContentValues();
            values.put("bank_id", bankEnumDetails.getBankId());
            values.put("bank_name", bankEnumDetails.getBankName());
            EotWalletApplication.database.insertRecord("Bank_Enum", null, values);
        }
    }

    /**
     * The denomination column is written only for a non-empty list, and it holds the list's
     * toString text. For a java.util list holding 100 and 500, that text is "[100, 500]".
     */
    public static void storeOperator(ActivateActions actions, MasterData.Operator operatorDetails) throws CodedException {
        String logTag = actions.logTag;
        if (operatorDetails == null) {
            Logger2.log(logTag, "storeOperatorDetails is null");
        } else {
            Logger2.log(logTag, "operator ->  " + operatorDetails.toString());

            ContentValues values = new ContentValues();
            values.put("country_id", operatorDetails.getCountryCode());
            values.put("operator_id", operatorDetails.getOperatorId());
            values.put("operator_name", operatorDetails.getOperatorName());
            if (operatorDetails.getDenominationList() != null &&
                operatorDetails.getDenominationList().size() > 0) {
                values.put("denomination",
                           operatorDetails.getDenominationList().toString());
            }
            EotWalletApplication.database.insertRecord("operator", null, values);
        }
    }

    public static void storeBillerType(ActivateActions actions, MasterData.BillerType billerTypeDetails) throws CodedException {
        String logTag = actions.logTag;
        if (billerTypeDetails == null) {
            Logger2.log(logTag, "storeBillerTypeDetails is null");
        } else {
            Logger2.log(logTag, "biller type ->  " + billerTypeDetails.toString());
            ContentValues values = new ContentValues();
            values.put("billerTypeId", billerTypeDetails.getBillerId());
            values.put("billerType", billerTypeDetails.getBillerType());
            EotWalletApplication.database.insertRecord("BillerType", null, values);
        }
    }

    /**
     * The billerTypeId written here holds getBillerType, and storeBillerType writes the same
     * column name in BillerType rows.
     */
    public static void storeBiller(ActivateActions actions, MasterData.Biller billerDetails) throws CodedException {
        String logTag = actions.logTag;
        if (billerDetails == null) {
            Logger2.log(logTag, "storeBillerDetails is null");
        } else {
            Logger2.log(logTag, "biller ->  " + billerDetails.toString());

            ContentValues values = new ContentValues();
            values.put("country_id", billerDetails.getCountryCode());
            values.put("biller_id", billerDetails.getBillerId());
            values.put("billerName", billerDetails.getBillerName());
            values.put("billerTypeId", billerDetails.getBillerType());
            EotWalletApplication.database.insertRecord("Biller", null, values);
        }
    }

    /**
     * The bank code is stored in bank_id. storeBranch writes each branch's bank code into
     * fk_bank_id, which is how Branch rows point back to a Bank row.
     */
    public static void storeBank(ActivateActions actions, MasterData.Bank bankDetails) throws CodedException {
        String logTag = actions.logTag;
        if (bankDetails == null) {
            Logger2.log(logTag, "storeBankDetails is null");
        } else {
            Logger2.log(logTag, "bank ->  " + bankDetails.toString());
            ContentValues values = new ContentValues();
            values.put("bank_id", bankDetails.getBankCode());
            values.put("name", bankDetails.getBankShortName());
            values.put("display_name", bankDetails.getBankName());
            EotWalletApplication.database.insertRecord("Bank", null, values);
        }
    }

    /**
     * The list itself must not be null, because the for-each loop would throw. Null elements are
     * skipped, and each remaining category becomes one customer_category row.
     */
    public static void storeCustomerCategories(ActivateActions actions,
                                               List<MasterData.CustomerCategory> customerCategoryList)
    throws CodedException {
        for (MasterData.CustomerCategory category : customerCategoryList) {
            if (category != null) {
                ContentValues values = new ContentValues();
                values.put("category_description", category.getDescription());
                values.put("category_name", category.getCategoryName());
                values.put("category_type", category.getCategoryType());

                EotWalletApplication.database.insertRecord("customer_category", null, values);
            }
        }
    }

    /**
     * Unlike the other helpers, this one declares no exception. An insert failure is caught and
     * printed, so the caller cannot tell whether the row was written.
     */
    public static void storeCustomerBankAccount(ActivateActions actions,
                                                MasterData.CustomerBankAccount bankAccountDetails) {
        if (bankAccountDetails == null) {
            Logger2.log(actions.logTag, "storeCustomerBankAccounts is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("bank_account_number",
                       bankAccountDetails.getBankAccountNumber());
            values.put("bank_account_type",
                       bankAccountDetails.getBankAccountType());
            values.put("bank_account_alias",
                       bankAccountDetails.getAlias());
            // When there is no bank object, the three bank columns are left out of the row instead
            // of being set to null by a call on a missing object.
            if (bankAccountDetails.getBank() != null) {
                values.put("bank_code",
                           bankAccountDetails.getBank().getBankCode());
                values.put("bank_name",
                           bankAccountDetails.getBank().getBankName());
                values.put("bank_name_short",
                           bankAccountDetails.getBank().getBankShortName());
            }
            values.put("created_date",
                       bankAccountDetails.getCreatedDate());
            values.put("updated_date",
                       bankAccountDetails.getUpdatedDate());
            values.put("bank_account_holder_name",
                       bankAccountDetails.getAccountHolderName());
            values.put("bank_reference_id",
                       bankAccountDetails.getReferenceId());
            values.put("bank_reference_type",
                       bankAccountDetails.getReferenceType());
            values.put("bank_account_status",
                       bankAccountDetails.getStatus());

            try {
                EotWalletApplication.database.insertRecord("bank_accounts", null, values);
            } catch (CodedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each id type name becomes a one-column row, and a null name is only logged.
     */
    public static void storeIdType(ActivateActions actions, String idTypeDetails) throws CodedException {
        if (idTypeDetails == null) {
            Logger2.log(actions.logTag, "storeIdTypes is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("id_type_name", idTypeDetails);

            EotWalletApplication.database.insertRecord("IdTypeTable", null, values);
        }
    }

    /**
     * Latitude and longitude are stored as the values AgentLocation returns, with no conversion or
     * range check.
     */
    public static void storeAgentLocation(ActivateActions actions, AgentLocation agentLocationDetails) throws CodedException {
        if (agentLocationDetails == null) {
            Logger2.log(actions.logTag, "agentLocation is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("agent_code", agentLocationDetails.getAgentCode());
            values.put("agent_name", agentLocationDetails.getAgentName());
            values.put("latitude", agentLocationDetails.getLatitude());
            values.put("longitude", agentLocationDetails.getLongitude());
            EotWalletApplication.database.insertRecord("agent_location_table", null, values);
        }
    }

    public static void storeTitle(ActivateActions actions, MasterData.Title titleDetails) throws CodedException {
        if (titleDetails == null) {
            Logger2.log(actions.logTag, "storeTitles is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("titleId",
                       titleDetails.getTitleId());
            values.put("titleName",
                       titleDetails.getTitleName());
            EotWalletApplication.database.insertRecord("Title", null, values);
        }
    }

    /**
     * Writes to the same customer_category table and columns as storeCustomerCategories, but from
     * the self-onboarding model. The same rules apply: the list must be non-null, and null
     * elements are skipped.
     */
    public static void storeSelfOnBoardCustomerCategories(ActivateActions actions,
                                                          ArrayList<SelfOnBoardMasterData.CustomerCategory> customerCategoryList1)
    throws CodedException {
        for (SelfOnBoardMasterData.CustomerCategory category : customerCategoryList1) {
            if (category != null) {
                ContentValues values = new ContentValues();
                values.put("category_description", category.getDescription());
                values.put("category_name", category.getCategoryName());
                values.put("category_type", category.getCategoryType());

                EotWalletApplication.database.insertRecord("customer_category", null, values);
            }
        }
    }

    /**
     * This is an instance method rather than a static one, so it uses this object's logTag
     * directly.
     */
    public void storePayee(Payee payeeDetails) throws CodedException {
        if (payeeDetails == null) {
            Logger2.log(logTag, "storePayeeDetails is null");
        } else {
            Logger2.log(logTag, "Payee : " + payeeDetails.toString());
            ContentValues values = new ContentValues();
            values.put("payee_account_number",
                       payeeDetails.getPayeeAccountNumber());
            values.put("payee_name",
                       payeeDetails.getPayeeName());
            values.put("payee_type",
                       payeeDetails.getPayeeType());
            values.put("payee_alias",
                       payeeDetails.getPayeeAlias());
            values.put("payee_status",
                       payeeDetails.getStatus());
            EotWalletApplication.database.insertRecord("Payee", null, values);
        }
    }

    public static void storeCurrency(ActivateActions actions, MasterData.Currency currencyDetails) throws CodedException {
        if (currencyDetails == null) {
            Logger2.log(actions.logTag, "storeCurrencyDetails is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("currency_id", currencyDetails.getCurrencyId());
            values.put("currency_name", currencyDetails.getCurrencyName());

            EotWalletApplication.database.insertRecord("Currencies", null, values);
        }
    }

    /**
     * LocateUs entries are written to the LocationType table as id and name pairs.
     */
    public static void storeLocateUs(ActivateActions actions, LocateUs locateUs) throws CodedException {
        if (locateUs == null) {
            Logger2.log(actions.logTag, "storeLocateUsDetails is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("location_type_id", locateUs.getLocationTypeId());
            values.put("location_type_name", locateUs.getLocationTypeName());

            EotWalletApplication.database.insertRecord("LocationType", null, values);
        }
    }

    public static void storeNetworkType(ActivateActions actions, MasterData.NetworkType networkTypeDetails) throws CodedException {
        if (networkTypeDetails == null) {
            Logger2.log(actions.logTag, "storeNetworktypeDetails is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("network_type_id", networkTypeDetails.getNetworkTypeId());
            values.put("network_type_name", networkTypeDetails.getNetworkType());
            EotWalletApplication.database.insertRecord("NetworkType", null, values);
        }
    }

    /**
     * Writes a country, then its cities, then each city's quarters. Child rows carry the parent
     * keys: a Cities row stores fk_country_code, and a Quarters row stores both fk_city_id and
     * fk_country_code.
     */
    public static void storeCountry(ActivateActions actions, MasterData.Country countryDetails) throws CodedException {
        if (countryDetails == null) {
            Logger2.log(actions.logTag, "storeCountryDetails is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("country_code", countryDetails.getCountryCodeNumeric());
            values.put("name", countryDetails.getCountryName());
            values.put("country_isd_code", countryDetails.getIsdCode());
            values.put("mobile_no_length", countryDetails.getMobileNumberLength());
            values.put("supported_txn_mode", countryDetails.getSupportedTxnMode());
            values.put("swift_bic_code", countryDetails.getSwiftBicCode());

            EotWalletApplication.database.insertRecord("Country", null, values);

            // For example, country 120 with city 5 holding quarters 7 and 8 produces one Country
            // row, one Cities row (5, 120) and two Quarters rows (7, 5, 120) and (8, 5, 120). Null
            // quarters are skipped, but city elements are used without a null check, so each must
            // be non-null.
            List<MasterData.City> cityListFromCountry = countryDetails.getListOfCity();
            if (cityListFromCountry != null && cityListFromCountry.size() > 0) {
                for (MasterData.City city : cityListFromCountry) {
                    System.out.println("city = " + city.getCityName());
                    Integer countryCode = countryDetails.getCountryCodeNumeric();
                    ContentValues cityValues = new ContentValues();
                    cityValues.put("city_id", city.getCityId());
                    cityValues.put("city_name", city.getCityName());
                    cityValues.put("fk_country_code", countryCode);

                    EotWalletApplication.database.insertRecord("Cities", null, cityValues);

                    List<MasterData.Quarter> quarterListFromCity = city.getListOfQuarter();
                    if (quarterListFromCity != null && quarterListFromCity.size() > 0) {
                        for (MasterData.Quarter quarter : quarterListFromCity) {
                            Integer cityCode = city.getCityId();
                            if (quarter == null) {
                                Logger2.log(actions.logTag, "storeQuarterDetails is null");
                                continue;
                            }
                            ContentValues quarterValues = new ContentValues();
                            quarterValues.put("quarter_id", quarter.getQuarterId());
                            quarterValues.put("quarter_name", quarter.getQuarterName());
                            quarterValues.put("fk_city_id", cityCode);
                            quarterValues.put("fk_country_code", countryCode);

                            EotWalletApplication.database.insertRecord("Quarters", null, quarterValues);
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same country, city and quarter layout as storeCountry, but this model supplies
     * no supported_txn_mode or swift_bic_code, so those columns are not written.
     */
    public static void storeSelfOnBoardCountry(ActivateActions actions, SelfOnBoardMasterData.Country countryDetails)
    throws CodedException {
        if (countryDetails == null) {
            Logger2.log(actions.logTag, "storeCountryDetails is null");
        } else {
            ContentValues values = new ContentValues();
            values.put("country_code", countryDetails.getCountryCodeNumeric());
            values.put("name", countryDetails.getCountryName());
            values.put("country_isd_code", countryDetails.getIsdCode());
            values.put("mobile_no_length", countryDetails.getMobileNumberLength());

            EotWalletApplication.database.insertRecord("Country", null, values);

            List<SelfOnBoardMasterData.City> cityListFromCountry = countryDetails.getListOfCity();
            if (cityListFromCountry != null && cityListFromCountry.size() > 0) {
                for (SelfOnBoardMasterData.City city : cityListFromCountry) {
                    System.out.println("city = " + city.getCityName());
                    Integer countryCode = countryDetails.getCountryCodeNumeric();
                    ContentValues cityValues = new ContentValues();
                    cityValues.put("city_id", city.getCityId());
                    cityValues.put("city_name", city.getCityName());
                    cityValues.put("fk_country_code", countryCode);

                    EotWalletApplication.database.insertRecord("Cities", null, cityValues);

                    List<SelfOnBoardMasterData.Quarter> quarterListFromCity = city.getListOfQuarter();
                    if (quarterListFromCity != null && quarterListFromCity.size() > 0) {
                        for (SelfOnBoardMasterData.Quarter quarter : quarterListFromCity) {
                            Integer cityCode = city.getCityId();
                            if (quarter == null) {
                                Logger2.log(actions.logTag, "storeQuarterDetails is null");
                                continue;
                            }
                            ContentValues quarterValues = new ContentValues();
                            quarterValues.put("quarter_id", quarter.getQuarterId());
                            quarterValues.put("quarter_name", quarter.getQuarterName());
                            quarterValues.put("fk_city_id", cityCode);
                            quarterValues.put("fk_country_code", countryCode);

                            EotWalletApplication.database.insertRecord("Quarters", null, quarterValues);
                        }
                    }
                }
            }
        }
    }

    /**
     * The fk_bank_id column holds the branch's bank code, matching the bank_id that storeBank
     * writes.
     */
    public static void storeBranch(ActivateActions actions, MasterData.Branch branchDetails) throws CodedException {
        String logTag = actions.logTag;
        if (branchDetails == null) {
            Logger2.log(logTag, "storeBranchDetails is null");
        } else {
            Logger2.log(logTag, "branch ->  " + branchDetails.toString());
            ContentValues values = new ContentValues();
            values.put("branch_code", branchDetails.getBranchCode());
            values.put("branch_name", branchDetails.getBranchName());
            values.put("fk_bank_id", branchDetails.getBankCode());
            EotWalletApplication.database.insertRecord("Branch", null, values);
        }
    }

    /**
     * Each call adds one MWAccount row, and the table is emptied only by clearMasterDataTables.
     */
    public static void storeAccount(ActivateActions actions, MasterData.Account accountDetails) throws CodedException {
        String logTag = actions.logTag;
        if (accountDetails == null) {
            Logger2.log(logTag, "storeAccountDetails is null");
        } else {
            Logger2.log(logTag, "Account : " + accountDetails.toString());
            ContentValues values = new ContentValues();
            values.put("account_alias", accountDetails.getAccountAlias());
            values.put("account_alias_type", accountDetails.getAccountAliasType());
            values.put("bank_id", accountDetails.getStatus());

            EotWalletApplication.database.insertRecord("MWAccount", null, values);
        }
    }

    @Override
    public void onException(Exception e) {
        onError(e.getMessage());
    }

    @Override
    public void onError(String errorMessage) {
        System.out.println("ActivateActions.onError()====" + errorMessage);
        if (listener != null) {
            System.out.println("ActivateActions.onError()==111==" + errorMessage);
            listener.notifyFailure(ResultListener.ResultStatus.FAILED, errorMessage);
        }
    }


    /** Fills the request fields of a model as activate() does (fillBaseFields). */
    @Override
    public TransactionBaseModel prepareModel(TransactionBaseModel model) {
        return fillBaseFields(model);
    }

    /** Reports an error to the listener (onError). */
    public void reportError(String errorMessage) {
        onError(errorMessage);
    }

    /** After a successful (re)activation: keeps the session key encrypted under the PIN. */
    public void init(String pin) throws CodedException {
        initSessionKey(pin);
    }

    /** Writes the application status (storeApplicationStatus); -1 marks a signed-out app. */
    public void resetActivation(int status) throws CodedException {
        storeApplicationStatus(status);
    }

    /** Signs out: clears the master data tables, the Application singleton and the session key. */
    public void clearActivation() {
        // The tables are cleared first. The profile row and application_status are untouched, so
        // the status has to be changed separately, for example through resetActivation.
        clearMasterDataTables();
        // Only the name and mobile number are reset on the singleton. The country fields keep
        // their previous values.
        Application application = Application.getInstance();
        application.setCustomerName(null);
        application.setCustomerMobileNo(null);
        // Only the in-memory key fields on the cipher are cleared. Nothing here removes the copy
        // that initSessionKey saved through storeEncryptedSessionKey.
        if (EotWalletApplication.instance != null && EotWalletApplication.instance.cipher != null) {
            EotWalletApplication.instance.cipher.sessionKey = null;
            EotWalletApplication.instance.cipher.extra = null;
            EotWalletApplication.instance.cipher.encryptedSessionKey = null;
        }
    }

}
