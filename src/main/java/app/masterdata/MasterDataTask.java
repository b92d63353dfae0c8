/*
 * Rebuilds the locally stored master data from one MasterData object on whatever thread runs it.
 * It clears the master-data tables through ActivateActions, then writes each list item by item in
 * a fixed order, mostly through static ActivateActions helpers that receive the same repository.
 * It also saves the customer id and photo to the "my_prefs" shared preferences. The customer bank
 * account, help desk and id type lists are iterated with no null check, so they must be present.
 * Any exception ends the run partway and is rethrown as a RuntimeException.
 */
package app.masterdata;

import android.content.Context;
import android.content.SharedPreferences;

import com.allanor.customer.EotWalletApplication;
import com.allanor.customer.model.AgentLocation;
import com.allanor.customer.model.LocateUs;
import com.allanor.customer.model.MasterData;
import com.allanor.customer.model.Payee;

import java.util.List;

public class MasterDataTask implements Runnable {

    /**
     * Used both for instance calls (clearing tables, help desk items, payees) and as the target
     * passed to the static ActivateActions store methods.
     */
    public final ActivateActions repository;
    /**
     * A null masterData makes run do nothing at all, not even clear the tables.
     */
    public final MasterData masterData;

    public MasterDataTask(ActivateActions repository,
                          MasterData masterData) {
        this.repository = repository;
        this.masterData = masterData;
    }

    @Override
    public void run() {

        try {
            if (masterData != null) {
                // Clearing comes first, so the stores below start from empty tables. A failure
                // later on leaves the data only partly rebuilt, with nothing to restore the
                // previous contents.
                repository.clearMasterDataTables();

                List<MasterData.CustomerBankAccount> customerBankAccountList = masterData.getCustomerBankAccountList();
                for (MasterData.CustomerBankAccount customerBankAccount: customerBankAccountList) {
                    ActivateActions.storeCustomerBankAccount(repository, customerBankAccount);

                }

                // apply updates the in-memory preferences at once and writes to disk
                // asynchronously, so readers in this process see the new customer id and photo
                // immediately.
                SharedPreferences prefs = EotWalletApplication.instance.getSharedPreferences("my_prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("customer_id", masterData.getWalletCustomerId());
                editor.putString("customer_photo", masterData.getCustomerPhoto());

                editor.apply();


                ActivateActions.storeCustomerCategories(repository, masterData.getListOfCustomerCategory());

                List<MasterData.HelpDeskItem> helpDeskList = masterData.getHelpDeskList();
                for (MasterData.HelpDeskItem helpDeskItem : helpDeskList) {
                    repository.storeHelpDeskItem(helpDeskItem);
                }

                // From here on each list is stored only when it is non-null and non-empty; an
                // absent list simply leaves that kind of data unstored after the clear above.
                List<MasterData.Bank> listOfBank = masterData.getListOfBank();
                if (listOfBank != null && listOfBank.size() > 0) {
                    for (MasterData.Bank bank : listOfBank) {
                        ActivateActions.storeBank(repository, bank);
                    }
                }

                List<MasterData.BankEnum> listOfBankEnums = masterData.getListOfBankEnums();
                if (listOfBankEnums != null && listOfBankEnums.size() > 0) {
                    for (MasterData.BankEnum bankEnum : listOfBankEnums) {
                        ActivateActions.storeBankEnum(repository, bankEnum);
                    }
                }

                List<MasterData.Operator> listOfOperator = masterData.getListOfOperator();
                if (listOfOperator != null && listOfOperator.size() > 0) {
                    for (MasterData.Operator operator : listOfOperator) {
                        ActivateActions.storeOperator(repository, operator);
                    }
                }

                List<MasterData.BillerType> listOfBillerType = masterData.getListOfBillerType();
                if (listOfBillerType != null && listOfBillerType.size() > 0) {
                    for (MasterData.BillerType billerType : listOfBillerType) {
                        ActivateActions.storeBillerType(repository, billerType);
                    }
                }

                List<MasterData.Biller> listOfBiller = masterData.getListOfBiller();
                if (listOfBiller != null && listOfBiller.size() > 0) {
                    for (MasterData.Biller biller : listOfBiller) {
                        ActivateActions.storeBiller(repository, biller);
                    }
                }

                // Banks are stored before branches, matching the Branch table's reference from
                // fk_bank_id to Bank(id).
                List<MasterData.Branch> listOfBranch = masterData.getListOfBranch();
                if (listOfBranch != null && listOfBranch.size() > 0) {
                    for (MasterData.Branch branch : listOfBranch) {
                        ActivateActions.storeBranch(repository, branch);
                    }
                }

                List<MasterData.Account> listOfAccount = masterData.getListOfAccount();
                if (listOfAccount != null && listOfAccount.size() > 0) {
                    for (MasterData.Account account : listOfAccount) {
                        ActivateActions.storeAccount(repository, account);
                    }
                }

                // Each country's name and mobile number length are also printed to standard output
                // as it is stored.
                List<MasterData.Country> listOfCountry = masterData.getListOfCountry();
                if (listOfCountry != null && listOfCountry.size() > 0) {
                    for (MasterData.Country country : listOfCountry) {
                        ActivateActions.storeCountry(repository, country);
                        System.out.println("country = " + country.getCountryName());
                        System.out.println("country = " + country.getMobileNumberLength());
                    }
                }

                List<Payee> listOfPayee = masterData.getListOfPayee();
                if (listOfPayee != null && listOfPayee.size() > 0) {
                    for (Payee payee : listOfPayee) {
                        repository.storePayee(payee);
                    }
                }

                List<MasterData.Currency> listOfCurrency = masterData.getListOfCurrency();
                if (listOfCurrency != null && listOfCurrency.size() > 0) {
                    for (MasterData.Currency currency : listOfCurrency) {
                        ActivateActions.storeCurrency(repository, currency);
                    }
                }

                List<LocateUs> listOfLocateUs = masterData.getListOfLocateUsDTO();
                if (listOfLocateUs != null && listOfLocateUs.size() > 0) {
                    for (LocateUs locateUs : listOfLocateUs) {
                        ActivateActions.storeLocateUs(repository, locateUs);
                    }
                }

                List<MasterData.NetworkType> listOfNetworkType = masterData.getListOfNetworkType();
                if (listOfNetworkType != null && listOfNetworkType.size() > 0) {
                    for (MasterData.NetworkType networkType : listOfNetworkType) {
                        ActivateActions.storeNetworkType(repository, networkType);
                    }
                }

                List<MasterData.Title> titleList = masterData.getTitleList();
                if (titleList != null && titleList.size() > 0) {
                    for (MasterData.Title title : titleList) {
                        ActivateActions.storeTitle(repository, title);
                    }
                }

                List<AgentLocation> agentLocationList = masterData.getAgentLocationList();
                if (agentLocationList != null && agentLocationList.size() > 0) {
                    for (AgentLocation agentLocation : agentLocationList) {
                        ActivateActions.storeAgentLocation(repository, agentLocation);
                    }
                }

                // No null check here: a MasterData without id types throws a NullPointerException
                // after everything else has been stored, and the catch below wraps it.
                List<String> idTypes = masterData.getIdTypes();
                for (String idType : idTypes) {
                    ActivateActions.storeIdType(repository, idType);
                }

            }
        } catch (Exception e) {
            // Checked exceptions from the store calls are wrapped so run fits Runnable's
            // signature. The thread executing the task receives the RuntimeException.
            throw new RuntimeException(e);
        }
    }
}
