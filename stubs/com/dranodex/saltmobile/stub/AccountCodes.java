package com.dranodex.saltmobile.stub;

/**
 * Codes of find ID/password, password and phone changes, settings, favourites, my information, agency calls, address lookup, login branches, terms, identity checks (issues 10, 11). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-account.json.
 */
public class AccountCodes {

    public static void register(StubServer server) {
    }
}
