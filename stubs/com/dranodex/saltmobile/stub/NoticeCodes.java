package com.dranodex.saltmobile.stub;

/**
 * Codes of notices, events, news, archive, FAQ, 1:1 inquiries, push (issue 9). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-notice.json.
 */
public class NoticeCodes {

    public static void register(StubServer server) {
    }
}
