package com.dranodex.saltmobile.stub;

/**
 * Codes of BC partners mall, franchise brands, group buying, payment page, commercial-area analysis, interest-free instalments (issues 17, 19). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-mall.json.
 */
public class MallCodes {

    public static void register(StubServer server) {
    }
}
