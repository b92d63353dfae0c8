/*
 * Extends TransactionBaseModel with fromDate, toDate, headCode and pageNo, all primitives that
 * read 0 until set, and a list of Transaction rows. Each Transaction is an inner object that
 * extends TransactionBaseModel itself and adds its own descriptive and status fields.
 */
package com.allanor.customer.model;

import java.util.ArrayList;
import java.util.List;

public class ReportsModel extends TransactionBaseModel{

	/**
	 * Stored as a raw long rather than a Date, so its unit is whatever the caller supplies. A
	 * value of 0 cannot be told apart from an unset one; the same holds for toDate.
	 */
	private long fromDate;
	
	private int headCode;
	
	private long pageNo;
	
	private long toDate;
	
	/**
	 * Begins as an empty ArrayList, so callers can add rows or loop over getTransactions() without
	 * a null check, unless setTransactions(null) replaces it.
	 */
	private List<Transaction> transactions = new ArrayList<Transaction>();

	public long getFromDate() {
		return fromDate;
	}

	public int getHeadCode() {
		return headCode;
	}

	public long getPageNo() {
		return pageNo;
	}

	public long getToDate() {
		return toDate;
	}

	public List<Transaction> getTransactions() {
		return transactions;
	}

	public void setFromDate(long fromDate) {
		this.fromDate = fromDate;
	}

	public void setHeadCode(int headCode) {
		this.headCode = headCode;
	}

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}

	public void setToDate(long toDate) {
		this.toDate = toDate;
	}

	public void setTransactions(List<Transaction> transactions) {
		this.transactions = transactions;
	}

	/**
	 * As a non-static inner class extending TransactionBaseModel, each row also carries the base
	 * fields and is created from a ReportsModel as outer.new Transaction().
	 */
	public class Transaction extends TransactionBaseModel{
		
		private String debitCredit;
		
		private String name;
		
		private String requestChannel;
		
		private String transactionLabels;
		
		/**
		 * transactionStatus is a primitive int that defaults to 0, while txnDate and txnType are
		 * boxed and default to null.
		 */
		private int transactionStatus;
		
		private Long txnDate;
		
		private Integer txnType;
		
		public String getDebitCredit() {
			return debitCredit;
		}
		public String getName() {
			return name;
		}
		public String getRequestChannel() {
			return requestChannel;
		}
		public String getTransactionLabels() {
			return transactionLabels;
		}
		public int getTransactionStatus() {
			return transactionStatus;
		}
		public Long getTxnDate() {
			return txnDate;
		}
		public Integer getTxnType() {
			return txnType;
		}
		public void setDebitCredit(String debitCredit) {
			this.debitCredit = debitCredit;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setRequestChannel(String requestChannel) {
			this.requestChannel = requestChannel;
		}
		public void setTransactionLabels(String transactionLabels) {
			this.transactionLabels = transactionLabels;
		}
		public void setTransactionStatus(int transactionStatus) {
			this.transactionStatus = transactionStatus;
		}
		public void setTxnDate(Long txnDate) {
			this.txnDate = txnDate;
		}
		public void setTxnType(Integer txnType) {
			this.txnType = txnType;
		}
		
	}
}
