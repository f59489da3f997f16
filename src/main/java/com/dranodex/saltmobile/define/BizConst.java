/*
 * Holds app-wide constants: two intent extra keys, theme background ids, request codes grouped by
 * feature area in nested classes, and a Parcelable contact record. The request codes sit in
 * separate numeric bands per area (10000 menu, 20000s login, 30000 certificates, 40000s external
 * links, 50000s ads, 90000s common), so every value shown is distinct. Contact is written to a
 * Parcel and read back field by field in one fixed order.
 */
package com.dranodex.saltmobile.define;

import android.os.Parcel;
import android.os.Parcelable;

public class BizConst {
	public static final String EXTRA_COMP_IDX		= "compIdx";
	public static final String EXTRA_COMP_NO		= "compNo";

	/**
	 * Theme background ids are the consecutive integers 1 through 6.
	 */
	public class Config {
		public static final int THEME_BG1 = 0x00000001;
		public static final int THEME_BG2 = 0x00000002;
		public static final int THEME_BG3 = 0x00000003;
		public static final int THEME_BG4 = 0x00000004;
		public static final int THEME_BG5 = 0x00000005;
		public static final int THEME_BG6 = 0x00000006;
	}

	//팝업창 요청 번호
	public static class reqCd {

		public class Menu {
			public static final int START_APP_MENU	=	10000;
		}


		/**
		 * Each LINK_ code encodes its suffix: LINK_0201 becomes 20200 and LINK_0801 becomes 20800,
		 * a step of 100 per entry.
		 */
		public class Lgn {
			public static final int CERT_LOGIN_PWD	=	20000;
			
			public static final int LINK_0201 	= 	20200;		// 마케팅 메시지
			public static final int LINK_0301 	= 	20300;		// 신상 홍보
			public static final int LINK_0401 	= 	20400;		// 기념일 축하
			public static final int LINK_0501 	= 	20500;		// 쿠폰 프로모션
			public static final int LINK_0601 	= 	20600;		// 모바일 입금알림 서비스
			public static final int LINK_0701 	= 	20700;		// 친환경 용기 확인 서비스
			public static final int LINK_0801 	= 	20800;		// 배달 예약 사용
		}
		
		//===인증 관련=================================================================
	
		public class Crt {
		 	public static final int ADD_ANOTHER_CERT = 30000; //다른 카드 또는 인증서 추가 하기
		}
		
		//===외부 제휴 관련============================================================
	
		public class Link {
			/**
			 * Four consecutive codes, 40001 to 40004, for business number search, category search,
			 * album pick and camera capture.
			 */
			public static final int REQCD_SEARCH_BIZNO = 40001;
			public static final int REQCD_SEARCH_CATNO = 40002;
			public static final int REQCD_FILE_ALBUM = 40003;
			public static final int REQCD_FILE_CAMERA = 40004;
		}
		
		// ===Adv 광고관리 ============================================================

		public class Adv {
			/**
			 * Codes group by the leading digits: 51xxx shop info, 52xxx menus, 53xxx coupons,
			 * 54xxx charts; the normal-menu dialog codes step by 10 from 52210 to 52260.
			 */
			public static final int REQCD_MODI_SHOPINFO_ACT	= 51000; //매장정보
			public static final int REQCD_MODI_MENUINFO_ACT	= 52000; //메뉴정보 수정액티비티
			public static final int REQCD_ADD_REP_MENU		= 52100; //대표메뉴 추가
			public static final int REQCD_CLOSE_NOR_DLG		= 52200;
			public static final int REQCD_ADD_NOR_CATE		= 52210; //일반메뉴
			public static final int REQCD_ADD_NOR_CATE_DLG	= 52220;
			public static final int REQCD_MODI_NOR_CATE_DLG = 52230;
			public static final int REQCD_ADD_NOR_MENU_DLG	= 52240;  //일반메뉴 추가 Dialog
			public static final int REQCD_MODI_NOR_MENU_DLG = 52250;
			public static final int REQCD_DELE_NOR_MENU_DLG = 52260;
			public static final int REQCD_MODI_COUPONINFO_ACT= 53010; //쿠폰정보

			public static final int REQCD_MODI_CHART_ACT = 54000;
	}

		public class Comm {
			public static final int REQCD_SEARCH_ADDR =	90000;
			public static final int REQCD_CHANGE_HPNO =	90001;
		}
	}

	public static class Contact implements Parcelable {
		/**
		 * Rebuilds a Contact through the Parcel constructor and sizes arrays for it, so Contacts
		 * can travel in Intents and Bundles.
		 */
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			public Contact createFromParcel(Parcel in) {
				return new Contact(in);
			}

			public Contact[] newArray(int size) {
				return new Contact[size];
			}
		};

		private long id;
		private String phonenum;
		private String name;

		/**
		 * No-argument form for building a Contact through its setters.
		 */
		public Contact() {

		}

		public Contact(Parcel source) {
			readFromParcel(source);
		}

		//Getter...
		public long getId() {
			return id;
		}

		public String getPhonenum() {
			return phonenum;
		}

		public String getName() {
			return name;
		}

		//Setter...
		public void setId(long id) {
			this.id = id;
		}

		public void setPhonenum(String phonenum) {
			this.phonenum = phonenum;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// The write order (id, phone number, name) must match readFromParcel exactly, because
			// a Parcel is read back in sequence and not by name.
			dest.writeLong(this.id);
			dest.writeString(this.phonenum);
			dest.writeString(this.name);
		}

		private void readFromParcel(Parcel source) {
			this.id = source.readLong();
			this.phonenum = source.readString();
			this.name = source.readString();
		}
	}

}
