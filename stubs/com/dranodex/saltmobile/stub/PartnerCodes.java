package com.dranodex.saltmobile.stub;

/**
 * Codes of MeatBox, store music, inspections, FREEPay (issues 15, 16). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-partner.json.
 */
public class PartnerCodes {

    public static void register(StubServer server) {
    }
}
