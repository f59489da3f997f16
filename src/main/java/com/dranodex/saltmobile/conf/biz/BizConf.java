package com.dranodex.saltmobile.conf.biz;

/**
 * 업무 환경 설정
 */
public class BizConf {

    /**
     * Idle time before the automatic logout, in ms (10 minutes).
     */
    public static final long AUTO_LOGOUT_TIME = 10 * 60 * 1000;

    /**
     * Time left before the automatic logout, in ms. ComTran resets it to AUTO_LOGOUT_TIME on every
     * send, MainActivity_renew counts it down once a second while logged in.
     */
    public static long LAST_TRAN_TIME = AUTO_LOGOUT_TIME;

    /**
     * Gate address; ComTran and HistoryTran post to GATE_URL + "<TRCODE>.jt". The server
     * addresses are read from the system properties when this class loads and may also be
     * assigned later (e.g. a test pointing them at a local server).
     */
    public static String GATE_URL = System.getProperty("salt.gate.url", "https://msalt.example:443/");

    /**
     * Multipart photo upload address.
     */
    public static String IMG_UPLOAD_URL = System.getProperty("salt.upload.url", "http://image.upload-host.example:8088/upload/SaltImgUpload.do");

    /**
     * File server of the attachments (notices, events, archive, 1:1 inquiries); Link_0805 gets the
     * file from FILE_URL + "SALT_COMM_027.jt/web/file/LinkFile.jsp?…" (an answer's file from
     * FILE_URL + "web/file/SaltLinkFile.jsp?…").
     */
    public static String FILE_URL = System.getProperty("salt.file.url", "https://mobile.example:443/");

    /**
     * POS mall page; LinkPosMallService posts SALT_POSMALL_001's enc_reqdata to it.
     */
    public static String POS_MALL_URL = System.getProperty("salt.posmall.url", "https://posmall.example/");

    /**
     * The POS server spos.API posts its .do requests to.
     */
    public static String POS_SERVER_URL = System.getProperty("salt.posserver.url", "http://pos-server.example/");

    /**
     * The payment gateway's list of app addresses PgPayment hands to other apps (card, bank and vaccine apps).
     */
    public static String PG_URI_LIST_URL = System.getProperty("salt.pg.urilist.url", "https://smpay.smilepay.co.kr/vmUriString.jsp");

    /**
     * The payment gateway's ISP confirmation page; PgPayment loads it with "?TID=" when the ISP app returns.
     */
    public static String PG_ISP_CONFIRM_URL = System.getProperty("salt.pg.ispconfirm.url", "https://smpay.smilepay.co.kr/card/payISPConfirm_UX");

    /**
     * AES key (UTF-8 text, 16 bytes) for the BC Card partners mall single sign-on (CryptoUtil.encryptAES);
     * the default stands in for the key the partner issues, as the addresses above stand in for theirs.
     */
    public static String PARTNER_AES_KEY = System.getProperty("salt.partner.aes.key", "SALT-BCPARTNERS1");
}
