/*
 * Holds a merchant's account ID and name as strings.
 */
package com.dalrafen.scrollplayer.param;

public class MerchantInfo {
	private String AccountID;
	private String MerchantName;

	/**
	 * Takes the name first and the account ID second, the reverse of the field order; both are
	 * String, so a swapped call still compiles.
	 */
	public MerchantInfo(String merchantName, String accountID) {
		super();
		this.MerchantName = merchantName;
		this.AccountID = accountID;
	}
	
	public MerchantInfo(){}

	public String getMerchantName() {
		return MerchantName;
	}

	public void setMerchantName(String merchantName) {
		MerchantName = merchantName;
	}

	public String getAccountID() {
		return AccountID;
	}

	public void setAccountID(String accountID) {
		AccountID = accountID;
	}
}
