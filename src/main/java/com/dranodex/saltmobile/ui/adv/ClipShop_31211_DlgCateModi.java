/*
 * Edits the cached category list through a dialog. cate_tag is the row's index into menu_list in
 * MemoryPreferenceDelegator's shop info. OK checks the new name against every other entry and
 * hands back {name, list}. Delete rebuilds menu_list without that index and stores it before
 * reporting. Both paths close the keyboard, call the activity's onDialogResult and dismiss through
 * returnServiceMain; Cancel only cancels.
 */
package com.dranodex.saltmobile.ui.adv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog for renaming or deleting one cached category, opened from ClipShop_31211 with the
 * category row's JSON {name, list, cate_tag}. A rename is reported as 52230 with {name, list};
 * the category's menus stay with it. A delete takes the entry out of the cached menu_list and
 * reports 52231, which ClipShop_31211 handles by only redrawing. Like DlgCateAdd, nothing is sent
 * to the server here: the categories go out with the shop's next SALT_CLIP_003.
 */
public class ClipShop_31211_DlgCateModi extends Dialog implements View.OnClickListener {

    /**
     * returnServiceMain casts this to GateViewActivity. With any other activity the cast throws,
     * onClick's catch logs it, and the dialog stays open.
     */
    private Activity mActivity;
    /**
     * The row passed in holds name, list and cate_tag, where cate_tag is the row's index in
     * menu_list stored as text.
     */
    private JSONObject mJObjParams;
    private EditText mEtCateName;
    protected MemoryPreferenceDelegator mMemoryPreference;

    public ClipShop_31211_DlgCateModi(Context context, JSONObject jobjParams) {
        super(context);
        mJObjParams = jobjParams;
        // The context must be a GateViewActivity, which receives the result.
        mActivity = (Activity) context;
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clipshop_31211_dlg_cate_modi);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        try
        {
            mMemoryPreference = MemoryPreferenceDelegator.getInstance();

            TextView tv_Title = (TextView) this.findViewById(R.id.tv_Title);
            tv_Title.setText("카테고리 수정");

            mEtCateName = (EditText) this.findViewById(R.id.et_CateName);
            mEtCateName.setText(mJObjParams.optString("name"));
        }
        catch (Exception e) { e.printStackTrace(); }

        findViewById(R.id.btn_Cancel).setOnClickListener(this);
        findViewById(R.id.btn_OK).setOnClickListener(this);
        findViewById(R.id.btn_Delete).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try
        {
            switch (view.getId())
            {
                case R.id.btn_Cancel:
                    cancel();
                    break;
                case R.id.btn_OK:
                {
                    // Trimmed, so a name made only of spaces counts as empty and is refused.
                    String cate_name = mEtCateName.getText().toString().trim();
                    if (cate_name.length() == 0)
                    {
                        BizDlgAlert.Alert(mActivity, "알림", "카테고리 이름을 입력해 주세요.");
                        return;
                    }
                    // The same duplicate check as DlgCateAdd, skipping the category being renamed.
                    int iCatePos = Integer.parseInt(mJObjParams.getString("cate_tag"));
                    JSONArray jArrMenuList = getMenuList();
                    // Example: with categories A, B, C and cate_tag 1, renaming B to B passes
                    // because index 1 is skipped. Renaming it to C is refused.
                    for (int i = 0; i < jArrMenuList.length(); i++)
                    {
                        if (i == iCatePos) continue;
                        JSONObject category = jArrMenuList.getJSONObject(i).getJSONObject("category");
                        if (cate_name.equals(category.getString("name")))
                        {
                            BizDlgAlert.Alert(mActivity, "알림", "해당 카테고리가 등록되어 있습니다.");
                            return;
                        }
                    }
                    JSONObject category = new JSONObject();
                    category.put("name", cate_name);
                    // A missing or JSON-null list becomes an empty array, so the result always
                    // carries a list.
                    category.put("list", mJObjParams.isNull("list") ? new JSONArray() : mJObjParams.getJSONArray("list"));
                    returnServiceMain(BizConst.reqCd.Adv.REQCD_MODI_NOR_CATE_DLG, category);
                }
                break;
                case R.id.btn_Delete:
                {
                    int iCatePos = Integer.parseInt(mJObjParams.getString("cate_tag"));
                    JSONArray jArrMenuList = getMenuList();
                    // Copies every entry except iCatePos, keeping their order. For example,
                    // deleting index 1 of [A, B, C] leaves [A, C].
                    JSONArray jArrNewList = new JSONArray();
                    for (int i = 0; i < jArrMenuList.length(); i++)
                    {
                        if (i != iCatePos) jArrNewList.put(jArrMenuList.get(i));
                    }
                    // Stored into the shared shop info before the result is reported, so the
                    // redraw already reads the shortened list.
                    mMemoryPreference.getJObjClipShopInfo().put("menu_list", jArrNewList);
                    returnServiceMain(52231, new JSONObject());
                }
                break;
            }
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * A missing or JSON-null menu_list reads as an empty array, so the loops run zero times. That
     * array is not stored.
     */
    private JSONArray getMenuList() throws JSONException
    {
        return mMemoryPreference.getJObjClipShopInfo().isNull("menu_list") ? new JSONArray() : mMemoryPreference.getJObjClipShopInfo().getJSONArray("menu_list");
    }

    /**
     * Uses the name field's window token to hide the keyboard, on delete as well as on rename.
     */
    private void returnServiceMain(int requestCode, JSONObject category)
    {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEtCateName.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        ((GateViewActivity) mActivity).onDialogResult(requestCode, Activity.RESULT_OK, category);
        // Dismissed only after onDialogResult returns. If the callback throws, the dialog stays
        // open.
        dismiss();
    }
}
