/*
 * Holds the fixed Korean texts that the app shows in dialogs, toasts, button labels and keypad
 * titles, grouped by screen or feature into nested classes that contain nothing but public static
 * final String fields. Every field is a compile-time constant. That is why it may be declared even
 * inside non-static inner classes such as Com or Login, and why it is read as BizMsg.Com.DEFAULT
 * without any instance. It is also copied into each class that uses it at compile time, so
 * changing a text means recompiling its users. Embedded \n characters set the line breaks of
 * multi-line messages.
 */
package com.dranodex.saltmobile.define.biz;

/**
 * 거래관련 메세지
 * 
 */
public class BizMsg {

	/**
	 * 공통메세지 class
	 * 
	 */
	public class Com{
		/**
		 * Generic "an error occurred" text that carries no detail about the cause.
		 */
		public static final String DEFAULT				= "오류가 발생하였습니다.";
		/**
		 * SUCCESS and FAIL are single words rather than sentences, so they fit labels or result
		 * fields instead of dialog bodies.
		 */
		public static final String SUCCESS				= "성공";
		public static final String FAIL					= "실패";
		public static final String COMPLETE				= "적용되었습니다.";
		/**
		 * Single-word OK or confirm label; Join.INQUIRY_SERVICE_USERID_CHK uses the same word
		 * after a prefix as a dialog title.
		 */
		public static final String CONFIRM			    = "확인";
		/** 예 */
		public static final String YES              	= "예";
		/** 아니오 */
		public static final String NO                   = "아니오";
		/** 취소버튼 */
		public static final String CANCEL               = "취소";
		/** 홈으로  */
		public static final String MOVE_HOME            = "홈";
		/** 이전으로  */
		public static final String MOVE_BACK            = "뒤로 이동합니다.";
		/** 로그인  */
		public static final String MOVE_LOGIN           = "로그인";
		/** 인증서 재발급  */
		public static final String MOVE_CERTISSUE       = "인증서재발급";
		/** 환경설정  */
		public static final String SETTING       		= "설정";
		/** 로그아웃 확인 */
		public static final String IS_LOGOUT           	= "로그아웃 하시겠습니까?";
		/** 종료 확인  */
		public static final String IS_EXIST            	= "SALT를 종료 하시겠습니까?";
		/** 서비스 예정  */
		public static final String NOT_YET            	= "서비스 예정입니다.";
		/** 안내 */
		public static final String INFO               	= "안내";
		/** 알림 */
		public static final String ALERT_TITLE      	= "알림";
		/** 닫기 */
		public static final String CLOSE      		 	= "닫기";
		/**
		 * Prompt text meaning "please select", with no trailing punctuation so it can sit in a
		 * picker row.
		 */
		public static final String PLEASE_SELECT        = "선택하세요";
	}
	
	/**
	 * 통신 오류 메세지
	 * 
	 */
	public class ComTran{
		// 성공, 기본, 상태변경 메세지
		/** 전자서명 */
		public static final String SIGNDATA_PROGRESS 			= "전자서명 중입니다.";
		/** V3 서비스 메세지 */
		public static final String V3_SERVICE_NOT				= "안티바이러스 프로그램이 구동되지 않아 강제로 종료합니다.";
		/** 서비스 불가능 */
		public static final String INTERNET_SERVICE_NOT			= "현재 인터넷에 연결할 수 없어 서비스를 이용할 수 없습니다.";
		/** 네트워크 오류 */
		public static final String SERVER_NETWORK_NOT			= "통신 상태가 원활 하지 않습니다. 잠시 후 다시 거래해 주시기 바랍니다.\n이체거래시에는 고객님의 통장 거래내역을 반드시 확인해 주시기 바랍니다.";
		/** 네트워크 오류 */
		public static final String SERVER_NETWORK_ERROR			= "서버와의 통신에서 오류가 발생 하였습니다.\n이체거래시에는 고객님의 통장 거래내역을 반드시 확인해 주시기 바랍니다.";
	}
	
