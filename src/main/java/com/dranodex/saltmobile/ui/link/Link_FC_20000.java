/*
 * Shows server-provided brand cards in two tabs and opens a detail screen for the card the user
 * taps. onCreate inflates the layout, caches the tab views through initLayout and sends
 * SALT_FC_003 through ComTran. The JSON array reply arrives in msgTrRecv, which keeps it in
 * jsonArray, splits it by FC_GBN between the two tab containers and builds rows of up to two cards
 * with createContent. Every card image is queued in imageDatas, and the queue goes to
 * OrderFileDownloader once all rows exist. A card tap is matched by brand name against jsonArray
 * and forwarded as DETAIL_DATA to Link_FC_20000_1, while tab taps switch the visible pane and send
 * a per-tab code through HistoryTran.
 */
package com.dranodex.saltmobile.ui.link;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.HistoryTran;
import com.dranodex.saltmobile.tran.OrderFileDownloader;
import com.dranodex.saltmobile.tran.data.ImageData;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.util.ZLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Link_FC_20000 extends GateViewActivity implements BizInterface {
	/**
	 * The tab 1 and tab 2 content panes; selectTab keeps at most one of them VISIBLE, and tab 1 is
	 * visible at start.
	 */
	private LinearLayout lLContents1, lLContents2;
	/**
	 * Holds one entry per card image, added by createContent in the order rows are built, then
	 * passed whole to OrderFileDownloader; nothing here clears it.
	 */
	private ArrayList<ImageData> imageDatas = new ArrayList<>();
	private ComTran mComTran;
	/**
	 * The raw reply from msgTrRecv, kept so the card click listener can find the full object for a
	 * tapped card by its brand name.
	 */
	private JSONArray jsonArray;
	private ImageView mIv_Tab1, mIv_Tab2;
	/**
	 * Row containers: ll_Container1 receives the FC_GBN "2" entries and ll_Container2 the "1"
	 * entries.
	 */
	private LinearLayout ll_Container1, ll_Container2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failure in layout setup or in sending is only printed, and the screen stays as far as
		// it got.
		try {
			setContentView(R.layout.link_fc_20000);

			// ComTran is given this activity, which as a BizInterface receives the reply in
			// msgTrRecv.
			mComTran = new ComTran(this);
			// Must run before the request so the containers are found before msgTrRecv adds rows
			// to them.
			initLayout();

			msgTrSend("SALT_FC_003");

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	private void initLayout() {

		mIv_Tab1 = (ImageView) findViewById(R.id.iv_tab1);
		mIv_Tab2 = (ImageView) findViewById(R.id.iv_tab2);

		lLContents1 = (LinearLayout) findViewById(R.id.ll_Tab1Container);
		lLContents2 = (LinearLayout) findViewById(R.id.ll_Tab2Container);

		lLContents1.setVisibility(View.VISIBLE);
		lLContents2.setVisibility(View.GONE);

		ll_Container1 = (LinearLayout) findViewById(R.id.ll_Container1);
		ll_Container2 = (LinearLayout) findViewById(R.id.ll_Container2);

	}

	/**
	 * Builds one row with a left card for data1 and, when data2 is non-null, a right card; each
	 * card is a framed image with an arrow in the top-right corner above a centered title. The row
	 * is returned unattached, and the caller adds it to a container.
	 */
	private LinearLayout createContent(Data data1, Data data2) {
		// 전체 LinearLayout
		LinearLayout lL = new LinearLayout(this);
		lL.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// 왼쪽 아이템
		LinearLayout lL_Left = new LinearLayout(this);
		// The title doubles as the lookup key in onClickListener, so two brands with the same name
		// both open the first match.
		lL_Left.setTag(data1.getTitle());
		lL_Left.setOnClickListener(onClickListener);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.x_300),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// applyDimension with COMPLEX_UNIT_PX returns its input unchanged, so this margin equals
		// the x_36 dimension in pixels.
		params1.rightMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.x_36), getResources().getDisplayMetrics());
		lL_Left.setLayoutParams(params1);
		lL_Left.setOrientation(LinearLayout.VERTICAL);

		FrameLayout fL_Left = new FrameLayout(this); // 프레임레이아웃 생성
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.x_12), getResources().getDisplayMetrics());
		fL_Left.setPadding(padding, padding, padding, padding);
		fL_Left.setBackgroundResource(R.drawable.border_round_gray_white);
		fL_Left.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources()
						.getDimension(R.dimen.y_230)));

		ImageView imageView1 = new ImageView(this);
		int width = (int) getResources().getDimension(R.dimen.x_254); // 가로 사이즈
		int height = (int) getResources().getDimension(R.dimen.x_180); // 세로 사이즈
		imageView1.setLayoutParams(new FrameLayout.LayoutParams(width, height,
				Gravity.CENTER)); // 이미지아이콘 사이즈

		// The view and URL are registered now, and OrderFileDownloader loads the image into it
		// later.
		ImageData imageData = new ImageData();
		imageData.setIv(imageView1); // 왼쪽 이미지를 아레이 리스트에 담음
		imageData.setUrl(data1.getUrl());

		imageDatas.add(imageData);

		ImageView imageView4 = new ImageView(this); // 오른쪽 화살표 아이콘 추가
		imageView4.setLayoutParams(new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.x_54),
				(int) getResources().getDimension(R.dimen.x_54), Gravity.TOP
						| Gravity.RIGHT));
		imageView4.setBackgroundResource(R.drawable.circle_next);

		fL_Left.addView(imageView1);
		fL_Left.addView(imageView4);

		TextView tv_Left = new TextView(this);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.topMargin = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.x_28),
						getResources().getDisplayMetrics()); // 이미지와 텍스트 탑마진 추가
		params2.bottomMargin = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.x_60),
						getResources().getDisplayMetrics()); // 텍스트와 바텀마진 추가
		tv_Left.setLayoutParams(params2);
		tv_Left.setGravity(Gravity.CENTER);
		tv_Left.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.x_32));
		tv_Left.setText(data1.getTitle());

		lL_Left.addView(fL_Left);
		lL_Left.addView(tv_Left);

		// 오른쪽 아이템
		LinearLayout lL_Right = new LinearLayout(this);
		// A null data2 marks the last entry of an odd-sized list; the right card is still built
		// but gets no tag, listener, image entry or title, and it is left out of the row.
		if(data2!=null) {
			lL_Right.setTag(data2.getTitle());
			lL_Right.setOnClickListener(onClickListener);
		}
		lL_Right.setLayoutParams(new LinearLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.x_300),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		lL_Right.setOrientation(LinearLayout.VERTICAL);

		FrameLayout fL_Right = new FrameLayout(this); // 프레임레이아웃 생성
		int padding2 = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(
						R.dimen.x_12), getResources().getDisplayMetrics());
		fL_Right.setPadding(padding2, padding2, padding2, padding2);
		fL_Right.setBackgroundResource(R.drawable.border_round_gray_white);
		fL_Right.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources()
						.getDimension(R.dimen.y_230)));

		ImageView imageView2 = new ImageView(this);
		int width2 = (int) getResources().getDimension(R.dimen.x_254); // 가로 사이즈
		int height2 = (int) getResources().getDimension(R.dimen.x_180); // 세로 사이즈
		imageView2.setLayoutParams(new FrameLayout.LayoutParams(width2,
				height2, Gravity.CENTER)); // 이미지아이콘 사이즈

		// Skipping this keeps imageDatas free of entries that have no URL.
		if(data2!=null) {
			ImageData imageData2 = new ImageData();
			imageData2.setIv(imageView2);
			imageData2.setUrl(data2.getUrl());

			imageDatas.add(imageData2);
		}

		ImageView imageView3 = new ImageView(this); // 오른쪽 화살표 아이콘 추가
		imageView3.setLayoutParams(new FrameLayout.LayoutParams(
				(int) getResources().getDimension(R.dimen.x_54),
				(int) getResources().getDimension(R.dimen.x_54), Gravity.TOP
						| Gravity.RIGHT));
		imageView3.setBackgroundResource(R.drawable.circle_next);

		fL_Right.addView(imageView2);
		fL_Right.addView(imageView3);

		TextView tv_Right = new TextView(this);
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.topMargin = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.x_28),
						getResources().getDisplayMetrics()); // 이미지와 텍스트 탑마진 추가
		params3.bottomMargin = (int) TypedValue
				.applyDimension(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimension(R.dimen.x_60),
						getResources().getDisplayMetrics()); // 텍스트와 바텀마진 추가
		tv_Right.setLayoutParams(params3);
		tv_Right.setGravity(Gravity.CENTER);
		tv_Right.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.x_32));

		if(data2!=null) {
			tv_Right.setText(data2.getTitle());
		}

		lL_Right.addView(fL_Right);
		lL_Right.addView(tv_Right);

		lL.addView(lL_Left);
		// Without the right card the row holds only the left card, which keeps its fixed x_300
		// width.
		if(data2!=null) {
			lL.addView(lL_Right);
		}

		return lL;
	}

	/**
	 * Scans jsonArray for the first object whose FC_BRAND_NAME equals the tapped card's tag, sends
	 * it as a JSON string in DETAIL_DATA and returns so only one detail screen opens. An entry
	 * that fails to parse is printed and skipped.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					String brandName = (String) jsonObject
							.get("FC_BRAND_NAME");
					if (brandName.equals(v.getTag().toString())) {

						Intent intent = new Intent(Link_FC_20000.this,
								Link_FC_20000_1.class);
						intent.putExtra("DETAIL_DATA", jsonObject.toString());
						startActivity(intent);

						return;
					}
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}
	};

	/**
	 * Routes taps on the two tab images by view id, and any other id is ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_tab1:
			selectTab(0);
			break;
		case R.id.iv_tab2:
			selectTab(1);
			break;
		}
	}

	/**
	 * Resets both tab images to the _n drawables and hides both panes, then turns on only the
	 * chosen tab; a flag other than 0 or 1 leaves both panes hidden.
	 */
	private void selectTab(int selectTabFlag) {
		try {
			mIv_Tab1.setImageResource(R.drawable.fc_02_tab_01_n);
			mIv_Tab2.setImageResource(R.drawable.fc_02_tab_02_n);

			lLContents1.setVisibility(View.GONE);
			lLContents2.setVisibility(View.GONE);
			switch (selectTabFlag) {
			case 0:
				mIv_Tab1.setImageResource(R.drawable.fc_02_tab_01_s);
				lLContents1.setVisibility(View.VISIBLE);

				// Each tab sends its own code through HistoryTran; msgTrRecv also sends the tab-1
				// code, which matches the tab shown at start.
				HistoryTran.getInstance().msgTrSend("32304");
				break;
			case 1:
				mIv_Tab2.setImageResource(R.drawable.fc_02_tab_02_s);
				lLContents2.setVisibility(View.VISIBLE);

				HistoryTran.getInstance().msgTrSend("32305");
				break;
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * Only SALT_FC_003 is sent, with an empty field map; any other code sends nothing but still
	 * returns true. It returns false only when sending throws.
	 */
	@Override
	public Boolean msgTrSend(String sTrCd) {

		try {
			if ("SALT_FC_003".equals(sTrCd)) {
				HashMap<String, Object> msgFieldMap = new HashMap<String, Object>();
				ZLog.e("msgTrSend : " + sTrCd);
				mComTran.msgTrSend(sTrCd, msgFieldMap);
				ZLog.e("msgTrSend end");
			}

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Splits the reply by FC_GBN, putting "2" into tab 1 and "1" into tab 2 and dropping any other
	 * value, then lays each list out two cards per row. For example, 5 entries marked "2" give
	 * rows (0,1) and (2,3) from the loop, then a one-card row for entry 4 from the odd check. A
	 * failed cast or a missing key stops the rest, and rows already added stay.
	 */
	@Override
	public void msgTrRecv(String sTrCd, Object arrayJsonObject) {
		try {
			jsonArray = (JSONArray) arrayJsonObject;

			JSONArray array2 = new JSONArray();
			JSONArray array1 = new JSONArray();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject jsonObject = (JSONObject) jsonArray.get(i);

				// get throws when FC_GBN is missing, and equals compares against a String, so only
				// string values "2" or "1" are placed.
				if (jsonObject.get("FC_GBN").equals("2")) {

					array2.put(jsonObject);

				} else if (jsonObject.get("FC_GBN").equals("1")) {

					array1.put(jsonObject);

				}

			}

			// Integer division pairs the entries; an odd count leaves the last one for the
			// single-card row below.
			for (int i = 0; i < array2.length() / 2; i++) {
				ll_Container1.addView(createContent(new Data(
						(JSONObject) array2.get(2 * i)), new Data(
						(JSONObject) array2.get(2 * i + 1))));
			}

			if (array2.length() % 2 == 1) {
				ll_Container1.addView(createContent(new Data(
						(JSONObject) array2.get(array2.length() - 1)), null));
			}

			for (int i = 0; i < array1.length() / 2; i++) {
				ll_Container2.addView(createContent(new Data(
						(JSONObject) array1.get(2 * i)), new Data(
						(JSONObject) array1.get(2 * i + 1))));
			}

			if (array1.length() % 2 == 1) {
				ll_Container2.addView(createContent(new Data(
						(JSONObject) array1.get(array1.length() - 1)), null));
			}

			// Started only after every row is built so imageDatas holds every card image.
			OrderFileDownloader fileDownloader = new OrderFileDownloader(this,
					imageDatas, 0);
			fileDownloader.execute();

			ZLog.e("end");
			HistoryTran.getInstance().msgTrSend("32304");

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

	}

	/**
	 * Holds the fields one card needs, read from a single reply object; the constructor throws
	 * JSONException when a key is missing, and the String casts fail on non-string values.
	 */
	class Data {

		private String title, url, fileName;

		public Data(JSONObject jsonObject) throws JSONException {
			title = (String) jsonObject.get("FC_BRAND_NAME");
			url = (String) jsonObject.get("IMG_URL1");
			fileName = (String) jsonObject.get("FC_BRAND_IMG_NAME");
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

	}

	/**
	 * Not-found and error replies are ignored, so both tabs stay empty.
	 */
	@Override
	public void msgTrNotFound(String sTrCd, Object result) {
	}

	@Override
	public void msgTrError(String sTrCd, Object result) throws Exception {
	}

}
