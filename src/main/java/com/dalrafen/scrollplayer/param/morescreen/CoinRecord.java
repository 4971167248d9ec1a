/*
 * Serializable consumption record holding a time string, an integer coin amount and an image URL.
 * One constructor sets all three; the no-argument one leaves the strings null and the amount 0.
 */
package com.dalrafen.scrollplayer.param.morescreen;

import java.io.Serializable;

/**
 * 微信扫码消费记录
 */
public class CoinRecord implements Serializable {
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