	/**
	 * 홈 화면 메세지
	 * 
	 */
	public class HomeScreen{
		/** 매출관리 가입자 권한  */
		public static final String AUTH_NOT_SBIZ_USER 			= "매출관리 서비스 가입 후 사용할 수 있는 메뉴 입니다.";
		/** 해당 메뉴 사용자 권한 */
		public static final String AUTH_NOT_VALID 				= "해당 메뉴의 사용권한이 없습니다.";
		/** 일정시간 메뉴이동 안함  */
		public static final String AUTO_LOGOUT					= "일정시간 사용을 하지 않아 연결이 끊어졌습니다.\n다시 로그인 후 이용해 주십시오.";
	    /** 홈 화면 PAGEID를 가져오지 못했을경우 */
		public static final String PAGEID_NOT_VALID				= "메뉴준비중입니다.";
		/** MENU JSON 관련 메세지  */
		public static final String MENU_NOT_JSONFILE			= "메뉴 JSON파일이 없습니다.";
		/**
		 * Reports a JSON error, as opposed to MENU_NOT_JSONFILE just above, which reports that the
		 * menu file is absent.
		 */
		public static final String MENU_NOT_JSON_ERROR			= "JSON에러 발생하였습니다.";
		public static final String MENU_SEARCH_NO               = "검색 결과가 없습니다.";
		/**
		 * Says the menu cannot be used in the current version, while Intro.UPDATE_NOTICE announces
		 * a new release; both share one name, so always qualify it with the enclosing class.
		 */
		public static final String UPDATE_NOTICE   			    = "현재 버전에서는 해당 메뉴를 이용할 수 없습니다. 최신버전으로 업데이트 하시기 바랍니다.";
	}
	
	/**
	 * 인트로 메세지
	 * 
	 */
	public class Intro{
		/** V3 패키지 관련 메세지 */
		public static final String V3INSTALL_MSG				= "프로그램 초기화 중 입니다.";
		/** 뱅킹앱 사용 메세지 */
		public static final String SYSTEM_ACTIVITY_CHECK		= "뱅킹앱의 원활한 사용을 위하여\n '환경설정-개발자옵션-활동 보관 안 함(액티비티 보관 안 함)' 설정해제 후 이용하시기 바랍니다. 감사합니다.";
		/** 단말기 시간과 은행시간 차이 발생시 */
		public static final String SYSTEM_TIME_NOT_MATCH		= "현재 스마트폰 시간과 은행 시스템의 시간이 맞지 않습니다. 현재 지정된 시간으로 예약이체를 신청하실 경우 은행 시스템 시간으로 이체가 예약되오니 유의하시길 바랍니다.";
		/** 오류코드 관련 메세지 */
		public static final String TRNS_ERRCD_TIMEOUT			= "서버와의 통신에서 오류가 발생 하였습니다.";
		/**
		 * Matches the first line of ComTran.SERVER_NETWORK_NOT without the second line about
		 * checking the transfer history; TRNS_ERRCD_TIMEOUT above likewise matches the first line
		 * of ComTran.SERVER_NETWORK_ERROR.
		 */
		public static final String TRNS_ERRCD_PAGEERR			= "통신 상태가 원활 하지 않습니다. 잠시 후 다시 거래해 주시기 바랍니다.";
		/**
		 * Identical text to ComTran.INTERNET_SERVICE_NOT, so editing one does not change the
		 * other.
		 */
		public static final String TRNS_ERRCD_INTERNET			= "현재 인터넷에 연결할 수 없어 서비스를 이용할 수 없습니다.";
		/** 업데이트 알림 */
		public static final String UPDATE_NOTICE				= "서비스 추가 및 일부 오류가 수정된 새로운 버전이 출시되었습니다!! 업그레이드 후 이용해주시기 바랍니다.";
	}
	
