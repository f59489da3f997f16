package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of MeatBox, store music, inspections, FREEPay (issues 15, 16). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-partner.json.
 */
public class PartnerCodes {

    public static void register(StubServer server) {
        server.register("SALT_COMM_026", PartnerCodes::partnerMember);
    }

    /** SALT_COMM_026 {USER_ID, SERVICE_CODE}: CNT = the user's rows in partnerMembers for that partner service. */
    static Object partnerMember(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject out = new JSONObject();
        out.put("CNT", String.valueOf(r.store.where("partnerMembers", "USER_ID", user, "SERVICE_CODE", r.s("SERVICE_CODE")).size()));
        return out;
    }
}
