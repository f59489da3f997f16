/*
 * Holds one list row (id, date, service, HpNo and two page fields) and flattens it into a Parcel
 * so it can travel in an Intent or Bundle. A Parcel is read back by position, so writeToParcel and
 * readFromParcel must keep the same field order. CREATOR rebuilds rows through the Parcel
 * constructor.
 */
package com.dranodex.saltmobile.ui.link;

import android.os.Parcel;
import android.os.Parcelable;

public class Link_43100_REV2_ITEM_TYPE1 implements Parcelable {
	private long mId;
	private String mDate;
	private String mService;
	private String mHpNo;
	private String mCurrPage;
	private String mTotPage;
	
	public Link_43100_REV2_ITEM_TYPE1() {    	
	}
	
	/**
	 * Reads the fields back in exactly the order writeToParcel wrote them.
	 */
	public Link_43100_REV2_ITEM_TYPE1(Parcel in) {
		readFromParcel( in );
	}	
	
	public void setId(long id) { mId = id; }
	public long getId() { return mId; }	
	public void setDate(String date) { mDate = date; }
	public String getDate() { return mDate; }
	public void setService(String service) { mService = service; }
	public String getService() { return mService; }	
	public void setHpNo(String displayNm) { mHpNo = displayNm; }
	public String getHpNo() { return mHpNo; }	
	public void setCurrPage(String currPage) { mCurrPage = currPage; }
	public String getCurrPage() { return mCurrPage; }	
	public void setTotPage(String totPage) { mTotPage = totPage; }
	public String getTotPage() { return mTotPage; }
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mId);
		dest.writeString(mDate);
		dest.writeString(mService);
		dest.writeString(mHpNo);
		dest.writeString(mCurrPage);
		dest.writeString(mTotPage);
	}
	
	/**
	 * A new field must go in at the same position here and in writeToParcel, or every later field
	 * is read into the wrong member.
	 */
	private void readFromParcel(Parcel in) {     

		mId = in.readLong();
		mDate = in.readString();
		mService = in.readString();
		mHpNo = in.readString();
		mCurrPage = in.readString();
		mTotPage = in.readString();
    }	
	
    /**
     * createFromParcel rebuilds one row and newArray makes the typed array for list reads.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
    {
        public Link_43100_REV2_ITEM_TYPE1 createFromParcel(Parcel in) {
            return new Link_43100_REV2_ITEM_TYPE1(in); 
        }

        public Link_43100_REV2_ITEM_TYPE1[] newArray(int size) {
            return new Link_43100_REV2_ITEM_TYPE1[size];
        }
    };	
}
