/*
 * Shows the completion layout reached from Salt114, and its click handler returns to
 * MainActivity_renew.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/*
Salt114
*/

public class Salt114Result extends GateViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            setContentView(R.layout.salt114_result);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    public void onClick(View v) {

        Intent intent = new Intent(this, MainActivity_renew.class);
        // CLEAR_TOP with SINGLE_TOP removes every activity above an existing MainActivity_renew
        // and delivers the intent to that instance rather than creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

    }
}
