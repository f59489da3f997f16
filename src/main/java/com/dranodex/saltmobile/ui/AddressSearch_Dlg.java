/*
 * Runs a modal address search dialog in which the user picks a top-level region and a district
 * from two spinners, chooses road-name or lot-number search with a radio group, and sends the
 * typed terms through ComTran. Picking a region sends SALT_COMM_028 with that region's code, and
 * the reply fills the district spinner and sigunguList1, which later maps the chosen district name
 * back to a code. The search button sends SALT_COMM_029. A single match goes straight back to the
 * hosting GateViewActivity, several matches are listed, and tapping one sends it back. Every close
 * runs an out animation whose end listener performs the real cancel or dismiss.
 */
package com.dranodex.saltmobile.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.define.BizConst;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.biz.OptAnimationLoader;
import com.dranodex.saltmobile.ui.biz.SuccessTickView;
import com.dranodex.saltmobile.ui.link.Link_Comm_Dlg_Store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hosting Activity must also be a GateViewActivity, because every result path casts mActivity
 * to it. The dialog is its own BizInterface, so ComTran delivers replies to msgTrRecv and
 * msgTrError here.
 */
public class AddressSearch_Dlg extends Dialog implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, BizInterface {

    private InputMethodManager mImm;
    private ComTran mComTran;
    /**
     * "1" means road-name search and "2" means lot-number search. onCheckedChanged sets it, and
     * both building and parsing SALT_COMM_029 read it.
     */
    private String mSearchType = "1";
    /**
     * Holds the last SALT_COMM_028 reply, whose elements carry SGG_NAME and SGG_CODE. It stays
     * null until the first reply arrives.
     */
    private JSONArray sigunguList1;
    private Spinner mSpinner1_1, mSpinner2_1;
    /**
     * Depending on mSearchType, etSearch1 takes the road or town name, etSearch1_1 the main
     * building or lot number, and etSearch1_2 the optional sub number.
     */
    private EditText etSearch1, etSearch1_1, etSearch1_2;
    private TextView tv_ex, tv_desc, tv_search1, tv_search2;

    private ArrayList<String> mArraylist1;
    /**
     * Backs adapter_2_1 and is changed in place by updateGUGUNSpinner2. Replacing the list object
     * would detach it from the adapter.
     */
    private ArrayList<String> mArraylist2_1;
    private ArrayAdapter<String> adapter_2_1;
    private AddressAdapter mAddressAdapter = null;
    private Activity mActivity;
    private LinearLayout mLlResult, mLlMid1;

    /**
     * Holds the rows of a multi-match search. It is cleared and refilled on each reply and shared
     * by reference with the adapter.
     */
    private ArrayList<Address> mAddressArrayList = new ArrayList<Address>();
    private ListView mLvResult;

    private FrameLayout mProgressFrame, mErrorFrame, mSuccessFrame;
    private SuccessTickView mSuccessTick;
    private View mSuccessLeftMask, mSuccessRightMask;
    private View mDialogView;
    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;
    private Animation mOverlayOutAnim;
    private Animation mErrorInAnim;
    private AnimationSet mErrorXInAnim;
    private Animation mSuccessBowAnim;
    private AnimationSet mSuccessLayoutAnimSet;
    private ImageView mErrorX;
    /**
     * Read by the modal-out end listener to choose between Dialog.cancel and Dialog.dismiss.
     */
    private boolean mCloseFromCancel;

    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    /**
     * Compared with ERROR_TYPE and SUCCESS_TYPE in playAnimation to choose which icon animation
     * starts.
     */
    private int mAlertType;
    private HashMap<String, String> mObjParam;

    public interface OnDialogCommonSimpleListener {
        void onClick(Link_Comm_Dlg_Store name);
    }

