/*
 * Shows a franchise detail screen filled from a JSON object passed as the string extra
 * DETAIL_DATA. onCreate inflates the layout, binds the views in initLayout and only then hands the
 * parsed object to setUI. setUI sets the plain texts, builds a profit table into ll_Content1 and
 * an opening cost table into ll_Content2, and loads a top image. The header, body and bottom
 * builders create table rows in code; they share a row height of y_70 and a text size of x_24,
 * give the first column weight 1 and size the other columns to match their header. gravity aligns
 * each cell by whether its text looks numeric.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.FileDownloader;
import com.dranodex.saltmobile.ui.biz.BizNavigationBar;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;
import com.dranodex.saltmobile.util.ZLog;

import java.io.File;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 프랜차이즈 팝업
 */
@Deprecated
public class Link_FC_20000_1 extends GateViewActivity {

    /**
     * Views bound by initLayout from R.layout.link_fc_20000_1; each stays null until initLayout
     * runs, so setUI must be called after it.
     */
    private BizNavigationBar titleBar;
    private ImageView iv_top;
    private TextView tv_MainSloganTitle;
    private TextView tv_SloganTitle1;
    private TextView tv_SloganContent1;
    private TextView tv_SloganTitle2;
    private TextView tv_SloganContent2;
    private TextView tv_BranchCnt;
    private TextView tv_BranchGrade;
    private TextView tv_BranchLocation;
    private TextView tv_BranchScale;

    /**
     * Containers that setUI appends rows to: ll_Content1 takes the profit table and ll_Content2
     * the opening cost table. Rows are only added, never removed, so a second setUI call would
     * append a second copy of each table.
     */
    private LinearLayout ll_Content1;
    private LinearLayout ll_Content2;

    /**
     * Inflates the layout and binds the views before reading the extra, because setUI writes into
     * the bound fields. The single try catches every exception, including an extra that does not
     * parse and missing JSON keys. When that happens the screen keeps whatever setUI had filled
     * before it stopped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setContentView(R.layout.link_fc_20000_1);
            initLayout();
            Intent intent = getIntent();
            // Without an intent the layout shows only its static contents.
            if(intent != null){
                // DETAIL_DATA must hold the text of a JSON object; text that does not parse throws
                // JSONException before any view is filled.
                String detail = intent.getStringExtra("DETAIL_DATA");
                setUI(new JSONObject(detail));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds each field by its id. The casts assume the layout declares those ids with these view
     * types; otherwise a ClassCastException reaches the catch in onCreate.
     */
    private void initLayout(){
        iv_top                  = (ImageView)       findViewById(R.id.iv_top);
        titleBar                = (BizNavigationBar)findViewById(R.id.BizNavigationBar);
        tv_MainSloganTitle      = (TextView)        findViewById(R.id.tv_MainSloganTitle);
        tv_SloganTitle1         = (TextView)        findViewById(R.id.tv_SloganTitle1);
        tv_SloganContent1       = (TextView)        findViewById(R.id.tv_SloganContent1);
        tv_SloganTitle2         = (TextView)        findViewById(R.id.tv_SloganTitle2);
        tv_SloganContent2       = (TextView)        findViewById(R.id.tv_SloganContent2);
        tv_BranchCnt            = (TextView)        findViewById(R.id.tv_BranchCnt);
        tv_BranchGrade          = (TextView)        findViewById(R.id.tv_BranchGrade);
        tv_BranchLocation       = (TextView)        findViewById(R.id.tv_BranchLocation);
        tv_BranchScale          = (TextView)        findViewById(R.id.tv_BranchScale);

        ll_Content1             = (LinearLayout)    findViewById(R.id.ll_Content1);
        ll_Content2             = (LinearLayout)    findViewById(R.id.ll_Content2);
    }

