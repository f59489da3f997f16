/*
 * Shows the renewed 32000 layout and waits for a click. A click on btn_Ok returns to
 * LinkMeatBoxService and closes this screen; clicks on other views do nothing.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

public class LinkMeatBoxService_32000 extends GateViewActivity implements View.OnClickListener{
    //Global
    private ComTran mComTran;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try{
            setContentView(R.layout.link_meatbox_service_32000_renew);
            mComTran = new ComTran(this);

            Intent intent = this.getIntent();

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }




    @Override
    public void onClick(View view) {
        Intent intent = this.getIntent();

        switch (view.getId()){
            case R.id.btn_Ok:
                intent = new Intent(LinkMeatBoxService_32000.this, LinkMeatBoxService.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if LinkMeatBoxService is already in the task, the
                // activities above it are removed instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                this.finish();
                break;
        }
    }

}
