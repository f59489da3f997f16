/*
 * Holds one list row (id, status, date, product, amount and two page fields) and flattens it into
 * a Parcel so it can travel in an Intent or Bundle. A Parcel is read back by position, so
 * writeToParcel and readFromParcel must keep the same field order. CREATOR rebuilds rows through
 * the Parcel constructor.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Parcel;
import android.os.Parcelable;

public class Link_43100_REV2_ITEM_TYPE2 implements Parcelable {
	private long mId;
	private String mStatus;
	private String mDate;
	private String mProduct;
	private String mAmt;
	private String mCurrPage;
	private String mTotPage;

	public Link_43100_REV2_ITEM_TYPE2() {

	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them.
	 */
	public Link_43100_REV2_ITEM_TYPE2(Parcel in) {
		readFromParcel(in);
	}

	public void setId(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

	public void setStatus(String status) {
		mStatus = status;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getDate() {
		return mDate;
	}

	public void setProduct(String product) {
		mProduct = product;
	}

	public String getProduct() {
		return mProduct;
	}

	public void setAmt(String amt) {
		mAmt = amt;
	}

	public String getAmt() {
		return mAmt;
	}

	public void setCurrPage(String currPage) {
		mCurrPage = currPage;
	}

	public String getCurrPage() {
		return mCurrPage;
	}

	public void setTotPage(String totPage) {
		mTotPage = totPage;
	}

	public String getTotPage() {
		return mTotPage;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeString(mStatus);
		dest.writeString(mDate);
		dest.writeString(mProduct);
		dest.writeString(mAmt);
		dest.writeString(mCurrPage);
		dest.writeString(mTotPage);
	}

	/**
	 * A new field must go in at the same position here and in writeToParcel, or mStatus and the
	 * fields after it shift.
	 */
	private void readFromParcel(Parcel in) {

		mId = in.readLong();
		mStatus = in.readString();
		mDate = in.readString();
		mProduct = in.readString();
		mAmt = in.readString();
		mCurrPage = in.readString();
		mTotPage = in.readString();
	}

	/**
	 * createFromParcel rebuilds one row and newArray makes the typed array for list reads.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Link_43100_REV2_ITEM_TYPE2 createFromParcel(Parcel in) {
			return new Link_43100_REV2_ITEM_TYPE2(in);
		}

		public Link_43100_REV2_ITEM_TYPE2[] newArray(int size) {
			return new Link_43100_REV2_ITEM_TYPE2[size];
		}
	};
}
