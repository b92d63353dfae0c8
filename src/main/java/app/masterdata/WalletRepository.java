/*
 * Coordinates wallet requests to a REST service with local database tables and shared preferences.
 * Each request method stores the caller's listener, takes a model from the EotWalletApplication
 * holder, fills the common transaction fields, stamps a transaction type and sends it with
 * headers. onResponse parses the reply, checks its status and dispatches on transaction type, and
 * for two cases on request type. Handlers either update the MWAccount or ApplicationProfile tables
 * or pass the parsed model to whatever listener is stored when the reply arrives. The load methods
 * read tables between beginTransaction and endTransaction and build model lists. updateProfile
 * sets notifyCaller, and the two store methods read it once and then clear it.
 */
package app.masterdata;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.AccountMaintenance;
import com.allanor.customer.model.BaseModel;
import com.allanor.customer.model.BusinessPartnerModel;
import com.allanor.customer.model.BusinessPartnerModelResponse;
import com.allanor.customer.model.CardMaintenance;
import com.allanor.customer.model.CountryDataModel;
import com.allanor.customer.model.CustomerProfile;
import com.allanor.customer.model.CustomerSelfOnBoardingModel;
import com.allanor.customer.model.GroupMemberModel;
import com.allanor.customer.model.LoginDataModel;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.Payee;
import com.allanor.customer.model.QuickBalanceModel;
import com.allanor.customer.model.SelfOnBoardMasterData;
import com.allanor.customer.model.TaxCategoryModelResponse;
import com.allanor.customer.model.TransactionBaseModel;

import app.accounts.AccountGroup;
import app.accounts.AccountItem;
import encoding.Base64Encoder;
import app.error.CodedException;
import json.JsonParser;
import app.listeners.ActivityRequestCodes;
import logging.Logger2;
import util.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Repository class responsible for coordinating data retrieval from either local storage or
 * an RESTful API.
 */
