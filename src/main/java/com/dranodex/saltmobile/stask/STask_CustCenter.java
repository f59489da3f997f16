/*
 * Builds the customer-center contact screen from the CSINFO array in the stored login info, and
 * places a call to whichever number the user confirms. Entries named 고객센터_SPOS and 대리점 fill two
 * fixed buttons, and every other entry becomes an inflated row appended to ll_List. Each click
 * stores the chosen number in mCallNo and shows an OK/Cancel prompt. BizDlgAlertCall then passes
 * mCallNo to ComUtil.callOrDial, so the number used is the one from the latest click.
 */
package com.dranodex.saltmobile.stask;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class STask_CustCenter extends GateViewActivity implements View.OnClickListener{
    
    /**
     * 고객센터 센터목록
     */
    
    private String mCallNo = "";
    
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.link_0701);
            
            // The login info must be JSON with a CSINFO array; if either is missing, the exception
            // is logged and the screen shows only its bare layout.
            String sLoginInfo = mMemoryPreference.getLoginInfo();

            JSONObject objRecv = new JSONObject(sLoginInfo);
            JSONArray jsoncsinfo = objRecv.getJSONArray("CSINFO");

            LinearLayout ll_List = (LinearLayout) findViewById(R.id.ll_List);

            LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // The two named entries must have TEL, because getString throws otherwise and ends the
            // loop, hiding every later entry. A second entry with the same special name overwrites
            // the first one's number.
            for (int i = 0; i < jsoncsinfo.length(); i++){
                JSONObject jsonRow = (JSONObject) jsoncsinfo.get(i);
                
                if (jsonRow.has("NAME") && "고객센터_SPOS".equals(jsonRow.getString("NAME"))){
                    Button btn_CallCsCenter = (Button) findViewById(R.id.btn_CallCsCenter);
                    ((TextView) findViewById(R.id.tv_CallCsCenter)).setText(jsonRow.getString("TEL"));
                    btn_CallCsCenter.setOnClickListener(this);
                } else if (jsonRow.has("NAME") && "대리점".equals(jsonRow.getString("NAME"))){
                    Button btn_CallBranch = (Button) findViewById(R.id.btn_CallBranch);
                    ((TextView) findViewById(R.id.tv_CallBranch)).setText(jsonRow.getString("TEL"));
                    btn_CallBranch.setOnClickListener(this);
                } else {
                    // An entry without NAME or TEL still gets a row, and that text stays as the
                    // item layout sets it.
                    View view = mInflater.inflate(R.layout.link_0701_item, null);
                    TextView tvName = (TextView) view.findViewById(R.id.tv_Name);
                    TextView tvTel = (TextView) view.findViewById(R.id.tv_Tel);
                    
                    if (jsonRow.has("NAME")) tvName.setText(jsonRow.getString("NAME"));
                    if (jsonRow.has("TEL")) tvTel.setText(jsonRow.getString("TEL"));

                    // The whole row is the click target; onClick matches it by link_0701_item, so
                    // the item layout's root must carry that id, and then reads tv_Tel from the
                    // row.
                    view.setOnClickListener(this);
                    
                    ll_List.addView(view);
                }
            }
            
        } catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    @Override protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()){
            case R.id.link_0701_item:
                TextView tvName = (TextView) v.findViewById(R.id.tv_Name);
                TextView tvTel = (TextView) v.findViewById(R.id.tv_Tel);

                // mCallNo holds the number from the latest click, whether or not that click's
                // prompt is confirmed.
                mCallNo = tvTel.getText().toString();
                
                // The prompt receives the string BizDlgAlertCall, which is the name of the public
                // method below.
                BizDlgAlert.AlertOkCancel(this, tvName.getText().toString() + "(" + mCallNo + ") 고객센터로 연결하시겠습니까?", "BizDlgAlertCall", "");
                
                break;
            case R.id.btn_CallCsCenter:
                mCallNo = ((TextView) findViewById(R.id.tv_CallCsCenter)).getText().toString();
                
                BizDlgAlert.AlertOkCancel(this, "고객센터(" + mCallNo + ") 로 연결하시겠습니까?", "BizDlgAlertCall", "");
                break;
            case R.id.btn_CallBranch:
                mCallNo = ((TextView) findViewById(R.id.tv_CallBranch)).getText().toString();
                
                BizDlgAlert.AlertOkCancel(this, "대리점(" + mCallNo + ") 로 연결하시겠습니까?", "BizDlgAlertCall", "");
                break;
            }
            
        } catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
    
    /**
     * Builds a tel: URI from mCallNo; before any click mCallNo is empty, which gives just tel:.
     */
    public void BizDlgAlertCall(){
        try {
            // ACTION_CALL dials straight away and needs CALL_PHONE. If that permission is missing,
            // the dialer is opened with the number.
            ComUtil.callOrDial(this, Uri.parse("tel:" + mCallNo));
        } catch (Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }
}
