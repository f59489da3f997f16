/*
 * Holds one deposit record from the SALT_SALESDEPOSIT_005 reply as strings, plus a long list id,
 * and can be passed through a Parcel. Each field is set only when the reply carries it, so getters
 * may return null. writeToParcel and readFromParcel must move the fields in the same order, and
 * CREATOR rebuilds instances through the Parcel constructor.
 */
package com.dranodex.saltmobile.ui.task;

import android.os.Parcel;
import android.os.Parcelable;

public class STMO_1415_ITEM implements Parcelable {

	/**
	 * Id computed in msgTrRecv as page times 20 plus row index, and returned as the adapter's item
	 * id.
	 */
	private long mId;
	private String mSmsType; 
	private String mSendDate; 
	private String mSendPhone;
	private String mRecvPhone;
	private String mDeposit;
	private String mCancelAmt;
	private String mSales;
	private String mMesgData;
	private String mResultCode;
	/**
	 * Paging values repeated on every row; the screen parses them with Integer.parseInt, so they
	 * must hold numeric text.
	 */
	private String mCurrPage;
	private String mTotPage;

	public void setId(long id) {
		this.mId = id;
	}

	public long getId() {
		return mId;
	}
	
	public void setSmsType(String smsType) {
		this.mSmsType = smsType;
	}

	public String getSmsType() {
		return mSmsType;
	}

	public void setSendDate(String sendDate) {
		this.mSendDate = sendDate;
	}

	public String getSendDate() {
		return mSendDate;
	}

	public void setSendPhone(String sendPhone) {
		this.mSendPhone = sendPhone;
	}

	public String getSendPhone() {
		return mSendPhone;
	}

	public void setRecvPhone(String recvPhone) {
		this.mRecvPhone = recvPhone;
	}

	public String getRecvPhone() {
		return mRecvPhone;
	}

	public void setDeposit(String deposit) {
		this.mDeposit = deposit;
	}

	public String getDeposit() {
		return mDeposit;
	}
	
	public void setCancelAmt(String cancelAmt) {
		this.mCancelAmt = cancelAmt;
	}

	public String getCancelAmt() {
		return mCancelAmt;
	}

	public void setSales(String sales) {
		this.mSales = sales;
	}

	public String getSales() {
		return mSales;
	}

	public void setMesgData(String mesgData) {
		this.mMesgData = mesgData;
	}

	public String getMesgData() {
		return mMesgData;
	}

	public void setResultCode(String resultCode) {
		this.mResultCode = resultCode;
	}

	public String getResultCode() {
		return mResultCode;
	}

	public void setCurrPage(String currPage) {
		this.mCurrPage = currPage;
	}

	public String getCurrPage() {
		return mCurrPage;
	}
	
	public void setTotPage(String totPage) {
		this.mTotPage = totPage;
	}

	public String getTotPage() {
		return mTotPage;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order defines the parcel layout: readFromParcel reads the same twelve values in
		// exactly this order, and any mismatch would shift every later field.
		dest.writeLong(mId);
		dest.writeString(mSmsType);
		dest.writeString(mSendDate);
		dest.writeString(mSendPhone);
		dest.writeString(mRecvPhone);
		dest.writeString(mDeposit);
		dest.writeString(mCancelAmt);
		dest.writeString(mSales);
		dest.writeString(mMesgData);
		dest.writeString(mResultCode);
		dest.writeString(mCurrPage);
		dest.writeString(mTotPage);
	}

	/**
	 * Used when a Parcel is read back, to rebuild single items and to allocate arrays of them.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public STMO_1415_ITEM createFromParcel(Parcel parcel) {
			return new STMO_1415_ITEM(parcel);
		}

		@Override
		public STMO_1415_ITEM[] newArray(int size) {
			return new STMO_1415_ITEM[size];
		}

	};

	public STMO_1415_ITEM(Parcel parcel) {
		this.readFromParcel(parcel);
	}

	/**
	 * Used when building items from JSON; all string fields start as null and mId as 0.
	 */
	public STMO_1415_ITEM() {}
	private void readFromParcel(Parcel parcel) {
		
		mId 			= parcel.readLong();
		mSmsType		= parcel.readString();		
		mSendDate 		= parcel.readString();
		mSendPhone 		= parcel.readString();
		mRecvPhone 		= parcel.readString();
		mDeposit 		= parcel.readString();
		mCancelAmt 		= parcel.readString();
		mSales 			= parcel.readString();
		mMesgData 		= parcel.readString();
		mResultCode 	= parcel.readString();
		mCurrPage 		= parcel.readString();
		mTotPage 		= parcel.readString();
	}
}
