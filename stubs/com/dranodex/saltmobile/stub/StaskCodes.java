package com.dranodex.saltmobile.stub;

/**
 * Codes of POS sales reports, real-time store status (issue 22). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-stask.json.
 */
public class StaskCodes {

    public static void register(StubServer server) {
    }
}
