/*
 * Lets the user register a general menu item made of a category chosen from radio buttons, a name
 * and a price, which are checked and then sent to the server as SALT_CLIP_012. The category
 * buttons are built from the menu_list in the shared ClipShop info. They are rebuilt whenever the
 * category editor ClipShop_31211 returns RESULT_OK. When the server replies, its menu_list
 * replaces the shared one, and a confirmation dialog finishes this screen with RESULT_OK. Opening
 * the screen with move_page set to ClipShop_31211 forwards straight to the category editor.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDialogComm;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 일반 메뉴(상품) 등록 화면
public class ClipShop_31210 extends GateViewActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /* attribute */
    private ComTran mComTran;
    /**
     * Holds one RadioButton per category; each button's id is its index in menu_list and its tag
     * is that category's JSON text.
     */
    private RadioGroup rBtn_Group;
    private LinearLayout mLlResult;
    private TextView mTvNoResult;
    private ListView mLvCategory;
    /**
     * Request body of the menu being registered, rebuilt on every send and nested under REQ_JSON.
     */
    private JSONObject mJObjRepMenuInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.clipshop_31210);

            /* initialize */
            mComTran = new ComTran(this);
            mLlResult = findViewById(R.id.llResult);
            mTvNoResult = findViewById(R.id.tv_NoResult);
            mLvCategory = (ListView) findViewById(R.id.listComp);
            rBtn_Group = (RadioGroup)findViewById(R.id.rg_List);
            rBtn_Group.setOnCheckedChangeListener(this);

            /* initialize menu category */
            displayNorMenuCategory();

            /* 화면로직을 구현화면에서 수정화면으로 이동하는 경우 수정화면으로 넘겨서 넘겨준다. */
            String strMovePage = getIntent().getStringExtra("move_page");
            // The move_page extra is passed on so the editor can open its add dialog at once; its
            // result still comes back through onActivityResult like a normal edit.
            if ("ClipShop_31211".equals(strMovePage)) {
                Intent intent = new Intent(this, ClipShop_31211.class); //수정화면
                intent.putExtra("move_page", strMovePage);              //화면로직
                startActivityForResult(intent, BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * 등록(다음), 카테고리 수정
     */
    @Override
    public void onClick(View view) {
        // btn_Next checks and sends the registration; ll_ModifyCate opens the editor, and that
        // screen's RESULT_OK makes onActivityResult rebuild the buttons.
        switch(view.getId())
        {
            case R.id.btn_Next:
                msgTrSend("SALT_CLIP_012");
                break;
            case R.id.ll_ModifyCate:
                startActivityForResult(new Intent(this, ClipShop_31211.class), BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE);
                break;
        }
    }

    private void displayNorMenuCategory()
    {
        try
        {
            // Old buttons and the checked state are cleared first, so a rebuild after editing
            // categories does not append duplicates.
            rBtn_Group.removeAllViews();
            rBtn_Group.clearCheck();
            LinearLayout llAddCateGrp = (LinearLayout) findViewById(R.id.ll_ModifyCateGrp);
            // A missing or JSON-null menu_list counts as empty; then no buttons are added and
            // ll_ModifyCateGrp is left as it was.
            JSONArray menu_list = mMemoryPreference.getJObjClipShopInfo().isNull("menu_list") ? new JSONArray() : mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list");
            if (menu_list.length() > 0)
            {
                llAddCateGrp.setVisibility(View.VISIBLE);
                LayoutInflater localLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                // Each entry must hold a category object; after the loop the first button is
                // checked, so a choice exists whenever any category does.
                for (int i = 0; i < menu_list.length(); i++)
                {
                    JSONObject category = menu_list.getJSONObject(i).getJSONObject("category");
                    RadioButton radioButton = (RadioButton) localLayoutInflater.inflate(R.layout.clipshop_31210_cate_item, null);
                    radioButton.setText(ComUtil.getJsonStrValue(category, "name"));
                    radioButton.setId(i);
                    radioButton.setTag(category.toString());
                    rBtn_Group.addView(radioButton);
                }
                ((RadioButton)rBtn_Group.getChildAt(0)).setChecked(true);
            }
        }
        catch (JSONException jsonexception)
        {
            // A malformed entry stops the loop, leaving only the buttons built before it and none
            // checked.
            jsonexception.printStackTrace();
        }
    }

    //수행할 거래종류에 맞는 json데이터를 생성해서 서버로 송신한다.
    @Override
    public Boolean msgTrSend(String trCode) {
        // Returns false only when an exception is thrown; a validation alert still returns true,
        // with nothing sent.
        Boolean bRet = true;
        try
        {
            /* 전문요청 */
            if ("SALT_CLIP_012".equals(trCode))
            {
                EditText et_menu_name = (EditText) findViewById(R.id.et_menu_name);
                EditText et_menu_amt = (EditText) findViewById(R.id.et_menu_amt);

                // USER_ID, COMPNO and COMPIDX from the stored user info identify the sender in the
                // request.
                JSONObject sjson = new JSONObject(mMemoryPreference.getSaltUserInfo());
                String user_id = sjson.getString("USER_ID");
                String compno = sjson.getString("COMPNO");
                String compidx = sjson.getString("COMPIDX");

                String menu_name = et_menu_name.getText().toString().trim();
                // Every non-digit is stripped, so input such as 12,500 becomes 12500 before
                // parsing.
                String menu_amt_orig = et_menu_amt.getText().toString().replaceAll("[^0-9]+", "");

                // With no category button the request could not name a category, so the user is
                // asked to add one first.
                if (rBtn_Group.getChildCount() == 0)
                {
                    BizDlgAlert.Alert(this, "알림", "카테고리를 등록해 주세요.");
                    return true;
                }

                // Reads the label of the checked button; each rebuild checks the first button, so
                // a checked id is present here.
                String category = ((RadioButton)rBtn_Group.getChildAt(rBtn_Group.indexOfChild(findViewById(rBtn_Group.getCheckedRadioButtonId())))).getText().toString();

                if (menu_name.length() == 0)
                {
                    BizDlgAlert.Alert(this, "알림", "상품명을 입력해 주세요.");
                    return true;
                }
                else
                {
                    // Strings with more than nine significant digits are clamped to
                    // Integer.MAX_VALUE rather than parsed, which keeps parseInt from overflowing;
                    // leading zeros do not count, so 000123 parses to 123, while 12345678901
                    // becomes MAX_VALUE and is rejected below.
                    int menu_amt = menu_amt_orig.length() == 0 ? 0 : (menu_amt_orig.replaceFirst("^0+", "").length() > 9 ? Integer.MAX_VALUE : Integer.parseInt(menu_amt_orig));
                    // Accepted amounts run from 1 to 9,999,999: an empty field or all zeros gives
                    // 0, and 10000000 hits the upper bound.
                    if (menu_amt <= 0)
                    {
                        BizDlgAlert.Alert(this, "알림", "0원 이상으로 입력해 주세요.");
                        return true;
                    }
                    else if (menu_amt >= 10000000)
                    {
                        BizDlgAlert.Alert(this, "알림", "천만원 미만으로 입력해 주세요.");
                        return true;
                    }
                }

                mJObjRepMenuInfo = new JSONObject();
                mJObjRepMenuInfo.put("menu_type", "GM");
                mJObjRepMenuInfo.put("category", category);
                mJObjRepMenuInfo.put("menu_name", menu_name);
                // The digit-only string is sent rather than the parsed int, so any leading zeros
                // the user typed remain.
                mJObjRepMenuInfo.put("menu_amt", menu_amt_orig);
                mJObjRepMenuInfo.put("menu_url", "");

                JSONObject jreq = new JSONObject();
                jreq.put("USER_ID", user_id);
                jreq.put("COMPNO", compno);
                jreq.put("COMPIDX", compidx);
                jreq.put("REQ_JSON", mJObjRepMenuInfo);

                // msgTrRecv handles the reply under this same code.
                mComTran.msgTrSend(trCode, jreq.toString());
            }
        }
        catch (Exception e )
        {
            bRet = false;
            e.printStackTrace();
        }
        return bRet;
    }

    @Override
    public void msgTrRecv(String trCode, Object reply) {
        try
        {
            /* 전문요청 */
            if ("SALT_CLIP_012".equals(trCode))
            {
                JSONObject jsonObj = ((JSONObject)reply);
                // The server's menu_list replaces the shared copy, so other screens see the new
                // item; a reply without menu_list throws and is only logged.
                JSONArray  menu_list = jsonObj.getJSONArray("menu_list");
                mMemoryPreference.getJObjClipShopInfo().put("menu_list", menu_list);
                // Skipping the dialog while finishing avoids attaching it to a closing activity.
                if (!isFinishing())
                {
                    new BizDialogComm(ClipShop_31210.this)
                            .setTitle("확인")
                            .setMessage("일반 메뉴가 등록되었습니다.")
                            .setNeutralText("확인")
                            .setNeutralClickListener(new BizDialogComm.OnDialogCommonSimpleListener() {
                                @Override
                                public void onClick(BizDialogComm dlg) {
                                    dlg.dismiss();
                                    // Leaving through returnServiceMain reports RESULT_OK to the
                                    // caller.
                                    returnServiceMain();
                                }
                            }).show();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String trCode, Object data) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCode, Object data) {

    }

    private void returnServiceMain()
    {
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /* etc */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK from the category editor triggers a rebuild; a cancelled return keeps the
        // current buttons.
        switch (resultCode)
        {
            case Activity.RESULT_OK:
                switch (requestCode)
                {
                    case BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE:
                        displayNorMenuCategory();
                        break;
                }
                break;
        }
    }
}
