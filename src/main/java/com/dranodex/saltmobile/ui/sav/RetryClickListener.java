/*
 * Click handler that re-sends the SALT_CAPITALLOAN_003 request through the given list activity,
 * whose reply is then appended to the rows shown.
 */
package com.dranodex.saltmobile.ui.sav;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final PolicyFundingConsulting_30000_R3 activity;

    RetryClickListener(PolicyFundingConsulting_30000_R3 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String trNo = "SALT_CAPITALLOAN_003";
        activity.msgTrSend(trNo);
    }
}
