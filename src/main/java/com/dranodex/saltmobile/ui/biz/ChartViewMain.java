/*
 * Builds a line-chart view from the chart_view_main layout. Callers set the values, the x-axis
 * labels and the display options, then call display, which inflates the layout again and fills it.
 * display finds the largest value and derives a rounded y-axis step. It then adds four grid lines
 * and two identical columns of left-axis labels, adds vertical lines and bottom labels for the
 * x-axis, and passes the values, the axis top, the dot setting and the colour to the
 * ChartViewFrame_LineTrend child. Setters take effect only at the next display call, and display
 * needs non-empty value and label arrays.
 */
package com.dranodex.saltmobile.ui.biz;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranodex.saltmobile.R;
import com.dranodex.saltmobile.util.Convert;

public class ChartViewMain extends LinearLayout {
	/**
	 * When true, display also adds the inner x-axis labels between the first and last; when false,
	 * only the two end labels are shown.
	 */
	private boolean mShowAllBottomRemarks = true;
	private int mBottomRemarksTerm = 1;
	
	private String[] mStrXAxis;
	private int[] mChartValues;
	private LayoutInflater mInflater;

	private LinearLayout ll_GridLeftRemarks;
	private LinearLayout ll_ChartLeftRemarks;
	private LinearLayout ll_CenterXLines;
	private LinearLayout ll_BottomYLines;
	private LinearLayout ll_GridBottomRemarks;

	private ChartViewFrame_LineTrend mChartViewFrame;

	private boolean mIsShowDot = false;
	
	private int mLineColor = 0xfff44336; // red
	
	public ChartViewMain(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
	}

