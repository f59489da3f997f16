/*
 * Lets the user choose favorite menu items by toggling buttons inside a flow layout, then saves
 * the choice locally and sends it to the server. On create, the FAVORITE_MENU preference is parsed
 * and each listed MENU_CODE checks the toggle whose item view is tagged "MenuItem/<code>". The OK
 * button calls msgTrSend with SALT_FAVORITES_001, which collects the checked toggles, writes them
 * back to the preference and sends them through ComTran. The reply reaches msgTrRecv, which shows
 * a toast, sets RESULT_OK and finishes. A SALT_FAVORITES_002 request sends just the user id, and
 * its reply is applied with putCheckFavoriteMenu.
 */
package com.dranodex.saltmobile.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizFlowLayout;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFavorite extends GateViewActivity implements View.OnClickListener, BizInterface{
    private ComTran mComTran;
    private JSONArray mJarrFavoriteMenu;
    private JSONArray mJArrMenuList;
    private final int REQCD_FAVORITE = 4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // Either layout must hold btn_Cancel, btn_OK and fl_full_menu; otherwise a lookup
            // below returns null and the resulting exception is only logged by the catch.
            if(mMemoryPreference.isTransPath()){
                setContentView(R.layout.main_favorite_menu_);
            }
            else{
                setContentView(R.layout.main_favorite_menu);
            }
            mComTran = new ComTran(this);
            findViewById(R.id.btn_Cancel).setOnClickListener(this);
            findViewById(R.id.btn_OK).setOnClickListener(this);

            String favmenu =  mMemoryPreference.get("FAVORITE_MENU");
            // If the stored text is not a JSON object, the constructor throws, the catch logs it,
            // and every toggle keeps its state from the layout.
            JSONObject jorMenuList = new JSONObject(favmenu);
            putCheckFavoriteMenu(jorMenuList);
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }



    /**
     * Expects {"TR_CODE_LIST":[{"MENU_CODE":...},...]}; for example
     * {"TR_CODE_LIST":[{"MENU_CODE":"A01"}]} checks the toggle under the view tagged
     * "MenuItem/A01". Toggles are only ever set checked here, never cleared, and codes with no
     * matching view are skipped. An exception partway stops the loop, leaving earlier items
     * checked.
     */
    private void putCheckFavoriteMenu(JSONObject jorMenuList){
        try{
            mJarrFavoriteMenu = jorMenuList.getJSONArray("TR_CODE_LIST");

            BizFlowLayout fl_Menu = (BizFlowLayout) findViewById(R.id.fl_full_menu);
            LinearLayout ll_MenuItem;
            ToggleButton tg_MenuItem;
            for(int i = 0; i < mJarrFavoriteMenu.length(); i++){
                String trCode = ComUtil.getJsonStrValue((JSONObject)mJarrFavoriteMenu.get(i), "MENU_CODE");
                ll_MenuItem = (LinearLayout) fl_Menu.findViewWithTag("MenuItem/" + trCode);

                if(ll_MenuItem != null){
                    tg_MenuItem = (ToggleButton) ll_MenuItem.findViewById(R.id.tg_MenuItem);
                    tg_MenuItem.setChecked(true);
                }
            }
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }



    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_Cancel :
                finish();
                break;
            case R.id.btn_OK :
                msgTrSend("SALT_FAVORITES_001");
                break;
        }
    }



    @Override
    public Boolean msgTrSend(String trcode) {
        try{
            if("SALT_FAVORITES_001".equals(trcode)){
                JSONArray jarrTrCodeList = new JSONArray();
                BizFlowLayout fl_Menu = (BizFlowLayout) findViewById(R.id.fl_full_menu);
                int nFlChCnt = fl_Menu.getChildCount();
                View flChild;
                ToggleButton tg_MenuItem;
                for(int i = 0; i < nFlChCnt; i++){
                    flChild = fl_Menu.getChildAt(i);
                    // Null tags become "" so contains() cannot throw on untagged children; only
                    // direct children of the flow layout are scanned.
                    String tag = (String) flChild.getTag();
                    tag = tag == null?"":tag;
                    if(tag.contains("MenuItem")){
                        tg_MenuItem = (ToggleButton) flChild.findViewById(R.id.tg_MenuItem);
                        if(tg_MenuItem.isChecked()){
                            // The menu code is the part after the slash, so the tag "MenuItem/A01"
                            // yields "A01".
                            String tr[] = ((String)flChild.getTag()).split("/");
                            JSONObject jorMenu = new JSONObject();
                            jorMenu.put("MENU_CODE", tr[1]);
                            jarrTrCodeList.put(jorMenu);
                        }
                    }
                }

                JSONObject Map = new JSONObject();
                Map.put("TR_CODE_LIST", jarrTrCodeList);
                // The preference is overwritten before the request is sent, so the local list
                // changes even if the send later fails.
                mMemoryPreference.put("FAVORITE_MENU", Map.toString());


                String user_id = mMemoryPreference.getUserId_2();
                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("USER_ID", user_id);
                // An empty selection is sent as an empty string rather than as "[]".
                hm.put("TR_CODE_LIST", jarrTrCodeList.length() > 0 ? jarrTrCodeList.toString() : "");
                mComTran.msgTrSend(trcode, hm);

            }else if("SALT_FAVORITES_002".equals(trcode)){
                String user_id = mMemoryPreference.getUserId_2();
                HashMap<String, Object> hm = new HashMap<String, Object>();
                hm.put("USER_ID", user_id);
                mComTran.msgTrSend(trcode, hm);
            }
        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
            // Any failure while building or sending the request is reported to the caller as
            // false.
            return false;
        }
        return true;
    }


    @Override
    public void msgTrRecv(String trcode, Object o) {
        try{
            // The cast runs before the trcode checks, so a reply that is not a JSONObject throws
            // here and is only logged.
            JSONObject jor = (JSONObject) o;
            if("SALT_FAVORITES_001".equals(trcode)){
                Toast.makeText(this, "즐겨찾기 메뉴가 설정 되었습니다.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // RESULT_OK tells the launching activity that the favorites were saved.
                setResult(RESULT_OK, intent);
                finish();
            }
            if("SALT_FAVORITES_002".equals(trcode)){
                // Reuses the same parser as onCreate, so the reply must carry a TR_CODE_LIST
                // array.
                putCheckFavoriteMenu(jor);
            }


        }catch(Exception e){
            ThrowableExtension.printStackTrace(e);
        }
    }


    /**
     * With an empty body, a failed transaction leaves the screen open with the user's toggles
     * unchanged.
     */
    @Override
    public void msgTrError(String trcode, Object o) throws Exception {
    }

    @Override
    public void msgTrNotFound(String trcode, Object o) {
    }
}
