/*
 * Shows a live sales summary and table list for one store. On create it requests the user's stores
 * with SALT_ROS_002. That reply fills storeList, and setHpSpinner then either requests the only
 * store directly or builds a store picker whose selection requests it. Each SALT_ROS_003 reply
 * replaces the summary model, the base-time label and every table row, and rows of tables marked
 * as selling open a detail dialog with that table's product list. selectedItem is the shared index
 * into storeList that msgTrSend reads for SALT_ROS_003, so it must be set before that request.
 */
package com.dranodex.saltmobile.stask;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.databinding.StaskRealTimeBinding;
import com.dranodex.saltmobile.databinding.StaskRealTimeListBinding;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class STask_RealTime extends GateViewActivity implements BizInterface {
    private StaskRealTimeBinding bind;
    private ComTran mComTran;
    /**
     * Store records from the last SALT_ROS_002 reply, null until that reply arrives; a
     * SALT_ROS_003 request sent before then ends in the outer catch of msgTrSend and returns
     * false.
     */
    private JSONArray storeList;
    /**
     * Index into storeList of the store whose data is shown; setHpSpinner or the spinner listener
     * sets it before each SALT_ROS_003 request.
     */
    private int selectedItem;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            bind = DataBindingUtil.setContentView(this, R.layout.stask_real_time);
            mComTran = new ComTran(this);
            // The reply is handled in msgTrRecv under the same code and starts the store-selection
            // step.
            msgTrSend("SALT_ROS_002");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the parameter map for the given code and hands it to mComTran, and any other code
     * sends nothing and still returns true. The inner JSONException catch also leaves the result
     * true, so false only means an exception in the outer block, such as a null code or a null
     * storeList.
     */
    @Override
    public Boolean msgTrSend(String gubun) {
        try {
            if(gubun.equals("SALT_ROS_002")){
                HashMap<String, Object> _param = new HashMap<String, Object>();
                _param.put("USER_ID", mMemoryPreference.getUserId_2());
                mComTran.msgTrSend(gubun, _param);
            } else if(gubun.equals("SALT_ROS_003")){
                try {
                    JSONObject obj = (JSONObject) storeList.get(selectedItem);
                    HashMap<String, Object> _param = new HashMap<String, Object>();
                    _param.put("STORE_CODE", obj.getString("STORE_CODE"));
                    mComTran.msgTrSend(gubun, _param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String gubun, Object theMassage) {
        try {
            if(gubun.equals("SALT_ROS_002")){
                // RECORD holds one entry per store; this screen reads STORE_CODE, MEMBNAM and
                // COMPIDX from each.
                storeList = ((JSONObject)theMassage).getJSONArray("RECORD");
                setHpSpinner();
            } else if(gubun.equals("SALT_ROS_003")){
                JSONObject jobject = (JSONObject)theMassage;
                JSONObject summary = (JSONObject) jobject.get("SUMMARY");
                // BASE_TIME is optional, and when it is absent the time label keeps its previous
                // text.
                if(summary.has("BASE_TIME")){
                    TextView tv_time = findViewById(R.id.tv_time);
                    tv_time.setText(summary.getString("BASE_TIME") + " 기준");
                }
                STask_RealTime_Model model = new STask_RealTime_Model(summary);
                bind.setModel(model);
                // Rows from the previously shown store are removed first, so switching stores
                // rebuilds the list instead of appending to it.
                bind.llList.removeAllViews();
                JSONArray array = jobject.getJSONArray("RECORD");
                for(int i=0; i<array.length(); i++){
                    final JSONObject record = (JSONObject)array.get(i);
                    StaskRealTimeListBinding listBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.stask_real_time_list,null, false);
                    STask_RealTime_Model_List_Item model2 = new STask_RealTime_Model_List_Item(record);
                    listBinding.setModel(model2);
                    // Only tables with TBL_SALE_FLAG "Y" get the active icon, the arrow and a
                    // click handler; any other value shows the inactive icon and the row is not
                    // clickable.
                    if(model2.getTblSaleFlag().equals("Y")){
                        listBinding.ivState.setImageResource(R.drawable.task_pos_mainbtn08_icon_y);
                        listBinding.ivArrow.setVisibility(View.VISIBLE);
                    } else {
                        listBinding.ivState.setImageResource(R.drawable.task_pos_mainbtn08_icon_n);
                    }
                    bind.llList.addView(listBinding.getRoot());
                    if(model2.getTblSaleFlag().equals("Y")){
                        listBinding.getRoot().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // PROD_LIST is read from the captured record at click time, so
                                    // a record without it only logs the exception and no dialog
                                    // opens.
                                    JSONArray prodList = record.getJSONArray("PROD_LIST");
                                    new STask_RealTime_Dlg_Detail(STask_RealTime.this)
                                            .setParamter(prodList).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String gubun, Object theMassage) throws Exception {

    }

    @Override
    public void msgTrNotFound(String gubun, Object theMassage) {

    }

    /**
     * With exactly one store the picker is hidden and that store is requested at once. Otherwise
     * the store names fill the spinner, and the entry whose COMPIDX matches the saved company
     * index is preselected. If several match the last one wins, and if none match index 0 is used.
     * An empty list also takes this second path and gives an empty spinner.
     */
    private void setHpSpinner() {
        JSONObject jobject;
        try{
            if(storeList.length()==1){
                bind.llSelect.setVisibility(View.GONE);
                selectedItem = 0;
                msgTrSend("SALT_ROS_003");
            } else {
                ArrayList<String> spinnerList = new ArrayList<String>();
                int selectedIndex = 0;
                for(int i=0; i<storeList.length(); i++){
                    jobject = (JSONObject)storeList.get(i);
                    spinnerList.add(jobject.getString("MEMBNAM"));
                    if(mMemoryPreference.getCompIdx().equals(jobject.getString("COMPIDX"))){
                        selectedIndex=i;
                    }
                }
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.link_0201_spinner_item, spinnerList);
                bind.sp.setAdapter(adapter);
                bind.sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Each selection the spinner reports stores the index and reloads that
                        // store's summary and tables.
                        selectedItem = position;
                        msgTrSend("SALT_ROS_003");
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                bind.sp.setSelection(selectedIndex);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
