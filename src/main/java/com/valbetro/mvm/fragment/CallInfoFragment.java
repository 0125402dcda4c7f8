/*
 * Shows a call-statistics panel with codec, resolution and bandwidth text, plus a live
 * achartengine line chart of upload and download speed. onCreateView measures the screen, inflates
 * a phone or tablet layout, looks up the text views and builds the chart from the dataset and
 * renderer fields. onViewCreated and onConfigurationChanged then place the pointer arrow. Callers
 * push samples through setvalue, which formats coloured text and calls updateGraph to append a
 * point and slide a ten-step window, while clearData resets the text, both series and the time
 * counter. The public setters rely on onCreateView having run, since they use the views it looks
 * up.
 */
package com.valbetro.mvm.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbetro.Multiview.R;
import com.valbetro.common.MvConstants;
import com.valbetro.mvm.app.BaseFragment;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CallInfoFragment extends BaseFragment {

	private View mView;
	/**
	 * Returned by getView in place of the inflated root held in mView.
	 */
	private View mAnimView;
	/**
	 * Owned by this instance and replaced on each onCreateView.
	 */
	private GraphicalView mGraph;
	private LinearLayout mArrow;
	private LinearLayout mCallInfoLayout;
	/**
	 * On phones this holds the shorter screen side after onCreateView, and on tablets it holds the
	 * real width, refreshed by changeOrientation.
	 */
	private int mScreenWidth;

	private int mScreenHeight;
	private TextView mCodec_video;
	private TextView mVideo_resolution_up;
	private TextView mVideo_resolution_down;
	private TextView mCodec_audio;
	private TextView mTotal_bandwidth_up;
	private TextView mTotal_bandwidth_down;
	private TextView mBandwidth_total_usage;

	/*
	 * mTimeStamp 는 그래프 시간축의 값 ( 초 )이다.
	 * 값이 들어올때마다 1씩 증가시켜서, 그래프 그릴때 시간축의 값으로 사용한다.
	 */

	/*
	 * mUpData, mDownData 는 upload, download speed 에 관한 값이다.
	 * TimeSeries(제목) 형식으로 만들어 주었다.
	 * 그래프에 값을 add 할때에 TimeSeries 형식으로 들어가야 하기 때문이다.
	 * 
	 */
	private int mTimeStamp = 0;
	private TimeSeries mUpData = new TimeSeries("Upload");
	private TimeSeries mDownData = new TimeSeries("Download");

	

	/**
	 * The chart reads these shared dataset and renderer objects, so updateGraph and clearData only
	 * change them and repaint.
	 */
	private XYMultipleSeriesDataset mSeriesDataset = new XYMultipleSeriesDataset();
	private XYSeriesRenderer mUpRenderer = new XYSeriesRenderer();
	private XYSeriesRenderer mDownRenderer = new XYSeriesRenderer();
	private XYMultipleSeriesRenderer mSeriesRenderer = new XYMultipleSeriesRenderer();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;
		// The swap on phones lets changeOrientation use mScreenWidth in portrait and mScreenHeight
		// in landscape, which in both cases is the current width.
		if (mScreenWidth > mScreenHeight && !isTablet()) {
			int temp = mScreenWidth;
			mScreenWidth = mScreenHeight;
			mScreenHeight = temp;
		}

		
		/*
		 * 태블릿, 폰 구분에 따라 layout 을 별도로 사용한다.
		 * 태블릿은 fragment_call_info_tablet 이다. 
		 */

		if (!isTablet())
			mView = inflater.inflate(R.layout.fragment_call_info, container,
					false);
		else
			mView = inflater.inflate(R.layout.fragment_call_info_tablet,
					container, false);

		mAnimView = mView.findViewById(R.id.callinfo_anim_layout);
		mCallInfoLayout = mView
				.findViewById(R.id.callinfo_fragment_parent_layout);
		mCallInfoLayout.setEnabled(false);
		// The empty listener makes the panel clickable, so it consumes its own taps instead of
		// passing them to views underneath, even though it is disabled.
		mCallInfoLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		mArrow = mView.findViewById(R.id.callinfo_fragment_arrow);

		mView.findViewById(R.id.callinfo_fragment_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing only happens if a listener was registered, and a tap is ignored
				// otherwise.
				if(onCloseFragmentListener!=null)
					onCloseFragmentListener.close();
			}
		});
		mCodec_video = mView.findViewById(R.id.callinfo_video);
		mVideo_resolution_up = mView
				.findViewById(R.id.callinfo_video_resolution_up);
		mVideo_resolution_down = mView
				.findViewById(R.id.callinfo_video_resolution_down);
		mCodec_audio = mView.findViewById(R.id.callinfo_audio);
		mTotal_bandwidth_up = mView
				.findViewById(R.id.callinfo_total_bandwidth_up);
		mTotal_bandwidth_down = mView
				.findViewById(R.id.callinfo_total_bandwidth_down);
		mBandwidth_total_usage = mView
				.findViewById(R.id.callinfo_bandwidth_total_usage);

		mGraph = getGraphicalView();
		FrameLayout layout = mView
				.findViewById(R.id.callinfo_visual_representation);
		layout.addView(mGraph);
		return mView;
	}

	/*
	 * 그래프를 업데이트 하는 method
	 * @param UpValue - upload speed 의 실시간 값이다.
	 * @param DownValue - download speed 의 실시간 값이다.
	 */
	public void updateGraph(int UpValue, int DownValue) {

		mUpData.add(mTimeStamp, UpValue);
		mDownData.add(mTimeStamp, DownValue);
		// Resets the renderer's axis range for one scale before the new x bounds are set.
		mSeriesRenderer.initAxesRange(1);
		int displayrate = 10;
		// The window is ten steps wide: at mTimeStamp 25 the axis spans 15 to 25, and for the
		// first ten samples it stays at 0 to 10.
		int min = Math.max(0, mTimeStamp - displayrate);
		mSeriesRenderer.setXAxisMin(min);
		mSeriesRenderer.setXAxisMax(min + displayrate);
		mGraph.repaint();
		// The increment comes after adding the point, so the first sample plots at x = 0, and each
		// call is one step on the time axis whatever the real elapsed time.
		mTimeStamp++;
	}

	/*
	 * 데이터를 비워주기 위해서 사용하는 함수.
	 */
	public void clearData() {
		String mLoading = getActivity()
				.getString(R.string.callinfo_loading);
		mCodec_video.setText(mLoading);
		mVideo_resolution_up.setText(mLoading);
		mVideo_resolution_down.setText(mLoading);
		mCodec_audio.setText(mLoading);
		mTotal_bandwidth_up.setText(mLoading);
		mTotal_bandwidth_down.setText(mLoading);
		mBandwidth_total_usage.setText(mLoading);
		// The window is restored to 0–10 and the counter to 0, so the next sample plots at x = 0
		// as on a fresh chart.
		mUpData.clear();
		mDownData.clear();
		mSeriesRenderer.setXAxisMin(0);
		mSeriesRenderer.setXAxisMax(10);
		mGraph.repaint();
		mTimeStamp = 0;
	}

	/*
	 * 그래프 옵션을 설정해주고, 그래프를 생성하는 method 이다.
	 */
	private GraphicalView getGraphicalView() {

		// achartengine pairs series and renderers by index, so adding upload and then download
		// here and in the same order at addSeriesRenderer below makes upload red squares and
		// download blue circles.
		mSeriesDataset.addSeries(mUpData);
		mSeriesDataset.addSeries(mDownData);
		mUpRenderer.setColor(Color.RED);
		mUpRenderer.setPointStyle(PointStyle.SQUARE);
		mUpRenderer.setFillPoints(true);
		mDownRenderer.setColor(Color.BLUE);
		mDownRenderer.setPointStyle(PointStyle.CIRCLE);
		mDownRenderer.setFillPoints(true);

		mSeriesRenderer.setXTitle("Time('s)");
		mSeriesRenderer.setYTitle("");
		mSeriesRenderer.setBackgroundColor(Color.BLACK);
		mSeriesRenderer.setGridColor(Color.LTGRAY);
		mSeriesRenderer.setZoomButtonsVisible(false);
		mSeriesRenderer.setZoomEnabled(false, false);
		mSeriesRenderer.setShowGridX(true);
		mSeriesRenderer.setPanEnabled(false);
		mSeriesRenderer.addSeriesRenderer(mUpRenderer);
		mSeriesRenderer.addSeriesRenderer(mDownRenderer);
		mSeriesRenderer.setShowLegend(false);
		// Text size is 12 on tablets and 18 on phones.
		float density = 12;
		if(!isTablet()){
			density = (float) (density*1.5);
		}
		mSeriesRenderer.setAxisTitleTextSize(density);
		mSeriesRenderer.setLabelsTextSize(density);

		return ChartFactory.getLineChartView(getActivity(),
				mSeriesDataset, mSeriesRenderer);
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		changeOrientation();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		changeOrientation();
	}

	private void changeOrientation() {
		
		/*
		 * 화면이 회전이 된다면, changeOrientation 이 불려온다.
		 * 스마트폰의 경우 arrow 의 위치가 항상 화면 너비의 3/5 와 4/5 사이 중앙 지점으로 향하도록 설정해 주었다.
		 * measurewidth - arrow 의 실제 너비 값
		 * 
		 */ 
		mArrow.measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		// An UNSPECIFIED measure gives the arrow's natural width, which is used to centre it on
		// the target point.
		int measurewidth = mArrow.getMeasuredWidth();
		try {
			int orientation = getActivity().getWindowManager()
					.getDefaultDisplay().getRotation();
			if (!isTablet()) {
				int y = 0;
				if (orientation == Surface.ROTATION_0
						|| orientation == Surface.ROTATION_180) {
					y = mScreenWidth / 5;
				} else {
					y = mScreenHeight / 5;
				}
				// For example, with a 1080 px width, y = 216 and the centre is 648 + 108 = 756; an
				// arrow 40 px wide gets margin 736.
				int x = (y * 3) + (y / 2) - (measurewidth / 2);
				setArrowPosition(x);
			} else {

				DisplayMetrics outMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(outMetrics);
				mScreenWidth = outMetrics.widthPixels;
				mScreenHeight = outMetrics.heightPixels;
				int x = 0;
				// The tablet width is split into 7 columns (8 when JSP_WEB is set), and the arrow
				// is centred in the sixth (or seventh) column; for 1400 px this gives 1100, or
				// 1137 with eight columns.
				if (!MvConstants.JSP_WEB) {
					x = ((mScreenWidth / 7) * 5) + ((mScreenWidth / 7) / 2);
				} else {
					x = ((mScreenWidth / 8) * 6) + ((mScreenWidth / 8) / 2);
				}
				int setwidth = x - measurewidth / 2;
				setArrowPosition(setwidth);
				mCallInfoLayout.measure(View.MeasureSpec.UNSPECIFIED,
						View.MeasureSpec.UNSPECIFIED);
				// Despite its name, measureheight holds the panel's measured width.
				int measureheight = mCallInfoLayout.getMeasuredWidth();
				FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mCallInfoLayout
						.getLayoutParams();
				// Shifts the panel so its centre lines up with the arrow's centre.
				param.leftMargin = setwidth - measureheight / 2 + measurewidth / 2;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The value is applied as the arrow's left margin in pixels, despite the parameter name.
	 */
	public void setArrowPosition(int top) {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mArrow
				.getLayoutParams();
		param.leftMargin = top;

	}

	public void setResolution(String up, String down) {
		mVideo_resolution_up.setText(up);
		mVideo_resolution_down.setText(down);
	}

	/*
	 * 받아온 데이터를 화면과 그래프에 반영하는 method
	 */
	public void setvalue(String codec, String audio, float upload,
			float download, float up, float down) {
		mCodec_video.setText(codec);

		mCodec_audio.setText(audio);
		// Speeds are truncated toward zero before display and graphing.
		int upvalue = (int) upload;
		int downvalue = (int) download;
		// The floor of log10 is the digit count minus one, for example 512 gives 2, so the red
		// span runs from index 4, after "Up: ", to 7 and covers "512". For 0, log10 is negative
		// infinity, the cast yields a negative int, and the span falls back to one character.
		int uplen = (int) Math.log10(upvalue);
		int downlen = (int) Math.log10(downvalue);

		SpannableString span = new SpannableString(String.format(
				"Up: %d Kbps", upvalue));
		span.setSpan(new ForegroundColorSpan(Color.RED), 4, 4 + 1
				+ (uplen < 0 ? 0 : uplen), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		SpannableString span1 = new SpannableString(String.format(
				"Down: %d Kbps", downvalue));
		// Colouring starts at index 6 because "Down: " is six characters long.
		span1.setSpan(new ForegroundColorSpan(Color.BLUE), 6, 6 + 1
				+ (downlen < 0 ? 0 : downlen),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		updateGraph(upvalue, downvalue);
		mTotal_bandwidth_up.setText(span);
		mTotal_bandwidth_down.setText(span1);
		// Each total is truncated before summing, so 1.7 and 2.6 show as 3 MB.
		int totalusage = (int) (up) + ((int) down);
		mBandwidth_total_usage.setText(String.format("Total: %d MB", totalusage));
	}

	// 화면 너비에 대한 arrow 위치의 비율
	public float getArrowPosition() {
		FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mArrow
				.getLayoutParams();
		int orientation = getActivity().getWindowManager().getDefaultDisplay()
				.getRotation();
		// Dividing by the dimension that is the current width gives a 0–1 ratio; for example,
		// margin 736 over 1080 is about 0.68.
		if (orientation == Surface.ROTATION_0
				|| orientation == Surface.ROTATION_180 || isTablet()) {
			return (float) param.leftMargin / mScreenWidth;
		} else {
			return (float) param.leftMargin / mScreenHeight;
		}

	}

	@Override
	public View getView() {
		return mAnimView;
	}
}
