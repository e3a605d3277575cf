/*
 * Draws a chart into a view of fixed size and scrolls its date axis as the finger drags sideways.
 * A subclass sets the chart, mDateAxis and the protected range fields. onTouchEvent turns the
 * movement since the previous event into a new window start. moveDateAxis then clamps that start
 * inside mIniGrpStart..mIniGrpEnd, gives the range to the axis and redraws. mTouchX carries the
 * previous event's X from one call to the next.
 */
package net.rallelor.ft.karada.user;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.afree.chart.AFreeChart;
import org.afree.chart.axis.DateAxis;

/**
 * [BodyGrafView]<br>
 * 体組成グラフ表示の基底Viewです。<br>
 * チャートを描画し、横方向のドラッグで日付軸を表示限界範囲内でスクロールします。<br>
 */
public class BodyGrafView extends View {

	/** 1日(ms) */
	private static final double ONE_DAY = 86400000d;

	/** 日付表示(日単位でスクロールする)か */
	protected boolean mIsDate = false;
	/** X軸の初期表示範囲 */
	protected double mIniDspStart, mIniDspEnd;
	/** X軸の現在の表示範囲 */
	protected double mDspStart, mDspEnd;
	/** X軸の表示限界範囲 */
	protected double mIniGrpStart, mIniGrpEnd;
	/** 最初・最後の計測日 */
	protected double mOldMeasure, mNewMeasure;
	/** 日付軸 */
	protected DateAxis mDateAxis = null;

	/** チャート */
	private AFreeChart mChart = null;
	/** 幅・高さ */
	private final int mWidth, mHeight;
	/** 直前のタッチ位置(X) */
	private float mTouchX;

	/**
	 * [コンストラクタ]<br>
	 * @param context コンテキスト
	 * @param height 高さ
	 * @param width 幅
	 */
	public BodyGrafView(Context context, int height, int width) {
		super(context);
		mHeight = height;
		mWidth = width;
	}

	/**
	 * [チャート設定]<br>
	 * @param chart チャート
	 */
	public void setChart(AFreeChart chart) {
		mChart = chart;
		invalidate();
	}

	/**
	 * [サイズ決定]<br>
	 * コンストラクタで受けた幅・高さにします。<br>
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's measure specs are ignored, so the view is always exactly the size given to
		// the constructor.
		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * [描画]<br>
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (mChart != null) {
			mChart.draw(canvas, new RectF(0, 0, getWidth(), getHeight()));
		}
	}

	/**
	 * [タッチ処理]<br>
	 * 横方向のドラッグ量だけ日付軸の表示範囲を動かします(表示限界範囲内、日付表示では指を離した時に日単位に揃えます)。<br>
	 * @param event タッチイベント
	 * @return 常にtrue(イベント消費)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			if (mDateAxis != null) {
				double len = mDspEnd - mDspStart;
				// Before layout getWidth() is 0, so the constructor width stands in for it and the
				// division below never uses zero.
				int width = getWidth() > 0 ? getWidth() : mWidth;
				// A drag to the right moves the window earlier in time. With a 7-day window and a
				// width of 700 px, a 100 px drag moves the start back one day.
				moveDateAxis(mDspStart - (event.getX() - mTouchX) * len / width, len);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDateAxis != null && mIsDate) {
				// On release, the start is snapped to a whole number of days counted from
				// mIniDspStart, and the window length is kept. An offset of 2.6 days rounds to 3.
				moveDateAxis(mIniDspStart + Math.round((mDspStart - mIniDspStart) / ONE_DAY) * ONE_DAY, mDspEnd - mDspStart);
			}
			break;
		default:
			break;
		}
		// This runs for every action, including DOWN, so the first MOVE is measured from where the
		// finger landed and not from an earlier gesture.
		mTouchX = event.getX();
		return true;
	}

	/**
	 * [日付軸スクロール]<br>
	 * @param start 表示開始
	 * @param len 表示幅
	 */
	private void moveDateAxis(double start, double len) {
		// The upper bound is applied first and the lower bound last. If the limit range is shorter
		// than len, the start becomes mIniGrpStart and the end passes mIniGrpEnd. With limits of
		// 0..10 days and len 3, a start of 9 becomes 7.
		mDspStart = Math.max(mIniGrpStart, Math.min(start, mIniGrpEnd - len));
		mDspEnd = mDspStart + len;
		mDateAxis.setRange(mDspStart, mDspEnd);
		invalidate();
	}
}
