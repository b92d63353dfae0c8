/*
 * Sends the wallet's transaction requests and reads the account, currency and country data stored
 * on the device. Each request method saves the caller's ResultListener, takes the current action
 * model from the application class, lets fillTransactionFields complete it, stamps a transaction
 * type and sends it with the session's applicationId header. The reply comes back through
 * onResponse. It picks a model class from the transaction type and posts the parsed result to the
 * shared resultLiveData. Failures found before sending go to the listener instead, and the lookup
 * methods read SQLite tables through the application's database with Cursor.
 */
package app.masterdata;

import android.database.Cursor;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.error.CodedException;
import json.JsonParser;
import app.listeners.ActivityRequestCodes;
import logging.Logger2;
import storage.ApiResult;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.BalanceEnquiry;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BillPaymentModel;
import com.allanor.customer.model.ChequeEnquiry;
import com.allanor.customer.model.CurrencyConversionModel;
import com.allanor.customer.model.ElectricityPaymentModel;
import com.allanor.customer.model.ExchangeRate;
import com.allanor.customer.model.FavouriteTxnModel;
import com.allanor.customer.model.ForgotPinModel;
import com.allanor.customer.model.FundTransfer;
import com.allanor.customer.model.GroupAccountModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.MiniStatement;
import com.allanor.customer.model.QuickBalanceModel;
import com.allanor.customer.model.RecentRecipientModel;
import com.allanor.customer.model.RedeemModel;
import com.allanor.customer.model.ReportsModel;
import com.allanor.customer.model.RewardsModel;
import com.allanor.customer.model.SMSCash;
import com.allanor.customer.model.ServiceChargeCalculatorModel;
import com.allanor.customer.model.TaxPaymentModel;
import com.allanor.customer.model.TransactionBaseModel;
import com.allanor.customer.model.TxnBaseWrapperModel;
import com.allanor.customer.model.ValidatePayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Replies and errors from the server are posted as ApiResult values to resultLiveData. Problems
 * found while preparing a request are reported through the inherited listener field, which each
 * request method overwrites with its own argument.
 */
public class TransactionRepository extends RequestHandler {

    /**
     * Receives every ApiResult built by onResponse and onError. It is null when the no-argument
     * constructor was used, so that form suits only the local lookups.
     */
    public MutableLiveData<ApiResult> resultLiveData;

    /**
     * Static, so one loaded value serves every instance of the repository. Zero means the code has
     * not been read yet, and loadIsdCode queries the table again while it stays zero.
     */
    public static int isdCode;

    /**
     * Leaves resultLiveData null. The lookup methods such as getCountries and getAccountsByType
     * still work.
     */
    public TransactionRepository()
    {
    }

    /**
     * The same LiveData object may be shared with a screen that observes it for this repository's
     * results.
     */
    public TransactionRepository(MutableLiveData<ApiResult> resultLiveData){
        this.resultLiveData = resultLiveData;
    }

    /**
     * Failures reach observers as success=false with the given text as the message and no data.
     * postValue is used so the callback may run off the main thread.
     */
    @Override
    public void onError(String errorMessage) {
        ApiResult apiResult = new ApiResult();
        apiResult.success = false;
        apiResult.message = errorMessage;
        resultLiveData.postValue(apiResult);
    }

    /**
     * Turns an exception into the same failure result as onError, using its localized message as
     * the text.
     */
    @Override
    public void onException(Exception e) {
        onError(e.getLocalizedMessage());
    }