    public AddressSearch_Dlg(Context context) {
        super(context);
        // Throws ClassCastException if the dialog is built from a Context that is not an Activity.
        mActivity = (Activity) context;

        Window window = getWindow();
        // A transparent window background keeps the default dialog frame from showing behind the
        // layout while the modal animations scale it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        // The back key goes through cancel, which is overridden below, so it closes with the
        // animation. Touches outside the dialog do nothing.
        setCanceledOnTouchOutside(false);

        mErrorInAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.error_frame_in);
        mErrorXInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.error_x_in);
        // on API 10 and below, remove the alpha animation from the set
        if (Build.VERSION.SDK_INT <= 10) {
            // The loop stops at the first AlphaAnimation. If none exists, idx ends equal to the
            // size and nothing is removed; only one child is ever taken out.
            List<Animation> childAnims = mErrorXInAnim.getAnimations();
            int idx = 0;
            for (; idx < childAnims.size(); idx++) {
                if (childAnims.get(idx) instanceof AlphaAnimation) {
                    break;
                }
            }
            if (idx < childAnims.size()) {
                childAnims.remove(idx);
            }
        }
        mSuccessBowAnim = OptAnimationLoader.loadAnimation(getContext(), R.anim.success_bow_roate);
        mSuccessLayoutAnimSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.success_mask_layout);
        mModalInAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        mModalOutAnim = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // The close happens only after this out animation ends, which makes every cancel
        // asynchronous.
        mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The content is hidden as soon as the animation ends, so it is not drawn again at
                // its unanimated state before the window goes away.
                mDialogView.setVisibility(View.GONE);
                // Posting the close makes it run after this animation callback returns rather than
                // inside it.
                mDialogView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCloseFromCancel) {
                            // This calls Dialog's own methods through super. The overridden cancel
                            // would start the out animation again instead of closing.
                            AddressSearch_Dlg.super.cancel();
                        } else {
                            AddressSearch_Dlg.super.dismiss();
                        }
                    }
                });
            }
        });
        // dialog overlay fade out
        mOverlayOutAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams wlp = getWindow().getAttributes();
                // Each frame sets window alpha to one minus the progress. For example, progress
                // 0.25 gives alpha 0.75 over the 120 ms duration.
                wlp.alpha = 1.0f - interpolatedTime;
                getWindow().setAttributes(wlp);
            }
        };
        mOverlayOutAnim.setDuration(120);
    }

    /**
     * The order of steps matters here. The content view is captured for onStart, ComTran is
     * created before any send, and the first spinner is built before the district spinner.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_search_dlg);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The animations run on this content container, so it must be assigned before onStart
        // runs.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        findViewById(R.id.iv_Close).setOnClickListener(this);
        // ComTran receives this dialog as the BizInterface for replies.
        mComTran = new ComTran(mActivity, this);

        mLlResult = (LinearLayout) findViewById(R.id.llResult);
        mLlMid1 = (LinearLayout) findViewById(R.id.llMid1);
        etSearch1 = (EditText) findViewById(R.id.etSearch1);
        etSearch1_1 = (EditText) findViewById(R.id.etSearch1_1);
        etSearch1_2 = (EditText) findViewById(R.id.etSearch1_2);

        tv_ex = (TextView) findViewById(R.id.tv_ex);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_search1 = (TextView) findViewById(R.id.tv_search1);
        tv_search2 = (TextView) findViewById(R.id.tv_search2);

        mLvResult = (ListView) findViewById(R.id.listAddress);

        Button btnSearch = (Button) findViewById(R.id.btnSearch);
        // Bound to btn_Cancel, and onClick handles it as a close button.
        Button btnHelp = (Button) findViewById(R.id.btn_Cancel);
        RadioGroup btnRadio = (RadioGroup) findViewById(R.id.rBtn_Group);
        btnRadio.setOnCheckedChangeListener(this);
        mImm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        btnSearch.setOnClickListener(this);
        btnHelp.setOnClickListener(this);
        // The first spinner's selection listener uses mSpinner2_1, which the next call assigns.
        // The listener fires after layout, so both spinners exist by then. Its first firing loads
        // districts for the default region.
        setSIDOSpinner1();
        setGUGUNSpinner2();

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnSearch:
                    if (mSearchType.equals("1")) {
                        if (etSearch1.getText().toString().length() == 0) {
                            BizDlgAlert.Alert(mActivity, "도로명을 입력해주세요.");
                            return;
                        }
                        if (etSearch1_1.getText().toString().length() == 0) {
                            BizDlgAlert.Alert(mActivity, "건물번호를 입력해주세요.");
                            return;
                        }
                    } else {
                        if (etSearch1.getText().toString().length() == 0) {
                            BizDlgAlert.Alert(mActivity, "읍/면/동을 입력해주세요.");
                            return;
                        }
                        if (etSearch1_1.getText().toString().length() == 0) {
                            BizDlgAlert.Alert(mActivity, "지번을 입력해주세요.");
                            return;
                        }
                    }
                    if (etSearch1.hasFocus()) {
                        // 키보드가 포커스되어 있다면 키보드 내리기
                        mImm.hideSoftInputFromWindow(etSearch1.getWindowToken(), 0);
                    }
                    // The request is asynchronous, and results arrive later in msgTrRecv.
                    msgTrSend("SALT_COMM_029");
                    break;
                case R.id.btn_Cancel:
                    // Goes through the overridden cancel, so the dialog closes only after the out
                    // animation.
                    cancel();
                    break;
                case R.id.iv_Close:
                    cancel();

                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rBtn1:
                mSearchType = "1";
                mLlResult.setVisibility(View.GONE);
                mLlMid1.setVisibility(View.VISIBLE);
                etSearch1.requestFocus();
                tv_desc.setText("시/도 및 시/군/구 선택 후 도로명 건물번호를 입력해주세요.");
                tv_search1.setText("도로명");
                tv_search2.setText("건물번호");
                tv_ex.setText("예) 서울특별시 중구 소공로 70 이면 소공로(도로명) 70 (건물번호)");
                break;
            case R.id.rBtn2:
                mSearchType = "2";
                mLlResult.setVisibility(View.GONE);
                mLlMid1.setVisibility(View.VISIBLE);
                tv_desc.setText("시/도 및 시/군/구 선택 후 읍/면/동 지번을 입력해주세요.");
                tv_search1.setText("읍/면/동");
                tv_search2.setText("지번");
                tv_ex.setText("예) 서울특별시 중구 태평로1가 31");
                break;
            default:
                break;
        }
    }

    @Override
    public Boolean msgTrSend(String GUID) {
        try {
            HashMap<String, Object> mObjParam = new HashMap<String, Object>();

            if ("SALT_COMM_028".equals(GUID)) {
                // findAddressCode returns "" when the selected region name has no entry.
                mObjParam.put("SGG_CODE", findAddressCode());
            } else if ("SALT_COMM_029".equals(GUID)) {
                // Both modes send all eight keys, filling the fields of the unused mode with "".
                // For example, a road-name search for "소공로" 70 sends ROAD_NAME and BULD_MAINNO,
                // while LAW_EMD_NAME, STREETNO and HOUSENO go out empty.
                if (mSearchType.equals("1")) {
                    mObjParam.put("SEARCH_TYPE", "1");
                    // Returns "" if no district list has arrived or the selected name is not
                    // found.
                    mObjParam.put("SGG_CODE", findSigingoCode());
                    mObjParam.put("ROAD_NAME", etSearch1.getText().toString().trim());
                    mObjParam.put("BULD_MAINNO", etSearch1_1.getText().toString().trim());
                    mObjParam.put("BULD_SUBNO", etSearch1_2.getText().toString().trim());
                    mObjParam.put("LAW_EMD_NAME", "");
                    mObjParam.put("STREETNO", "");
                    mObjParam.put("HOUSENO", "");
                } else {
                    mObjParam.put("SEARCH_TYPE", "2");
                    mObjParam.put("SGG_CODE", findSigingoCode());
                    mObjParam.put("ROAD_NAME", "");
                    mObjParam.put("BULD_MAINNO", "");
                    mObjParam.put("BULD_SUBNO", "");
                    mObjParam.put("LAW_EMD_NAME", etSearch1.getText().toString().trim());
                    mObjParam.put("STREETNO", etSearch1_1.getText().toString().trim());
                    mObjParam.put("HOUSENO", etSearch1_2.getText().toString().trim());
                }
            }

            mComTran.msgTrSend(GUID, mObjParam);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    public void msgTrRecv(String guid, Object object) {
        try {
            if ("SALT_COMM_028".equals(guid)) {
                updateGUGUNSpinner2((JSONArray) object);
            } else if ("SALT_COMM_029".equals(guid)) {
                if (object instanceof JSONArray) {
                    mLlResult.setVisibility(View.VISIBLE);
                    JSONArray jArray = (JSONArray) object;
                    // With exactly one match, no list is shown. The match goes back at once and
                    // the dialog closes.
                    if (jArray.length() == 1) {
                        JSONObject jsonResultObject = new JSONObject();
                        // "type" tells the caller whether address1 is in road-name or lot-number
                        // form.
                        jsonResultObject.put("type", mSearchType);

                        JSONObject jsonObject = (JSONObject) jArray.get(0);

                        if (mSearchType.equals("1")) {
                            jsonResultObject.put("address1", jsonObject.getString("ROAD_NM"));
                        } else {
                            jsonResultObject.put("address1", jsonObject.getString("JIBUN_NM"));
                        }
                        jsonResultObject.put("postcd", jsonObject.getString("ZIPNO"));

                        ((GateViewActivity) mActivity).onDialogResult(BizConst.reqCd.Comm.REQCD_SEARCH_ADDR, Activity.RESULT_OK, jsonResultObject);
                        cancel();
                        return;
                    }

                    // An empty array also reaches this point. The list then shows no rows and the
                    // input area is still hidden.
                    mAddressArrayList.clear();
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jArray.get(i);
                        Address item = new Address();
                        // The id is the array index, which getItemId returns.
                        item.setId(i);
                        item.setPostCd(jsonObject.getString("ZIPNO"));

                        if (mSearchType.equals("1")) {
                            item.setAddress1(jsonObject.getString("ROAD_NM"));
                        } else {
                            item.setAddress1(jsonObject.getString("JIBUN_NM"));
                        }

                        mAddressArrayList.add(item);
                    }

                    // A new adapter is built for every reply, over the same shared list.
                    mAddressAdapter = new AddressAdapter(mActivity, mAddressArrayList);
                    mLvResult.setAdapter(mAddressAdapter);
                    // Hiding the input area leaves only the results visible. onCheckedChanged
                    // shows the input area again when the user picks the other search mode.
                    mLlMid1.setVisibility(View.GONE);
                } else if (object instanceof JSONObject) {
                    // A JSONObject reply only raises an alert, and the input area stays visible.
                    BizDlgAlert.Alert(mActivity, "검색결과가 없습니다.");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void msgTrError(String guid, Object object) throws Exception {

    }

    @Override
    public void msgTrNotFound(String guid, Object object) {

    }

    /**
     * Holds the caller's list by reference, so clearing mAddressArrayList also empties this
     * adapter. Rows reuse their views through a holder kept in the view tag.
     */
    class AddressAdapter extends BaseAdapter {
        private ArrayList<Address> sArrayList;

        public AddressAdapter(Context context, ArrayList<Address> addressArrayList) {
            sArrayList = addressArrayList;
        }

        @Override
        public int getCount() {
            return sArrayList.size();
        }

        @Override
        public Address getItem(int position) {
            return sArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Gives the id that msgTrRecv set from the array index.
            return getItem(position).mId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Passing parent with attachToRoot false keeps the layout params while letting
                // ListView add the row itself.
                convertView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.stmo_1114a_item, parent, false);
                AddressViewHolder viewHolder = new AddressViewHolder();
                viewHolder.tvPostCd = (TextView) convertView.findViewById(R.id.tvPostCd);
                viewHolder.tvAddress1 = (TextView) convertView.findViewById(R.id.tvAddress1);
                viewHolder.tvAddress2 = (TextView) convertView.findViewById(R.id.tvAddress2);
                convertView.setTag(viewHolder);
            }
            // The tag is set when the view is first inflated, so recycled rows reuse the same
            // holder.
            AddressViewHolder holder = (AddressViewHolder) convertView.getTag();
            Address item = getItem(position);
            holder.tvPostCd.setText(item.getPostCd());
            holder.tvAddress1.setText(item.getAddress1());
            holder.tvAddress2.setText(item.getAddress2());

            // Listeners are set again on every bind, so they capture the current position. Only
            // taps on the postcode or the first address line return a row, because the list has no
            // item click listener.
            holder.tvPostCd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonResultObject = new JSONObject();
                        jsonResultObject.put("type", "2");
                        jsonResultObject.put("postcd", getItem(position).getPostCd());
                        jsonResultObject.put("address1", getItem(position).getAddress1());
                        ((GateViewActivity) mActivity).onDialogResult(BizConst.reqCd.Comm.REQCD_SEARCH_ADDR, Activity.RESULT_OK, jsonResultObject);
                        cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            holder.tvAddress1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonResultObject = new JSONObject();
                        jsonResultObject.put("type", "2");
                        jsonResultObject.put("postcd", getItem(position).getPostCd());
                        jsonResultObject.put("address1", getItem(position).getAddress1());
                        ((GateViewActivity) mActivity).onDialogResult(BizConst.reqCd.Comm.REQCD_SEARCH_ADDR, Activity.RESULT_OK, jsonResultObject);
                        cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }


        class AddressViewHolder {
            TextView tvPostCd;
            TextView tvAddress1;
            TextView tvAddress2;
        }
    }

    /**
     * The parcel format is one long followed by three strings: id, postcode, address1, address2.
     * writeToParcel and readFromParcel must keep that same order.
     */
    public static class Address implements Parcelable {
        private long mId;
        private String mPostCd, mAddress1, mAddress2;

        public Address() {
        }

        public Address(Parcel parcel) {
            readFromParcel(parcel);
        }

        public void setId(long id) {
            mId = id;
        }

        public long getId() {
            return mId;
        }

        public void setPostCd(String val) {
            mPostCd = val;
        }

        public String getPostCd() {
            return mPostCd;
        }

        public void setAddress1(String val) {
            mAddress1 = val;
        }

        public String getAddress1() {
            return mAddress1;
        }

        public void setAddress2(String val) {
            mAddress2 = val;
        }

        public String getAddress2() {
            return mAddress2;
        }

        /**
         * The raw Creator type returns Address from both factory methods.
         */
        public static final Creator CREATOR = new Creator() {
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            public Address[] newArray(int size) {
                return new Address[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mId);
            dest.writeString(mPostCd);
            dest.writeString(mAddress1);
            dest.writeString(mAddress2);
        }

        private void readFromParcel(Parcel in) {
            mId = in.readLong();
            mPostCd = in.readString();
            mAddress1 = in.readString();
            mAddress2 = in.readString();
        }
    }

    private String findSigingoCode() {
        // Scans sigunguList1 in order, and the first SGG_NAME equal to the selected name wins. A
        // null list or null selection throws inside the try, which falls through to "".
        try {
            String searchCode = "";
            String selectCode = (String) mSpinner2_1.getSelectedItem();

            for (int i = 0; i < sigunguList1.length(); i++) {
                JSONObject jsonObject = sigunguList1.getJSONObject(i);
                if (selectCode.equals(jsonObject.getString("SGG_NAME"))) {
                    searchCode = jsonObject.getString("SGG_CODE");
                    return searchCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private String findAddressCode() {
        // Each R.array.address entry is split on single spaces into a code in token 0 and a name
        // in token 1. For example, an entry "A B" maps name B to code A. An entry without a space
        // throws ArrayIndexOutOfBoundsException, which msgTrSend catches.
        String searchCode = "";
        String selectCode = (String) mSpinner1_1.getSelectedItem();

        String[] cities = mActivity.getResources().getStringArray(R.array.address);
        for (String str : cities) {
            String[] tokens = str.split(" ");
            searchCode = tokens[0];
            if (selectCode.equals(tokens[1])) {
                return searchCode;
            }
        }
        return "";
    }

    private void setSIDOSpinner1() {
        // Only the names (token 1) go into the spinner, in resource order. findAddressCode parses
        // the same resource again to map a name back to its code.
        String[] cities = mActivity.getResources().getStringArray(R.array.address);
        String sidoCode = "";
        mArraylist1 = new ArrayList<String>();
        for (String str : cities) {
            String[] tokens = str.split(" ");
            sidoCode = tokens[0];
            //ArrayList 에 세팅
            mArraylist1.add(tokens[1]);
        }
        ArrayAdapter<String> adapter_1 = new ArrayAdapter<String>(mActivity, R.layout.link_0201_spinner_item, mArraylist1);
        mSpinner1_1 = (Spinner) findViewById(R.id.spinner1_1);
        mSpinner1_1.setAdapter(adapter_1);
        mSpinner1_1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Resets the district spinner to its first position before requesting the new
                // region's districts.
                mSpinner2_1.setSelection(0);
                // Each new region selection sends one district request, and its reply replaces the
                // spinner contents.
                msgTrSend("SALT_COMM_028");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setGUGUNSpinner2() {
        // Starts empty, and updateGUGUNSpinner2 fills it after the first SALT_COMM_028 reply.
        mArraylist2_1 = new ArrayList<String>();
        adapter_2_1 = new ArrayAdapter<String>(mActivity, R.layout.link_0201_spinner_item, mArraylist2_1);
        mSpinner2_1 = (Spinner) findViewById(R.id.spinner2_1);
        mSpinner2_1.setAdapter(adapter_2_1);
    }

    private void updateGUGUNSpinner2(JSONArray jArray) throws JSONException {
        // Names are added in array order, so spinner positions match the indexes in sigunguList1.
        // An element without SGG_NAME throws JSONException, which msgTrRecv catches.
        sigunguList1 = jArray;
        mArraylist2_1.clear();

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jsonObject = jArray.getJSONObject(i);
            mArraylist2_1.add(jsonObject.getString("SGG_NAME"));
        }
        adapter_2_1.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        mDialogView.startAnimation(mModalInAnim);
        playAnimation();
    }

    private void playAnimation() {
        // Any value other than ERROR_TYPE or SUCCESS_TYPE starts no icon animation.
        if (mAlertType == ERROR_TYPE) {
            mErrorFrame.startAnimation(mErrorInAnim);
            mErrorX.startAnimation(mErrorXInAnim);
        } else if (mAlertType == SUCCESS_TYPE) {
            mSuccessTick.startTickAnim();
            mSuccessRightMask.startAnimation(mSuccessBowAnim);
        }
    }

    @Override
    public void cancel() {
        dismissWithAnimation(true);
    }

    /**
     * Closes the same way cancel does.
     */
    public void dismissWithAnimation() {
        dismissWithAnimation(true);
    }

    private void dismissWithAnimation(boolean fromCancel) {
        // The end listener reads this flag only when the animation finishes, so a second call
        // before then overwrites it.
        mCloseFromCancel = fromCancel;
        mDialogView.startAnimation(mModalOutAnim);
    }
}
