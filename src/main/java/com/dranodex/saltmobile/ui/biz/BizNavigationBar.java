/*
 * Inflates a shared navigation-bar layout into itself and sets it up from the XML attributes
 * leftType, rightType and title. leftType "1" makes the left button call the activity's
 * onBackPressed. rightType "0", "1" or "2" shows one of three right buttons, and the last two send
 * clicks through onClick to the home screen or to Link_0701. The constructor casts its Context to
 * Activity, so the bar must be inflated with an Activity context; in the layout editor's edit mode
 * all of this setup is skipped.
 */
package com.dranodex.saltmobile.ui.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.ui.MainActivity_renew;
import com.dranodex.saltmobile.ui.link.LinkPosMallService;
import com.dranodex.saltmobile.ui.link.Link_0701;

public class BizNavigationBar extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;

	private String mLeftType = "";
	private TextView tv_topBadge;
	public BizNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (!isInEditMode()) {
			mActivity = (Activity)context;

			LayoutInflater infalInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			addView(infalInflater.inflate(R.layout.biz_comm_navigationbar, this,false));

			Button btnLeft = (Button)findViewById(R.id.btn_NavLeft);
			Button btnRight = (Button)findViewById(R.id.btn_NavRight);
			Button btnRight2 = (Button)findViewById(R.id.btn_Right2);
			Button btnRight3 = (Button)findViewById(R.id.btn_Right3);
			tv_topBadge = (TextView)findViewById(R.id.tv_topBadge);

			// Attributes are read with a null namespace, so they must be written without a prefix
			// in the layout XML.
			mLeftType = attrs.getAttributeValue(null, "leftType");
			String rightType = attrs.getAttributeValue(null, "rightType");
			String title = attrs.getAttributeValue(null, "title");
			// A title given as a resource reference comes back as text starting with '@', so its
			// resource id is read instead and resolved to the string.
			if (title!=null && title.contains("@") ) {
				int stringId = attrs.getAttributeResourceValue(null, "title",0);
				title = context.getResources().getString(stringId);
			}
			setTitle(title);

			btnLeft.setVisibility(VISIBLE);
			// "0" only swaps in the drawer background and sets no listener; any value other than
			// "1" leaves the button visible with no click handling from this class.
			if ("0".equals(mLeftType)) {
				btnLeft.setBackgroundResource(R.drawable.drawer_btn);
			} else if ("1".equals(mLeftType)) {
				btnLeft.setOnClickListener(this);
			}

			// All right buttons start hidden so that at most one is shown; btn_NavRight gets no
			// listener here.
			btnRight.setVisibility(GONE);
			btnRight2.setVisibility(GONE);
			btnRight3.setVisibility(GONE);

			if ("0".equals(rightType)) {
				btnRight.setVisibility(VISIBLE);
			} else if ("1".equals(rightType)) {
				btnRight2.setVisibility(VISIBLE);
				btnRight2.setOnClickListener(this);
			} else if ("2".equals(rightType)) {
				btnRight3.setVisibility(VISIBLE);
				btnRight3.setOnClickListener(this);
			}
		}
	}

	public void setRightGone() {
		Button btnRight = (Button)findViewById(R.id.btn_NavRight);
		Button btnRight2 = (Button)findViewById(R.id.btn_Right2);
		Button btnRight3 = (Button)findViewById(R.id.btn_Right3);
		btnRight.setVisibility(GONE);
		btnRight2.setVisibility(GONE);
		btnRight3.setVisibility(GONE);
	}

	public void setTitle(String value) {
		try {
			if (value==null || "".equals(value)) return; // title empty

			TextView title = (TextView)findViewById(R.id.tv_Title);

			// Plain text is shown as is; a value starting with @string, in any letter case, goes
			// through getString, and any other '@' value leaves the title unchanged.
			if ( value.charAt(0) != '@') {
				title.setText(value);
			} else if (value.substring(0, 7).toUpperCase().equals("@STRING")) {
				title.setText(getString(value));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		String acvitityName = mActivity.getClass().getSimpleName();
		try {
			switch (v.getId()) {
			case R.id.btn_NavLeft:
				if ("1".equals(mLeftType)) {		// back button
					mActivity.onBackPressed();
				}
				break;
			case R.id.btn_Right2:

				// The activity is matched by simple class name before the cast, so
				// LinkPosMallService handles the home action itself.
				if("LinkPosMallService".equals(acvitityName)){
					((LinkPosMallService)mActivity).onGoHomePressed();
				}else {
					Intent intent = new Intent(mActivity,MainActivity_renew.class);
					// CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity_renew, closing
					// the activities above it, instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					mActivity.startActivity(intent);
				}

				break;
			case R.id.btn_Right3:
				Intent intent = new Intent(mActivity,Link_0701.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mActivity.startActivity(intent);
				break;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private String getString(String id) {
		if (id==null || "".equals(id)) return "";

		String ret = "";
		if (id.charAt(0)=='@') {
			// For "@string/app_name" this looks up "string/app_name", with the type inside the
			// name; an unknown name gives 0, and the method then returns an empty string.
			int resId=getResources().getIdentifier(id.substring(1), null, getContext().getPackageName());
			if (resId>0) {
				ret = getResources().getString(resId);
			}
		} else {
			ret = id;
		}
		return ret;
	}

	@SuppressWarnings("unused")
	private Drawable getDrawble(String id) {
		if (id.charAt(0) == '@') {
			int resId = getResources().getIdentifier(id, "drawable", getContext().getPackageName());
			if (resId>0) {
				return getResources().getDrawable(resId);
			}
		}
		return null;
	}

	public void setBadge(int badge) {
		// INVISIBLE hides a zero or negative count but keeps its space in the layout.
		if(badge > 0) {
			tv_topBadge.setVisibility(View.VISIBLE);
			tv_topBadge.setText(String.valueOf(badge));
		} else {
			tv_topBadge.setVisibility(View.INVISIBLE);
		}
	}

}