    /**
     * Fills the screen in a fixed order: the title and slogans, the branch figures, the profit
     * table, the opening cost table, then the top image. Each key is read with get and cast to
     * String. A missing key throws JSONException and a non-string value throws ClassCastException,
     * and either one stops the method at that point, leaving earlier sections filled and later
     * ones empty.
     */
    private void setUI(JSONObject detail) throws JSONException {


        // FC_BRAND_NAME becomes the navigation bar title.
        titleBar.setTitle((String) detail.get("FC_BRAND_NAME"));
        // 1. 메인 슬로건 카피
        tv_MainSloganTitle.setText((String)detail.get("FC_MAIN_SLGN"));
        // 2. 1 서브 슬로건
        tv_SloganTitle1.setText((String) detail.get("FC_SUB_SLGN_TITLE1"));
        tv_SloganContent1.setText((String) detail.get("FC_SUB_SLGN_DETAIL1"));
        // 3. 2 서브 슬로건
        tv_SloganTitle2.setText((String) detail.get("FC_SUB_SLGN_TITLE2"));
        tv_SloganContent2.setText((String) detail.get("FC_SUB_SLGN_DETAIL2"));
        // 4. 가맹점 정보
        tv_BranchCnt.setText((String) detail.get("FC_BRANCH_CNT"));
        tv_BranchGrade.setText((String) detail.get("FC_BRANCH_GRADE"));
        tv_BranchLocation.setText((String) detail.get("FC_BRANCH_LOCATION"));
        tv_BranchScale.setText((String) detail.get("FC_BRANCH_SCALE"));

        // 5. 가맹점 이익 구조(가맹점 매출액 VAT별도)
        JSONObject profit = new JSONObject((String) detail.get("FC_PROFIT"));
        // FC_PROFIT is itself JSON text stored in a string field, so it is parsed a second time.
        // Its TITLE object gives the two header labels COL1 and COL2, and ROW holds the table
        // rows.
        JSONObject title_profit = (JSONObject) profit.get("TITLE");
        ZLog.e("COL1 " + title_profit.get("COL1"));
        ZLog.e("COL2 " + title_profit.get("COL2"));
        // The two-column header uses createHeader_s, so its widths (weight 1 plus x_260) line up
        // with the createBody_s rows below it.
        ll_Content1.addView(createHeader_s((String) title_profit.get("COL1"),(String) title_profit.get("COL2")));

        // Each of the five loops below scans all of ROW and picks rows by TYPE, so TYPE sets the
        // on-screen order, not the array order. The order is every DETAIL row, the first SUBTOT1,
        // every DEPTH row, the first SUBTOT2, then the first TOTAL. For ROW [TOTAL, DETAIL a,
        // DEPTH c, SUBTOT1, DETAIL b] the table reads a, b, SUBTOT1, c, TOTAL. Rows with any other
        // TYPE are not shown. Every row needs a string TYPE, or the cast throws.
        JSONArray profit_array = (JSONArray) profit.get("ROW");

        // 일반
        for(int i = 0; i < profit_array.length(); i++){
            JSONObject tmp = (JSONObject) profit_array.get(i);
            // DETAIL rows keep their relative order from ROW.
            if(((String)tmp.get("TYPE")).equals("DETAIL")){
                ll_Content1.addView(createBody_s((String)tmp.get("NAME"),(String)tmp.get("VALUE"),((String)tmp.get("TYPE"))));
            }
        }
        // 매출액
        for(int i = 0; i < profit_array.length(); i++){
            JSONObject tmp = (JSONObject) profit_array.get(i);
            if(((String)tmp.get("TYPE")).equals("SUBTOT1")){
                ll_Content1.addView(createBody_s((String)tmp.get("NAME"),(String)tmp.get("VALUE"),((String)tmp.get("TYPE"))));
                // break keeps only the first SUBTOT1 even when ROW has several; the SUBTOT2 and
                // TOTAL loops do the same.
                break;
            }
        }
        // 비용 뎁스 처리
        for(int i = 0; i < profit_array.length(); i++){
            JSONObject tmp = (JSONObject) profit_array.get(i);
            if(((String)tmp.get("TYPE")).equals("DEPTH")){
                // For DEPTH rows, VALUE is a JSON array of NAME/VALUE objects rather than a
                // string, and createBody_depth_s draws it as a nested block.
                JSONArray deph = (JSONArray)tmp.get("VALUE");
                ll_Content1.addView(createBody_depth_s((String)tmp.get("NAME"),deph));
            }
        }
        // 총비용
        for(int i = 0; i < profit_array.length(); i++){
            JSONObject tmp = (JSONObject) profit_array.get(i);
            if(((String)tmp.get("TYPE")).equals("SUBTOT2")){
                ll_Content1.addView(createBody_s((String)tmp.get("NAME"),(String)tmp.get("VALUE"),((String)tmp.get("TYPE"))));
                break;
            }
        }
        // 토탈
        for(int i = 0; i < profit_array.length(); i++){
            JSONObject tmp = (JSONObject) profit_array.get(i);
            // TOTAL is always drawn after the cost rows and the SUBTOT2 row, wherever it sits in
            // ROW.
            if(((String)tmp.get("TYPE")).equals("TOTAL")){
                ll_Content1.addView(createBody_s((String)tmp.get("NAME"),(String)tmp.get("VALUE"),((String)tmp.get("TYPE"))));
                break;
            }
        }

        // 6. OPEN_COST(항목별 매장 오픈비용)
        ZLog.e(detail.get("FC_OPEN_COST"));

        // FC_OPEN_COST is also JSON text inside a string; the keys present in its TITLE decide how
        // many columns the table gets.
        JSONObject open_cost = new JSONObject((String) detail.get("FC_OPEN_COST"));

        JSONObject open_cost_tilte = (JSONObject) open_cost.get("TITLE");

        ZLog.e("COL1 " + open_cost_tilte.get("COL1"));
        ZLog.e("COL2 " + open_cost_tilte.has("COL2"));
        ZLog.e("COL3 " + open_cost_tilte.has("COL3"));
        ZLog.e("COL4 " + open_cost_tilte.has("COL4"));

        // The column count depends on which keys exist: COL4 gives four columns, otherwise COL3
        // gives three, otherwise two. COL4 is tested first and on its own, so a TITLE with COL4
        // must also carry COL2 and COL3, and every row must carry VALUE2 and VALUE3, or get
        // throws.
        boolean col4 = open_cost_tilte.has("COL4");
        boolean col3 = open_cost_tilte.has("COL3");

        if(col4){
            LinearLayout temp1 = createHeader((String) open_cost_tilte.get("COL1"),(String) open_cost_tilte.get("COL2"),(String) open_cost_tilte.get("COL3"),(String) open_cost_tilte.get("COL4"));
            ll_Content2.addView(temp1);
            // ROW is read only after the header has been added, so a missing ROW leaves the header
            // on screen when the exception is thrown.
            JSONArray open_cost_profit = (JSONArray) open_cost.get("ROW");
            for(int i = 0; i < open_cost_profit.length(); i++){
                // Only the last row is built with createBottom, which gives it the summary
                // background. With a single row, that row is drawn as the bottom; an empty ROW
                // leaves only the header.
                if(i == open_cost_profit.length()-1){
                    JSONObject tmp = (JSONObject) open_cost_profit.get(i);
                    LinearLayout temp = createBottom((String)tmp.get("NAME"),(String)tmp.get("VALUE"),(String)tmp.get("VALUE2"),(String)tmp.get("VALUE3"));
                    ll_Content2.addView(temp);
                }else{
                    JSONObject tmp = (JSONObject) open_cost_profit.get(i);
                    LinearLayout temp = createBody((String)tmp.get("NAME"),(String)tmp.get("VALUE"),(String)tmp.get("VALUE2"),(String)tmp.get("VALUE3"));
                    ll_Content2.addView(temp);
                }
            }
        }else if(col3){
            // Three-column variant: the same row loop reading VALUE and VALUE2, with value cells
            // of width x_200.
            LinearLayout temp1 = createHeader((String) open_cost_tilte.get("COL1"),(String) open_cost_tilte.get("COL2"),(String) open_cost_tilte.get("COL3"));
            ll_Content2.addView(temp1);
            JSONArray open_cost_profit = (JSONArray) open_cost.get("ROW");
            for(int i = 0; i < open_cost_profit.length(); i++){
                if(i == open_cost_profit.length()-1){
                    JSONObject tmp = (JSONObject) open_cost_profit.get(i);
                    LinearLayout temp = createBottom((String)tmp.get("NAME"),(String)tmp.get("VALUE"),(String)tmp.get("VALUE2"));
                    ll_Content2.addView(temp);
                }else{
                    JSONObject tmp = (JSONObject) open_cost_profit.get(i);
                    LinearLayout temp = createBody((String)tmp.get("NAME"),(String)tmp.get("VALUE"),(String)tmp.get("VALUE2"));
                    ll_Content2.addView(temp);
                }
            }
        }else {
            // Two-column fallback: reads only COL1 and COL2, and rows only need NAME and VALUE.
            LinearLayout temp1 = createHeader((String) open_cost_tilte.get("COL1"),(String) open_cost_tilte.get("COL2"));
            ll_Content2.addView(temp1);
            JSONArray open_cost_profit = (JSONArray) open_cost.get("ROW");
            for(int i = 0; i < open_cost_profit.length(); i++){
                if(i == open_cost_profit.length()-1){
                    JSONObject tmp = (JSONObject) open_cost_profit.get(i);
                    LinearLayout temp = createBottom((String)tmp.get("NAME"),(String)tmp.get("VALUE"));
                    ll_Content2.addView(temp);
                }else{
                    JSONObject tmp = (JSONObject) open_cost_profit.get(i);
                    LinearLayout temp = createBody((String)tmp.get("NAME"),(String)tmp.get("VALUE"));
                    ll_Content2.addView(temp);
                }
            }
        }

        // IMG_URL2 supplies the top image.
        String top_image_url = (String) detail.get("IMG_URL2");

        // Cache directory under external storage, built as <external
        // storage>/Android/data/<package name>/files/. The file name is appended after its
        // trailing slash.
        String url = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + getPackageName() + "/files/";

        // FilenameUtils.getName keeps only the part after the last path separator. A URL ending in
        // /img/top.png maps to the cache file top.png, so two URLs with the same last segment
        // share one cache file.
        String caching = FilenameUtils.getName(top_image_url);

        File file = new File(url+caching);
        // 캐시된 이미지가 있으면 사용하고 없으면 다운로드
        if(file.exists()){
            Bitmap map ;
            // A cached file is decoded through ComUtil.getBitmapFromFile and set as the background
            // of iv_top, not as its image source.
            map = ComUtil.getBitmapFromFile(url+caching);
            // setBackground exists only from API 16, so older devices use the older
            // setBackgroundDrawable call.
            if (Build.VERSION.SDK_INT < 16) {
                iv_top.setBackgroundDrawable(new BitmapDrawable(getResources(), map));
            } else {
                iv_top.setBackground(new BitmapDrawable(getResources(), map));
            }
        }else{
            // When no cached file exists, the URL is handed to FileDownloader together with
            // iv_top.
            new FileDownloader(this, iv_top).execute(top_image_url);
        }
    }