public class WalletRepository extends RequestHandler implements ActivityRequestCodes {
    /**
     * Replaced by a new ActivateActions on every storeMasterData or storeSelfOnBoardData call;
     * both methods clear its listener in finally.
     */
    public ActivateActions activateActions;
    /**
     * Only updateProfile sets this. The store methods report completion only while it is true, and
     * they reset it in finally, so one updateProfile call yields at most one notification.
     */
    public boolean notifyCaller;
    /** The branch/bank load running for a screen (CardListFragment), cleared when it ends. */
    public io.reactivex.disposables.Disposable pendingRequest;
    /**
     * Resolved when the repository is constructed, so EotWalletApplication.INSTANCE must already
     * exist; storeMasterData writes the group details and the force-sync flag here.
     */
    public SharedPreferences prefs = EotWalletApplication.INSTANCE.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);

    /**
     * Sends the LoginDataModel held by EotWalletApplication as transaction type 139; onResponse
     * parses the reply back into a LoginDataModel and hands it to listener.notifyResult.
     */
    public void setUpApplication(ResultListener resultListener) throws CodedException {
        this.listener = resultListener;
        // The public and private keys are initialised before decryptSessionKey is called further
        // down.
        if (EotWalletApplication.INSTANCE.cipher != null) {
            EotWalletApplication.INSTANCE.cipher.initPublicKey();
            EotWalletApplication.INSTANCE.cipher.initPrivateKey();
        }
        // The cast requires the caller to have put a LoginDataModel in the holder beforehand; any
        // other model type throws ClassCastException here.
        LoginDataModel model = (LoginDataModel) EotWalletApplication.getModelToTakeAction();

        fillTransactionFields(model);

        byte[] wrappedTransactionKey = EotWalletApplication.INSTANCE.cipher.decryptSessionKey();
        // The session key bytes travel as Base64 text in a header, and the mobile number travels
        // as identificationNumber.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("wrappedTranEncKey", new String(Base64Encoder.encode(wrappedTransactionKey)));
        headers.put("identificationNumber", model.getMobileNumber());
        headers.put("isNotPresentAppId", String.valueOf(true));
        model.setTransactionType(139);

        sendRequest(model, "rest/act/setUpApplication", headers, false);

    }

    /**
     * Builds a fresh MasterData with transaction type 25 and also keeps it in the holder. The
     * type-25 reply goes to storeMasterData, which tells the listener only when notify was true.
     */
    public void updateProfile(ResultListener resultListener, boolean notify) {
        this.listener = resultListener;
        this.notifyCaller = notify;

        MasterData masterDataModel = new MasterData();

        fillTransactionFields(masterDataModel);

        masterDataModel.setTransactionType(25);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("applicationId", EotWalletApplication.INSTANCE.getAppId());
        EotWalletApplication.setModelToTakeAction(masterDataModel);
        sendRequest(masterDataModel, "rest/service/updateProfile", headers, false);
    }

    /**
     * Uses the same key and mobile-number headers as setUpApplication plus applicationId, with app
     * type 0 and transaction type 108. The reply is parsed as a LoginDataModel and stamped with
     * 108 again before notifyResult.
     */
    public void initiate(ResultListener resultListener) throws CodedException {
        this.listener = resultListener;

        LoginDataModel model = (LoginDataModel) EotWalletApplication.getModelToTakeAction();
        fillTransactionFields(model);
        model.setAppType(0);
        byte[] wrappedTransactionKey = EotWalletApplication.INSTANCE.cipher.decryptSessionKey();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("applicationId", EotWalletApplication.INSTANCE.getAppId());
        headers.put("wrappedTranEncKey", new String(Base64Encoder.encode(wrappedTransactionKey)));
        headers.put("identificationNumber", model.getMobileNumber());
        model.setTransactionType(108);
        sendRequest(model, "rest/initiate", headers, false);
    }

    @Override
    public void onResponse(String response) {
        // The status stays SUCCESS throughout; failures leave through onError instead. The reply
        // is first parsed as BaseModel only to read requestType and transactionType, and each
        // branch below then parses the same string again into the class it needs.
        ResultListener.ResultStatus resultStatus = ResultListener.ResultStatus.SUCCESS;
        BaseModel baseModel = JsonParser.parse(response, BaseModel.class);
        Log.d("y6.g", "onSuccess : response : " + response);
        try {
            int requestType = baseModel.getRequestType();
            // Request type 101 is handled before any transaction type. A status above zero goes to
            // onError with the message description. Otherwise the CustomerProfile is put in the
            // holder and the listener gets notifyFailure carrying SUCCESS and an empty message.
            if (requestType != -1 && requestType == 101) {

                CustomerProfile validateIdentityModel = JsonParser.parse(response, CustomerProfile.class);
                if (validateIdentityModel.getStatus() != null && validateIdentityModel.getStatus() > 0) {
                    onError(validateIdentityModel.getMessageDescription());
                    return;
                }

                if (listener != null) {

                    EotWalletApplication.setModelToTakeAction(validateIdentityModel);
                    listener.notifyFailure(resultStatus, "");
                }
            } else {

                // Every other reply is routed by its transaction type.
                int transactionType = baseModel.getTransactionType();

                TransactionBaseModel transactionBaseModel = JsonParser.parse(response, TransactionBaseModel.class);
                // A null or non-positive status passes. For example, status 3 sends the
                // messageDescription to onError and no handler runs.
                if (transactionBaseModel.getStatus() != null && transactionBaseModel.getStatus() > 0) {
                    onError(transactionBaseModel.getMessageDescription());
                    return;
                }
                // A transaction type with no branch below produces no listener callback at all.
                Object result = null;
                // Type 50 removes the MWAccount row with this card alias and alias type 2, which
                // is the type addCard writes, and then reports the parsed model.
                if (transactionType == 50) {
                    CardMaintenance cardMaintenance = JsonParser.parse(response,
                            CardMaintenance.class);
                    String cardAlias = cardMaintenance.getCardAlias();
                    EotWalletApplication.database.deleteRecord("MWAccount",
                            "account_alias = ? and account_alias_type = ? ", new String[]{cardAlias,
                                    String.valueOf(2)});
                    listener.notifyResult(resultStatus, cardMaintenance);
                } else if (transactionType == 45) {
                    // Type 45 moves the card to bank 2, type 40 stores a new card and type 37
                    // stores a new bank account; each handler notifies the listener itself.
                    result = JsonParser.parse(response, CardMaintenance.class);
                    updateCardRegistration((CardMaintenance) result);
                } else if (transactionType == 40) {
                    result = JsonParser.parse(response, CardMaintenance.class);
                    addCard((CardMaintenance) result);
                } else if (transactionType == 37) {
                    result = JsonParser.parse(response, AccountMaintenance.class);
                    addAccount((AccountMaintenance) result);
                } else if (transactionType == 38) {
                    // Type 38 removes the bank account row with alias type 3, which is the type
                    // addAccount writes.
                    AccountMaintenance accountMaintenance = JsonParser.parse(response,
                            AccountMaintenance.class);
                    String bankAccountAlias = accountMaintenance.getBankAccountAlias();
                    EotWalletApplication.database.deleteRecord("MWAccount",
                            "account_alias = ? and account_alias_type = ? ", new String[]{bankAccountAlias, String
                                    .valueOf(3)});
                    listener.notifyResult(resultStatus, accountMaintenance);
                } else if (transactionType == 60) {
                    // Type 60 depends on the model that requestSetDefaultAccount left in the
                    // holder.
                    saveDefaultAccount(transactionBaseModel);
                } else if (transactionType == 25) {
                    // Type 25 comes from updateProfile and type 715 from the self-onboarding flow;
                    // both start background work through the store methods.
                    storeMasterData(JsonParser.parse(response, MasterData.class));
                } else if (transactionType == 715) {
                    storeSelfOnBoardData(JsonParser.parse(response, SelfOnBoardMasterData.class));
                } else if (transactionType == 33) {
                    // For payee replies (33 fetch, 31 add, 32 delete), the parsed Payee goes into
                    // the holder for the screen to read. The listener gets notifyFailure with
                    // SUCCESS and string resource 26, or 113 for a delete.
                    Payee payee = JsonParser.parse(response, Payee.class);
                    EotWalletApplication.setModelToTakeAction(payee);
                    if (listener != null) {
                        listener.notifyFailure(resultStatus, StringResources.get(26));
                    }
                } else if (transactionType == 31) {
                    Payee payee = JsonParser.parse(response, Payee.class);
                    EotWalletApplication.setModelToTakeAction(payee);
                    if (listener != null) {
                        listener.notifyFailure(resultStatus, StringResources.get(26));
                    }

                } else if (transactionType == 32) {
                    Payee payee = JsonParser.parse(response, Payee.class);
                    EotWalletApplication.setModelToTakeAction(payee);
                    if (listener != null) {
                        listener.notifyFailure(resultStatus, StringResources.get(113));
                    }
                } else if (transactionType == 107) {
                    // Types 107 and 108 write the transaction type back onto the parsed model
                    // before it reaches the listener.
                    result = JsonParser.parse(response, CountryDataModel.class);
                    ((CountryDataModel) result).setTransactionType(107);
                    listener.notifyResult(resultStatus, result);
                } else if (transactionType == 108) {
                    result = JsonParser.parse(response, LoginDataModel.class);
                    ((LoginDataModel) result).setTransactionType(108);
                    listener.notifyResult(resultStatus, result);
                } else if (transactionType == 106) {
                    listener.notifyResult(resultStatus, JsonParser.parse(response,
                            CustomerSelfOnBoardingModel.class));
                }
                else if (transactionType == 139) {
                    listener.notifyResult(resultStatus, JsonParser.parse(response,
                            LoginDataModel.class));
                }
                else if (transactionType == 141) {
                    listener.notifyResult(resultStatus, JsonParser.parse(response,
                            QuickBalanceModel.class));
                } else if (transactionType == 173) {
                    // Type 173 picks the response class by request type. 705, which
                    // loadBusinessPartners sets, and 729 give a BusinessPartnerModelResponse; 706
                    // and any other request type give a TaxCategoryModelResponse.
                    if (requestType == 705 || requestType == 729) {
                        listener.notifyResult(resultStatus, JsonParser.parse(response, BusinessPartnerModelResponse.class));
                    } else if(requestType == 706){
                        listener.notifyResult(resultStatus, JsonParser.parse(response, TaxCategoryModelResponse.class));
                    } else {

                        listener.notifyResult(resultStatus, JsonParser.parse(response, TaxCategoryModelResponse.class));
                    }
                } else if (transactionType == 131 || transactionType == 132) {
                    // Types 131 and 132 pass the generic TransactionBaseModel through unchanged.
                    listener.notifyResult(resultStatus, JsonParser.parse(response, TransactionBaseModel.class));

                }
            }
        } catch (Exception e) {
            // Any exception raised by parsing, a database handler or a null listener ends in
            // onException, so the listener receives FAILED with the exception's message.
            e.printStackTrace();
            onException(e);
        }
    }

    /**
     * Takes the payee from getTransaction rather than getModelToTakeAction, unlike addPayee and
     * fetchPayeeInfo; transaction type 32.
     */
    public void deletePayee(ResultListener resultListener) {
        this.listener = resultListener;
        Payee payee = (Payee) EotWalletApplication.getTransaction();
        fillTransactionFields(payee);
        payee.setTransactionType(32);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("applicationId", EotWalletApplication.INSTANCE.getAppId());
        sendRequest(payee, "rest/service/deletePayee", headers, false);
    }

    /**
     * Returns null rather than an empty list when the Payee table has no rows. A database
     * CodedException is rethrown as DATABASE_ERROR, and finally closes the cursor and ends the
     * transaction on every path.
     */
    public List<Payee> loadPayees() throws CodedException {
        List<Payee> payees = null;
        Cursor cursor = null;
        try {
            EotWalletApplication.database.beginTransaction();
            String sql = "select * from Payee";
            Logger2.d("y6.g", "Query : " + sql);
            cursor = EotWalletApplication.database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                payees = new ArrayList<>();
                // moveToFirst only tests that a row exists. Stepping back before the first row
                // lets the while loop's moveToNext start at row 0, so three rows give three
                // passes.
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    Payee payee = new Payee();
                    String payeeAccNo = cursor.getString(cursor.getColumnIndex
                            ("payee_account_number"));
                    String payeeName = cursor.getString(cursor.getColumnIndex("payee_name"));
                    String payeeAlias = cursor.getString(cursor.getColumnIndex("payee_alias"));
                    payee.setPayeeAccountNumber(payeeAccNo);
                    payee.setPayeeName(payeeName);
                    payee.setPayeeAlias(payeeAlias);
                    payees.add(payee);
                }
            }
        } catch (CodedException e) {
            throw new CodedException(CodedException.DATABASE_ERROR);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.endTransaction();
        }
        return payees;
    }

    /**
     * Checks the local Payee table for the account number before sending anything. When the number
     * is already stored, PAYEE_ALREADY_EXISTS is thrown and no request goes out.
     */
    public void fetchPayeeInfo(ResultListener resultListener) throws CodedException {
        this.listener = resultListener;
        boolean alreadyExists = false;
        Payee payee = (Payee) EotWalletApplication.getModelToTakeAction();
        // String.valueOf turns a null account number into the text "null", so the query then looks
        // for that literal.
        String payeeAccNo = payee.getPayeeAccountNumber();
        Cursor cursor = null;
        try {
            EotWalletApplication.database.beginTransaction();
            // Quotes are doubled so the account number stays inside the SQL string literal
            String sql = "select * from Payee where payee_account_number ='"
                    + String.valueOf(payeeAccNo).replace("'", "''") + "'";
            Logger2.d("y6.g", "Query : " + sql);
            cursor = EotWalletApplication.database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                alreadyExists = true;
            }
        } catch (CodedException e) {
            throw new CodedException(CodedException.DATABASE_ERROR);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.endTransaction();
        }
        // The check runs after finally, so the cursor is closed and the transaction ended before
        // the exception leaves.
        if (alreadyExists) {
            throw new CodedException(CodedException.PAYEE_ALREADY_EXISTS);
        }
        fillTransactionFields(payee);
        payee.setTransactionType(33);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("applicationId", EotWalletApplication.INSTANCE.getAppId());
        sendRequest(payee, "rest/service/fetchPayeeInfo", headers, false);
    }

    /**
     * Reads the bank account aliases (alias type 3) into an array sized by the cursor's row count,
     * so two rows give a length of 2. It returns null when there are none.
     */
    public String[] loadBankAccountAliases() throws CodedException {
        Cursor cursor = null;

        try {
            EotWalletApplication.database.beginTransaction();

            String sql = "select * from MWAccount where account_alias_type ='3'";
            cursor = EotWalletApplication.database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                String[] strings = new String[cursor.getCount()];
                int count = 0;
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    strings[count] = cursor.getString(cursor.getColumnIndex("account_alias"));
                    count++;
                }
                return strings;
            }
        } catch (CodedException e) {
            throw new CodedException(CodedException.DATABASE_ERROR);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.endTransaction();
        }
        return null;
    }

    /**
     * Sends the model in the holder as transaction type 173, request type 705, so the reply
     * becomes a BusinessPartnerModelResponse. The listener is stored first so the catch block can
     * report a CodedException to it as EXCEPTION.
     */
    public void loadBusinessPartners(ResultListener resultListener){
        try {
            this.listener = resultListener;

            BusinessPartnerModel businessPartnerModel = (BusinessPartnerModel) EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(businessPartnerModel);
            businessPartnerModel.setTransactionType(173);
            businessPartnerModel.setRequestType(705);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.INSTANCE.getAppId());

            sendRequest(businessPartnerModel, "rest/businessPartner/loadBusinessPartnerByPartnerType", headers, false);
        } catch (CodedException e) {
            listener.notifyFailure(ResultListener.ResultStatus.EXCEPTION,e.getMessage());
        }

    }

    /**
     * Maps each bank to its branches. All Bank rows are read and that transaction is ended before
     * any per-bank branch query opens its own.
     */
    public LinkedHashMap<MasterData.Bank, List<MasterData.Branch>> loadBanksWithBranches()
            throws CodedException {
        LinkedHashMap<MasterData.Bank, List<MasterData.Branch>> bankBranches = null;
        Cursor cursor = null;
        List<MasterData.Bank> banks = null;
        try {
            EotWalletApplication.database.beginTransaction();
            String sqlBank = "select * from Bank";
            Logger2.d("y6.g", "Query : " + sqlBank);
            cursor = EotWalletApplication.database.rawQuery(sqlBank, null);
            if (cursor != null && cursor.moveToFirst()) {
                banks = new ArrayList<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    MasterData.Bank bankModel = new MasterData().new Bank();
                    String bankCode = cursor.getString(cursor.getColumnIndex("bank_id"));
                    String bankShortName = cursor.getString(cursor.getColumnIndex
                            ("display_name"));
                    String bankName = cursor.getString(cursor.getColumnIndex("name"));
                    bankModel.setBankCode(bankCode);
                    bankModel.setBankName(bankName);
                    bankModel.setBankShortName(bankShortName);
                    banks.add(bankModel);
                }
            }
        } catch (CodedException e) {
            throw new CodedException(CodedException.DATABASE_ERROR);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.endTransaction();
        }
        // Returns null when the Bank table is empty. Banks without branches are left out, and
        // LinkedHashMap keeps the Bank row order: banks A, B and C, where B has no branches, give
        // {A, C}.
        if (banks != null && banks.size() > 0) {
            bankBranches = new LinkedHashMap<>();
            for (MasterData.Bank bank : banks) {
                try {
                    List<MasterData.Branch> branches = loadBranches(bank.getBankCode());
                    if (branches != null && branches.size() > 0) {
                        bankBranches.put(bank, branches);
                    }
                } catch (CodedException e) {
                    // loadBranches turns every caught CodedException into DATABASE_ERROR, so a
                    // failing bank is skipped and the loop goes on; any other code still
                    // propagates.
                    if (!e.code.equals(CodedException.DATABASE_ERROR)) {
                        throw e;
                    }
                }
            }
        }
        return bankBranches;
    }

    /**
     * Returns null when the bank has no branches. Each branch takes its bank code from the
     * argument; the fk_bank_id column is read and then discarded.
     */
    public final List<MasterData.Branch> loadBranches(String bankCode) throws CodedException {
        List<MasterData.Branch> branches = null;
        Cursor cursor = null;
        try {
            EotWalletApplication.database.beginTransaction();
            // Quotes are doubled so the bank code stays inside the SQL string literal
            String sqlBranch = "select * from Branch where fk_bank_id ='"
                    + String.valueOf(bankCode).replace("'", "''") + "'";
            Logger2.d("y6.g", "Query : " + sqlBranch);
            cursor = EotWalletApplication.database.rawQuery(sqlBranch, null);
            if (cursor != null && cursor.moveToFirst()) {
                branches = new ArrayList<>();
                cursor.moveToPrevious();
                while (cursor.moveToNext()) {
                    MasterData.Branch branchModel = new MasterData().new Branch();
                    cursor.getString(cursor.getColumnIndex("fk_bank_id"));
                    String branchCode = cursor.getString(cursor.getColumnIndex("branch_code"));
                    String branchName = cursor.getString(cursor.getColumnIndex("branch_name"));
                    branchModel.setBankCode(bankCode);
                    branchModel.setBranchCode(branchCode);
                    branchModel.setBranchName(branchName);
                    branches.add(branchModel);
                }
            }
        } catch (CodedException e) {
            throw new CodedException(CodedException.DATABASE_ERROR);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.endTransaction();
        }
        return branches;
    }

    /**
     * Groups card aliases (alias type 2) by bank, titled with string 355 for bank 2 and 356 for
     * bank 1. With allBanks the rows come ordered by bank_id, so bank-1 rows build group 0 and
     * bank-2 rows then add group 1. Rows (1,a), (1,b), (2,c) give [bank1:{a,b}, bank2:{c}];
     * without allBanks only bank 1 is queried.
     */
    public List<AccountGroup> loadCardAccounts(boolean allBanks) throws CodedException {
        Cursor cursor = null;
        List<AccountGroup> groups;
        try {
            EotWalletApplication.database.beginTransaction();
            String sql = "select * from MWAccount where account_alias_type = 2";
            String whereColumn = "bank_id";
            if (allBanks) {
                sql += " ORDER BY " + whereColumn + " ASC";
            } else {
                sql += " AND " + whereColumn + " = " + 1;
            }
            Logger2.d("y6.g", "Query : " + sql);
            cursor = EotWalletApplication.database.rawQuery(sql, null);
            groups = new ArrayList<>();
            AccountGroup bank2Group = null;
            while (cursor.moveToNext()) {
                String accountAlias = cursor.getString(cursor.getColumnIndex("account_alias"));

                int bankId = cursor.getInt(cursor.getColumnIndexOrThrow("bank_id"));
                AccountGroup accountsGroup;
                List<AccountItem> items;
                // Rows whose bank_id is neither 1 nor 2 are skipped. The list holds at most two
                // groups, one per bank.
                if (bankId == 2) {
                    if (bank2Group == null) {
                        accountsGroup = new AccountGroup(bankId, StringResources.get(355));
                        items = new ArrayList<>();
                    } else {
                        accountsGroup = bank2Group;
                        items = accountsGroup.children;
                    }
                    items.add(new AccountItem(bankId, accountAlias));
                    accountsGroup.children = items;
                    if (bank2Group == null) {
                        groups.add(accountsGroup);
                        bank2Group = accountsGroup;
                    }
                } else if (bankId == 1) {
                    if (groups.size() == 0) {
                        accountsGroup = new AccountGroup(bankId, StringResources.get(356));
                        items = new ArrayList<>();
                    } else {
                        accountsGroup = groups.size() > 1 ? groups.get(1) : groups.get(0);
                        items = accountsGroup.children;
                    }
                    items.add(new AccountItem(bankId, accountAlias));
                    accountsGroup.children = items;
                    if (groups.size() > 1) {
                        groups.set(1, accountsGroup);
                    } else if (groups.size() == 1) {
                        groups.set(0, accountsGroup);
                    } else {
                        groups.add(accountsGroup);
                    }
                }
            }
        } catch (CodedException e) {
            // Any CodedException from the query is reported as LOAD_ACCOUNTS_ERROR instead.
            throw new CodedException(CodedException.LOAD_ACCOUNTS_ERROR);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            EotWalletApplication.database.endTransaction();
        }
        return groups;
    }

    /**
     * Records a bank account as alias type 3 under bank 2. A null model only logs, but the
     * listener is still notified with SUCCESS and the null.
     */
    public final void addAccount(AccountMaintenance accountMaintenance) throws CodedException {
        if (accountMaintenance == null) {
            Logger2.d("y6.g", "addAccount is null");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("account_alias", accountMaintenance.getBankAccountAlias());
            contentValues.put("account_alias_type", 3);
            contentValues.put("bank_id", 2);
            EotWalletApplication.database.insertRecord("MWAccount", null, contentValues);
        }
        listener.notifyResult(ResultListener.ResultStatus.SUCCESS, accountMaintenance);
    }

    /**
     * Records a new card as alias type 2 under bank 1, so it appears in the bank-1 group of
     * loadCardAccounts until updateCardRegistration moves it.
     */
    public final void addCard(CardMaintenance cardMaintenance) throws CodedException {
        if (cardMaintenance == null) {
            Logger2.d("y6.g", "addCard is null");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("account_alias", cardMaintenance.getCardAlias());
            contentValues.put("account_alias_type", 2);
            contentValues.put("bank_id", 1);
            EotWalletApplication.database.insertRecord("MWAccount", null, contentValues);
        }
        listener.notifyResult(ResultListener.ResultStatus.SUCCESS, cardMaintenance);
    }

    /**
     * Sets bank_id to 2 on the card's alias-type-2 rows, which moves the card into the bank-2
     * group that loadCardAccounts builds.
     */
    public final void updateCardRegistration(CardMaintenance cardMaintenance) throws CodedException {
        if (cardMaintenance == null) {
            Logger2.d("y6.g", "updateCardReg is null");
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("bank_id", 2);
            EotWalletApplication.database.updateRecord("MWAccount", contentValues,
                    "account_alias = ? and account_alias_type = ? ",
                    new String[]{cardMaintenance.getCardAlias(),
                            String.valueOf(2)});
        }
        listener.notifyResult(ResultListener.ResultStatus.SUCCESS, cardMaintenance);
    }

    /**
     * Reads back the model that requestSetDefaultAccount stored, copies the server's success
     * response onto it and saves its alias as the default account. The listener receives that
     * stored model, not the parsed reply.
     */
    public final void saveDefaultAccount(TransactionBaseModel baseModel) throws CodedException {
        TransactionBaseModel transactionBaseModel = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
        transactionBaseModel.setSuccessResponse(baseModel.getSuccessResponse());
        String defaultAccountAlias = transactionBaseModel.getAccountAlias();
        ContentValues values = new ContentValues();
        values.put("defaultMWAccAlias", defaultAccountAlias);
        // A null where clause updates every ApplicationProfile row. Written once: updateRecord
        // empties values, so a second write of them fails.
        EotWalletApplication.database.updateRecord("ApplicationProfile", values, null, null);
        listener.notifyResult(ResultListener.ResultStatus.SUCCESS, transactionBaseModel);
    }

    public final void storeMasterData(MasterData masterData) {
        activateActions = new ActivateActions();
        try {
            // The task thread runs alongside the steps below, and this method does not wait for
            // it.
            Thread thread = new Thread(new MasterDataTask(activateActions, masterData));
            thread.start();
            // The profile is written and then reloaded through activateActions on the calling
            // thread, before the preferences are touched.
            storeApplicationProfile(masterData);
            activateActions.loadApplicationProfile();

            SharedPreferences.Editor editor = prefs.edit();

            // The group keys are written only when the authorized group has members; otherwise the
            // values stored earlier stay as they were.
            if(!masterData.getAuthorizedGroup().getGroupMembers().isEmpty()) {
                editor.putBoolean("is_group_available", true).putString("group_name", masterData.getAuthorizedGroup().getGroupName());

                for (GroupMemberModel groupMember : masterData.getAuthorizedGroup().getGroupMembers()) {
                    // A member flagged 1 fills primary_number and every other member fills
                    // secondary_number. With several non-primary members, the last one in the list
                    // wins because each put replaces the key.
                    if (groupMember.getIsPrimaryMember() == 1) {
                        editor.putString("primary_number", groupMember.getGroupMember().getMobileNumber());
                    } else {
                        editor.putString("secondary_number", groupMember.getGroupMember().getMobileNumber());
                    }

                }

            }

            // apply saves all queued edits together in the background; the force-sync flag is
            // cleared after every store that gets this far.
            editor.putBoolean("is_force_sync_required", false).apply();

            if (listener != null && notifyCaller) {
                // Completion goes out through notifyFailure with a SUCCESS status and string 323,
                // and only when updateProfile asked for it.
                listener.notifyFailure(ResultListener.ResultStatus.SUCCESS, StringResources.get(323));
            }

        } catch (CodedException e) {
            if (listener != null && notifyCaller) {
                // A CodedException from storing or reloading the profile reaches the listener only
                // while notifyCaller is set; otherwise it is dropped.
                listener.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
            }
        } finally {

            // This runs on every path, so the notification flag covers exactly one master-data
            // reply.
            activateActions.listener = null;
            notifyCaller = false;
        }
    }

    public final void storeSelfOnBoardData(SelfOnBoardMasterData masterData) {
        activateActions = new ActivateActions();
        try {
            // The listener is handed to the task itself, which reports once the data is stored.
            Thread thread = new Thread(new SelfOnBoardTask(activateActions, masterData, listener));
            thread.start();
            // Success is reported as soon as the task thread starts, before the self-onboard data
            // is stored. Only updateProfile sets notifyCaller. The task tells listener once stored.
            if (listener != null && notifyCaller) {
                listener.notifyFailure(ResultListener.ResultStatus.SUCCESS, StringResources.get(323));
            }
        } catch (Exception e) {
            // Unlike storeMasterData, any exception is caught here, and it is reported only while
            // notifyCaller is set.
            if (listener != null && notifyCaller) {
                listener.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
            }
        } finally {
            activateActions.listener = null;
            notifyCaller = false;
        }
    }

    /**
     * Sends the payee from the holder as transaction type 31; the reply puts the returned Payee
     * back in the holder.
     */
    public void addPayee(ResultListener resultListener) throws CodedException {
        this.listener = resultListener;
        Payee payee = (Payee) EotWalletApplication.getModelToTakeAction();
        fillTransactionFields(payee);
        payee.setTransactionType(31);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("applicationId", EotWalletApplication.INSTANCE.getAppId());
        sendRequest(payee, "rest/service/addPayee", headers, false);
    }

    /**
     * The filled model is put back in the holder so that saveDefaultAccount can read it when the
     * type-60 reply arrives. Nothing else should replace the holder's model between request and
     * reply. A CodedException while sending goes to notifyException.
     */
    public void requestSetDefaultAccount(ResultListener resultListener) throws CodedException {
        try {
            this.listener = resultListener;
            TransactionBaseModel transactionBaseModel = (TransactionBaseModel) EotWalletApplication.getModelToTakeAction();
            fillTransactionFields(transactionBaseModel);
            transactionBaseModel.setTransactionType(60);
            HashMap<String, String> headers = new HashMap<>();
            headers.put("applicationId", EotWalletApplication.INSTANCE.getAppId());
            EotWalletApplication.setModelToTakeAction(transactionBaseModel);
            sendRequest(transactionBaseModel, "rest/service/setDefaultAccount", headers, false);
        } catch (CodedException e) {
            listener.notifyException(ResultListener.ResultStatus.EXCEPTION, e);
        }
    }

    /**
     * Fills the single application profile from master data, marks application_status 4 and stamps
     * all five list-update columns with the same time. When no profile exists it inserts one;
     * otherwise it updates every ApplicationProfile row.
     */
    public final void storeApplicationProfile(MasterData masterData) throws CodedException {
        if (masterData == null) {
            Logger2.d("y6.g", "storeApplicationProfileDetails is null");
        } else {
            // One reading is shared, so with currentTime 1000 the bank, operator, country, biller
            // type and biller columns all hold 1000.
            long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put("last_txn_time", masterData.getTransactionTime());
            values.put("defaultMWAccAlias", masterData.getAccountAlias());
            values.put("bankListLastUpdate", currentTime);
            values.put("operatorListLastUpdate", currentTime);
            values.put("countryListLastUpdate", currentTime);
            values.put("billerTypeListLastUpdate", currentTime);
            values.put("billerListLastUpdate", currentTime);
            values.put("customer_name", masterData.getCustomerName());
            values.put("customer_mobile_no", masterData.getMobileNumber());
            values.put("customer_country_id", masterData.getCustomerCountryId());
            values.put("customer_country_name", masterData.getCustomerCountryName());
            values.put("customer_country_isd_code", masterData.getCustomerCountryIsdCode());

            values.put("customer_bank_code", masterData.getDefaultbankId());
            values.put("application_status", 4);
            if (!MasterDataDao.hasApplicationProfile()) {
                EotWalletApplication.database.insertRecord("ApplicationProfile", null, values);
            } else {
                EotWalletApplication.database.updateRecord("ApplicationProfile",
                        values, null, null);
            }
        }
    }

    @Override
    public void onException(Exception exception) {
        // getLocalizedMessage can be null, and in that case the listener receives a null message.
        onError(exception.getLocalizedMessage());
    }

    @Override
    public void onError(String response) {
        // When no listener is set, the error is silently dropped.
        if (listener != null) {
            listener.notifyFailure(ResultListener.ResultStatus.FAILED, response);
        }
    }

    /**
     * Reads bank_accounts, putting each row's bank_name into the alias field. It returns an empty
     * list, not null, when there are no rows.
     */
    public List<MasterData.CustomerBankAccount> getCustomerBankAccounts() throws CodedException {
        List<MasterData.CustomerBankAccount> masterCustomerBankAccounts = new ArrayList<>();
        EotWalletApplication.database.beginTransaction();

        String sql = "SELECT * FROM bank_accounts";
        Cursor cursor = EotWalletApplication.database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            MasterData.CustomerBankAccount masterCustomerBankAccount = new MasterData().new CustomerBankAccount();
            String bankAccountNumber = cursor.getString(cursor.getColumnIndex("bank_account_number"));

            String bankAccountName = cursor.getString(cursor.getColumnIndex("bank_name"));

            masterCustomerBankAccount.setBankAccountNumber(bankAccountNumber);
            masterCustomerBankAccount.setAlias(bankAccountName);
            masterCustomerBankAccounts.add(masterCustomerBankAccount);
        }
        cursor.close();
        if (EotWalletApplication.database != null) {
            EotWalletApplication.database.endTransaction();
        }
        return masterCustomerBankAccounts;
    }

    /**
     * Reads Bank_Enum rows as an integer bank_id and a name. It returns an empty list when the
     * table has no rows.
     */
    public List<MasterData.BankEnum> getBankEnums() throws CodedException {
        List<MasterData.BankEnum> bankEnums = new ArrayList<>();
        EotWalletApplication.database.beginTransaction();

        String sql = "SELECT * FROM Bank_Enum";
        Cursor cursor = EotWalletApplication.database.rawQuery(sql, null);

        while (cursor.moveToNext()) {
            MasterData.BankEnum bankEnumCursor = new MasterData().new BankEnum();
            int bankId = cursor.getInt(cursor.getColumnIndex("bank_id"));

            String bankAccountName = cursor.getString(cursor.getColumnIndex("bank_name"));
            bankEnumCursor.setBankId(bankId);
            bankEnumCursor.setBankName(bankAccountName);
            bankEnums.add(bankEnumCursor);
        }
        cursor.close();
        if (EotWalletApplication.database != null) {
            EotWalletApplication.database.endTransaction();
        }
        return bankEnums;
    }

}