	public ChartViewMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		// display() needs mInflater, so each constructor sets it.
		mInflater = LayoutInflater.from(context);
		setWillNotDraw(false);
	}

	/**
	 * setting the number of bottom axis remarks (ex : 01, 02,... 31)
	 * @param showAll
	 */
	public void setShowAllBottomRemarks(boolean showAll) {
		mShowAllBottomRemarks = showAll;
	}

	/**
	 * when 'showAllBottomRemarks' is set to "true", need to set bottom remarks term for not to be overlapped.
	 * (ex : the days of month = 1, 2, 3 ... 31 --> bottomRemarksTerm = 2, next >>> 1, 3, 5, 7)
	 * @param bottomRemarksTerm
	 */
	public void setBottomRemarksTerm(int bottomRemarksTerm) {
		mBottomRemarksTerm = bottomRemarksTerm;
	}

	/**
	 * setting the chart values
	 * @param chardValues
	 */
	public void setChartValues(int[] chardValues) {
		mChartValues = chardValues;
	}

	/**
	 * setting the bottom axis values	 
	 * @param strXAxis
	 */
	public void setXAxisValues(String[] strXAxis) {
		mStrXAxis = strXAxis;
	}
	
	public void setShowDot(boolean isShowDot) {
		mIsShowDot = isShowDot;
	}

	public void setLineColor(int lineColor) {
		mLineColor = lineColor;
	}
	
	
	/**
	 * display chart
	 */
	public void display() {
		// Clearing first lets display run again without a second copy of the layout piling up.
		removeAllViews();
		mInflater.inflate(R.layout.chart_view_main, this, true);

		mChartViewFrame = (ChartViewFrame_LineTrend)findViewById(R.id.cv_ChartViewFrame);
		ll_GridLeftRemarks = (LinearLayout)findViewById(R.id.ll_GridLeftRemarks);
		ll_ChartLeftRemarks = (LinearLayout)findViewById(R.id.ll_ChartLeftRemarks); 
		ll_CenterXLines = (LinearLayout)findViewById(R.id.ll_CenterXLines);
		ll_GridBottomRemarks = (LinearLayout)findViewById(R.id.ll_GridBottomRemarks);
		ll_BottomYLines = (LinearLayout)findViewById(R.id.ll_BottomYLines);

		LayoutInflater infalInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int maxValue = mChartValues[0];
		int yStep;
		for (int idx=0; idx<mChartValues.length; idx++) {
			if (mChartValues[idx]>maxValue) {
				maxValue = mChartValues[idx];
			}
		}
		
		// One vertical line per inner label, each inserted at index 2 of ll_BottomYLines, after
		// the first two children the layout already holds.
		for (int idx=0; idx<mStrXAxis.length - 2; idx++) {
			View yLine = infalInflater.inflate(R.layout.chart_bottom_yline, ll_BottomYLines, false);
			ll_BottomYLines.addView(yLine, 2);
		}

		// axis step: a quarter of 120% of the max, rounded up to a multiple of 5 * 10^(digits - 2)
		int step = (int)(maxValue * 1.2) / 4;
		step = Math.max(step,1);
		// Example: a max of 230 gives step 276 / 4 = 69; its two digits make stepLength 0 and
		// yStep 5, so step rounds up to 70 and the axis reads 70, 140, 210, 280. A max of 0 is
		// lifted to a step of 1 and then rounded to 5.
		int stepLength = String.valueOf(step).length() - 2;
		if (stepLength<0) stepLength = 0;
		yStep = (int)Math.pow(10, stepLength) * 5;
		step = ((int)Math.ceil((float)step / (float)yStep)) * yStep;
		for (int idx=0; idx<4; idx++) {
			View yLine = infalInflater.inflate(R.layout.chart_center_xline, ll_CenterXLines, false);
			ll_CenterXLines.addView(yLine, 0);
		}
		
		int axisValue = 0;
		// Each label is inserted at index 0, so the largest value ends up first; both label
		// columns get the same text, formatted through Convert.strAmount.
		for (int idx=0; idx<4; idx++) {
			axisValue = axisValue + step;
			View remarkCon = infalInflater.inflate(R.layout.chart_left_remark, ll_GridLeftRemarks, false);
			TextView tvRemark = (TextView)((LinearLayout)remarkCon).findViewById(R.id.tv_LeftRemark);
			tvRemark.setText(Convert.strAmount.format(String.valueOf(axisValue)));
			ll_GridLeftRemarks.addView(remarkCon, 0);
			View chartRemarkCon = infalInflater.inflate(R.layout.chart_left_remark, ll_ChartLeftRemarks, false);
			TextView tvChartRemark = (TextView)((LinearLayout)chartRemarkCon).findViewById(R.id.tv_LeftRemark);
			tvChartRemark.setText(Convert.strAmount.format(String.valueOf(axisValue)));
			ll_ChartLeftRemarks.addView(chartRemarkCon, 0);
		}
		TextView tvBottom1 = (TextView)findViewById(R.id.tv_GridBottomLeftRemark);
		TextView tvBottom2 = (TextView)findViewById(R.id.tv_GridBottomRemarkLeft);
		TextView tvBottom3 = (TextView)findViewById(R.id.tv_GridBottomRemarkRight);
		TextView tvChartBottom1 = (TextView)findViewById(R.id.tv_ChartBottomLeftRemark);
		TextView tvChartBottom2 = (TextView)findViewById(R.id.tv_ChartBottomRemarkLeft);
		TextView tvChartBottom3 = (TextView)findViewById(R.id.tv_ChartBottomRemarkRight);
		tvBottom1.setText(String.valueOf(axisValue));
		// Only the first and last x-axis labels are set here, in both the grid and the chart
		// bottom rows.
		tvBottom2.setText(mStrXAxis[0]);
		tvBottom3.setText(mStrXAxis[mStrXAxis.length - 1]);
		tvChartBottom1.setText(String.valueOf(axisValue));
		tvChartBottom2.setText(mStrXAxis[0]);
		tvChartBottom3.setText(mStrXAxis[mStrXAxis.length - 1]);
		if(mShowAllBottomRemarks) {
			// Inner labels go in at their own index. With a term of 2, indexes 2, 4, 6 stay
			// visible. The term must not be zero, because it is used as a divisor.
			for (int index=1; index<mStrXAxis.length-1; index++) {
				View remarkCon = infalInflater.inflate(R.layout.chart_bottom_remark, ll_GridBottomRemarks, false);
				TextView tvRemark = (TextView)((LinearLayout)remarkCon).getChildAt(0);
				tvRemark.setText(mStrXAxis[index]);
				ll_GridBottomRemarks.addView(remarkCon, index);
				if((index%mBottomRemarksTerm) != 0) {
					remarkCon.setVisibility(View.GONE);
				}
			}
		}

		ChartViewFrame_LineTrend cv = (ChartViewFrame_LineTrend)findViewById(R.id.cv_ChartViewFrame);
		cv.setChardValues(mChartValues);
		
		// After the loop axisValue is 4 * step, the top of the axis, so the plotted line is scaled
		// to match the labels.
		mChartViewFrame.setMaxValue(axisValue);
		mChartViewFrame.setShowDot(mIsShowDot);
		mChartViewFrame.setLineColor(mLineColor);
		mChartViewFrame.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
	}
}