    /**
     * Builds the profit table header. The first bold cell takes all width left over (width 0,
     * weight 1), the second bold cell is fixed at x_260, and both are y_70 high. This split
     * matches createBody_s, so header and body columns align.
     */
    private LinearLayout createHeader_s(String col1, String col2){
        LinearLayout header = new LinearLayout(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView tv_title1 = new TextView(this);
        tv_title1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tv_title1.setText(col1);
        tv_title1.setTypeface(null, Typeface.BOLD);
        tv_title1.setGravity(Gravity.CENTER);
        tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title1.setBackgroundResource(R.drawable.table01_00);
        header.addView(tv_title1);

        TextView tv_title2 = new TextView(this);
        tv_title2.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_260), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title2.setText(col2);
        tv_title2.setTypeface(null, Typeface.BOLD);
        tv_title2.setGravity(Gravity.CENTER);
        tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title2.setBackgroundResource(R.drawable.table01_05);
        header.addView(tv_title2);

        return header;
    }

    /**
     * Builds one profit row with the same column split as createHeader_s. type selects the
     * background pair: DETAIL uses the table03 drawables, SUBTOT1 and SUBTOT2 share table02, and
     * TOTAL uses table05 and table04. Any other type leaves both cells without a background.
     * gravity aligns both cells.
     */
    private LinearLayout createBody_s(String str1, String str2, String type){
        LinearLayout border = new LinearLayout(this);
        border.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.setText(str1);
        if (type.equals("DETAIL")){
            title.setBackgroundResource(R.drawable.table03_00);
        }else if(type.equals("SUBTOT1") || type.equals("SUBTOT2")){
            title.setBackgroundResource(R.drawable.table02_02);
        }else if(type.equals("TOTAL")){
            title.setBackgroundResource(R.drawable.table05_01);
        }
        gravity(str1, title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(title);

        TextView info = new TextView(this);
        info.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_260), ViewGroup.LayoutParams.MATCH_PARENT));
        info.setText(str2);
        if (type.equals("DETAIL")){
            info.setBackgroundResource(R.drawable.table03_05);
        }else if(type.equals("SUBTOT1") || type.equals("SUBTOT2")){
            info.setBackgroundResource(R.drawable.table02_01);
        }else if(type.equals("TOTAL")){
            info.setBackgroundResource(R.drawable.table04_05);
        }
        gravity(str2, info);
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info);

        return border;
    }

    /**
     * Builds a DEPTH row. On the left is a title cell with weight 1. On the right is a vertical
     * stack with one line per entry of detail, each line holding a NAME cell and a VALUE cell,
     * both x_260 wide and y_70 high. Three entries make a stack three lines tall, and an empty
     * array leaves only the title. Every entry must be an object with string NAME and VALUE.
     */
    private LinearLayout createBody_depth_s(String title1, JSONArray detail) throws JSONException {


        // cost keeps LinearLayout's default horizontal orientation, which puts the title to the
        // left of the stacked entries.
        LinearLayout cost = new LinearLayout(this);

        LinearLayout title = new LinearLayout(this);
        title.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 lets the title take whatever width the fixed-width stack leaves.
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        TextView title1_tv = new TextView(this);
        title1_tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title1_tv.setText(title1);
        title1_tv.setBackgroundResource(R.drawable.table03_00);
        title1_tv.setGravity(Gravity.CENTER);
        title1_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        title.addView(title1_tv);

        cost.addView(title);

        LinearLayout cost_tot = new LinearLayout(this);
        cost_tot.setOrientation(LinearLayout.VERTICAL);


        for(int i= 0; i < detail.length(); i++){
            LinearLayout in = new LinearLayout(this);

            JSONObject tmp = (JSONObject) detail.get(i);

            String tmp_title = (String) tmp.get("NAME");
            String tmp_cont = (String) tmp.get("VALUE");

            TextView in_title = new TextView(this);
            in_title.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_260), (int)getResources().getDimension(R.dimen.y_70)));
            in_title.setText(tmp_title);
            in_title.setBackgroundResource(R.drawable.table03_05);
            // Entry names are always centered, while the values go through gravity.
            in_title.setGravity(Gravity.CENTER);
            in_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
            in.addView(in_title);

            TextView in_cont = new TextView(this);
            in_cont.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_260), (int)getResources().getDimension(R.dimen.y_70)));
            in_cont.setText(tmp_cont);
            in_cont.setBackgroundResource(R.drawable.table03_05);
            gravity(tmp_cont, in_cont);
            in_cont.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
            in.addView(in_cont);

            cost_tot.addView(in);
        }

        cost.addView(cost_tot);

        return cost;
    }


    /**
     * Four-column opening cost header: a first cell with weight 1, then three cells of width
     * x_150. The four-argument createBody and createBottom use the same widths, so the columns
     * line up.
     */
    private LinearLayout createHeader(String col1, String col2, String col3, String col4){
        LinearLayout header = new LinearLayout(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView tv_title1 = new TextView(this);
        tv_title1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tv_title1.setText(col1);
        tv_title1.setTypeface(null, Typeface.BOLD);
        tv_title1.setGravity(Gravity.CENTER);
        tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title1.setBackgroundResource(R.drawable.table01_00);
        header.addView(tv_title1);

        TextView tv_title2 = new TextView(this);
        tv_title2.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title2.setText(col2);
        tv_title2.setTypeface(null, Typeface.BOLD);
        tv_title2.setGravity(Gravity.CENTER);
        tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title2.setBackgroundResource(R.drawable.table01_05);
        header.addView(tv_title2);

        TextView tv_title3 = new TextView(this);
        tv_title3.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title3.setText(col3);
        tv_title3.setTypeface(null, Typeface.BOLD);
        tv_title3.setGravity(Gravity.CENTER);
        tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title3.setBackgroundResource(R.drawable.table01_05);
        header.addView(tv_title3);

        TextView tv_title4 = new TextView(this);
        tv_title4.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title4.setText(col4);
        tv_title4.setTypeface(null, Typeface.BOLD);
        tv_title4.setGravity(Gravity.CENTER);
        tv_title4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title4.setBackgroundResource(R.drawable.table01_05);
        header.addView(tv_title4);

        return header;
    }


    /**
     * Three-column header with two x_200 cells after the weight 1 first cell, matching the
     * three-argument body and bottom rows.
     */
    private LinearLayout createHeader(String col1, String col2, String col3){
        LinearLayout header = new LinearLayout(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView tv_title1 = new TextView(this);
        tv_title1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tv_title1.setText(col1);
        tv_title1.setTypeface(null, Typeface.BOLD);
        tv_title1.setGravity(Gravity.CENTER);
        tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title1.setBackgroundResource(R.drawable.table01_00);
        header.addView(tv_title1);

        TextView tv_title2 = new TextView(this);
        tv_title2.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_200), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title2.setText(col2);
        tv_title2.setTypeface(null, Typeface.BOLD);
        tv_title2.setGravity(Gravity.CENTER);
        tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title2.setBackgroundResource(R.drawable.table01_05);
        header.addView(tv_title2);

        TextView tv_title3 = new TextView(this);
        tv_title3.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_200), ViewGroup.LayoutParams.MATCH_PARENT));
        tv_title3.setText(col3);
        tv_title3.setTypeface(null, Typeface.BOLD);
        tv_title3.setGravity(Gravity.CENTER);
        tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title3.setBackgroundResource(R.drawable.table01_05);
        header.addView(tv_title3);

        return header;
    }

    /**
     * Two-column header in which both cells have weight 1 and so split the row width evenly,
     * matching the two-argument body and bottom rows.
     */
    private LinearLayout createHeader(String col1, String col2){
        LinearLayout header = new LinearLayout(this);
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView tv_title1 = new TextView(this);
        tv_title1.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tv_title1.setText(col1);
        tv_title1.setTypeface(null, Typeface.BOLD);
        tv_title1.setGravity(Gravity.CENTER);
        tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title1.setBackgroundResource(R.drawable.table01_00);
        header.addView(tv_title1);

        TextView tv_title2 = new TextView(this);
        tv_title2.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        tv_title2.setText(col2);
        tv_title2.setTypeface(null, Typeface.BOLD);
        tv_title2.setGravity(Gravity.CENTER);
        tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        tv_title2.setBackgroundResource(R.drawable.table01_05);
        header.addView(tv_title2);

        return header;
    }

    /**
     * Builds a four-column opening cost row that is not the last row, using the table03
     * backgrounds; its widths mirror the four-column createHeader. gravity decides each cell's
     * alignment separately, so one row can mix centered names and right-aligned amounts.
     */
    private LinearLayout createBody(String str1, String str2, String str3, String str4){
        LinearLayout border = new LinearLayout(this);
        border.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.setText(str1);
        title.setBackgroundResource(R.drawable.table03_00);

        gravity(str1, title);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(title);

        TextView info = new TextView(this);
        info.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        info.setText(str2);
        info.setBackgroundResource(R.drawable.table03_05);

        gravity(str2, info);

        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info);

        TextView info2 = new TextView(this);
        info2.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        info2.setText(str3);
        info2.setBackgroundResource(R.drawable.table03_05);
        gravity(str3, info2);

        info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info2);

        TextView info3 = new TextView(this);
        info3.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        info3.setText(str4);
        info3.setBackgroundResource(R.drawable.table03_05);
        gravity(str4, info3);

        info3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info3);

        return border;
    }

    /**
     * Three-column body row with x_200 value cells, using the table03 backgrounds.
     */
    private LinearLayout createBody(String str1, String str2, String str3){
        LinearLayout border = new LinearLayout(this);
        border.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.setText(str1);
        title.setBackgroundResource(R.drawable.table03_00);

        gravity(str1, title);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(title);

        TextView info = new TextView(this);
        info.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_200), ViewGroup.LayoutParams.MATCH_PARENT));
        info.setText(str2);
        info.setBackgroundResource(R.drawable.table03_05);

        gravity(str2, info);

        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info);

        TextView info2 = new TextView(this);
        info2.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_200), ViewGroup.LayoutParams.MATCH_PARENT));
        info2.setText(str3);
        info2.setBackgroundResource(R.drawable.table03_05);
        gravity(str3, info2);

        info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info2);

        return border;
    }

    /**
     * Two-column body row split evenly by weight, matching the two-column header.
     */
    private LinearLayout createBody(String str1, String str2){
        LinearLayout border = new LinearLayout(this);
        border.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.setText(str1);
        title.setBackgroundResource(R.drawable.table03_00);

        gravity(str1, title);

        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(title);

        TextView info = new TextView(this);
        info.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        info.setText(str2);
        info.setBackgroundResource(R.drawable.table03_05);

        gravity(str2, info);

        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info);

        return border;
    }

    /**
     * Builds the last opening cost row with the table02 backgrounds, which createBody_s also uses
     * for subtotals; this sets it apart from the table03 body rows above. Its widths match the
     * four-column header.
     */
    private LinearLayout createBottom(String str1, String str2, String str3, String str4){
        LinearLayout border = new LinearLayout(this);
        border.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.setText(str1);
        title.setBackgroundResource(R.drawable.table02_02);
        gravity(str1, title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(title);

        TextView info = new TextView(this);
        info.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        info.setText(str2);
        info.setBackgroundResource(R.drawable.table02_01);
        gravity(str2, info);
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info);


        TextView info2 = new TextView(this);
        info2.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        info2.setText(str3);
        info2.setBackgroundResource(R.drawable.table02_01);
        gravity(str3, info2);
        info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info2);


        TextView info3 = new TextView(this);
        info3.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_150), ViewGroup.LayoutParams.MATCH_PARENT));
        info3.setText(str4);
        info3.setBackgroundResource(R.drawable.table02_01);
        gravity(str4, info3);
        info3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info3);

        return border;
    }

    /**
     * Three-column bottom row, with x_200 value cells as in the three-column header.
     */
    private LinearLayout createBottom(String str1, String str2, String str3){
        LinearLayout border = new LinearLayout(this);
        border.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.setText(str1);
        title.setBackgroundResource(R.drawable.table02_02);
        gravity(str1, title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(title);

        TextView info = new TextView(this);
        info.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_200), ViewGroup.LayoutParams.MATCH_PARENT));
        info.setText(str2);
        info.setBackgroundResource(R.drawable.table02_01);
        gravity(str2, info);
        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info);


        TextView info2 = new TextView(this);
        info2.setLayoutParams(new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.x_200), ViewGroup.LayoutParams.MATCH_PARENT));
        info2.setText(str3);
        info2.setBackgroundResource(R.drawable.table02_01);
        gravity(str3, info2);
        info2.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info2);

        return border;
    }

    /**
     * Two-column bottom row split evenly by weight, with the table02 backgrounds.
     */
    private LinearLayout createBottom(String str1, String str2){
        LinearLayout border = new LinearLayout(this);
        border.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.y_70)));

        TextView title = new TextView(this);
        title.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        title.setText(str1);
        title.setBackgroundResource(R.drawable.table02_02);
        gravity(str1, title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(title);

        TextView info = new TextView(this);
        info.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        info.setText(str2);
        info.setBackgroundResource(R.drawable.table02_01);
        gravity(str2, info);

        info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_24));
        border.addView(info);

        return border;
    }

    // 숫자, % 또는 "/ 월" 값은 오른쪽 정렬, 그 외는 가운데 정렬
    private void gravity(String value, TextView tv_cont){
        // The text is first passed through Convert.strAmount.nonFormat, and every test below
        // checks that result rather than the raw value.
        String r_value = Convert.strAmount.nonFormat(value);
        boolean isNumber = false;
        try{
            // A value counts as numeric when the result parses as a double.
            Double.parseDouble(r_value);
            isNumber = true;
        }catch (NumberFormatException e){
            isNumber = false;
        }
        // Text containing % or / 월 also counts as numeric even though it does not parse, so a cell
        // reading 30% or 500 / 월 is right aligned.
        if(r_value.contains("%") || r_value.contains("/ 월")){
            isNumber = true;
        }
        if(isNumber){
            // Numeric cells get a right padding equal to dimension x_22. applyDimension with
            // COMPLEX_UNIT_PX returns its input unchanged, so the padding is x_22 in pixels.
            tv_cont.setPadding(0,0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_22), getResources().getDisplayMetrics()),0);
            tv_cont.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }else{
            // All other text is centered both ways and keeps whatever padding the cell already
            // had.
            tv_cont.setGravity(Gravity.CENTER);
        }
    }

    private String find(String temp, JSONArray arr) throws JSONException {
        for(int i = 0; i < arr.length(); i++){
            JSONObject tmp = (JSONObject) arr.get(i);
            if(tmp.get("NAME").equals(temp)){
                return (String)tmp.get("VALUE");
            }
        }
        return "";
    }
}
