package com.dranodex.saltmobile.util;

import com.dranodex.saltmobile.conf.biz.BizConf;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 암호화
 */
public class CryptoUtil {

    /**
     * AES (ECB, PKCS5 padding) with BizConf.PARTNER_AES_KEY as UTF-8 bytes, returned as upper-case
     * hex so it can go into a URL as it is. Throws when the key is empty or not 16, 24 or 32
     * bytes long.
     */
    public static String encryptAES(String str) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(BizConf.PARTNER_AES_KEY.getBytes("UTF-8"), "AES"));
        byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8"));

        StringBuilder sb = new StringBuilder();
        for (byte b : encrypted) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
