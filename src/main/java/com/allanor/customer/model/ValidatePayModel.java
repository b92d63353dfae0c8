package com.allanor.customer.model;

/** Pay a merchant: validation (rest/txn/validatePay 127) answer with the agent's code and name. */
public class ValidatePayModel extends TransactionBaseModel {

    private static final long serialVersionUID = 1L;

    public ValidatePayModel() {
    }

    public ValidatePayModel(int transactionType) {
        super(transactionType);
    }

    private String agentCode;
    private String agentName;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getAgentName() {
        return agentName;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

}