	/**
	 * 공인인증서, 사용자등록, 로그인 메세지
	 * 
	 */
	public class Login{
		/** 로그인 오류 메세지 */
		public static final String LOGIN_CERT_ISSUE 			= "인증서 발급/재발급을 하시겠습니까?";
		public static final String LOGIN_CERT_NO_LIST			= "공인인증서가 없습니다.";
		/**
		 * A question rather than an error: the selected certificate still works but expires within
		 * one month, and the user is asked whether to log in anyway.
		 */
		public static final String LOGIN_CERT_UPDATE			= "선택하신 인증서의 유효기간이 1개월 이내로 만료됩니다.\n 로그인하시겠습니까?";
		/** 등록 관련 메세지*/
		public static final String LOGIN_ID_CHK	 				= "이용자ID를 입력해주십시오.";
		public static final String LOGIN_PWD_CHK	 			= "비밀번호를 입력해주십시오.";
		/**
		 * The minimum of 5 is written only inside this string and is tied to no constant, so a
		 * change to the required length must also be made here; note the trailing space.
		 */
		public static final String LOGIN_PWD_CHK2   			= "최소 5자리 이상 입력해 주십시오. ";
		public static final String LOGIN_ID_NULL				= "로그인 아이디를 입력해 주십시오.";
		public static final String LOGIN_ID_INQ_NULL			= "등록된 이용자 ID가 없습니다.\n새로운 ID를 발급하시겠습니까?";
		/**
		 * States a fixed PIN length of 6 digits inside the text.
		 */
		public static final String LOGIN_PIN_NO_NULL  			= "이용자 PIN번호 숫자 6자리를 입력하여 주시기 바랍니다.";
		public static final String LOGIN_LIFE_TIME_NO_NULL      = "올바른 평생계좌번호를 입력하여 주시기 바랍니다.";
		public static final String USER_NAME_NULL				= "이용자 이름을 입력해 주십시오.";
		public static final String JM_NO_NULL					= "주민등록번호를 입력해 주십시오.";
		public static final String ACNO_PWD_NULL				= "계좌비밀번호를 입력해 주십시오.";
		/**
		 * Names a 4-digit account password; CARDNO_PWD_FOUR_NULL below names the same length for
		 * the card password.
		 */
		public static final String ACNO_PWD_FOUR_NULL			= "계좌비밀번호 4자리를 입력해 주십시오.";
		public static final String LOGIN_PWD_NULL				= "로그인 비밀번호를 입력해 주십시오.";
		public static final String CARDNO_PWD_NULL				= "카드비밀번호를 입력해 주십시오.";
		public static final String CARDNO_PWD_FOUR_NULL			= "카드비밀번호 4자리를 입력해 주십시오.";
		public static final String ACCESS_PWD_NULL				= "접속용 비밀번호를 입력해 주십시오.";
		public static final String RECEIPT_CHECK				= "유효하지 않은 접수번호입니다.";
		public static final String JM_CHECK						= "유효하지 않은 주민등록번호입니다.";
		public static final String CARDNO_CHECK					= "유효하지 않은 카드번호입니다.";
		public static final String ACNO_CHECK					= "유효하지 않은 계좌번호입니다.";
		/**
		 * Holds only the start of a sentence, ending in a particle and a space; LOGIN_SEARCH_ID2
		 * holds the ending, so LOGIN_SEARCH_ID + id + LOGIN_SEARCH_ID2 forms the full sentence.
		 */
		public static final String LOGIN_SEARCH_ID				= "입력하신 정보와 일치하는\n 이용자 ID는 ";
		public static final String LOGIN_SEARCH_ID2				= " 입니다.";
		/** Title */
		public static final String PWD_ENTRANCE_CHECK			= "비밀번호 확인해 주십시오.";
		public static final String PWD_REENTRANCE_TITLE			= "비밀번호 재등록";
		public static final String PWD_ENTRANCE_NULL			= "비밀번호를 입력해 주십시오.";
		public static final String LOGIN_PWD_ERROR1  	 		= "비밀번호 오류입니다.\n 다시 로그인하여 주시기 바랍니다.";
		/**
		 * Second of three escalating texts. ERROR1 asks to log in again, ERROR2 warns that a third
		 * error also blocks certificate login, and ERROR3 says a branch visit is required.
		 */
		public static final String LOGIN_PWD_ERROR2  	 		= "비밀번호 2회 오류입니다.\n다시 로그인하여 주시기 바랍니다.\n비밀번호를 잊어버린 경우,\n이용자 비밀번호 재등록거래에서\n새로운 비밀번호 등록이 가능하며\n3회 오류시 공인인증서 로그인도 불가하며\n영업점 방문 후 재신고 하셔야 합니다.";
		public static final String LOGIN_PWD_ERROR3   			= "비밀번호 3회 오류입니다.\n영업점 방문 후  비밀번호 오류 재신고를 하여 사용하시기 바랍니다.";
		/**
		 * Shown when the phone OS is detected as rooted; it states that login and sign-up are
		 * unavailable until the OS is restored.
		 */
		public static final String ROOTING_MSG					= "스마트폰 OS의 변형(루팅)이 탐지되었습니다.로그인 및 서비스 가입 등 서비스 이용이 불가하오니 순정 상태의 OS로 복원하신 후 이용하여 주시기 바랍니다.";
	}
	
	
	/**
	 * 회원가입, 이용자ID 중복확인, 접수번호 입력, 로그인비밀번호 등록 메세지
	 * 
	 */
	public class Join{
		/** 접수번호 Title */
		public static final String RECEIPT_PWD 					= "접수비밀번호";
		public static final String RECEIPT_PWD_CONFIRM  		= "접수비밀번호확인";
		/** 회원가입 관련 메세지 */
		public static final String INQUIRY_SERVICE_USERID_MIN	= "이용자ID를 5자리 이상 입력해 주십시오.";
		public static final String INQUIRY_SERVICE_USERID_NULL	= "이용자ID를 입력해 주십시오.";
		/**
		 * The suffixes follow the answer: _CHK_Y means yes, a duplicate ID exists, and _CHK_N
		 * means the ID is available.
		 */
		public static final String INQUIRY_SERVICE_USERID_CHK_Y	= "중복된 ID 입니다.";
		public static final String	INQUIRY_SERVICE_USERID_CHK  = "이용자ID 확인";
		public static final String INQUIRY_SERVICE_USERID_CHK_N	= "사용가능한 ID 입니다.";
		public static final String INQUIRY_SERVICE_EMPLOYEE 	= "검색할 직원을 입력해 주십시오.";
		/**
		 * CHECK_TEL2_NULL and CHECK_TEL3_NULL hold identical text, so the message alone does not
		 * tell the user which phone-number part failed.
		 */
		public static final String CHECK_TEL2_NULL              = "전화번호를 확인해 주십시오.";
		public static final String CHECK_TEL3_NULL              = "전화번호를 확인해 주십시오.";
		/** 접수번호를 입력해 주십시오.  */
		public static final String RECEIPT_NO_NULL     			= "접수번호를 입력해 주십시오.";
		/** 비밀번호를 입력해 주십시오. */
		public static final String RECEIPT_PWd_NULL      		= "접수비밀번호를 입력해 주십시오.";
		/** 비밀번호확인를 입력해 주십시오.	 */
		public static final String CHECK_PWD_NULL       		= "확인할 비밀번호를 입력해 주십시오.";
		public static final String PWD_NULL       				= "비밀번호를 입력해 주십시오.";
		public static final String RECEIPT_PWD_CONFIRM_NULL  	= "확인할 접수비밀번호를 입력해 주십시오.";
		public static final String LOGINPWD_REGIST_COMPLETE 	= "비밀번호가 등록되었습니다.";
	}
	
