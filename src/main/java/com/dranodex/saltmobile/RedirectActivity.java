/*
 * Forwards a received verification number to the screen that was on top when the message arrived.
 * It reuses its own launching intent, so the AUTH_NO and TOP_ACTIVITY extras set by the receivers
 * travel along, retargets it by the TOP_ACTIVITY class name and finishes itself at once.
 */
package com.dranodex.saltmobile;

import android.content.Intent;
import android.os.Bundle;

import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11112_R2;
import com.dranodex.saltmobile.ui.join.JoinUserSimple_11114_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115B_startup_R2;
import com.dranodex.saltmobile.ui.lgn.JoinTempUser_11114_R2;
import com.dranodex.saltmobile.ui.task.STMO_1411B_KMCAuth;

public class RedirectActivity extends GateViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 인증번호를 받은 화면으로 다시 전달
        Intent intent = getIntent();
        String topActivity = intent.getStringExtra("TOP_ACTIVITY");
        // Only five names are mapped; for any other name the intent keeps the class the receivers
        // set, RedirectActivity.
        if( "com.dranodex.saltmobile.ui.task.STMO_1411B_KMCAuth".equals(topActivity) ) {
            intent.setClass(this, STMO_1411B_KMCAuth.class);
        } else if( "com.dranodex.saltmobile.ui.lgn.JoinTempUser_11114_R2".equals(topActivity) ) {
            intent.setClass(this, JoinTempUser_11114_R2.class);
        } else if( "com.dranodex.saltmobile.ui.join.JoinUserSimple_11112_R2".equals(topActivity) ) {
            intent.setClass(this, JoinUserSimple_11112_R2.class);
        } else if( "com.dranodex.saltmobile.ui.join.JoinUserSimple_11114_R2".equals(topActivity) ) {
            intent.setClass(this, JoinUserSimple_11114_R2.class);
        } else if( "com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115B_startup_R2".equals(topActivity) ) {
            intent.setClass(this, UpdateUserSimple_11115B_startup_R2.class);
        }
        // CLEAR_TOP with SINGLE_TOP brings a running instance of the target to the front and hands
        // it the intent through onNewIntent instead of creating a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
