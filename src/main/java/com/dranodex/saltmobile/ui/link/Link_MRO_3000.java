/*
 * Shows a user's order history for a date range and lets the user cancel an order or follow its
 * delivery from the list. onCreate builds the layout and sends the "SALT_MRO_001" request through
 * ComTran with the user id and the two date labels. msgTrRecv parses the JSON reply into Order and
 * Product objects and hands them to HistoryAdapter, which builds an expandable row per order. Row
 * buttons store the tapped order in seletedOrder before opening a BizDlgAlert confirmation whose
 * action string names cancel, checkCJ or callCustomer. mSelectedTextView likewise records which
 * date label the shared date picker will write to.
 */
package com.dranodex.saltmobile.ui.link;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.app.MemoryPreferenceDelegator;
import com.dranodex.saltmobile.tran.BizInterface;
import com.dranodex.saltmobile.tran.ComTran;
import com.dranodex.saltmobile.tran.FileDownloader;
import com.dranodex.saltmobile.ui.PgPayment;
import com.dranodex.saltmobile.ui.biz.BizDlgAlert;
import com.dranodex.saltmobile.ui.biz.GateViewActivity;
import com.dranodex.saltmobile.ui.custom.SpinnerDatePickerDialog;
import com.dranodex.saltmobile.ui.link.Link_MRO_1000.Product;
import com.dranodex.saltmobile.util.ComUtil;
import com.dranodex.saltmobile.util.Convert;
import com.dranodex.saltmobile.util.Convert.ComDate;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class Link_MRO_3000 extends GateViewActivity implements View.OnClickListener, BizInterface {
	/**
	 * Request code for the cancel screen; onActivityResult matches it to decide whether to close
	 * this screen.
	 */
	private final int REQUESTCODE_REQUEST_PAY_CANCEL = 0;
	private TextView mSelectedTextView;
	private ComTran mComTran;
	private TextView tv_StartDate, tv_EndDate, tv_prodName, tv_allPrice;
	private HistoryAdapter adapter;
	/**
	 * Order picked by the last status or delivery button tap; cancel and checkCJ read it, so it
	 * must be set before their confirmation dialog runs.
	 */
	private Order seletedOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.link_mro_3000);
			mComTran = new ComTran(this);

			// initLayout must come first: msgTrSend reads tv_StartDate and tv_EndDate, and
			// msgTrRecv writes into the adapter created there.
			initLayout();
			msgTrSend("SALT_MRO_001");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public Boolean msgTrSend(String trCode) {
		try {
			if ("SALT_MRO_001".equals(trCode)) {
				// Global data
				HashMap<String, Object> sendData = new HashMap<>();
				sendData.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
				// The range is read from the labels as currently shown, so the quick-range buttons
				// and the date picker take effect only on the next search.
				sendData.put("F_RECEIVE_DATE", tv_StartDate.getText().toString());
				sendData.put("T_RECEIVE_DATE", tv_EndDate.getText().toString());
				mComTran.msgTrSend(trCode, sendData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Its name appears as the action string in the delivery button's dialog in getView. It opens
	 * the tracking page in a browser for the first product's transport number. An empty product
	 * list throws inside the try and is only logged.
	 */
	public void checkCJ() {
		try {
			// 첫 상품의 운송장 번호(slipno)로 배송조회 페이지 열기
			Intent intent = new Intent(Intent.ACTION_VIEW);
		    intent.setData(Uri.parse("http://nexs.cjgls.com/web/info.jsp?slipno="+seletedOrder.getProducts().get(0).getTransportNum()));
		    startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The name "callCustomer" is passed to BizDlgAlert.AlertOkCancel in getView, so renaming it
	 * must keep that string in step.
	 */
	public void callCustomer() {
		ComUtil.callOrDial(this, Uri.parse("tel:02-0000-0000"));
	}

	/**
	 * Its name is the action string of both "주문취소" dialogs, which set seletedOrder first. The
	 * request asks for a full cancel: CancelAmt is the order's whole SALE_AMT and
	 * PartialCancelCode is "0". The map becomes a JSON string through makeJsonData and goes to
	 * PgPayment with the cancel URL. The result returns to onActivityResult under
	 * REQUESTCODE_REQUEST_PAY_CANCEL.
	 */
	public void cancel() {
		HashMap<String, Object> _payRqData = new HashMap<>();
		_payRqData.put("USER_ID", MemoryPreferenceDelegator.getInstance().getUserId_2());
		_payRqData.put("OID", seletedOrder.getOid());
		_payRqData.put("TID", seletedOrder.getTid());
		_payRqData.put("CancelAmt", String.valueOf(seletedOrder.getTotalPrice()));
		_payRqData.put("PAGE_TYPE", "M");
		_payRqData.put("FORWARD", "N");
		_payRqData.put("MallResultFWD", "N");
		_payRqData.put("PartialCancelCode", "0");

		_payRqData.put("EncodingType", "euc-kr");
		_payRqData.put("CancelMSG", "기타");
		_payRqData.put("CANCEL_TYPE", "MRO");

		String jsonData = makeJsonData(_payRqData);
		Intent intent = new Intent(this, PgPayment.class);
		intent.putExtra("PG_TITLE", "모바일 결재");
		intent.putExtra("PG_URL", "https://pay.example:443/pay_cancel.vt");
		intent.putExtra("PG_PARAM", jsonData);
		// All three package extras name this class.
		intent.putExtra("PG_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_MRO_3000");
		intent.putExtra("PG_REQ_PACKAGE", "com.dranodex.saltmobile.ui.link.Link_MRO_3000");
		intent.putExtra("PG_PACKAGE_SUCCESS", "com.dranodex.saltmobile.ui.link.Link_MRO_3000");
		startActivityForResult(intent, REQUESTCODE_REQUEST_PAY_CANCEL);
	}

	/**
	 * Turns a flat map into a JSON string. A List value must hold HashMaps; each becomes a
	 * JSONObject inside a JSONArray, and other values are put as they are. For example
	 * {"OID":"A1","LIST":[{"X":1}]} becomes {"OID":"A1","LIST":[{"X":1}]}. Key order follows
	 * HashMap iteration, not insertion. A list element of another type throws a
	 * ClassCastException, which is logged, and null is returned.
	 */
	private String makeJsonData(HashMap<String, Object> values) {

		JSONObject obj = new JSONObject();

		try {
			Set<String> keys = values.keySet();
			for (String key : keys) {
				if (values.get(key) instanceof java.util.List) {
					JSONArray arr = new JSONArray();
					for (HashMap<String, Object> j : ((java.util.List<HashMap<String, Object>>) values.get(key))) {
						JSONObject o = new JSONObject();
						for (String a : j.keySet()) {
							o.put(a, j.get(a));
						}
						arr.put(o);
					}
					obj.put(key, arr);
				} else {
					obj.put(key, values.get(key));
				}
			}
			String result = obj.toString();
			return result;

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result other than RESULT_OK, such as backing out of the payment screen, leaves this
		// screen and its list unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == REQUESTCODE_REQUEST_PAY_CANCEL) {
			try {
				// After a successful cancel the screen closes rather than refreshing the list.
				finish();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	@Override
	public void msgTrRecv(String trCode, Object objResponse) {
		// 처리할 TR이 있는 프로그램에서는 반드시 고유의 코드를 삽입해야 한다
		try {

			if ("SALT_MRO_001".equals(trCode)) {
				ArrayList<Order> orders = new ArrayList<>();
				// The reply must be a JSONArray of orders, each with a BUY_LIST array of products.
				// OID, TID, SALE_AMT, RECEIVE_DATE and every product field read with getString or
				// getInt are required. A missing one throws before setData, so the whole reply is
				// dropped and the list keeps its old contents.
				JSONArray jsonArray = (JSONArray) objResponse;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = (JSONObject) jsonArray.get(i);
					Order order = new Order();
					order.setOid(obj.getString("OID"));
					order.setTid(obj.getString("TID"));
					order.setTotalPrice(obj.getInt("SALE_AMT"));
					order.setReceiveDate(obj.getString("RECEIVE_DATE"));
					// Order-level SHIP_STATUS_NM and SHIP_STATUS are optional and stay null when
					// absent, while the same fields on each product are required.
					if (obj.has("SHIP_STATUS_NM"))
						order.setShipStatusNm(obj.getString("SHIP_STATUS_NM"));
					if (obj.has("SHIP_STATUS"))
						order.setShipStatus(obj.getString("SHIP_STATUS"));
					// Every order starts collapsed; getView shows the content panel only when
					// check is true.
					order.setCheck(false);
					ArrayList<Product> products = new ArrayList<>();

					JSONArray arr = (JSONArray) obj.get("BUY_LIST");
					for (int j = 0; j < arr.length(); j++) {
						JSONObject o = (JSONObject) arr.get(j);
						Product product = new Product();
						product.setProdCode(o.getString("PROD_CODE"));
						// SEL_PRICE is stored through setSelVatPrice, and createRow sums that
						// value into the footer total.
						product.setSelVatPrice(o.getInt("SEL_PRICE"));
						if (o.has("TRANSPORT_NUM"))
							product.setTransportNum(o.getString("TRANSPORT_NUM"));
						product.setDlvrAmt(o.getInt("DLVR_AMT"));
						product.setShipStatusNm(o.getString("SHIP_STATUS_NM"));
						product.setShipStatus(o.getString("SHIP_STATUS"));
						product.setProdName(o.getString("PROD_NAME"));
						product.setCnt(o.getInt("SALE_QTY"));
						product.setReceiveDate(o.getString("RECEIVE_DATE"));
						if (o.has("DLVR_BIZ_CODE"))
							product.setDlvrBizCode(o.getString("DLVR_BIZ_CODE"));
						if (o.has("IMG_NAME"))
							product.setImageName(o.getString("IMG_NAME"));
						if (o.has("IMG_URL"))
							product.setImageURL(o.getString("IMG_URL"));
						products.add(product);
					}
					order.setProducts(products);

					orders.add(order);

				}

				// Set data
				adapter.setData(orders);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void msgTrError(String trCode, Object objMessage) throws Exception {
	}

	@Override
	public void msgTrNotFound(String trCode, Object objMessage) {
		// 처리할 TR이 있는 프로그램에서는 반드시 고유의 코드를 삽입해야 한다
		if ("SALT_MRO_001".equals(trCode)) {
			adapter.clear();
		}
	}

	/**
	 * One order row as parsed from the reply. shipStatus drives which buttons getView and
	 * createRow enable, and check holds the row's expanded state.
	 */
	class Order {
		/**
		 * Compared with the order's shipStatus in getView: this value, with a dealer code on the
		 * first product, shows the delivery button.
		 */
		public static final String SHIP_STATUS_ING = "02";
		/**
		 * Both getView and createRow attach the cancel confirmation only when the status equals
		 * this value, otherwise the status button is restyled and has no listener.
		 */
		public static final String SHIP_STATUS_CANCEL = "99";

		private String oid, tid, receiveDate;
		private int totalPrice;
		private ArrayList<Product> products;
		private boolean check;
		private String shipStatusNm;
		private String shipStatus;

		public String getOid() {
			return oid;
		}

		public void setOid(String oid) {
			this.oid = oid;
		}

		public int getTotalPrice() {
			return totalPrice;
		}

		public void setTotalPrice(int totalPrice) {
			this.totalPrice = totalPrice;
		}

		public ArrayList<Product> getProducts() {
			return products;
		}

		public void setProducts(ArrayList<Product> products) {
			this.products = products;
		}

		public String getReceiveDate() {
			return receiveDate;
		}

		public void setReceiveDate(String receiveDate) {
			this.receiveDate = receiveDate;
		}

		public boolean isCheck() {
			return check;
		}

		public void setCheck(boolean check) {
			this.check = check;
		}

		public String getTid() {
			return tid;
		}

		public void setTid(String tid) {
			this.tid = tid;
		}

		public void setShipStatusNm(String shipStatusNm) {
			this.shipStatusNm = shipStatusNm;
		}

		public void setShipStatus(String shipStatus) {
			this.shipStatus = shipStatus;
		}

		public String getShipStatusNm() {
			return shipStatusNm;
		}

		public String getShipStatus() {
			return shipStatus;
		}

	}

	private void initLayout() {
		ListView lv_history = (ListView) findViewById(R.id.lv_history);
		adapter = new HistoryAdapter();
		lv_history.setAdapter(adapter);

		// tv_StartDate and tv_EndDate are the two date labels that msgTrSend sends and the picker
		// writes into.
		tv_StartDate = (TextView) findViewById(R.id.tv_StartDate);
		tv_EndDate = (TextView) findViewById(R.id.tv_EndDate);
		tv_prodName = (TextView) findViewById(R.id.tv_prodName);
		tv_allPrice = (TextView) findViewById(R.id.tv_allPrice);
		try {
			// The default range runs from one month before today to today, the same range as
			// btn_Month.
			tv_StartDate.setText(ComDate.getAfterMonth2(ComDate.today(), -1));
			tv_EndDate.setText(ComDate.today());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Builds the date string from year, month and day and writes it into whichever label onClick
	 * stored in mSelectedTextView. DatePicker months are zero-based, so March arrives as 2 and is
	 * written as 3. Month and day each go through Convert.pubCharL with width 2 and "0".
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			try {
				String date = year + Convert.pubCharL(String.valueOf(monthOfYear + 1), 2, "0") + Convert.pubCharL(String.valueOf(dayOfMonth), 2, "0");

				mSelectedTextView.setText(date);
				// The dialog is dismissed explicitly through the field that showDatePicker last
				// assigned.
				mDatePickerDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Holds the dialog most recently built by showDatePicker, so the listener above can close it.
	 */
	private DatePickerDialog mDatePickerDialog;

	@Override
	public void onClick(View v) {
		try {
			// The four range buttons only rewrite the labels, always ending today, and btn_search
			// alone sends the query. The two date labels share one picker, and mSelectedTextView
			// tells the listener which label to fill.
			switch (v.getId()) {
			case R.id.btn_Month:
				tv_StartDate.setText(ComDate.getAfterMonth2(ComDate.today(), -1));
				tv_EndDate.setText(ComDate.today());
				break;
			case R.id.btn_Month3:
				tv_StartDate.setText(ComDate.getAfterMonth2(ComDate.today(), -3));
				tv_EndDate.setText(ComDate.today());
				break;
			case R.id.btn_Month6:
				tv_StartDate.setText(ComDate.getAfterMonth2(ComDate.today(), -6));
				tv_EndDate.setText(ComDate.today());
				break;
			case R.id.btn_Year:
				tv_StartDate.setText(ComDate.getAfterMonth2(ComDate.today(), -12));
				tv_EndDate.setText(ComDate.today());
				break;
			case R.id.btn_search:
				msgTrSend("SALT_MRO_001");
				break;
			case R.id.tv_EndDate:
			case R.id.tv_StartDate:
				mSelectedTextView = (TextView) v;
				showDatePicker();
				break;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * The picker always opens on today's date, not on the date already in the label. From API 24
	 * (N) a SpinnerDatePickerDialog is used, otherwise the platform DatePickerDialog. Either way
	 * the calendar view is turned off.
	 */
	private void showDatePicker() {
		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH);
		int iDay = c.get(Calendar.DAY_OF_MONTH);
		// 여기서 API 24이상인 경우 SpinnerDatePickerDialog 호출
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

			mDatePickerDialog = new SpinnerDatePickerDialog(this, mDateSetListener, iYear, iMonth, iDay);
		}

		else {
			mDatePickerDialog = new DatePickerDialog(this, mDateSetListener, iYear, iMonth, iDay);
		}
		mDatePickerDialog.getDatePicker().setCalendarViewShown(false);
		mDatePickerDialog.show();

	}

	/**
	 * List adapter over Order objects. setData swaps in the caller's list, and clear empties the
	 * current list in place; both notify the ListView to redraw.
	 */
	class HistoryAdapter extends BaseAdapter {
		private ArrayList<Order> arrayList;

		public HistoryAdapter() {
			arrayList = new ArrayList<>();
		}

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Order getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are just positions, so they change whenever setData replaces the list.
			return position;
		}

		@Override
		public View getView(final int position, View retView, ViewGroup parent) {
			try {
				// A new row is inflated on every call and retView is never reused. Listeners and
				// colours set only in some branches below therefore never carry over from another
				// order's row.
				retView = mInflater.inflate(R.layout.link_mro_3000_item, parent, false);
				TextView tv_prodName = (TextView) retView.findViewById(R.id.tv_prodName);
				TextView tv_allPrice = (TextView) retView.findViewById(R.id.tv_allPrice);
				TextView tv_oid = (TextView) retView.findViewById(R.id.tv_oid);
				TextView tv_date = (TextView) retView.findViewById(R.id.tv_date);
				ImageView iv_arrow = (ImageView) retView.findViewById(R.id.iv_arrow);
				LinearLayout ll_title = (LinearLayout) retView.findViewById(R.id.ll_title);
				LinearLayout ll_content = (LinearLayout) retView.findViewById(R.id.ll_content);
				LinearLayout ll_oid = (LinearLayout) retView.findViewById(R.id.ll_oid);
				final Button btn_status = (Button) retView.findViewById(R.id.btn_status);
				final Button btn_transportNum = (Button) retView.findViewById(R.id.btn_transportNum);

				final Order order = arrayList.get(position);

				tv_date.setText(ComDate.formatDelimiter(order.getReceiveDate()));
				tv_oid.setText(order.getOid());
				tv_prodName.setText(getTitle(order));
				tv_allPrice.setText(Convert.intToMoney(order.getTotalPrice()));

				btn_status.setText(order.getShipStatusNm());
				// getShipStatus may be null when SHIP_STATUS is missing, and then it matches no
				// status code.
				if (Order.SHIP_STATUS_CANCEL.equals(order.getShipStatus())) {
					btn_status.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							seletedOrder = order;
							BizDlgAlert.AlertOkCancel(Link_MRO_3000.this, "주문취소 하시겠습니까?", "cancel", "");
						}
					});
				} else {
					btn_status.setBackgroundColor(Color.rgb(255, 255, 255));
					btn_status.setTextColor(Color.rgb(253, 137, 0));
				}

				if (order != null & order.getProducts() != null) {
					if (order.getProducts().size() > 0) {
						// The delivery button is shown only for status "02" when the first product
						// has a DLVR_BIZ_CODE. Code "02" offers a phone call through callCustomer.
						// Code "01" stores the order and offers checkCJ. Any other code shows the
						// button with no listener.
						if (Order.SHIP_STATUS_ING.equals(order.getShipStatus())) {
							Product product = order.getProducts().get(0);
							if (product.getDlvrBizCode() != null) {
								btn_transportNum.setVisibility(View.VISIBLE);

								if (product.getDlvrBizCode().equals("02")) {
									btn_transportNum.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											BizDlgAlert.AlertOkCancel(Link_MRO_3000.this, "KT커머스 물류 전담차량으로 배송되며 전화로 배송현황을 문의 바랍니다. 고객센터(02-0000-0000)에 문의하시겠습니까?", "callCustomer", "");
										}
									});
								} else if (product.getDlvrBizCode().equals("01")) {
									btn_transportNum.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											seletedOrder = order;
											BizDlgAlert.AlertOkCancel(Link_MRO_3000.this, "운송장 번호를 확인하시겠습니까?", "checkCJ", "");
										}
									});
								}
							}
						}
					}
				}

				// The product panel is built for every row, even collapsed ones; the check flag
				// below only toggles which of ll_title and ll_content is visible.
				ll_content.addView(createRow(order));

				if (order.isCheck()) {
					ll_title.setVisibility(View.GONE);
					ll_content.setVisibility(View.VISIBLE);
					iv_arrow.setImageResource(R.drawable.up);
				} else {
					ll_title.setVisibility(View.VISIBLE);
					ll_content.setVisibility(View.GONE);
					iv_arrow.setImageResource(R.drawable.down);
				}

				ll_oid.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the order id flips check and redraws the list, which rebuilds
						// this row in the other state through getView.
						order.setCheck(!order.isCheck());
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return retView;
		}

		/**
		 * Builds the expanded panel: one horizontal row per product with name, quantity, price and
		 * image. After the last product comes a footer with summed delivery cost, summed price and
		 * a status button. With no products the panel is empty and has no footer. Example: prices
		 * 10000 and 5000 with delivery 2500 and 0 give a footer of 2500 and 15000.
		 */
		private LinearLayout createRow(Order order) {

			ArrayList<Product> products = order.getProducts();
			LinearLayout ll_content = new LinearLayout(Link_MRO_3000.this);
			ll_content.setBackgroundColor(Color.BLUE);
			ll_content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			ll_content.setOrientation(LinearLayout.VERTICAL);
			// Converting with COMPLEX_UNIT_PX returns the value unchanged, so padding is simply
			// the x_20 dimension in pixels.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_20), getResources().getDisplayMetrics());

			int allDlvrAmt = 0;
			int allSelVatPrice = 0;
			for (int i = 0; i < products.size(); i++) {
				Product product = products.get(i);

				LinearLayout ll_item = new LinearLayout(Link_MRO_3000.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				ll_item.setLayoutParams(lp);
				ll_item.setOrientation(LinearLayout.HORIZONTAL);
				ll_item.setBackgroundResource(R.drawable.table03_00);
				ll_item.setPadding(padding, padding, padding, padding);

				LinearLayout ll_info = new LinearLayout(Link_MRO_3000.this);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2);
				ll_info.setLayoutParams(lp1);
				ll_info.setOrientation(LinearLayout.VERTICAL);

				TextView tv_prodName = new TextView(Link_MRO_3000.this);
				tv_prodName.setText(product.getProdName());
				TextView tv_cnt = new TextView(Link_MRO_3000.this);
				tv_cnt.setText("수량 : " + product.getCnt() + "개");
				TextView tv_selVatPrice = new TextView(Link_MRO_3000.this);
				tv_selVatPrice.setText(Convert.intToMoney(product.getSelVatPrice()));

				allDlvrAmt += product.getDlvrAmt();
				allSelVatPrice += product.getSelVatPrice();

				ll_info.addView(tv_prodName);
				ll_info.addView(tv_cnt);
				ll_info.addView(tv_selVatPrice);
				ll_item.addView(ll_info);

				ImageView image = new ImageView(Link_MRO_3000.this);
				int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_120), getResources().getDisplayMetrics());
				LayoutParams layoutParams = new LayoutParams(size, size);
				image.setLayoutParams(layoutParams);

				String prodImgURL = product.getImageURL();
				String prodImgName = product.getImageName();
				// Product images are cached in the app's files folder on external storage under
				// IMG_NAME. A cached file is decoded directly; otherwise FileDownloader fetches
				// IMG_URL into this ImageView.
				String end = "/Android/data/" + getPackageName() + "/files/";
				String filePath = Environment.getExternalStorageDirectory().toString() + end;
				File file = new File(filePath + prodImgName);
				// 이미지 캐시 관련부분
				if (file.exists()) {
					Bitmap bitmap = ComUtil.getBitmapFromFile(filePath + prodImgName);
					// Below API 16 View.setBackground does not exist, so the older
					// setBackgroundDrawable call is used there.
					if (Build.VERSION.SDK_INT < 16) {
						image.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
					} else {
						image.setBackground(new BitmapDrawable(getResources(), bitmap));
					}
				} else {
					FileDownloader filedownload = new FileDownloader(Link_MRO_3000.this, image);
					filedownload.execute(prodImgURL);
				}
				// 이미지 캐시 관련부분 끝

				ll_item.addView(image);

				ll_content.addView(ll_item);

				// The footer is added only once, after the last product, when both running totals
				// are complete.
				if (i == products.size() - 1) {
					LinearLayout ll_last = new LinearLayout(Link_MRO_3000.this);
					LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ll_last.setLayoutParams(lp2);
					ll_last.setOrientation(LinearLayout.VERTICAL);
					ll_last.setBackgroundResource(R.drawable.table03_00);
					ll_last.setPadding(padding, padding, padding, padding);

					ll_last.setGravity(Gravity.CENTER);

					// 총 배송비
					LinearLayout ll_title = new LinearLayout(Link_MRO_3000.this);
					LinearLayout.LayoutParams lp_title = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ll_title.setLayoutParams(lp_title);
					ll_title.setOrientation(LinearLayout.HORIZONTAL);

					TextView tv_sum = new TextView(Link_MRO_3000.this);
					LinearLayout.LayoutParams lp_tv_sum = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					tv_sum.setLayoutParams(lp_tv_sum);
					tv_sum.setText("총 배송비");

					ll_title.addView(tv_sum);

					TextView tv_shipmentPrice = new TextView(Link_MRO_3000.this);
					LinearLayout.LayoutParams lp_tv_shipment = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					tv_shipmentPrice.setLayoutParams(lp_tv_shipment);
					tv_shipmentPrice.setText(Convert.intToMoney(allDlvrAmt));

					ll_title.addView(tv_shipmentPrice);

					LinearLayout ll_content_in = new LinearLayout(Link_MRO_3000.this);
					LinearLayout.LayoutParams lp_content = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					ll_content_in.setLayoutParams(lp_content);
					ll_content_in.setOrientation(LinearLayout.HORIZONTAL);

					TextView tv_sum_title = new TextView(Link_MRO_3000.this);
					LinearLayout.LayoutParams lp_tv_sum_title = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					tv_sum_title.setLayoutParams(lp_tv_sum_title);
					tv_sum_title.setText("총 결재 금액");

					ll_content_in.addView(tv_sum_title);

					TextView tv_allPrice_item = new TextView(Link_MRO_3000.this);
					LinearLayout.LayoutParams lp_tv_allPrice = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
					tv_allPrice_item.setLayoutParams(lp_tv_allPrice);
					tv_allPrice_item.setText(Convert.intToMoney(allSelVatPrice));
					tv_allPrice_item.setTextColor(Color.rgb(244, 67, 54));

					ll_content_in.addView(tv_allPrice_item);

					Button btn_status = new Button(Link_MRO_3000.this);
					layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.x_150), (int) getResources().getDimension(R.dimen.y_60));
					layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_10), getResources().getDisplayMetrics());
					padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_20), getResources().getDisplayMetrics());
					btn_status.setLayoutParams(layoutParams);
					btn_status.setPadding(padding, 0, padding, 0);
					btn_status.setTextColor(Color.WHITE);
					btn_status.setBackgroundResource(R.drawable.btn_orange);
					// The footer button uses the last product's status, which msgTrRecv always
					// sets, so equals here is never called on null. The order travels in the
					// view's tag so the click sets seletedOrder.
					btn_status.setText(product.getShipStatusNm());
					btn_status.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x_30));

					if (product.getShipStatus().equals(Order.SHIP_STATUS_CANCEL)) {
						btn_status.setTag(order);
						btn_status.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								seletedOrder = (Order) v.getTag();
								BizDlgAlert.AlertOkCancel(Link_MRO_3000.this, "주문취소 하시겠습니까?", "cancel", "");
							}
						});
					} else {
						btn_status.setBackgroundColor(Color.rgb(255, 255, 255));
						btn_status.setTextColor(Color.rgb(253, 137, 0));
					}

					ll_last.addView(ll_title);
					ll_last.addView(ll_content_in);
					ll_last.addView(btn_status);

					ll_content.addView(ll_last);
				}
			}
			return ll_content;
		}

		public void setData(ArrayList<Order> arrayList) {
			this.arrayList = arrayList;
			notifyDataSetChanged();
		}

		public void clear() {
			this.arrayList.clear();
			notifyDataSetChanged();
		}

		/**
		 * The title uses the last product's name plus a count of the others. Three products ending
		 * in "C" give "C 외 2건", and one product gives its name alone. With no products the name is
		 * empty and the count shown is -1.
		 */
		private String getTitle(Order order) {
			String res = "";
			int i = 0;
			for (Product p : order.getProducts()) {
				res = p.getProdName();
				i++;
			}
			String title = "";
			if (i == 1) {
				title = res;
			} else {
				title = res + " 외 " + (i - 1) + "건";
			}
			return title;
		}
	}

}
