package com.dranodex.saltmobile.stub;

/**
 * Codes of SMS alerts, taxi reports, tax accountant services (issues 23, 24). Shaped like StartCodes: one method
 * per code, registered here; its seed rows are in stub-data-task.json.
 */
public class TaskCodes {

    public static void register(StubServer server) {
    }
}
