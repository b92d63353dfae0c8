/*
 * Sends wallet transaction requests and turns their JSON replies into results on a LiveData. It
 * also reads biller and location master data from the local SQLite database. Each request method
 * takes its model from EotWalletApplication.getModelToTakeAction(), fills the common fields,
 * stamps a numeric transaction type (and for some a request type), and hands it to sendRequest
 * with an applicationId header. When a reply arrives, onResponse reads the transaction and request
 * types of EotWalletApplication.getTransaction(), picks the model class from them, and posts an
 * ApiResult to resultLiveData. The database helpers run synchronously, return null or throw
 * CodedException when data is missing, and share a static cache of the customer's country ISD
 * code.
 */
package app.masterdata;

import android.database.Cursor;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.db.AccountTableNames;
import app.db.MasterDataTables;
import app.db.CitiesTable;
import app.db.QuartersTable;
import app.error.CodedException;
import app.listeners.ActivityRequestCodes;
import storage.ApiResult;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.AirTimeModel;
import com.allanor.customer.model.ApproveTransactionModel;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPayment;
import com.allanor.customer.model.BillPaymentModel;
import com.allanor.customer.model.CurrencyConverter;
import com.allanor.customer.model.DsTvModel;
import com.allanor.customer.model.InternationalRemittanceModel;
import com.allanor.customer.model.LocateUs;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.MiniStatement;
import com.allanor.customer.model.NileBetModel;
import com.allanor.customer.model.PayerModel;
import com.allanor.customer.model.ProviderListModel;
import com.allanor.customer.model.RemittanceModel;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.Sale;
import com.allanor.customer.model.TopUp;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.model.TransactionModel;
import com.allanor.customer.model.WalletBankTransafer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import logging.Logger2;
import json.JsonParser;
import util.DateUtils;

/**
 * Overrides onResponse, onError and onException from RequestHandler, and all three end by posting
 * to resultLiveData. The listener field, inherited because it is not declared here, only hears
 * local CodedException failures from the request methods; each request method overwrites it, so a
 * second call replaces the first call's listener.
 */
public class TransactionRepository2 extends RequestHandler implements ActivityRequestCodes
{
    private static final String TAG = "y6.h";

    /**
     * Receives every result this class produces, success or failure. It is written with postValue,
     * so callbacks on any thread may write it, and observers may see only the latest of several
     * posts made in quick succession.
     */
    public MutableLiveData<ApiResult> resultLiveData;


    /**
     * Results go to the given LiveData, which the caller observes.
     */
    public TransactionRepository2(MutableLiveData<ApiResult> resultLiveData)
    {
        this.resultLiveData = resultLiveData;
    }

    /**
     * Leaves resultLiveData null, so it has to be assigned before any reply, error or
     * distributeAccounts call, since all of them post to it.
     */
    public TransactionRepository2()
    {

    }

    @Override
    public void onException(Exception e)
    {
        // Reduces the exception to its localized message, so the posted failure carries text only
        // and not the exception itself.
        onError(e.getLocalizedMessage());
    }

    @Override
    public void onError(String e)
    {
        // A failure result carries only success=false and the message; its data stays unset.
        ApiResult result = new ApiResult();
        result.success = false;
        result.message = e;
        resultLiveData.postValue(result);
    }

