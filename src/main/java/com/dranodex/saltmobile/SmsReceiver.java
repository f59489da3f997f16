/*
 * Scans incoming SMS broadcasts for a verification number from one of two fixed senders and passes
 * it to RedirectActivity when one of seven listed screens is on top. Each PDU in the "pdus" extra
 * is decoded on its own and checked in turn.
 */
package com.dranodex.saltmobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

@Deprecated
public class SmsReceiver extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;
        String address;
        String body;

        if (bundle != null) {
            //sms 수신
            try {

                // A missing "pdus" extra leaves pdusObj null; the exception this causes is caught
                // below and the broadcast is ignored.
                Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    msgs = new SmsMessage[pdusObj.length];
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    address = msgs[i].getDisplayOriginatingAddress();
                    body = msgs[i].getDisplayMessageBody();
                    if ("0200000000".equals(address) || "16660000".equals(address)) {
                        // With no top activity recorded the method returns, so later PDUs in the
                        // same broadcast are not checked.
                        if (GateViewActivity.getTopActivity() == null) return;
                        // Unlike MmsReceiver, this list also accepts STMO_1411B_KMCAuth.
                        if ("com.dranodex.saltmobile.ui.join.STMO_1111B".equals(GateViewActivity.getTopActivity())
                                || "com.dranodex.saltmobile.ui.join.STMO_1114C".equals(GateViewActivity.getTopActivity())
                                || "com.dranodex.saltmobile.ui.task.STMO_1411B_KMCAuth".equals(GateViewActivity.getTopActivity())
                                || "com.dranodex.saltmobile.ui.lgn.JoinTempUser_11114_R2".equals(GateViewActivity.getTopActivity())
                                || "com.dranodex.saltmobile.ui.join.JoinUserSimple_11112_R2".equals(GateViewActivity.getTopActivity())
                                || "com.dranodex.saltmobile.ui.join.JoinUserSimple_11114_R2".equals(GateViewActivity.getTopActivity())
                                || "com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115B_startup_R2".equals(GateViewActivity.getTopActivity()) ) {
                            if (body.contains("인증번호")) {
                                // Non-digit runs are stripped, e.g. "인증번호 [305812]" gives
                                // "305812".
                                String num = body.replaceAll("[^0-9]+", "");
                                intent.putExtra("AUTH_NO", num);
                                intent.putExtra("TOP_ACTIVITY", GateViewActivity.getTopActivity());
                                intent.setClass(context, RedirectActivity.class);
                                // NEW_TASK is needed because a receiver's context is not an
                                // activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure is only logged and the broadcast is dropped.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
