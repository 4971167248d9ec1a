/*
 * Parcelable record of one print job (id, source URL, colour mode, cost, copies, start time and
 * local image path) so it can be passed between Android components. writeToParcel and CREATOR must
 * stay in step: both handle the same seven fields in the same order.
 */
package com.dalrafen.scrollplayer.param.morescreen.print;

import android.os.Parcel;
import android.os.Parcelable;

public class PrintInfo implements Parcelable{

	
	private int id;
	/** 原图路径 */
	private String printUrl;
	/** 打印类型        0-代表彩色打印 ，1-代表黑白打印 */
	private int printType;
	/** 打印成本（单位为分） */
	private int printCost;
	/** 打印份数 */
	private int printAmount;
	/** 打印开始时间 */
	private long printTimeSpan;
	/** 打印图片所在SDCARD的路径 */
	private String printImgPath;
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is id, printAmount, printCost, printImgPath, printTimeSpan, printUrl,
		// printType; createFromParcel reads back in exactly this order, so adding or moving a
		// field means changing both places.
		dest.writeInt(id);
		dest.writeInt(printAmount);
		dest.writeInt(printCost);
		dest.writeString(printImgPath);
		dest.writeLong(printTimeSpan);
		dest.writeString(printUrl);
		dest.writeInt(printType);
		
	}
	
	/**
	 * Android looks up this static field by name to rebuild instances; newArray supplies typed
	 * arrays for parcelled lists.
	 */
	public static Parcelable.Creator<PrintInfo> CREATOR = new Parcelable.Creator<PrintInfo>() {
		
		@Override
		public PrintInfo[] newArray(int size) {
			return new PrintInfo[size];
		}
		
		@Override
		public PrintInfo createFromParcel(Parcel source) {
			PrintInfo printInfo = new PrintInfo();
			printInfo.id = source.readInt();
			printInfo.printAmount = source.readInt();
			printInfo.printCost = source.readInt();
			printInfo.printImgPath = source.readString();
			printInfo.printTimeSpan = source.readLong();
			printInfo.printUrl = source.readString();
			printInfo.printType = source.readInt();
			return printInfo;
		}
	};

	
	
	
	/**
	 * Used by createFromParcel, which then assigns every field directly.
	 */
	public PrintInfo() {
		super();
	}
	
	

	public PrintInfo(int id, String printUrl, int printType, int printCost,
			int printAmount, long printTimeSpan, String printImgPath) {
		super();
		this.id = id;
		this.printUrl = printUrl;
		this.printType = printType;
		this.printCost = printCost;
		this.printAmount = printAmount;
		this.printTimeSpan = printTimeSpan;
		this.printImgPath = printImgPath;
	}



	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getPrintImgPath() {
		return printImgPath;
	}
	public void setPrintImgPath(String printImgPath) {
		this.printImgPath = printImgPath;
	}
	public String getPrintUrl() {
		return printUrl;
	}
	public void setPrintUrl(String printUrl) {
		this.printUrl = printUrl;
	}
	/**
	 * Returns the int print type (0 or 1 as above), despite the boolean-style name.
	 */
	public int isPrintType() {
		return printType;
	}
	public void setPrintType(int printType) {
		this.printType = printType;
	}
	public int getPrintCost() {
		return printCost;
	}
	public void setPrintCost(int printCost) {
		this.printCost = printCost;
	}
	public int getPrintAmount() {
		return printAmount;
	}
	public void setPrintAmount(int printAmount) {
		this.printAmount = printAmount;
	}
	public long getPrintTimeSpan() {
		return printTimeSpan;
	}
	public void setPrintTimeSpan(long printTimeSpan) {
		this.printTimeSpan = printTimeSpan;
	}
}