    @Override
    public void onResponse(String response)
    {
        // The reply is read against whatever model getTransaction() holds when it arrives, so that
        // model's transaction and request types must still belong to the request this reply
        // answers.
        BaseModel request = EotWalletApplication.getTransaction();
        Log.d(TAG, "onSuccess : response : " + response);
        int transactionType = request.getTransactionType();
        ApiResult result = new ApiResult();
        // Starts as true. The error-code branches below also post success=true even though the
        // server reported a failure, so callers must inspect the parsed model and not only the
        // flag.
        result.success = true;
        int requestType = request.getRequestType();
        try
        {
            BaseModel apiResponse = null;
            MasterData model = null;
            // A reply with no status field leaves status at 0 and is handled as a success.
            int status = 0;
            // customer accounts come back as master data
            if (transactionType == 85)
            {
                // Type 85 replies are parsed straight into MasterData, so the same object can
                // later feed distributeAccounts without a second parse.
                model = JsonParser.fromJson(response, MasterData.class);
                if (model.getStatus() != null)
                {
                    status = model.getStatus();
                    apiResponse = model;
                }
            }
            else
            {
                apiResponse = JsonParser.fromJson(response, TransactionBaseModel.class);
                if (apiResponse.getStatus() != null)
                {
                    status = apiResponse.getStatus();
                }
            }

            // Any positive status is a server-side failure. The branches below let selected
            // request types and error codes through as data results and send everything else to
            // onError with the server's description. For example, a type 149 reply with
            // requestType 1491 and code 8021 is posted as an InternationalRemittanceModel, while
            // the same code with requestType 704 ends in onError.
            if (status > 0)
            {
                String grandPa = apiResponse.getMessageDescription();
                if (transactionType == 149)
                {
                    // Request types 703 and 1490 are returned as data whatever their error code,
                    // even a null one.
                    if (requestType == 703)
                    {
                        ApiResult errorResult = new ApiResult();
                        errorResult.success = true;
                        errorResult.data = JsonParser.fromJson(response, InternationalRemittanceModel.class);
                        resultLiveData.postValue(errorResult);
                        return;
                    }
                    else if (requestType == 1490)
                    {
                        ApiResult apiResult = new ApiResult();
                        apiResult.success = true;
                        apiResult.data = JsonParser.fromJson(response, ProviderListModel.class);
                        resultLiveData.postValue(apiResult);
                        return;
                    }
                    else if (requestType == 149)
                    {
                        // Only these six codes turn a failed requestType 149 reply into a data
                        // result; a null or different code falls through to onError.
                        if ((apiResponse.getErrorCode() != null) && (apiResponse.getErrorCode().equals("9999") || apiResponse.getErrorCode().equals("2001") || apiResponse.getErrorCode().equals("2100") ||
                                apiResponse.getErrorCode().equals("2101") || apiResponse.getErrorCode().equals("2105") || apiResponse.getErrorCode().equals("2106")))
                        {
                            ApiResult errorResult = new ApiResult();
                            errorResult.success = true;
                            errorResult.data = JsonParser.fromJson(response, InternationalRemittanceModel.class);
                            resultLiveData.postValue(errorResult);
                            return;
                        }
                    }
                    else if ((requestType == 1491) && (apiResponse.getErrorCode() != null) && (apiResponse.getErrorCode().equals("8021")))
                    {
                        ApiResult errorResult = new ApiResult();
                        errorResult.success = true;
                        errorResult.data = JsonParser.fromJson(response, InternationalRemittanceModel.class);
                        resultLiveData.postValue(errorResult);
                        return;
                    }
                }
                else if ((requestType == 551) && (apiResponse.getErrorCode() != null) && (apiResponse.getErrorCode().equals("9999") || apiResponse.getErrorCode().equals("2001") || apiResponse.getErrorCode().equals("2100") ||
                        apiResponse.getErrorCode().equals("2101") || apiResponse.getErrorCode().equals("2105") || apiResponse.getErrorCode().equals("2106")))
                {
                    // This branch is reached only for transaction types other than 149, and the
                    // request type alone decides it: requestType 551 with one of the same six
                    // codes yields a WalletBankTransafer.
                    ApiResult errorResult = new ApiResult();
                    errorResult.success = true;
                    errorResult.data = JsonParser.fromJson(response, WalletBankTransafer.class);
                    resultLiveData.postValue(errorResult);
                    return;
                }
                else if ((requestType == 80) && (apiResponse.getErrorCode() != null) && (apiResponse.getErrorCode().equals("8021")))
                {
                    // rechargeAirTime sets requestType 80, so an airtime failure with code 8021 is
                    // handed back as an AirTimeModel and not as an error.
                    ApiResult errorResult = new ApiResult();
                    errorResult.success = true;
                    errorResult.data = JsonParser.fromJson(response, AirTimeModel.class);
                    resultLiveData.postValue(errorResult);
                    return;
                }
                // Every other failure ends here and posts the server's message description. This
                // includes type 149 replies whose request type and code match no branch above.
                onError(grandPa);

                return;
            }
            else
            {
                // parse the response into the model that matches the transaction type
                if (transactionType == 85)
                {
                    // distributeAccounts posts the result itself, so no post follows here.
                    distributeAccounts(model, result);

                }
                else if ((transactionType == 100) || (transactionType == 90) || (transactionType == 116) || (transactionType == 115))
                {
                    // sale (90), encash (100), deposit (115) and withdraw (116) are all parsed as
                    // Sale.
                    result.data = JsonParser.fromJson(response, Sale.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 83)
                {
                    result.data = JsonParser.fromJson(response, SMSCash.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 35)
                {
                    result.data = JsonParser.fromJson(response, MiniStatement.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 80)
                {
                    // topUp also stamps type 80, so its reply is parsed here as an AirTimeModel
                    // too.
                    result.data = JsonParser.fromJson(response, AirTimeModel.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 82)
                {
                    // Bill payment (82) and bill presentment (81) both parse as BillPayment.
                    result.data = JsonParser.fromJson(response, BillPayment.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 81)
                {
                    result.data = JsonParser.fromJson(response, BillPayment.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 103)
                {
                    result.data = JsonParser.fromJson(response, LocateUs.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 104)
                {
                    result.data = JsonParser.fromJson(response, CurrencyConverter.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 109)
                {
                    // Loading (109) and approving (110) a pending transaction both parse as
                    // TransactionModel.
                    result.data = JsonParser.fromJson(response, TransactionModel.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 110)
                {
                    result.data = JsonParser.fromJson(response, TransactionModel.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 149)
                {
                    // Within type 149, only request type 1490 yields a provider list. 704, 1491
                    // and every other request type parse as InternationalRemittanceModel.
                    if (requestType == 1490)
                    {
                        result.data = JsonParser.fromJson(response, ProviderListModel.class);
                        resultLiveData.postValue(result);
                    }
                    else
                    {
                        result.data = JsonParser.fromJson(response, InternationalRemittanceModel.class);
                        resultLiveData.postValue(result);
                    }

                }
                else if (transactionType == 152)
                {
                    result.data = (NileBetModel) JsonParser.fromJson(response, NileBetModel.class);
                    resultLiveData.postValue(result);

                }
                else if (transactionType == 151)
                {
                    // Both request types parse to DsTvModel, so the request type does not change
                    // the outcome for type 151.
                    if (requestType == 1510)
                    {
                        result.data = (DsTvModel) JsonParser.fromJson(response, DsTvModel.class);
                        resultLiveData.postValue(result);
                    }
                    else
                    {
                        result.data = (DsTvModel) JsonParser.fromJson(response, DsTvModel.class);
                        resultLiveData.postValue(result);
                    }

                }
                else if (transactionType == 55)
                {
                    result.data = JsonParser.fromJson(response, WalletBankTransafer.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 144)
                {
                    result.data = JsonParser.fromJson(response, RemittanceModel.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 707)
                {
                    result.data = JsonParser.fromJson(response, PayerModel.class);
                    resultLiveData.postValue(result);
                }
                else if (transactionType == 708)
                {
                    result.data = JsonParser.fromJson(response, InternationalRemittanceModel.class);
                    resultLiveData.postValue(result);
                }


                // A transaction type not matched above posts nothing, so observers get no result
                // for that reply.
                return;
            }
        }
        catch (Exception e)
        {
            // A parse failure is printed and posted as an error for this response.
            e.printStackTrace();
            // A parse failure, for example a reply that is not valid JSON, is reported through
            // onError with the exception's message.
            onException(e);
        }
    }

    /**
     * bill payment
     */
    public void billPayment(ResultListener listener)
    {
        this.listener = listener;
        // either bill model: BillPaymentActivity's BillPayment or the PIN screen's BillPaymentModel
        TransactionBaseModel model = null;
        try
        {
            // getModelToTakeAction is generic, so this assignment fixes the expected model type. A
            // CodedException from taking or filling the model goes to the listener, and no request
            // is sent.
            model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
            // The type is stamped after fillTransactionFields, so 82 is the value sent whatever
            // filling set, and it routes the reply to the BillPayment branch.
            model.setTransactionType(82);
            model.setRequestType(82);
        }
        catch (CodedException e)
        {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }

        HashMap<String, String> headers = new HashMap();
        headers.put("applicationId", EotWalletApplication.instance.getAppId());

        sendRequest(model, "rest/txn/billPayment", headers, false);
    }

    /**
     * present bill payment
     */
    public void presentBill(ResultListener listener) throws CodedException
    {
        this.listener = listener;
        try
        {
            BillPayment model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // Only the transaction type is set here. The request type stays as the model carries
            // it, and onResponse reads it in the failure branches.
            model.setTransactionType(81);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/txn/billPresentment", headers, false);
        }
        catch (CodedException e)
        {
            // Failures are reported to the listener here and are not propagated to the caller.
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * airtime recharge
     */
    public void rechargeAirTime(ResultListener listener, boolean forcedRetry)
    {
        this.listener = listener;
        AirTimeModel model = null;
        try
        {
            model = EotWalletApplication.getModelToTakeAction();
            model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
            fillTransactionFields(model);
            // forcedRetry travels in the request body. onResponse hands an 8021 failure for this
            // request back as data instead of an error.
            model.setForceRetry(forcedRetry);
            model.setTransactionType(80);
            model.setRequestType(80);
        }
        catch (CodedException e)
        {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }


        HashMap<String, String> headers = new HashMap();
        headers.put("applicationId", EotWalletApplication.instance.getAppId());

        sendRequest(model, "rest/airtime/rechargeAirTime", headers, false);


    }

    /**
     * smsCash initiation
     */
    public void initiateSmsCash(ResultListener listener)
    {
        this.listener = listener;
        try
        {
            SMSCash model = EotWalletApplication.getModelToTakeAction();
            model.setAuthorizationRequiredForGroup(EotWalletApplication.instance.isGroupAccount());
            fillTransactionFields(model);
            // SMSCash replies are parsed by the type 83 branch of onResponse.
            model.setTransactionType(83);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "smsCash/initiateSmsCash", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * load transaction for approval
     */
    public void loadTxnForApprove(ResultListener listener)
    {
        this.listener = listener;
        // Unlike the other request methods, the model comes from getTransaction(), the same
        // accessor onResponse reads, so the type 109 stamped here is what selects TransactionModel
        // for the reply unless the held transaction is replaced first. The application id is set
        // both in the body and in the header.
        TransactionModel model = EotWalletApplication.getTransaction();
        fillTransactionFields(model);
        model.setTransactionType(109);
        model.setApplicationId(EotWalletApplication.instance.getAppId());

        HashMap<String, String> headers = new HashMap();
        headers.put("applicationId", EotWalletApplication.instance.getAppId());
        sendRequest(model, "rest/txn/loadTxnForApprove", headers, false);
    }

    /**
     * approve withdrawal transaction
     */
    public void approveWithdrawal(ResultListener listener) throws CodedException
    {
        this.listener = listener;
        // There is no catch here, so a CodedException propagates to the caller, as the method
        // declares, and does not reach the listener.
        ApproveTransactionModel model = EotWalletApplication.getModelToTakeAction();
        fillTransactionFields(model);
        model.setApplicationId(EotWalletApplication.instance.getAppId());
        model.setTransactionType(110);

        HashMap<String, String> headers = new HashMap();
        headers.put("applicationId", EotWalletApplication.instance.getAppId());

        sendRequest(model, "rest/txn/approveWithdrawalTransaction", headers, false);
    }

    /**
     * sale
     */
    public void sale(ResultListener listener)
    {
        this.listener = listener;
        try
        {
            Sale model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            model.setTransactionType(90);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/txn/sale", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * deposit
     */
    public void deposit(ResultListener listener)
    {
        this.listener = listener;
        try
        {
            Sale model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // Copies the customer's mobile number and alias into the model's main mobile and alias
            // fields before sending. withdraw does the same with type 116, and both replies parse
            // back as Sale.
            model.setMobileNumber(model.getCustomerMobileNumber());
            model.setAccountAlias(model.getCustomerAccountAlias());
            model.setTransactionType(115);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/txn/deposit", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * withdrawal
     */
    public void withdraw(ResultListener listener)
    {
        this.listener = listener;
        try
        {
            Sale model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            model.setMobileNumber(model.getCustomerMobileNumber());
            model.setAccountAlias(model.getCustomerAccountAlias());
            model.setTransactionType(116);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/txn/withdrawal", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * encash
     */
    public void encash(ResultListener listener)
    {
        this.listener = listener;
        try
        {
            Sale model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // Type 100 is parsed back as Sale, like sale, deposit and withdraw.
            model.setTransactionType(100);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/txn/encash", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * top up
     */
    public void topUp(ResultListener listener)
    {
        this.listener = listener;
        TopUp model = null;
        try
        {
            model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // Shares type 80 with airtime recharge, so the reply is parsed as an AirTimeModel.
            model.setTransactionType(80);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/txn/topUp", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * locate us
     */
    public void locateUs(ResultListener listener) throws CodedException
    {
        this.listener = listener;
        try
        {
            LocateUs model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // Type 103 makes onResponse parse the reply as LocateUs.
            model.setTransactionType(103);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/service/locateUs", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * currency convert
     */
    public void convertCurrency(ResultListener listener)
    {
        this.listener = listener;
        try
        {
            CurrencyConverter model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // Type 104 makes onResponse parse the reply as CurrencyConverter.
            model.setTransactionType(104);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/service/convertCurrency", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Maps billerTypeId to its name for every row of BillerType and keeps table order. It returns
     * null when the table is empty or the query fails, and a partly filled map if a row fails
     * midway. A repeated id keeps its first position but takes the later name.
     */
    public LinkedHashMap<Integer, String> getBillerTypes()
    {
        LinkedHashMap<Integer, String> billerTypes = null;
        Cursor cursor = null;
        try
        {
            String tableSql = MasterDataTables.billerTypeSql;
            String query = "select * from BillerType";

            cursor = EotWalletApplication.database.rawQuery(query, null);

            // moveToFirst proves there is at least one row. Stepping back one lets the loop's
            // moveToNext start on that first row, so no row is skipped.
            if (cursor != null && cursor.moveToFirst())
            {
                billerTypes = new LinkedHashMap<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext())
                {
                    String rowTableSql = MasterDataTables.billerTypeSql;
                    String billerType = cursor.getString(cursor.getColumnIndex("billerType"));
                    int number = cursor.getInt(cursor.getColumnIndexOrThrow("billerTypeId"));
                    billerTypes.put(number, billerType);
                    Logger2.debug(TAG, "Biller Types Details : " + billerTypes.toString());

                }
            }
        }
        catch (Exception ex)
        {
            // Errors are printed and swallowed, and the caller gets null or whatever was read so
            // far.
            ex.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                // Closing in finally releases the cursor on the success, empty and error paths
                // alike.
                cursor.close();
            }
        }
        return billerTypes;
    }

    /**
     * Builds the customer's location tree in three passes: countries whose ISD code equals the
     * customer's, then each country's cities, then each city's quarters. Each pass runs one query
     * per parent. Any failure in a pass is rethrown as CodedException with ERROR_CODE_F.
     */
    public ArrayList<MasterData.Country> loadLocations() throws CodedException
    {
        Cursor cursor = null;
        ArrayList<MasterData.Country> countries = null;


        try  // countries of the customer's ISD code
        {
            String query = MasterDataTables.countrySql;
            Logger2.debug(TAG, "Query : " + "select * from Country");
            cursor = EotWalletApplication.database.rawQuery("select * from Country", null);

            if (cursor != null && cursor.moveToFirst())
            {
                countries = new ArrayList<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext())
                {
                    String countrySql = MasterDataTables.countrySql;
                    int isdCode = cursor.getInt(cursor.getColumnIndexOrThrow("country_isd_code"));
                    // Called for every row, but it only queries the database while the static
                    // cache is still 0. If the customer's code is 211, only rows whose
                    // country_isd_code is 211 are kept.
                    int customerCountryIsdCode = getCustomerCountryIsdCode();
                    if (isdCode == customerCountryIsdCode)
                    {
                        // Country, City and Quarter are inner classes, so each needs an enclosing
                        // MasterData instance, and a fresh one is created for every row.
                        MasterData.Country country = new MasterData().new Country();
                        country.setCountryCodeNumeric(cursor.getInt(cursor.getColumnIndexOrThrow("country_code")));
                        country.setCountryName(cursor.getString(cursor.getColumnIndexOrThrow("name")));

                        countries.add(country);
                    }

                }
            }
        }
        catch (Exception ex)
        {
            // The original exception is not attached, so only the error code reaches the caller.
            throw new CodedException(CodedException.ERROR_CODE_F);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }

        try  // cities of each country
        {

            // If the Country query returned no rows, countries is still null here. The loop then
            // throws, and the caller gets the same ERROR_CODE_F.
            for (MasterData.Country count : countries)
            {
                String query = CitiesTable.createTableSql;
                query = "select * from Cities where fk_country_code=" + count.getCountryCodeNumeric();
                Logger2.debug(TAG, "Query : " + query);
                cursor = EotWalletApplication.database.rawQuery(query, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    ArrayList<MasterData.City> cities = new ArrayList<>();
                    cursor.moveToPrevious();
                    while (cursor.moveToNext())
                    {
                        MasterData.City city = new MasterData().new City();
                        String citySql = CitiesTable.createTableSql;
                        city.setCityId(cursor.getInt(cursor.getColumnIndexOrThrow("city_id")));
                        city.setCityName(cursor.getString(cursor.getColumnIndexOrThrow("city_name")));
                        cities.add(city);
                    }
                    // A country with no city rows gets no list set by this pass.
                    count.setListOfCity(cities);
                }
                if (cursor != null)
                {
                    // Closing and nulling after each country frees the cursor before the next
                    // query and keeps the finally block from closing it a second time.
                    cursor.close();
                    cursor = null;
                }
            }
        }
        catch (Exception ex)
        {
            throw new CodedException(CodedException.ERROR_CODE_F);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        try  // quarters of each city
        {
            for (MasterData.Country count : countries)
            {

                // A country whose getListOfCity() returns null makes this loop throw, which
                // surfaces as ERROR_CODE_F.
                for (MasterData.City city : count.getListOfCity())
                {
                    String query = QuartersTable.createTableSql;
                    query = "select * from Quarters where fk_city_id=" + city.getCityId();
                    Logger2.debug(TAG, "Query : " + query);
                    cursor = EotWalletApplication.database.rawQuery(query, null);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        ArrayList<MasterData.Quarter> quarters = new ArrayList<>();
                        cursor.moveToPrevious();
                        while (cursor.moveToNext())
                        {
                            MasterData.Quarter quarter = new MasterData().new Quarter();
                            String quarterSql = QuartersTable.createTableSql;
                            // quarter_id is read as a long, unlike the int country and city ids.
                            quarter.setQuarterId(cursor.getLong(cursor.getColumnIndexOrThrow("quarter_id")));
                            quarter.setQuarterName(cursor.getString(cursor.getColumnIndexOrThrow("quarter_name")));
                            quarters.add(quarter);
                        }
                        city.setListOfQuarter(quarters);
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                        cursor = null;
                    }

                }
            }
        }
        catch (Exception ex)
        {
            throw new CodedException(CodedException.ERROR_CODE_F);
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return countries;
    }

    /**
     * Reads customer_country_isd_code from the first ApplicationProfile row and keeps it in the
     * static cache. Zero doubles as "not loaded", so an empty table or a stored 0 makes every call
     * query again and return 0.
     */
    public int getCustomerCountryIsdCode() throws CodedException
    {
        String tag = MasterDataTables.applicationProfileSql;
        // read once from the application profile and cache it
        if (cachedCountryIsdCode == 0)
        {
            String query = "select * from ApplicationProfile";
            Cursor cursor = EotWalletApplication.database.rawQuery(query, null);
            while (cursor.moveToNext())
            {
                cachedCountryIsdCode = cursor.getInt(cursor.getColumnIndex("customer_country_isd_code"));
                // The break makes only the first profile row count.
                break;
            }
            cursor.close();
        }
        return cachedCountryIsdCode;
    }

    /**
     * Static, so the cached code is shared by all instances and outlives any one repository. It is
     * assigned only by getCustomerCountryIsdCode and never reset here.
     */
    public static int cachedCountryIsdCode;

    /**
     * Groups the billers of one type by country_id, with countries in order of first appearance
     * and billers in row order. For rows (country 1, A), (country 2, B), (country 1, C) the result
     * is {1: [A, C], 2: [B]}. It returns null when no biller has that type.
     */
    public LinkedHashMap<Integer, List<MasterData.Biller>> getBillersByType(int billerType) throws CodedException
    {
        LinkedHashMap<Integer, List<MasterData.Biller>> billersMap = null;
        Cursor cursor = null;

        try
        {
            String tableSql = MasterDataTables.billerSql;
            String query = "select * from Biller where billerTypeId = " + billerType;
            Logger2.debug(TAG, "Query : " + query);

            cursor = EotWalletApplication.database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst())
            {
                billersMap = new LinkedHashMap<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext())
                {
                    MasterData.Biller biller = new MasterData().new Biller();
                    String rowTableSql = MasterDataTables.billerSql;
                    // biller_id is read as text and parsed. A non-numeric value throws
                    // NumberFormatException, which the empty catch swallows, ending the scan with
                    // the map built so far.
                    biller.setBillerId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("biller_id"))));
                    int countryCodes = cursor.getInt(cursor.getColumnIndexOrThrow("country_id"));
                    biller.setCountryCode(String.valueOf(countryCodes));
                    biller.setBillerName(cursor.getString(cursor.getColumnIndex("billerName")));
                    biller.setBillerType(String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("billerTypeId"))));
                    // The display name is looked up from the numeric country code through
                    // AccountTableNames, not read from the Biller row.
                    String countryName = AccountTableNames.getCountryName(countryCodes);

                    biller.setCountryName(countryName);

                    // billers grouped by country
                    List<MasterData.Biller> billers = billersMap.get(countryCodes);
                    if (billers == null)
                    {
                        billers = new ArrayList<>();
                        billers.add(biller);
                    }
                    else
                    {
                        billers.add(biller);
                        Logger2.debug(TAG, "Billers Details : " + billers.toString());
                    }
                    // Putting the list back is needed only for a new list; for an existing one it
                    // stores the same list again.
                    billersMap.put(countryCodes, billers);

                }
            }
        }
        catch (Exception ex)
        {

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return billersMap;
    }

    /**
     * True when Biller has at least one row with this type id. Any error leaves count at 0, so the
     * method returns false.
     */
    public boolean hasBillers(int billerTypeId)
    {
        Cursor cursor = null;
        int count = 0;
        try
        {
            String tag = MasterDataTables.billerSql;
            String query = "select COUNT(*) as count from Biller where billerTypeId = " + billerTypeId;
            Logger2.debug(TAG, "Query : " + query);

            cursor = EotWalletApplication.database.rawQuery(query, null);

            if (cursor != null && cursor.moveToFirst())
            {
                // The first cursor only confirms the query returns a row; it is closed and the
                // same query is run again to read the count.
                cursor.close();
                cursor = EotWalletApplication.database.rawQuery(query, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                }
            }
        }
        catch (Exception ex)
        {

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return count > 0;
    }

    /**
     * get customer accounts
     */
    public void getCustomerAccounts(ResultListener listener)
    {
        this.listener = listener;
        try
        {
            Sale model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // Type 85 makes onResponse parse the reply as MasterData and pass it to
            // distributeAccounts.
            model.setTransactionType(85);

            HashMap<String, String> headers = new HashMap();
            headers.put("applicationId", EotWalletApplication.instance.getAppId());

            sendRequest(model, "rest/service/getCustomerAccounts", headers, false);
        }
        catch (CodedException e)
        {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    public void validateRemittanceBankTxn(ResultListener listener)
    {
        this.listener = listener;
        InternationalRemittanceModel model = null;
        try
        {
            model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            model.setTransactionType(149);
            // Request type 704 matches none of the type 149 failure branches, so any failed reply
            // becomes an error. A success parses as InternationalRemittanceModel.
            model.setRequestType(704);

        }
        catch (CodedException e)
        {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }

        HashMap<String, String> headers = new HashMap();
        headers.put("applicationId", EotWalletApplication.instance.getAppId());

        sendRequest(model, "rest/remittance/validateRemittanceBankTxn", headers, false);
    }

    public void validateRemittance(ResultListener listener, boolean forcedRetry)
    {
        this.listener = listener;
        InternationalRemittanceModel model = null;
        try
        {
            model = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(model);
            // forcedRetry travels in the body, and request type 1491 lets an 8021 failure come
            // back as an InternationalRemittanceModel result.
            model.setForceRetry(forcedRetry);
            model.setTransactionType(149);
            model.setRequestType(1491);

        }
        catch (CodedException e)
        {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }


        HashMap<String, String> headers = new HashMap();
        headers.put("applicationId", EotWalletApplication.instance.getAppId());

        sendRequest(model, "rest/remittance/validateTransaction", headers, false);
    }

    /**
     * Sorts the accounts of a type 85 reply by alias type: 3 goes to bank, 2 to card, anything
     * else to wallet. It stores them and the customer name on the Sale from getTransaction(), then
     * posts that Sale as the result data. For alias types [1, 3, 3] the map is {WALLET: [a], BANK:
     * [b, c]}, and a null or empty list still stores and posts an empty map.
     */
    public final void distributeAccounts(MasterData model, ApiResult result)
    {
        // The Sale held by the application is updated in place and posted, so observers receive
        // that same object.
        Sale customerDetails = EotWalletApplication.getTransaction();
        // A HashMap, so observers cannot rely on any order of the account types.
        HashMap<AccountType, List<MasterData.Account>> distributedAccounts = new HashMap<>();

        if (model != null && model.getListOfAccount() != null && model.getListOfAccount().size() > 0)
        {
            for (MasterData.Account account : model.getListOfAccount())
            {
                AccountType accountType = AccountType.WALLET_ACCOUNT;

                if (account.getAccountAliasType() == 3)
                {
                    accountType = AccountType.BANK_ACCOUNT;
                }
                else if (account.getAccountAliasType() == 2)
                {
                    accountType = AccountType.CARD_ACCOUNT;
                }

                List<MasterData.Account> accounts = distributedAccounts.get(accountType);
                if (accounts == null)
                {
                    accounts = new ArrayList<>();
                    accounts.add(account);
                }
                else
                {
                    accounts.add(account);
                }
                distributedAccounts.put(accountType, accounts);
            }

        }

        // A null model leaves the existing customer name untouched.
        if (model != null)
        {
            customerDetails.setCustomerName(model.getCustomerName());
        }

        customerDetails.setCustomerAccounts(distributedAccounts);
        result.data = customerDetails;
        resultLiveData.postValue(result);

    }
}
