/*
 * Shows a deprecated menu screen with three actions. The first opens a menu through the base
 * class, the second starts the login screen when the user is not already logged in, and the third
 * asks for confirmation before sending a multimedia message. sendMessage reads the device's own
 * line number, normalises a +82 prefix and passes the number to sendMmsIntent. sendMmsIntent
 * builds a share intent with an image resource attached.
 */
package com.dranodex.saltmobile.ui.adv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.lgn.Login_0101;

@Deprecated public class SAM extends GateViewActivity implements View.OnClickListener
{
    private final int REQCD_LOGIN = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.sam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            switch(v.getId()) {
                case R.id.btn_Contents1_1:
                    mStrMenuID = "SAM_10000";
                    callMenu("");
                    break;
                case R.id.btn_Contents1_2:
                    // Login is requested only when the stored flag is not exactly "Y"; a null flag
                    // also counts as logged out.
                    if(!"Y".equals(mMemoryPreference.getIsLogin())) {
                        startActivityForResult( new Intent( this, Login_0101.class), REQCD_LOGIN);
                    }
                    break;
                case R.id.btn_Contents2_1:
                    // The confirmation dialog receives the callback as the method name
                    // "sendMessage" in a string, not as a reference.
                    BizDlgAlert.AlertOkCancel(this, "메시지를 보내겠습니까?", "sendMessage", "");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendMessage() {
        TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number may return null, which skips the prefix step and reaches the intent as a
        // null address. A value such as "+821012345678" becomes "01012345678".
        String sPhoneNumber = telephony.getLine1Number();

        //	+82로 시작하는 전화번호 형식에 대한 처리
        if(sPhoneNumber != null && sPhoneNumber.startsWith("+82"))		sPhoneNumber = sPhoneNumber.replace("+82", "0");

        sendMmsIntent(sPhoneNumber, "message");
    }

    public void sendMmsIntent(String outgoingNumber, String comment_)
    {
        try {
            Intent in= new Intent(Intent.ACTION_SEND);
            in.putExtra("address", outgoingNumber);
            in.putExtra("subject", "MMS Test");
            in.putExtra("sms_body", "msg");
            // This type is replaced by the second setType below, so the intent is sent as
            // image/jpeg.
            in.setType("image/*");

            Resources res = getResources();

            // Builds an android.resource URI from the package, type and entry names of the
            // drawable, so the receiving app can open the bundled image as a stream.
            Uri temp = Uri.parse("android.resource://"+res.getResourcePackageName(R.drawable.mms_img)+'/'
                    +res.getResourceTypeName(R.drawable.mms_img)+'/'
                    +res.getResourceEntryName(R.drawable.mms_img));
            in.putExtra(Intent.EXTRA_STREAM, temp);
            in.setType("image/jpeg");

            startActivity(in);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled login, returns at once; an OK
        // result takes no further action either.
        if( resultCode != RESULT_OK) {
            return;
        }
    }
}