    /**
     * The reply's status decides between the failure path (greater than zero) and the success
     * path. On success the transaction type picks the model class. For example, type 30 with
     * status 0 posts a BalanceEnquiry, while type 55 with status 3 and error code 6104 still posts
     * a FundTransfer marked as success.
     */
    @Override
    public void onResponse(String response) {
        // The transaction type is read from the application's current transaction, not from the
        // reply, except for request type 732.
        BaseModel baseModel = EotWalletApplication.getTransaction();
        Log.d("y6.d", "onSuccess : response : " + response);

        // A parse or cast failure lands in the catch below and is reported through onException.
        try {
            int txnType = baseModel.getTransactionType();
            ApiResult apiResult = new ApiResult();
            apiResult.success = true;
            // The first parse reads only the common header fields: status, request type, error
            // code and message. The response is parsed again below into the specific model.
            TransactionBaseModel corporateResponse = JsonParser.fromJson(response, TransactionBaseModel.class);

            // A missing status counts as 0 and so takes the success path.
            int status = corporateResponse.getStatus() != null ? corporateResponse.getStatus() : 0;

            // A reply with request type 732 carries its own transactionType, and that value
            // replaces the stored transaction's type. Such a reply then usually matches the 732
            // branch below.
            if (corporateResponse.getRequestType() == 732) {
                txnType = corporateResponse.transactionType;
            }

            // Any positive status is a failure unless one of the exceptions below applies. Zero or
            // negative values are treated as success.
            if (status > 0) {

                // Some failure codes still carry a payload the screen needs
                if (txnType == 82) {
                    // Only a reply whose own request type is 701 gets this exception. The error
                    // code must also be present, so a null code falls through to onError.
                    if (corporateResponse.getRequestType() == 701) {
                        if (corporateResponse.getErrorCode() != null) {
                            ApiResult result = new ApiResult();
                            result.success = true;

                            // For example, error code "2100" on a 701 reply is posted as success
                            // with an ElectricityPaymentModel. The return skips the onError call
                            // below.
                            if (corporateResponse.getErrorCode().equals("9999") ||
                                    corporateResponse.getErrorCode().equals("2001") ||
                                    corporateResponse.getErrorCode().equals("2100") ||
                                    corporateResponse.getErrorCode().equals("2101") ||
                                    corporateResponse.getErrorCode().equals("2106")) {
                                result.data = JsonParser.fromJson(response, ElectricityPaymentModel.class);
                                resultLiveData.postValue(result);
                                return;
                            }
                        }
                    }
                } else if (txnType == 55) {
                    // Putting the literal first means a null error code simply does not match,
                    // instead of throwing.
                    if ("6104".equals(corporateResponse.getErrorCode())) {
                        ApiResult result = new ApiResult();
                        result.success = true;

                        result.data = JsonParser.fromJson(response, FundTransfer.class);
                        resultLiveData.postValue(result);
                        return;
                    }
                } else if (txnType == 83) {
                    // Here SMS cash code 1019 is posted as a successful SMSCash result, just as
                    // 6104 is for fund transfers.
                    if ("1019".equals(corporateResponse.getErrorCode())) {
                        ApiResult result = new ApiResult();
                        result.success = true;

                        result.data = JsonParser.fromJson(response, SMSCash.class);
                        resultLiveData.postValue(result);
                        return;
                    }
                }

                // Reached for every failure that did not return above. Observers get the server's
                // message description as the error text.
                this.onError(corporateResponse.getMessageDescription());
            } else {

                BaseModel temp;
                // Each branch parses the whole response into the model its screen expects and
                // posts it with success=true. A type that matches no branch posts nothing at all.
                if (txnType == 30) {
                    temp = JsonParser.fromJson(response, BalanceEnquiry.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 35) {
                    temp = (BaseModel) JsonParser.fromJson(response, MiniStatement.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 54) {
                    temp = JsonParser.fromJson(response, FundTransfer.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 55) {
                    temp = (BaseModel) JsonParser.fromJson(response, FundTransfer.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 39) {
                    temp = JsonParser.fromJson(response, ChequeEnquiry.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 102) {
                    temp = JsonParser.fromJson(response, ExchangeRate.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 105) {
                    temp = JsonParser.fromJson(response, ServiceChargeCalculatorModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 122) {
                    temp = JsonParser.fromJson(response, RecentRecipientModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 127) {
                    temp = JsonParser.fromJson(response, ValidatePayModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 128) {
                    temp = JsonParser.fromJson(response, ValidatePayModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 130) {
                    temp = (BaseModel) JsonParser.fromJson(response, ForgotPinModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 129) {
                    temp = JsonParser.fromJson(response, TransactionBaseModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 134) {
                    temp = JsonParser.fromJson(response, ReportsModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 116) {
                    temp = JsonParser.fromJson(response, ValidatePayModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 145) {
                    temp = JsonParser.fromJson(response, ValidatePayModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 82 ||
                        txnType == 192) {
                    // This branch uses the request type of the stored transaction, not the
                    // reply's. Values 700 and 701 give an ElectricityPaymentModel, and any other
                    // value, such as 82 from validateTransferToThirdParty, gives a
                    // BillPaymentModel.
                    if (baseModel.getRequestType() == 700
                            || baseModel.getRequestType() == 701) {
                        temp = JsonParser.fromJson(response, ElectricityPaymentModel.class);
                    } else {
                        temp = JsonParser.fromJson(response, BillPaymentModel.class);
                    }
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 146) {
                    temp = JsonParser.fromJson(response, QuickBalanceModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 702) {
                    // Type 702 is set by requestFetchTokenHistory.
                    temp = JsonParser.fromJson(response, ElectricityPaymentModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 173) {
                    // Type 173 covers both validateTaxPayment and validateNraPayment. They differ
                    // only in request type.
                    temp = JsonParser.fromJson(response, TaxPaymentModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 83) {
                    temp = JsonParser.fromJson(response, SMSCash.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 180) {
                    temp = JsonParser.fromJson(response, FundTransfer.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 716) {
                    temp = JsonParser.fromJson(response, RewardsModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 717 ||
                        txnType == 718 ||
                        txnType == 725 ||
                        txnType == 726 ||
                        txnType == 727 ||
                        txnType == 728) {
                    // These types share RewardsModel with 716 above, just in a separate branch.
                    temp = JsonParser.fromJson(response, RewardsModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 721
                        || txnType == 722) {
                    temp = JsonParser.fromJson(response, RedeemModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 723
                        || txnType == 724) {
                    temp = JsonParser.fromJson(response, CurrencyConversionModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 730) {
                    temp = JsonParser.fromJson(response, GroupAccountModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 731) {
                    // Type 731 is unwrapped into TxnBaseWrapperModel, while 732 below gets the
                    // plain base model.
                    temp = JsonParser.fromJson(response, TxnBaseWrapperModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 732) {
                    temp = JsonParser.fromJson(response, TransactionBaseModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                } else if (txnType == 735 ||
                        txnType == 733 ||
                        txnType == 734) {
                    // Types 733 to 735 all map to FavouriteTxnModel. loadFavouriteTransactions
                    // sends whatever type its caller passes, so results only reach observers for
                    // types covered here.
                    temp = JsonParser.fromJson(response, FavouriteTxnModel.class);
                    apiResult.data = temp;
                    resultLiveData.postValue(apiResult);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Without a LiveData there is nowhere to post the failure, so it is only printed.
            if (resultLiveData != null) {
                onException(e);
            }
        }
    }

    /**
     * Any CodedException from fetching the model is passed on to the caller. The listener is not
     * notified in that case, unlike checkChequeStatus.
     */
    public void requestBalanceEnquiry(ResultListener listener) throws CodedException {
        this.listener = listener;
        // The generic getter returns the action model typed as the caller's variable. If the
        // stored model is of another class, the cast fails at this assignment.
        BalanceEnquiry balanceEnquiryModel = EotWalletApplication.getModelToTakeAction();
        fillTransactionFields(balanceEnquiryModel);
        // This runs after fillTransactionFields, so 30 is the type sent even if that call writes
        // one. onResponse maps type 30 back to BalanceEnquiry.
        balanceEnquiryModel.setTransactionType(30);
        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
        // The last argument is false for every request in this class.
        sendRequest(balanceEnquiryModel, "rest/txn/balanceEnquiry", headerVariables, false);
    }

    /**
     * The catch covers model fetching and sending alike and hands the message to the listener. So
     * the declared CodedException is not thrown from the code shown.
     */
    public void checkChequeStatus(ResultListener listener) throws CodedException {
        try {
            this.listener = listener;
            ChequeEnquiry chequeEnquiryModel = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(chequeEnquiryModel);
            chequeEnquiryModel.setTransactionType(39);
            HashMap<String, String> headerVariables = new HashMap<>();
            headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
            sendRequest(chequeEnquiryModel, "rest/txn/chequeStatus", headerVariables, false);
        } catch (CodedException e) {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Sends type 102, which onResponse parses as ExchangeRate. Errors while preparing the request
     * go to the listener.
     */
    public void requestExchangeRate(ResultListener listener) throws CodedException {
        try {
            this.listener = listener;
            ExchangeRate exchangeRateModel = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(exchangeRateModel);
            exchangeRateModel.setTransactionType(102);
            HashMap<String, String> headerVariables = new HashMap<>();
            headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
            sendRequest(exchangeRateModel, "rest/service/exchangeRate", headerVariables, false);

        } catch (CodedException e) {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }

    }

    /**
     * Like requestBalanceEnquiry, a CodedException from fetching the model goes straight to the
     * caller. Type 35 replies are posted as MiniStatement.
     */
    public void requestMiniStatement(ResultListener listener) throws CodedException {
        this.listener = listener;
        MiniStatement miniStatementModel = EotWalletApplication.getModelToTakeAction();
        fillTransactionFields(miniStatementModel);
        miniStatementModel.setTransactionType(35);


        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());

        sendRequest(miniStatementModel, "rest/txn/ministatment", headerVariables, false);
    }

    /**
     * Only the model fetch is guarded. After a failure the listener is notified and the method
     * returns, so nothing is filled or sent.
     */
    public void requestServiceCharge(ResultListener listener) throws CodedException {

        HashMap<String, String> headerVariables = new HashMap<>();
        this.listener = listener;
        ServiceChargeCalculatorModel serviceChargeCalculatorModel = null;
        try {
            serviceChargeCalculatorModel = EotWalletApplication.getModelToTakeAction();
        } catch (CodedException e) {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }
        fillTransactionFields(serviceChargeCalculatorModel);
        serviceChargeCalculatorModel.setTransactionType(105);
        // Application type and banking type are both fixed at 1 for every service charge request,
        // after fillTransactionFields has run.
        serviceChargeCalculatorModel.setApplicationType(1);
        serviceChargeCalculatorModel.setTxnBankingType(1);
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());

        sendRequest(serviceChargeCalculatorModel, "rest/service/serviceCharge", headerVariables, false);
    }

    /**
     * Reads the country ISD code from the first ApplicationProfile row and keeps it in the static
     * field. Later calls return the cached value without touching the database.
     */
    public final int loadIsdCode() throws CodedException {
        Cursor cursor = null;
        try {
            // If the table is empty the value stays 0, so the next call queries again.
            if (isdCode == 0) {

                String query = "select * from ApplicationProfile";
                //Get isdCode details
                cursor = EotWalletApplication.database.rawQuery(query, null);
                // Only the first row is read. Any further profile rows are ignored.
                if (cursor.moveToNext()) {
                    isdCode = cursor
                            .getInt(cursor
                                    .getColumnIndex("customer_country_isd_code"));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The cursor is closed in finally, even when reading the column throws.
        return isdCode;
    }

    /**
     * Returns only countries whose ISD code equals the profile's code. If no row matches, the list
     * is empty.
     */
    public List<MasterData.Country> getCountries() {
        Cursor cursor = null;
        ArrayList<MasterData.Country> countryList = null;
        try {
            String query = "select * from Country";
            cursor = EotWalletApplication.database.rawQuery(query, null);
            MasterData.Country country = null;
            countryList = new ArrayList<>();
            while (cursor.moveToNext()) {
                // loadIsdCode runs for each row, but after the first successful read it only
                // returns the cached static value.
                if (loadIsdCode() == (cursor.getInt(cursor
                        .getColumnIndexOrThrow("country_isd_code")))) {
                    country = new MasterData().new Country();
                    country.setCountryName(cursor.getString(cursor.getColumnIndex("name")));
                    country.setCountryCodeNumeric(cursor.getInt(cursor
                            .getColumnIndexOrThrow("country_code")));
                    country.setIsdCode(cursor.getInt(cursor
                            .getColumnIndexOrThrow("country_isd_code")));
                    country.setMobileNumberLength(String.valueOf(cursor.getInt(cursor
                            .getColumnIndexOrThrow("mobile_no_length"))));
                    countryList.add(country);
                }
                // Logs the whole list built so far once per cursor row, including rows that were
                // skipped.
                Logger2.debug("y6.d", "Country Details : "
                        + countryList.toString());
            }

        } catch (Exception e) {
            // After a failure, the countries collected before it are still returned, or null if
            // the failure came before the list was created.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return countryList;
    }


    /**
     * Runs one query for each AccountType value and stores the non-empty results under that type.
     * So a bank with accounts of only two types gives a map with two keys.
     */
    public HashMap<ActivityRequestCodes.AccountType, List<MasterData.Account>> getAccountsByAllTypes(int bankId) {
        Cursor cursor = null;
        List<MasterData.Account> accountList = null;
        HashMap<ActivityRequestCodes.AccountType, List<MasterData.Account>> data = new HashMap<>();
        MasterData.Account account = null;
        // The same cursor variable is reused for each type. It is closed in the finally of each
        // pass before the next query opens a new one.
        for (ActivityRequestCodes.AccountType accountType : ActivityRequestCodes.AccountType.values()) {
            try {
                // Both values are integers joined into the SQL text. accountType.code comes from
                // the enum constant.
                String query = "select * from MWAccount WHERE account_alias_type = " + accountType.code + " AND bank_id = " + bankId;
                Logger2.debug("y6.d", "Query : " + query);
                cursor = EotWalletApplication.database.rawQuery(query, null);
                account = null;
                accountList = null;
                // moveToFirst shows whether there are any rows. moveToPrevious then steps back
                // before the first row, so the while loop's moveToNext starts at row one and does
                // not skip it.
                if (cursor != null && cursor.moveToFirst()) {
                    accountList = new ArrayList<>();
                    cursor.moveToPrevious();
                    while (cursor.moveToNext()) {
                        account = new MasterData().new Account();
                        account.setAccountAlias(cursor.getString(cursor.getColumnIndex("account_alias")));
                        account.setAccountAliasType(cursor.getInt(cursor.getColumnIndexOrThrow("account_alias_type")));
                        account.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("bank_id")));
                        accountList.add(account);
                        Logger2.debug("y6.d", "Account Details : " + account.toString());
                    }
                }
                // A type with no rows keeps accountList null here, so it gets no entry rather than
                // an empty list.
                if (accountList != null) {
                    data.put(accountType, accountList);
                }
            } catch (Exception e) {
                // a failing account type is left out of the map
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        Logger2.debug("y6.d", "Returned Map : " + data.toString());
        return data;
    }

    /**
     * Same query and row mapping as one pass of getAccountsByAllTypes, for a single type. The
     * return is null, not an empty list, when there are no rows.
     */
    public List<MasterData.Account> getAccountsByType(int bankId, ActivityRequestCodes.AccountType accountType) {
        Cursor cursor = null;
        List<MasterData.Account> accountList = null;
        try {
            String query = "select * from MWAccount WHERE account_alias_type = " + accountType.code + " AND bank_id = " + bankId;
            Logger2.debug("y6.d", "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);
            MasterData.Account account = null;
            accountList = null;
            if (cursor != null && cursor.moveToFirst()) {
                accountList = new ArrayList<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    account = new MasterData().new Account();
                    account.setAccountAlias(cursor.getString(cursor.getColumnIndex("account_alias")));
                    account.setAccountAliasType(cursor.getInt(cursor.getColumnIndexOrThrow("account_alias_type")));
                    account.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("bank_id")));
                    accountList.add(account);
                    Logger2.debug("y6.d", "Account Details : " + account.toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Also null if the query throws before the list is created. A failure part way through
        // returns the rows read so far.
        return accountList;
    }

    /**
     * Reads every Currencies row. Returns null for an empty table, using the same first, previous,
     * next cursor steps as the account lookups.
     */
    public List<MasterData.Currency> getCurrencies() {
        Cursor cursor = null;
        ArrayList<MasterData.Currency> currencyList = null;
        try {
            String query = "select * from Currencies";
            Logger2.debug("y6.d", "Query : " + query);
            cursor = EotWalletApplication.database.rawQuery(query, null);
            currencyList = null;
            MasterData.Currency currency = null;
            if (cursor != null && cursor.moveToFirst()) {
                currencyList = new ArrayList<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    currency = new MasterData().new Currency();
                    currency.setCurrencyId(cursor.getInt(cursor.getColumnIndex("currency_id")));
                    currency.setCurrencyName(cursor.getString(cursor.getColumnIndexOrThrow("currency_name")));
                    currencyList.add(currency);
                    Logger2.debug("y6.d", "Currencies   : " + currencyList.toString());
                }
            }

        } catch (Exception e) {
            // Unlike the other lookups, a failure here is passed to the listener currently stored,
            // which is the one saved by the last request method or null after clearCallback.
            listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // After a failure during reading, this holds the currencies read before it.
        return currencyList;
    }

    /**
     * Sends type 55. A successful reply, or a failure with error code 6104, comes back as a
     * FundTransfer.
     */
    public void requestFundTransfer(ResultListener listener) {
        try {
            this.listener = listener;
            FundTransfer fundTransferModel = EotWalletApplication.getModelToTakeAction();
            // The group-account flag from the session is copied onto the model before
            // fillTransactionFields runs.
            fundTransferModel.setAuthorizationRequiredForGroup(EotWalletApplication.session.isGroupAccount());
            fillTransactionFields(fundTransferModel);
            fundTransferModel.setTransactionType(55);

            HashMap<String, String> headerVariables = new HashMap<>();
            headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
            sendRequest(fundTransferModel, "rest/txn/fundTransfer", headerVariables, false);
        } catch (CodedException e) {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Sends type 82 with request type 701. That pair lets onResponse post certain failure codes,
     * such as 9999 and 2001, as an ElectricityPaymentModel instead of an error.
     */
    public void requestElectricityPayment(ResultListener listener) {
        try {
            this.listener = listener;
            ElectricityPaymentModel electricityModel = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(electricityModel);
            electricityModel.setAuthorizationRequiredForGroup(EotWalletApplication.session.isGroupAccount());

            electricityModel.setTransactionType(82);
            // The 701 is sent with the request. onResponse's 82 and 701 exception checks the
            // request type of the reply, and the success branch checks the stored transaction's
            // request type.
            electricityModel.setRequestType(701);

            HashMap<String, String> headerVariables = new HashMap<>();
            headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
            sendRequest(electricityModel, "rest/txn/electricityPayment", headerVariables, false);
        } catch (CodedException e) {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * One page of the electricity token history: the ElectricityPaymentModel held as the model to
     * take action (its pageNo set by the caller) goes out as type 702; onResponse posts the reply
     * as an ElectricityPaymentModel.
     */
    public void requestFetchTokenHistory(ResultListener listener) {
        try {
            this.listener = listener;
            ElectricityPaymentModel electricityModel = EotWalletApplication.getModelToTakeAction();
            // fillTransactionFields runs before the type is set, so any paging value the caller
            // placed on the model goes out with the type 702 set below.
            fillTransactionFields(electricityModel);
            electricityModel.setTransactionType(702);

            HashMap<String, String> headerVariables = new HashMap<>();
            headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
            sendRequest(electricityModel, "rest/txn/fetchTokenHistory", headerVariables, false);
        } catch (CodedException e) {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Works on the application's current transaction, not the model to take action. The caller's
     * requestType is sent as the transaction type, and onResponse picks the reply model from it.
     */
    public void loadFavouriteTransactions(ResultListener listener, Integer requestType) {
        this.listener = listener;

        TransactionBaseModel transactionBaseModel = EotWalletApplication.getTransaction();
        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());

        fillTransactionFields(transactionBaseModel);
        // An Integer argument is used here. A null requestType would fail when it is unboxed for
        // an int parameter.
        transactionBaseModel.setTransactionType(requestType);
        sendRequest(transactionBaseModel, "rest/txn/loadFavouriteTxns", headerVariables, false);
    }

    /**
     * Sends the action model as type 730 without calling fillTransactionFields. A CodedException
     * from fetching the model goes to the caller.
     */
    public void requestGroupOtp(ResultListener listener) throws CodedException {

        this.listener = listener;

        GroupAccountModel transactionBaseModel = EotWalletApplication.getModelToTakeAction();
        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
        transactionBaseModel.setTransactionType(730);
        sendRequest(transactionBaseModel, "rest/group/sendOtpGroupMember", headerVariables, false);

    }

    /**
     * Sends a BillPaymentModel with both its transaction type and request type set to 82. The
     * applicationId is put on the model itself as well as in the header.
     */
    public void validateTransferToThirdParty(ResultListener listener) {
        this.listener = listener;
        BillPaymentModel billPaymentModel = null;
        try {
            billPaymentModel = EotWalletApplication.getModelToTakeAction();
            billPaymentModel.setApplicationId(EotWalletApplication.session.getAppId());
        } catch (CodedException e) {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }

        fillTransactionFields(billPaymentModel);
        billPaymentModel.setTransactionType(82);
        // Request type 82 is neither 700 nor 701, so a type 82 success parsed in onResponse uses
        // BillPaymentModel when the stored transaction carries this value.
        billPaymentModel.setRequestType(82);

        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
        sendRequest(billPaymentModel, "rest/txn/validateTransferToThirdParty", headerVariables, false);
    }


    /**
     * Drops this repository's reference to the listener. Later failure notifications made through
     * the field would then find it null.
     */
    public void clearCallback() {
        if (listener != null)
            listener = null;
    }

    /**
     * Same steps as validateTransferToThirdParty, except the transaction type comes from the
     * caller and no request type is set here.
     */
    public void validateBillPayment(ResultListener listener, int transactionType) {
        this.listener = listener;
        BillPaymentModel billPaymentModel = null;
        try {
            billPaymentModel = EotWalletApplication.getModelToTakeAction();
            billPaymentModel.setApplicationId(EotWalletApplication.session.getAppId());
        } catch (CodedException e) {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }
        fillTransactionFields(billPaymentModel);
        billPaymentModel.setTransactionType(transactionType);

        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
        sendRequest(billPaymentModel, "rest/txn/validateBillPayment", headerVariables, false);
    }

    /**
     * Tax payments and NRA payments both go out as type 173. This one uses request type 709 and
     * the govtax/validateTaxPayment endpoint.
     */
    public void validateTaxPayment(ResultListener listener) {
        this.listener = listener;
        TaxPaymentModel taxPaymentModel = null;
        try {
            taxPaymentModel = EotWalletApplication.getModelToTakeAction();
            taxPaymentModel.setApplicationId(EotWalletApplication.session.getAppId());
        } catch (CodedException e) {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }
        fillTransactionFields(taxPaymentModel);
        taxPaymentModel.setTransactionType(173);
        // The request type is set after fillTransactionFields, so 709 is the value sent.
        taxPaymentModel.setRequestType(709);
        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
        sendRequest(taxPaymentModel, "govtax/validateTaxPayment", headerVariables, false);
    }

    /**
     * Sends type 83. onResponse parses it as SMSCash on success and also for failure code 1019.
     */
    public void validateSmsCash(ResultListener listener) {
        try {
            this.listener = listener;
            SMSCash smsCash = EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(smsCash);
            smsCash.setTransactionType(83);
            HashMap<String, String> headerVariables = new HashMap<>();
            headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
            sendRequest(smsCash, "smsCash/validateSmsCash", headerVariables, false);
        } catch (CodedException e) {
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Same as validateTaxPayment except for request type 710 and the endpoint. Both replies parse
     * as TaxPaymentModel.
     */
    public void validateNraPayment(ResultListener listener) {
        this.listener = listener;
        TaxPaymentModel taxPaymentModel = null;
        try {
            taxPaymentModel = EotWalletApplication.getModelToTakeAction();
            taxPaymentModel.setApplicationId(EotWalletApplication.session.getAppId());
        } catch (CodedException e) {
            e.printStackTrace();
            this.listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION, e.getMessage());
            return;
        }
        fillTransactionFields(taxPaymentModel);
        taxPaymentModel.setTransactionType(173);
        taxPaymentModel.setRequestType(710);
        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
        sendRequest(taxPaymentModel, "govtax/validateNRAPayment", headerVariables, false);
    }

    /**
     * Builds a new base model instead of fetching the action model. It sends type 716 with the
     * caller's rewardType as request type, and the reply is posted as RewardsModel.
     */
    public void requestRewardPointSummary(ResultListener listener, int rewardType) {
        this.listener = listener;
        TransactionBaseModel securityQuestionModel = new TransactionBaseModel();
        securityQuestionModel.setApplicationId(EotWalletApplication.session.getAppId());

        fillTransactionFields(securityQuestionModel);
        securityQuestionModel.setTransactionType(716);
        securityQuestionModel.setRequestType(rewardType);

        // The new model is stored as the model to take action before sending, replacing whatever
        // model was held there.
        EotWalletApplication.setModelToTakeAction(securityQuestionModel);

        HashMap<String, String> headerVariables = new HashMap<>();
        headerVariables.put("applicationId", EotWalletApplication.session.getAppId());
        // Sent with the same header and flag as the other requests. The reply is handled by
        // onResponse's 716 branch.
        sendRequest(securityQuestionModel, "loyality/reawrdPointSummary", headerVariables, false);

    }

}