	/**
	 * 보안키패드 메세지
	 * 
	 */
	public static class KeyPad{
		/**
		 * Short keypad titles. The full-sentence prompts further down in this class ask for many
		 * of the same inputs.
		 */
		public static final String CARD_NO_PWD_TITLE 			= "카드비밀번호";
		public static final String CERT_ACCTPWD_TITLE			= "계좌비밀번호";
		public static final String CERT_OTP_TITLE				= "OTP입력번호";
		public static final String CERT_PWD_CONFIRM_TITLE		= "인증서 암호 확인";
		public static final String PWD_CONFIRM_TITLE			= "비밀번호확인";
		public static final String PWD_TITLE            		= "비밀번호";
		/**
		 * Title asks for only the last 7 digits of the resident registration number.
		 */
		public static final String CIFNO_TITLE            		= "주민등록번호(뒤7자리)";
		public static final String CERT_PWD_TITLE       		= "인증서 암호";               
		/**
		 * States a length of 7, independent of the minimum of 5 in Login.LOGIN_PWD_CHK2.
		 */
		public static final String LOGIN_PWD					= "비밀번호(7자리)";
		public static final String ACCESS_PWD					= "비밀번호";
		/**
		 * FRONT and BACK are single words meaning front and back.
		 */
		public static final String FRONT						= "앞";					
		public static final String BACK							= "뒤";				
			
