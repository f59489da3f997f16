/*
 * Holds one package component, with quantity, code, name and amount as strings, and writes and
 * rebuilds it through a Parcel in a fixed field order.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class STMO_2241_ITEM implements Parcelable{
	
	private long mId;
	private String mSaleQty;
	private String mProdCode;	
	private String mProdName;	
	private String mSaleAmt;
	
	
	/**
	 * Fields stay null until the detail screen sets those whose keys appear in the JSON element.
	 */
	public STMO_2241_ITEM(){
		
	}
	
	public STMO_2241_ITEM(Parcel in){
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public void setId(long id) {
		this.mId = id;
	}
	
	public long getId() {
		return this.mId;
	}
	
	public void setSaleQty(String saleQty) {
		this.mSaleQty = saleQty;
	}

	public String getSaleQty() {
		return this.mSaleQty;
	}

	public void setProdCode(String prodCode) {
		this.mProdCode = prodCode;
	}

	public String getProdCode() {
		return this.mProdCode;
	}

	public void setProdName(String prodName) {
		this.mProdName = prodName;
	}

	public String getProdName() {
		return this.mProdName;
	}
	
	public void setSaleAmt(String saleAmt) {
		this.mSaleAmt = saleAmt;
	}
	
	public String getSaleAmt() {
		return this.mSaleAmt;
	}
	
	/**
	 * Rebuilds items through the Parcel constructor; newArray supplies typed arrays.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public STMO_2241_ITEM createFromParcel(Parcel source) {
			return new STMO_2241_ITEM(source);
		}
		@Override
		public STMO_2241_ITEM[] newArray(int size) {
			return new STMO_2241_ITEM[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeString(mSaleQty);
		dest.writeString(mProdCode);
		dest.writeString(mProdName);
		dest.writeString(mSaleAmt);
	}

	/**
	 * Reads the id and four strings in exactly the order writeToParcel writes them, since a Parcel
	 * has no field names.
	 */
	private void readFromParcel(Parcel in) {
		mId = in.readLong();
		mSaleQty = in.readString();
		mProdCode = in.readString();
		mProdName = in.readString();
		mSaleAmt = in.readString();
	}

}
