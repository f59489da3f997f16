/*
 * Value holder for one package entry. It has a numeric id and ten text fields (code, name, sale
 * dates, price, VAT, discount type, rate and amount, memo) set through plain setters. It
 * implements `Parcelable` so entries can travel between Android components in a `Bundle` or
 * `Intent`. `writeToParcel` and `readFromParcel` must list the fields in the same order, or every
 * later value is shifted.
 */
package com.dranodex.saltmobile.ui.task;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 패키지 DATALIST Item 정보
 */
public class STMO_1410_ITEM implements Parcelable {

	/* private 변수 선언부 */
	private long mId;
	private String mSelPkgCode;			// 선택된 패키지 코드
	private String mSelPkgNam;			// 패키지 명
	private String mSaleStartDate;		// 판매시작일
	private String mSaleEndDate;		// 판매종료일
	private String mSelPkgPrice;		// 공급가액
	private String mSelPkgVatPrice;		// 부가세
	private String mDiscountGBn;		// 할인구분
	private String mDiscountRate;		// 할인율
	private String mDisCountAmt;		// 할인금액
	private String mPkgMemo;			// 패키지 메모




	public void setId(long id) {
		this.mId = id;
	}

	public long getId() {
		return mId;
	}

	public void setSelPkgCode(String selPkgCode) {
		this.mSelPkgCode = selPkgCode;
	}

	public String getSelPkgCode() {
		return mSelPkgCode;
	}

	public void setSelPkgNam(String selPkgNam) {
		this.mSelPkgNam = selPkgNam;
	}

	public String getSelPkgNam() {
		return mSelPkgNam;
	}

	public void setSaleStartDate(String saleStartDate) { this.mSaleStartDate = saleStartDate; }

	public String getSaleStartDate() {
		return mSaleStartDate;
	}

	public void setSaleEndDate(String saleEndDate) { this.mSaleEndDate = saleEndDate; }

	public String getSaleEndDate() {
		return mSaleEndDate;
	}

	public void setSelPkgPrice(String selPkgPrice) { this.mSelPkgPrice = selPkgPrice; }

	public String getSelPkgPrice() {
		return mSelPkgPrice;
	}

	public void setSelPkgVatPrice(String vatPrice) { this.mSelPkgVatPrice = vatPrice; }
	public String getSelPkgVatPrice() { return mSelPkgVatPrice; }

	public void setDiscountGBn(String discountGBn) { this.mDiscountGBn = discountGBn; }

	public String getDiscountGBn() {
		return mDiscountGBn;
	}

	public void setDiscountRate(String disCountrate) { this.mDiscountRate = disCountrate; }

	public String getDiscountRate() {
		return mDiscountRate;
	}

	public void setDisCountAmt(String discountAmt) { this.mDisCountAmt = discountAmt; }

	public String getDisCountAmt() {
		return mDisCountAmt;
	}

	public void setPkgMemo(String pkgMemo) { this.mPkgMemo = pkgMemo; }

	public String getPkgMemo() {
		return mPkgMemo;
	}


	/* PARCELABLE  */
	final static public Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		// Android finds the public static `CREATOR` field by name to rebuild instances. This
		// delegates to the `Parcel` constructor.
		@Override
		public STMO_1410_ITEM createFromParcel(Parcel source)
		{
        	// 내부 객체를 생성후 리턴한다.
			return new STMO_1410_ITEM(source);
		}

		@Override
		public STMO_1410_ITEM[] newArray(int size)
		{
			// Returns an array of the requested size filled with nulls.
			return new STMO_1410_ITEM[size];
		}
	};


	/**
	 * Starts with id 0 and every text field null, to be filled through the setters.
	 */
	public STMO_1410_ITEM(){
		super();
	}

	/**
	 * Restores fields in exactly the order `writeToParcel` wrote them.
	 */
	public STMO_1410_ITEM(Parcel aSrc){
		super();
		readFromParcel(aSrc);
	}


	@Override
	public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel abstractPaacel, int flags) {
		// Order is the id first, then the ten strings. Adding or moving a field needs the same
		// change in `readFromParcel`. Null strings survive the round trip, since
		// `writeString`/`readString` handle null.
		abstractPaacel.writeLong(mId);

		abstractPaacel.writeString(mSelPkgCode);
		abstractPaacel.writeString(mSelPkgNam);
		abstractPaacel.writeString(mSaleStartDate);
		abstractPaacel.writeString(mSaleEndDate);
		abstractPaacel.writeString(mSelPkgPrice);
		abstractPaacel.writeString(mSelPkgVatPrice);
		abstractPaacel.writeString(mDiscountGBn);
		abstractPaacel.writeString(mDiscountRate);
		abstractPaacel.writeString(mDisCountAmt);
		abstractPaacel.writeString(mPkgMemo);
	}

	private void readFromParcel(Parcel abstractPaacel){
		// Reads must mirror `writeToParcel` one for one. Reading the long as anything else would
		// misalign every string after it.
		mId				= abstractPaacel.readLong();

		mSelPkgCode		= abstractPaacel.readString();
		mSelPkgNam		= abstractPaacel.readString();
		mSaleStartDate	= abstractPaacel.readString();
		mSaleEndDate	= abstractPaacel.readString();
		mSelPkgPrice	= abstractPaacel.readString();
		mSelPkgVatPrice	= abstractPaacel.readString();
		mDiscountGBn	= abstractPaacel.readString();
		mDiscountRate	= abstractPaacel.readString();
		mDisCountAmt	= abstractPaacel.readString();
		mPkgMemo		= abstractPaacel.readString();
	}

}