		/** 보안카드 관련 메세지 */
		public static final String SECU_CARD_HINT 				= "숫자입력2자";
		public static final String SEQ_NULL						= "보안카드 번호를 입력해 주십시오.";
		/**
		 * FRONT_SEQ_NULL and BACK_SEQ_NULL ask for the first and second security-card numbers
		 * respectively; SEQ_NULL asks without saying which.
		 */
		public static final String FRONT_SEQ_NULL 				= "첫번째 보안카드 번호를 입력해 주십시오.";
		public static final String BACK_SEQ_NULL				= "두번째 보안카드 번호를 입력해 주십시오.";
		public static final String CERT_PWD						= "인증서 암호를 입력해 주십시오.";
		/**
		 * Reports that the 2-character maximum has been reached, the same limit that
		 * SECU_CARD_HINT states.
		 */
		public static final String SECU_CARD_CHK				= "최대 글자2자를 입력하셨습니다.";
		/**
		 * The three SECU_SEREAL texts ask for the sixth, seventh and eighth serial digits in turn.
		 */
		public static final String SECU_SEREAL1_NULL		    = "여섯번째 일련번호를 입력해 주십시오.";
		public static final String SECU_SEREAL2_NULL		    = "일곱번째 일련번호를 입력해 주십시오.";
		public static final String SECU_SEREAL3_NULL		    = "여덟번째 일련번호를 입력해 주십시오.";
		public static final String CARD_PWD						= "카드 비밀번호를 입력해 주십시오.";
		public static final String ACCT_PWD						= "계좌비밀번호를 입력해 주십시오.";
		public static final String OTP_PWD						= "OTP입력번호를 입력해 주십시오.";
	}
	
	/**
	 * Download texts. PDF_DOWNLOAD_COMPLETE1 ends with a directory path and PDF_DOWNLOAD_COMPLETE2
	 * starts with a space, so COMPLETE1 + file name + COMPLETE2 yields the full location sentence.
	 */
	public static class PDF{
		/** PDF 다운로드 관련 메세지 */
		public static final String PDF_DOWNLOAD_COMPLETE1  			= "다운로드가 완료 되었습니다.\n다운로드된 파일은 파일관리자(ThinkFree Office, 아스트로 파일관리자 등)에서 /SDCARD/download/";
		public static final String PDF_DOWNLOAD_COMPLETE2  			= " 위치에서  보실 수 있습니다.";
		public static final String PDF_DOWNLOAD_ERROR  				= "다운로드중 오류가 발생하였습니다.";
		/**
		 * Asks the user to insert an SD card, worded as a precondition for downloading rather than
		 * as a failure.
		 */
		public static final String PDF_SDCARD_ERROR 	 			= "SD카드를 장착 후 이용해 주십시오.";
		public static final String PDF_SERVER_CONN_ERROR			= "서버와의 연결에서 오류가 발생하였습니다. 다시 실행하여 주십시오.";
		public static final String PDF_DOWNLOADING 					= "다운로드 중 입니다.";
	}
	
