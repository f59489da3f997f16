/*
 * Shows the categories of the shared menu_list as clickable rows and lets the user add or modify
 * them through dialogs. Clicking a row records its index in mActiveCateTag and opens the modify
 * dialog, while the add button opens ClipShop_31211_DlgCateAdd. Both dialogs report back through
 * onDialogResult, which writes into the shared menu_list and rebuilds the rows. btn_Next finishes
 * with RESULT_OK so the calling screen rebuilds its category choices.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClipShop_31211 extends GateViewActivity implements View.OnClickListener {

    /* attribute */
    private JSONArray mJArrMenuList;
    private LinearLayout mLlList;
    private LinearLayout mLlResult;
    private TextView mTvNoResult;
    private ListView mLvCategory;
    /**
     * Index in menu_list of the row last clicked; onDialogResult uses it to pick the entry the
     * modify dialog replaces, so it must be set before that dialog opens.
     */
    private int mActiveCateTag; //수정버튼을 누를 때 이 값을 적용한다.
    private ComTran mComTran;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try
        {
            setContentView(R.layout.clipshop_31211);

            /* initialize */
            mLlResult = findViewById(R.id.llResult);
            mTvNoResult = findViewById(R.id.tv_NoResult);
            mLvCategory = (ListView) findViewById(R.id.listComp);
            mLlList = findViewById(R.id.ll_List);

            /* initialize menu category */
            displayNormalMenuCategory();

            /* 구현화면에서 수정화면으로 이동하는 경우 등록 모달을 팝업한다. */
            String strMovePage = getIntent().getStringExtra("move_page");
            // When forwarded from the registration screen with move_page, the add dialog opens
            // right away on top of the list.
            if ("ClipShop_31211".equals(strMovePage)) {
                new ClipShop_31211_DlgCateAdd(ClipShop_31211.this, new JSONObject()).show();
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
     * 완료, 카테고리 추가, 카테고리 수정
     */
    @Override
    public void onClick(View view) {
        try
        {
            switch(view.getId())
            {
                case R.id.btn_Next:
                    returnServiceMain();
                    break;
                case R.id.ll_AddCate:
                    new ClipShop_31211_DlgCateAdd(ClipShop_31211.this, new JSONObject()).show();
                    break;
                case R.id.clipshop_31200_item_menu:
                    // The row tag is the category JSON written by displayNormalMenuCategory,
                    // cate_tag included; for example {"name":"Drinks","cate_tag":"1"} sets
                    // mActiveCateTag to 1.
                    JSONObject jsonObject = new JSONObject(view.getTag().toString());
                    mActiveCateTag = Integer.parseInt(jsonObject.getString("cate_tag"));
                    new ClipShop_31211_DlgCateModi(ClipShop_31211.this, jsonObject).show();
                    break;
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    private void returnServiceMain()
    {
        // RESULT_OK with an empty intent is what makes ClipShop_31210 rebuild its category
        // buttons.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    private void displayNormalMenuCategory()
    {
        try
        {
            mLlList.removeAllViews();
            LinearLayout llAddCateGrp = (LinearLayout) findViewById(R.id.ll_AddCateGrp);
            // A missing or JSON-null menu_list is treated as empty, so no rows are drawn.
            mJArrMenuList = mMemoryPreference.getJObjClipShopInfo().isNull("menu_list") ? new JSONArray() : mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list");
            if (mJArrMenuList.length() > 0)
            {
                llAddCateGrp.setVisibility(View.VISIBLE);
                LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
                for (int i=0; i < mJArrMenuList.length(); i++)
                {
                    JSONObject category = mJArrMenuList.getJSONObject(i).getJSONObject("category");
                    // cate_tag is written into the stored category object itself, so after every
                    // rebuild it matches the entry's current position.
                    category.put("cate_tag", String.valueOf(i));
                    View view_menu = localLayoutInflater.inflate(R.layout.clipshop_31200_item_menu, null);
                    TextView cate_name = (TextView)view_menu.findViewById(R.id.tv_CateName);
                    cate_name.setText(ComUtil.getJsonStrValue(category, "name"));
                    // The whole category, tag included, reaches onClick as text in the view tag.
                    view_menu.setTag(category.toString());
                    view_menu.setOnClickListener(this);
                    mLlList.addView(view_menu);
                }
            }
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
    }

    @Override
    public Boolean msgTrSend(String trCode) {
        return true;
    }

    @Override
    public void msgTrRecv(String trCode, Object reply) {

    }

    @Override
    public void msgTrError(String trCode, Object data) throws Exception {

    }

    @Override
    public void msgTrNotFound(String trCode, Object data) {

    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, JSONObject jobjData) {
        // A cancelled dialog changes nothing.
        if (resultCode != Activity.RESULT_OK) return;
        try
        {
            switch (requestCode)
            {
                case BizConst.reqCd.Adv.REQCD_ADD_NOR_CATE_DLG:
                {
                    JSONObject jsonObject = new JSONObject();
                    // menu_list is created on demand so the first category can be added to shop
                    // info that has none.
                    if (mMemoryPreference.getJObjClipShopInfo().isNull("menu_list")) {
                        mMemoryPreference.getJObjClipShopInfo().put("menu_list", new JSONArray());
                    }
                    // A new entry is appended as {category: data}, so it lands at index length-1
                    // and receives that cate_tag on the rebuild.
                    mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").put(jsonObject.put("category", jobjData));
                }
                break;
                case BizConst.reqCd.Adv.REQCD_MODI_NOR_CATE_DLG:
                {
                    if (mMemoryPreference.getJObjClipShopInfo().isNull("menu_list")) {
                        mMemoryPreference.getJObjClipShopInfo().put("menu_list", new JSONArray());
                    }
                    // JSONArray.put(index, value) replaces the entry at mActiveCateTag with a new
                    // object holding only the category; index 1, for example, overwrites the
                    // second entry.
                    mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list").put(mActiveCateTag, new JSONObject().put("category", jobjData));
                }
                break;
            }
            //초기화면 재구성
            displayNormalMenuCategory();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
