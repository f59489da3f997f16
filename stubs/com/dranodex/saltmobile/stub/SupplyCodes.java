package com.dranodex.saltmobile.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dranodex.saltmobile.stub.StubRequest.Fail;

/**
 * Codes of insurance, supply (MRO) mall, CCTV, payment history (issue 18). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-supply.json.
 *
 * Tables: insuranceTargets (shops the disaster-liability insurance is compulsory for), insurance (a user's
 * enrolment: contract, contractor and certificate fields).
 */
public class SupplyCodes {

    public static void register(StubServer server) {
        server.register("SALT_DLI_006", SupplyCodes::insuranceTarget);
        server.register("SALT_DLI_008", SupplyCodes::insuranceEntry);
        server.register("SALT_DLI_005", SupplyCodes::insuranceContract);
        server.register("SALT_DLI_011", SupplyCodes::insuranceCertificate);
    }

    // ---------------------------------------------------------------- insurance

    /** SALT_DLI_006 {COMPNO, COMPIDX}: POSS_FLAG Y and the facility kind VABSNAM when the shop must be insured. */
    static Object insuranceTarget(StubRequest r) throws Exception {
        r.loginUser();
        JSONObject target = r.store.find("insuranceTargets", "COMPNO", r.s("COMPNO"), "COMPIDX", r.s("COMPIDX"));
        JSONObject out = new JSONObject();
        out.put("POSS_FLAG", target == null ? "N" : "Y");
        out.put("VABSNAM", target == null ? "" : target.optString("VABSNAM"));
        return out;
    }

    /** SALT_DLI_008 {USER_ID}: ENTRY_FLAG Y when the user has an enrolment. */
    static Object insuranceEntry(StubRequest r) throws Exception {
        String user = r.userFor("USER_ID");
        JSONObject out = new JSONObject();
        out.put("ENTRY_FLAG", r.store.find("insurance", "USER_ID", user) == null ? "N" : "Y");
        return out;
    }

    /** SALT_DLI_005 {USER_ID}: the enrolment's contract and contractor fields; none = E000. */
    static Object insuranceContract(StubRequest r) throws Exception {
        JSONObject row = enrolment(r);
        JSONObject out = new JSONObject();
        for (String f : new String[]{"GOODS_NAME", "STOCK_NUM", "CNTR_TERM", "CNTR_STATUS_NM", "CONTRACTORS",
                "SBSER_NAME", "CNTR_MCHT_ADDR", "ADDR", "MOBILENO"}) {
            out.put(f, row.optString(f));
        }
        return out;
    }

    /** SALT_DLI_011 {USER_ID}: the certificate fields, AMT as a number; none = E000. */
    static Object insuranceCertificate(StubRequest r) throws Exception {
        JSONObject row = enrolment(r);
        JSONObject out = new JSONObject();
        for (String f : new String[]{"CNTRNO", "OPEN_DATE", "CNTR_FROM_TERMS", "CNTR_BIZ", "SBSER_NAME", "MCHT_NAME",
                "SHOP_MCC_NM", "OPTIONS"}) {
            out.put(f, row.optString(f));
        }
        out.put("AMT", row.optInt("AMT"));
        return out;
    }

    private static JSONObject enrolment(StubRequest r) throws Exception {
        JSONObject row = r.store.find("insurance", "USER_ID", r.userFor("USER_ID"));
        if (row == null) throw new Fail("E000", StubRequest.MSG_NO_DATA);
        return row;
    }
}
