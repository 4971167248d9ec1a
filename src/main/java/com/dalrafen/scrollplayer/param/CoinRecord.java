/*
 * Serializable value object for one coin record, holding a time string, an integer coin amount and
 * an image URL, with plain getters and setters.
 */
package com.dalrafen.scrollplayer.param;

import java.io.Serializable;

/**
 * 积分记录
 * 
 */
public class CoinRecord implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored records readable after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String time;

	private int coinAmount;

	private String imgUrl;

	public CoinRecord() {

	}

	public CoinRecord(String time, int coinAmount, String imgUrl) {
		this.time = time;
		this.coinAmount = coinAmount;
		this.imgUrl = imgUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getCoinAmount() {
		return coinAmount;
	}

	public void setCoinAmount(int coinAmount) {
		this.coinAmount = coinAmount;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
