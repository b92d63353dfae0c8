package com.allanor.customer.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

/**
 * The master data the server sends at activation, login and profile sync: the customer's
 * profile and the lists (accounts, banks, billers, countries, cities, operators, help-desk
 * contacts, ...) the app stores in its database. The list entries are inner classes.
 */
public class MasterData extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public MasterData() {
    }

    public MasterData(int transactionType) {
        super(transactionType);
    }

    public class Account implements Serializable {

        private static final long serialVersionUID = 1L;

        private String accountAlias;
        private Integer accountAliasType;
        private Integer status;

        public String getAccountAlias() {
            return accountAlias;
        }

        public void setAccountAlias(String accountAlias) {
            this.accountAlias = accountAlias;
        }

        public Integer getAccountAliasType() {
            return accountAliasType;
        }

        public void setAccountAliasType(Integer accountAliasType) {
            this.accountAliasType = accountAliasType;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

    }

    public class Bank implements Serializable {

        private static final long serialVersionUID = 1L;

        private String bankCode;
        private String bankName;
        private String bankShortName;

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getBankShortName() {
            return bankShortName;
        }

        public void setBankShortName(String bankShortName) {
            this.bankShortName = bankShortName;
        }

    }

    public class BankEnum implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer bankId;
        private String bankName;

        public Integer getBankId() {
            return bankId;
        }

        public void setBankId(Integer bankId) {
            this.bankId = bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

    }

    public class Biller implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer billerId;
        private String billerName;
        private String billerType;
        private String countryCode;
        private String countryName;

        public Integer getBillerId() {
            return billerId;
        }

        public void setBillerId(Integer billerId) {
            this.billerId = billerId;
        }

        public String getBillerName() {
            return billerName;
        }

        public void setBillerName(String billerName) {
            this.billerName = billerName;
        }

        public String getBillerType() {
            return billerType;
        }

        public void setBillerType(String billerType) {
            this.billerType = billerType;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

    }

    public class BillerType implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer billerId;
        private String billerType;

        public Integer getBillerId() {
            return billerId;
        }

        public void setBillerId(Integer billerId) {
            this.billerId = billerId;
        }

        public String getBillerType() {
            return billerType;
        }

        public void setBillerType(String billerType) {
            this.billerType = billerType;
        }

    }

    public class Branch implements Serializable {

        private static final long serialVersionUID = 1L;

        private String bankCode;
        private String branchCode;
        private String branchName;

        public String getBankCode() {
            return bankCode;
        }

        public void setBankCode(String bankCode) {
            this.bankCode = bankCode;
        }

        public String getBranchCode() {
            return branchCode;
        }

        public void setBranchCode(String branchCode) {
            this.branchCode = branchCode;
        }

        public String getBranchName() {
            return branchName;
        }

        public void setBranchName(String branchName) {
            this.branchName = branchName;
        }

    }

    public class City implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer cityId;
        private String cityName;
        private ArrayList<Quarter> listOfQuarter;

        public Integer getCityId() {
            return cityId;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public ArrayList<Quarter> getListOfQuarter() {
            return listOfQuarter;
        }

        public void setListOfQuarter(ArrayList<Quarter> listOfQuarter) {
            this.listOfQuarter = listOfQuarter;
        }

    }

    public class Country implements Serializable {

        private static final long serialVersionUID = 1L;

        private String countryCode;
        private Integer countryCodeNumeric;
        private String countryName;
        private Integer isdCode;
        private ArrayList<City> listOfCity;
        private String mobileNumberLength;
        private Integer supportedTxnMode;
        private Integer swiftBicCode;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public Integer getCountryCodeNumeric() {
            return countryCodeNumeric;
        }

        public void setCountryCodeNumeric(Integer countryCodeNumeric) {
            this.countryCodeNumeric = countryCodeNumeric;
        }

        public String getCountryName() {
            return countryName;
        }

        public void setCountryName(String countryName) {
            this.countryName = countryName;
        }

        public Integer getIsdCode() {
            return isdCode;
        }

        public void setIsdCode(Integer isdCode) {
            this.isdCode = isdCode;
        }

        public ArrayList<City> getListOfCity() {
            return listOfCity;
        }

        public void setListOfCity(ArrayList<City> listOfCity) {
            this.listOfCity = listOfCity;
        }

        public String getMobileNumberLength() {
            return mobileNumberLength;
        }

        public void setMobileNumberLength(String mobileNumberLength) {
            this.mobileNumberLength = mobileNumberLength;
        }

        public Integer getSupportedTxnMode() {
            return supportedTxnMode;
        }

        public void setSupportedTxnMode(Integer supportedTxnMode) {
            this.supportedTxnMode = supportedTxnMode;
        }

        public Integer getSwiftBicCode() {
            return swiftBicCode;
        }

        public void setSwiftBicCode(Integer swiftBicCode) {
            this.swiftBicCode = swiftBicCode;
        }

    }

    public class Currency implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer currencyId;
        private String currencyName;

        public Integer getCurrencyId() {
            return currencyId;
        }

        public void setCurrencyId(Integer currencyId) {
            this.currencyId = currencyId;
        }

        public String getCurrencyName() {
            return currencyName;
        }

        public void setCurrencyName(String currencyName) {
            this.currencyName = currencyName;
        }

    }

    public class CustomerBankAccount implements Serializable {

        private static final long serialVersionUID = 1L;

        private String accountHolderName;
        private String alias;
        private Bank bank;
        private String bankAccountNumber;
        private String bankAccountType;
        private Long createdDate;
        private String referenceId;
        private Integer referenceType;
        private Integer status;
        private Long updatedDate;

        public String getAccountHolderName() {
            return accountHolderName;
        }

        public void setAccountHolderName(String accountHolderName) {
            this.accountHolderName = accountHolderName;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public Bank getBank() {
            return bank;
        }

        public void setBank(Bank bank) {
            this.bank = bank;
        }

        public String getBankAccountNumber() {
            return bankAccountNumber;
        }

        public void setBankAccountNumber(String bankAccountNumber) {
            this.bankAccountNumber = bankAccountNumber;
        }

        public String getBankAccountType() {
            return bankAccountType;
        }

        public void setBankAccountType(String bankAccountType) {
            this.bankAccountType = bankAccountType;
        }

        public Long getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(Long createdDate) {
            this.createdDate = createdDate;
        }

        public String getReferenceId() {
            return referenceId;
        }

        public void setReferenceId(String referenceId) {
            this.referenceId = referenceId;
        }

        public Integer getReferenceType() {
            return referenceType;
        }

        public void setReferenceType(Integer referenceType) {
            this.referenceType = referenceType;
        }

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
        }

        public Long getUpdatedDate() {
            return updatedDate;
        }

        public void setUpdatedDate(Long updatedDate) {
            this.updatedDate = updatedDate;
        }

    }

    public class CustomerCategory implements Serializable {

        private static final long serialVersionUID = 1L;

        private String categoryName;
        private Integer categoryType;
        private String description;

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public Integer getCategoryType() {
            return categoryType;
        }

        public void setCategoryType(Integer categoryType) {
            this.categoryType = categoryType;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

    }

    public class HelpDeskItem implements Serializable {

        private static final long serialVersionUID = 1L;

        private String emailId;
        private Integer id;
        private String mobileNumber;

        public String getEmailId() {
            return emailId;
        }

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getMobileNumber() {
            return mobileNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

    }

    public class NetworkType implements Serializable {

        private static final long serialVersionUID = 1L;

        private String networkType;
        private Integer networkTypeId;

        public String getNetworkType() {
            return networkType;
        }

        public void setNetworkType(String networkType) {
            this.networkType = networkType;
        }

        public Integer getNetworkTypeId() {
            return networkTypeId;
        }

        public void setNetworkTypeId(Integer networkTypeId) {
            this.networkTypeId = networkTypeId;
        }

    }

    public class Operator implements Serializable {

        private static final long serialVersionUID = 1L;

        private String countryCode;
        private ArrayList<Long> denominationList;
        private Long operatorId;
        private String operatorName;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public ArrayList<Long> getDenominationList() {
            return denominationList;
        }

        public void setDenominationList(ArrayList<Long> denominationList) {
            this.denominationList = denominationList;
        }

        public Long getOperatorId() {
            return operatorId;
        }

        public void setOperatorId(Long operatorId) {
            this.operatorId = operatorId;
        }

        public String getOperatorName() {
            return operatorName;
        }

        public void setOperatorName(String operatorName) {
            this.operatorName = operatorName;
        }

    }

    public class Quarter implements Serializable {

        private static final long serialVersionUID = 1L;

        private Long quarterId;
        private String quarterName;

        public Long getQuarterId() {
            return quarterId;
        }

        public void setQuarterId(Long quarterId) {
            this.quarterId = quarterId;
        }

        public String getQuarterName() {
            return quarterName;
        }

        public void setQuarterName(String quarterName) {
            this.quarterName = quarterName;
        }

    }

    public class Title implements Serializable {

        private static final long serialVersionUID = 1L;

        private Integer titleId;
        private String titleName;

        public Integer getTitleId() {
            return titleId;
        }

        public void setTitleId(Integer titleId) {
            this.titleId = titleId;
        }

        public String getTitleName() {
            return titleName;
        }

        public void setTitleName(String titleName) {
            this.titleName = titleName;
        }

    }

    private List<AgentLocation> agentLocationList;
    private GroupAccountModel authorizedGroup;
    private String bankId;
    private List<CustomerBankAccount> customerBankAccountList;
    private Integer customerCountryId;
    private Integer customerCountryIsdCode;
    private String customerCountryName;
    private String defaultbankId;
    private List<HelpDeskItem> helpDeskList;
    private List<String> idTypes;
    private List<Account> listOfAccount;
    private List<Bank> listOfBank;
    private List<BankEnum> listOfBankEnums;
    private List<Biller> listOfBiller;
    private List<BillerType> listOfBillerType;
    private List<Branch> listOfBranch;
    private List<Country> listOfCountry;
    private List<Currency> listOfCurrency;
    private ArrayList<CustomerCategory> listOfCustomerCategory;
    private List<LocateUs> listOfLocateUsDTO;
    private List<NetworkType> listOfNetworkType;
    private List<Operator> listOfOperator;
    private List<Payee> listOfPayee;
    private String profileId;
    private List<Title> titleList;
    private String walletCustomerId;

    public List<AgentLocation> getAgentLocationList() {
        return agentLocationList;
    }

    public void setAgentLocationList(List<AgentLocation> agentLocationList) {
        this.agentLocationList = agentLocationList;
    }

    public GroupAccountModel getAuthorizedGroup() {
        return authorizedGroup;
    }

    public void setAuthorizedGroup(GroupAccountModel authorizedGroup) {
        this.authorizedGroup = authorizedGroup;
    }

    public String getBankId() {
        return bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public List<CustomerBankAccount> getCustomerBankAccountList() {
        return customerBankAccountList;
    }

    public void setCustomerBankAccountList(List<CustomerBankAccount> customerBankAccountList) {
        this.customerBankAccountList = customerBankAccountList;
    }

    public Integer getCustomerCountryId() {
        return customerCountryId;
    }

    public void setCustomerCountryId(Integer customerCountryId) {
        this.customerCountryId = customerCountryId;
    }

    public Integer getCustomerCountryIsdCode() {
        return customerCountryIsdCode;
    }

    public void setCustomerCountryIsdCode(Integer customerCountryIsdCode) {
        this.customerCountryIsdCode = customerCountryIsdCode;
    }

    public String getCustomerCountryName() {
        return customerCountryName;
    }

    public void setCustomerCountryName(String customerCountryName) {
        this.customerCountryName = customerCountryName;
    }

    public String getDefaultbankId() {
        return defaultbankId;
    }

    public void setDefaultbankId(String defaultbankId) {
        this.defaultbankId = defaultbankId;
    }

    public List<HelpDeskItem> getHelpDeskList() {
        return helpDeskList;
    }

    public void setHelpDeskList(List<HelpDeskItem> helpDeskList) {
        this.helpDeskList = helpDeskList;
    }

    public List<String> getIdTypes() {
        return idTypes;
    }

    public void setIdTypes(List<String> idTypes) {
        this.idTypes = idTypes;
    }

    public List<Account> getListOfAccount() {
        return listOfAccount;
    }

    public void setListOfAccount(List<Account> listOfAccount) {
        this.listOfAccount = listOfAccount;
    }

    public List<Bank> getListOfBank() {
        return listOfBank;
    }

    public void setListOfBank(List<Bank> listOfBank) {
        this.listOfBank = listOfBank;
    }

    public List<BankEnum> getListOfBankEnums() {
        return listOfBankEnums;
    }

    public void setListOfBankEnums(List<BankEnum> listOfBankEnums) {
        this.listOfBankEnums = listOfBankEnums;
    }

    public List<Biller> getListOfBiller() {
        return listOfBiller;
    }

    public void setListOfBiller(List<Biller> listOfBiller) {
        this.listOfBiller = listOfBiller;
    }

    public List<BillerType> getListOfBillerType() {
        return listOfBillerType;
    }

    public void setListOfBillerType(List<BillerType> listOfBillerType) {
        this.listOfBillerType = listOfBillerType;
    }

    public List<Branch> getListOfBranch() {
        return listOfBranch;
    }

    public void setListOfBranch(List<Branch> listOfBranch) {
        this.listOfBranch = listOfBranch;
    }

    public List<Country> getListOfCountry() {
        return listOfCountry;
    }

    public void setListOfCountry(List<Country> listOfCountry) {
        this.listOfCountry = listOfCountry;
    }

    public List<Currency> getListOfCurrency() {
        return listOfCurrency;
    }

    public void setListOfCurrency(List<Currency> listOfCurrency) {
        this.listOfCurrency = listOfCurrency;
    }

    public ArrayList<CustomerCategory> getListOfCustomerCategory() {
        return listOfCustomerCategory;
    }

    public void setListOfCustomerCategory(ArrayList<CustomerCategory> listOfCustomerCategory) {
        this.listOfCustomerCategory = listOfCustomerCategory;
    }

    public List<LocateUs> getListOfLocateUsDTO() {
        return listOfLocateUsDTO;
    }

    public void setListOfLocateUsDTO(List<LocateUs> listOfLocateUsDTO) {
        this.listOfLocateUsDTO = listOfLocateUsDTO;
    }

    public List<NetworkType> getListOfNetworkType() {
        return listOfNetworkType;
    }

    public void setListOfNetworkType(List<NetworkType> listOfNetworkType) {
        this.listOfNetworkType = listOfNetworkType;
    }

    public List<Operator> getListOfOperator() {
        return listOfOperator;
    }

    public void setListOfOperator(List<Operator> listOfOperator) {
        this.listOfOperator = listOfOperator;
    }

    public List<Payee> getListOfPayee() {
        return listOfPayee;
    }

    public void setListOfPayee(List<Payee> listOfPayee) {
        this.listOfPayee = listOfPayee;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public List<Title> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<Title> titleList) {
        this.titleList = titleList;
    }

    public String getWalletCustomerId() {
        return walletCustomerId;
    }

    public void setWalletCustomerId(String walletCustomerId) {
        this.walletCustomerId = walletCustomerId;
    }
}
