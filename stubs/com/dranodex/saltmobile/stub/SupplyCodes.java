package com.dranodex.saltmobile.stub;

/**
 * Codes of insurance, supply (MRO) mall, CCTV, payment history (issue 18). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-supply.json.
 */
public class SupplyCodes {

    public static void register(StubServer server) {
    }
}
