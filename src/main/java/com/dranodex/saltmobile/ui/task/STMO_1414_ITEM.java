/*
 * Holds one history row: an id, the receive date, a service label, a package memo and the page
 * numbers from the reply, each set by the activity. It implements Parcelable, so writeToParcel and
 * readFromParcel must keep the same field order, and CREATOR rebuilds instances through the Parcel
 * constructor.
 */
package com.dranodex.saltmobile.ui.task;

import android.os.Parcel;
import android.os.Parcelable;

public class STMO_1414_ITEM implements Parcelable
{
    private long   mId;
    private String mReceiveDate;
    private String mSelPkgNam;
    private String mPkgMemo;
    /**
     * Stored as the strings received; the activity parses both with Integer.parseInt, so they must
     * hold numeric text by then.
     */
    private String mCurrPage;   // 현재페이지
    private String mTotPage;    // 전체페이지



    public STMO_1414_ITEM()
    {

    }

    /**
     * Used by CREATOR; fields are read in the order writeToParcel wrote them.
     */
    public STMO_1414_ITEM(Parcel in)
    {
        this.readFromParcel(in);
    }

    public void setId(long id)
    {
        this.mId = id;
    }

    public long getId()
    {
        return this.mId;
    }

    public void setReceiveDate(String receiveDate)
    {
        this.mReceiveDate = receiveDate;
    }

    public String getReceiveDate()
    {
        return this.mReceiveDate;
    }

    public void setSelPkgNam(String selPkgNam) { this.mSelPkgNam = selPkgNam; }
    public String getSelPkgNam() {
        return mSelPkgNam;
    }

    public void setPkgMemo(String pkgMemo) { this.mPkgMemo = pkgMemo; }
    public String getPkgMemo() { return this.mPkgMemo; }

    public void setCurrPage(String currPage) {
        this.mCurrPage = currPage;
    }
    public String getCurrPage() { return this.mCurrPage; }

    public void setTotPage(String totPage) { this.mTotPage = totPage; }
    public String getTotPage() { return this.mTotPage; }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Order must match readFromParcel: the id first, then the five strings.
        out.writeLong(this.mId);
        out.writeString(mReceiveDate);
        out.writeString(mSelPkgNam);
        out.writeString(mPkgMemo);
        out.writeString(mCurrPage);
        out.writeString(mTotPage);
    }

    private void readFromParcel(Parcel in)
    {
        this.mId           = in.readLong();
        mReceiveDate = in.readString();
        mSelPkgNam = in.readString();
        mPkgMemo = in.readString();
        mCurrPage = in.readString();
        mTotPage = in.readString();
    }

    public int describeContents()
    {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Uses the raw Creator type; each call builds a new item from the parcel, or an empty array of
     * the given size.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public STMO_1414_ITEM createFromParcel(Parcel in)
        {
            return new STMO_1414_ITEM(in);
        }

        public STMO_1414_ITEM[] newArray(int size)
        {
            return new STMO_1414_ITEM[size];
        }

    };
}
