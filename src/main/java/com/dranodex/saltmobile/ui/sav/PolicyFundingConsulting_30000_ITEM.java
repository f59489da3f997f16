/*
 * Holds one row of a user's consultation-request history and makes it Parcelable so rows can
 * travel in a Bundle or Intent. The list screen fills it through the setters from a server reply,
 * and its adapter reads it back through the getters. writeToParcel and readFromParcel must use the
 * same field order, a long followed by seven strings, and CREATOR rebuilds an item through the
 * Parcel constructor.
 */
package com.dranodex.saltmobile.ui.sav;

import android.os.Parcel;
import android.os.Parcelable;

public class PolicyFundingConsulting_30000_ITEM implements Parcelable {
    /**
     * Returned as the list adapter's item id; the list screen sets it to page index times 10 plus
     * the row's position in the reply.
     */
    private long mId;                                           // id
    private String mReceiveDate;                                // 접수일자
    private String mReqService;                                 // 요청서비스명
    private String mSavingBank;                                 // 서민금융기관
    private String mArea;                                       // 지역명
    private String mState;                                      // 처리상태명
    private String mResult;                                     // 처리결과
    private String mName;                                       // 담당자명

    public PolicyFundingConsulting_30000_ITEM() {
        super();
    }

    /**
     * Fills every field straight from the parcel, so the parcel must have been written by
     * writeToParcel.
     */
    public PolicyFundingConsulting_30000_ITEM(Parcel parcel){
        readFromParcel(parcel);
    }

    public void setId(long id) {
        mId = id;
    }
    public long getId() {
        return mId;
    }

    public void setReceiveDate(String receiveDate) {
        mReceiveDate = receiveDate;
    }
    public String getReceiveDate() {
        return mReceiveDate;
    }

    public void setReqService(String reqService) {
        mReqService = reqService;
    }
    public String getReqService() {
        return mReqService;
    }

    public void setSavingBank(String savingBank) {
        mSavingBank = savingBank;
    }
    public String getSavingBank() {
        return mSavingBank;
    }

    public void setArea(String area) {
        mArea = area;
    }
    public String getmArea() {
        return mArea;
    }

    public void setState(String state) {
        mState = state;
    }
    public String getState() {
        return mState;
    }

    public void setResult(String result) {
        mResult = result;
    }
    public String getResult() {
        return mResult;
    }

    public void setName(String name) {
        mName = name;
    }
    public String getName() {
        return mName;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel exactly; writeString accepts null, so unset fields come
        // back as null.
        dest.writeLong(this.mId);
        dest.writeString(this.mReceiveDate);
        dest.writeString(this.mReqService);
        dest.writeString(this.mSavingBank);
        dest.writeString(this.mArea);
        dest.writeString(this.mState);
        dest.writeString(this.mResult);
        dest.writeString(this.mName);
    }

    /**
     * Reads in the same order the fields were written; swapping any two lines would shift every
     * later field into the wrong member.
     */
    private void readFromParcel(Parcel source) {
        this.mId = source.readLong();
        this.mReceiveDate = source.readString();
        this.mReqService = source.readString();
        this.mSavingBank = source.readString();
        this.mArea = source.readString();
        this.mState = source.readString();
        this.mResult = source.readString();
        this.mName = source.readString();
    }
    /**
     * Android finds this public static CREATOR field by name when it rebuilds items, or arrays of
     * them, from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PolicyFundingConsulting_30000_ITEM createFromParcel(Parcel pc) {
            return new PolicyFundingConsulting_30000_ITEM(pc);
        }
        public PolicyFundingConsulting_30000_ITEM[] newArray(int size) {
            return new PolicyFundingConsulting_30000_ITEM[size];
        }
    };
}
