package com.dranodex.saltmobile.stub;

/**
 * Codes of CLiP shop, ring-back advertising, SAM, Salt114, loans and consulting (issues 20, 21). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-clip.json.
 */
public class ClipCodes {

    public static void register(StubServer server) {
    }
}
