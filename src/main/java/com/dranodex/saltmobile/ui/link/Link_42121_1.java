/*
 * Shows the link_42121_1 layout and keeps its image view; clicks and activity results are received
 * but lead to no further action.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

/* ############################################################################
 *
 * 클래스명    : Link_42121_1
 * 클래스 설명 : 사진 파일 보기 화면
 */
public class Link_42121_1 extends GateViewActivity implements View.OnClickListener {

    private ImageView   mIvFile         ;
    private Button      mBtnOk          ;
    private Button      mBtnPrev        ;

    private final String CBR_FILENAME   = "freepay_cbr.jpg";
    private final int    REQCODE_VIEW_PIC  = 0x01;


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.link_42121_1);

            // Component 정의
            mIvFile = (ImageView)findViewById(R.id.iv_File);

        } catch(Exception e) {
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
            // Only the clicked id is read, with no branch on it, so a click changes nothing.
            v.getId();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results return early; an OK result reaches the end of the method with nothing
        // more done.
        if(resultCode != RESULT_OK) {
            return;
        }
    }
}
