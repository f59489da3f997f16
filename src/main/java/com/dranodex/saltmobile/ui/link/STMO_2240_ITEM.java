/*
 * Holds one payment row from the "SALT_CCTV_007" reply as plain strings plus a numeric id, and can
 * be written to and rebuilt from a Parcel. writeToParcel and readFromParcel handle the same
 * seventeen fields in the same order, and the Parcel constructor and CREATOR both route through
 * readFromParcel. Adding a field means adding it at the same place in both methods.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class STMO_2240_ITEM implements Parcelable{
	
	/**
	 * Set by the list screen from the page and row index; it is not part of the server data.
	 */
	private long mId;
	private String mSrcCancelYn; 
	private String mTotCount;
	private String mAuthDate;
	private String mAuthCode;
	private String mPayMethodNm;
	private String mSelPkgNm;
	private String mApproveNm;
	private String mRowNum;
	private String mOID;
	private String mAmt;
	private String mSelPkgCode;
	/**
	 * Paging values stay as strings here; callers parse them to int when comparing pages.
	 */
	private String mCurrPage;
	private String mTotPage;
	private String mApproveGbn;
	/**
	 * Filled from the PROD_YN key; the list screen treats "Y" as a package with components.
	 */
	private String mProdGbn;
	/**
	 * JSON array text of the package components, passed unchanged to the detail screen.
	 */
	private String mProdList;
	
	
	/**
	 * Fields stay null until set; the list screen sets only those whose keys appear in the reply.
	 */
	public STMO_2240_ITEM(){
		
	}
	
	/**
	 * Used by CREATOR to rebuild an item from data written by writeToParcel.
	 */
	public STMO_2240_ITEM(Parcel in){
		readFromParcel(in);
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	public void setId(long id) {
		this.mId = id;
	}
	
	public long getId() {
		return this.mId;
	}
	
	public void setSrcCancelYn(String srcCancelYn) {
		this.mSrcCancelYn = srcCancelYn;
	}

	public String getSrcCancelYn() {
		return this.mSrcCancelYn;
	}

	public void setTotCount(String totCount) {
		this.mTotCount = totCount;
	}

	public String getTotCount() {
		return this.mTotCount;
	}
	
	public void setAuthDate(String authDate) {
		this.mAuthDate = authDate;
	}

	public String getAuthDate() {
		return this.mAuthDate;
	}
	
	public void setAuthCode(String authCode) {
		this.mAuthCode = authCode;
	}

	public String getAuthCode() {
		return this.mAuthCode;
	}
	
	public void setPayMethodNm(String payMethodNm) {
		this.mPayMethodNm = payMethodNm;
	}

	public String getPayMethodNm() {
		return this.mPayMethodNm;
	}
	
	public void setSelPkgNm(String selPkgNm) {
		this.mSelPkgNm = selPkgNm;
	}

	public String getSelPkgNm() {
		return this.mSelPkgNm;
	}
	
	public void setApproveNm(String approveNm) {
		this.mApproveNm = approveNm;
	}
	
	public String getApproveNm() {
		return this.mApproveNm;
	}
	
	public void setRowNum(String rowNum) {
		this.mRowNum = rowNum;
	}
	
	public String getRowNum() {
		return this.mRowNum;
	}
	
	public void setOID(String oid) {
		this.mOID = oid;
	}
	
	public String getOID() {
		return this.mOID;
	}
	
	public void setAmt(String amt) {
		this.mAmt = amt;
	}
	
	public String getAmt() {
		return this.mAmt;
	}
	
	public void setSelPkgCode(String selPkgCode) {
		this.mSelPkgCode = selPkgCode;
	}

	public String getSelPkgCode() {
		return this.mSelPkgCode;
	}
	
	public void setCurrPage(String currPage) {
		this.mCurrPage = currPage;
	}

	public String getCurrPage() {
		return this.mCurrPage;
	}
	
	public void setTotPage(String totPage) {
		this.mTotPage = totPage;
	}

	public String getTotPage() {
		return this.mTotPage;
	}
	
	public void setApproveGbn(String approveGbn) {
		this.mApproveGbn = approveGbn;
	}

	public String getApproveGbn() {
		return this.mApproveGbn;
	}
	
	public void setProdGbn(String ProdGbn) {
		this.mProdGbn = ProdGbn;
	}

	public String getProdGbn() {
		return this.mProdGbn;
	}
	
	public void setProdList(String prodList) {
		this.mProdList = prodList;
	}

	public String getProdList() {
		return this.mProdList;
	}
	
	
	/**
	 * Required by Parcelable for unmarshalling; newArray supplies typed arrays of the requested
	 * size.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public STMO_2240_ITEM createFromParcel(Parcel source) {
			return new STMO_2240_ITEM(source);
		}
		@Override
		public STMO_2240_ITEM[] newArray(int size) {
			return new STMO_2240_ITEM[size];
		}
	};
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeString(mSrcCancelYn);
		dest.writeString(mTotCount);
		dest.writeString(mAuthDate);
		dest.writeString(mAuthCode);
		dest.writeString(mPayMethodNm);
		dest.writeString(mSelPkgNm);
		dest.writeString(mApproveNm);
		dest.writeString(mRowNum);
		dest.writeString(mOID);
		dest.writeString(mAmt);
		dest.writeString(mSelPkgCode);
		dest.writeString(mCurrPage);
		dest.writeString(mTotPage);
		dest.writeString(mApproveGbn);
		dest.writeString(mProdGbn);
		dest.writeString(mProdList);
	}

	/**
	 * Reads must follow the write order exactly, since a Parcel stores values by position, not by
	 * name.
	 */
	private void readFromParcel(Parcel in) {
		mId = in.readLong();
		mSrcCancelYn = in.readString();
		mTotCount = in.readString();
		mAuthDate = in.readString();
		mAuthCode = in.readString();
		mPayMethodNm = in.readString();
		mSelPkgNm = in.readString();
		mApproveNm = in.readString();
		mRowNum = in.readString();
		mOID = in.readString();
		mAmt = in.readString();
		mSelPkgCode = in.readString();
		mCurrPage = in.readString();
		mTotPage = in.readString();
		mApproveGbn = in.readString();
		mProdGbn = in.readString();
		mProdList = in.readString();
	}

}