	/**
	 * Settings-screen texts; this class has no Javadoc, unlike most of its siblings.
	 */
	public class Set{
		// 등록 메세지
		/** 푸쉬알림 */
		public static final String SET_PUSH_SERVICE_ON			= "Push알림 서비스가 설정되었습니다.";
		/**
		 * Counterpart of SET_PUSH_SERVICE_ON, reporting that push notifications were turned off.
		 */
		public static final String SET_PUSH_SERVICE_OFF			= "Push알림 서비스가 해제되었습니다.";
		
		
		/******************  설정-설정 ********************************************/
		/** 이미지 등록알림 */
		public static final String IMAGE_CHK 					= "이미지 파일만 등록 가능합니다.";
		/** 배경화면 설정 toast */
		public static final String	BACKGROUND_SELECT_SAVE	    = "배경화면 설정이 완료되었습니다.";
		/** 초기화 완료 toast */
		public static final String	SET_INIT_CONTENTS		    = "컨텐츠 초기화가 완료되었습니다.\nApp이 종료되오니 다시 실행하여 주시기 바랍니다.";
		/** 위치정보사용 alert */
		public static final String	SET_MAP_LOCATION_OK			= "위치정보사용을 승인하시겠습니까?";
		/** 위치정보 작업 알림 alert */
		public static final String	SET_MAP_LOCATION_REMIND		= "사용자의 위치정보를 확인하도록 허용하려면 위치 서비스를 켜십시오.";
		/** 영업점 위치정보 오류 알림 */
		public static final String SET_NO_BRANCH_COODI			= "선택하신 영업점의 위치정보가 없습니다.";
		/** 암호 잠금 설정 */
		public static final String SET_LOCK_PWD_ERROR_01        = "암호를 입력해 주십시오.";
		/**
		 * Lists the rejected kinds of lock password: resident number, phone number, repeated
		 * digits and sequential digits. Only the wording lives here; no check does.
		 */
		public static final String SET_LOCK_PWD_ERROR_02        = "주민등록번호, 전화번호, 동일숫자, 연속 숫자는 비밀번호 등록이 불가능합니다.";
		/** 암호가 일치하지 않습니다. alert */
		public static final String SET_LOCK_PWD_ERROR_03        = "암호가 일치하지 않습니다.\n 확인 후 다시 입력하시기 바랍니다.";
		/** 현재 사용중인 암호와 일치하지 않습니다. toast */
		public static final String SET_LOCK_PWD_ERROR_04        = "현재 사용중인 암호와 일치하지 않습니다.\n 확인 후 다시 입력하시기 바랍니다.";
		/**
		 * ERROR_03 to ERROR_05 differ in which entry failed: a confirmation mismatch, the current
		 * password, or the re-entered new password.
		 */
		public static final String SET_LOCK_PWD_ERROR_05        = "새로 입력하신 암호가 일치하지 않습니다.\n 확인 후 다시 입력하시기 바랍니다.";
		/**
		 * SET_LOCK_PWD_OK, SET_LOCK_PWD_CHANGE_OK and SET_LOCK_PWD_CANCEL report the three
		 * outcomes of setting, changing and removing the lock.
		 */
		public static final String SET_LOCK_PWD_OK        		= "암호잠금이 설정되었습니다.";
		public static final String SET_LOCK_PWD_CHANGE_OK     	= "암호가 변경되었습니다.";
		
		public static final String SET_LOCK_PWD_CANCEL      	= "암호잠금이 해제되었습니다.";

	}
	
	/**
	 * 공인인증서 
	 * 
	 */
	public class Cert{
		/** 인증서 알림 메세지 */
		public static final String CERT_PWD_CHANGE_ALERT 		= "인증서의 암호를 변경 하시겠습니까?";
		/**
		 * Stresses that deletion removes the certificate from this device only, and asks for
		 * confirmation.
		 */
		public static final String CERT_DELETE_ALERT 			= "선택한 공인인증서는 해당 기기에서 삭제됩니다.\n삭제 하시겠습니까?";
		/** 인증서 암호변경 관련 메세지 */
		public static final String CERT_PWD_CHANGE_PWD1_NULL	= "현재 인증서 비밀번호를 입력해 주십시오.";
		/**
		 * PWD1, PWD2 and PWD3 match the three certificate-password fields: current, new and
		 * confirmation.
		 */
		public static final String CERT_PWD_CHANGE_PWD2_NULL	= "변경할 인증서 비밀번호를 입력해 주십시오.";
		public static final String CERT_PWD_CHANGE_PWD3_NULL	= "확인 비밀번호를 입력해 주십시오.";
		public static final String CERT_PWD_CHANGE_PWD1_NOT_CORRECT	= "현재 비밀번호가 올바르지 않습니다.";
		public static final String CERT_PWD_CHANGE_PWD3_NOT_CORRECT	= "변경하실 인증서 번호가 일치하지 않습니다.";
		/** 인증서 변경 toast */
		public static final String CERT_PWD_CHANGE_SUCC			= "인증서의 암호가 정상적으로 변경 되었습니다.";
		/**
		 * CERT_PWD_CHANGE_SUCC and CERT_PWD_CHANGE_Fail are the two outcomes of the change whose
		 * inputs the texts above prompt for.
		 */
		public static final String CERT_PWD_CHANGE_Fail			= "인증서의 암호 변경에 실패 하였습니다.";
	}

	/**
	 * 브라우저 관련 메세지
	 * 
	 */
	public class Browser{
		/** 브라우저 오류 메세지 */
		public static final String UNAVAILABLE_URL				= "잘못된 URL 정보 입니다.";
	}
	
}
