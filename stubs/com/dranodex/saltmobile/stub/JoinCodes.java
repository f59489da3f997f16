package com.dranodex.saltmobile.stub;

/**
 * Codes of sign-up, member and shop information, SBIZ membership, card sales (issues 12, 13, 14). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-join.json.
 */
public class JoinCodes {

    public static void register(StubServer server) {
    }
}
