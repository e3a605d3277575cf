/*
 * Builds a white time-series line chart for an XYDataset and stores its axis window in the view
 * state inherited from BodyGrafView. The constructor passes the size up, and createChart styles
 * every series alike. createChart then derives the visible X window and scroll limits from the
 * timestamps of series 0 and the caller's first and last days, and copies them into the inherited
 * fields. Last, it sets the Y axis from initVal and limitVal and adds an optional target line; the
 * finished chart then goes to setChart.
 */
package net.rallelor.ft.karada.user;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.rallelor.ft.karada.com.util.ComUtils;

import org.afree.chart.AFreeChart;
import org.afree.chart.ChartFactory;
import org.afree.chart.axis.DateAxis;
import org.afree.chart.axis.NumberAxis;
import org.afree.chart.plot.IntervalMarker;
import org.afree.chart.plot.XYPlot;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.afree.data.Range;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.graphics.geom.OvalShape;
import org.afree.ui.Layer;

/**
 * 体組成詳細表示/腹囲折れ線クラス
 */
public class DayChart extends BodyGrafView {
    /**
     * デバッグログ出力用
     */
    private final String LOG_TAG = "[BODY] DayChart";
    /**
     * 日付フォーマット
     */
    public static final String DATE_FORMAT1 = "MM/dd";

    /**
     * 日付フォーマット
     */
    public static final String DATE_FORMAT2 = "M / d H:mm";

    /**
     * コンストラクタ
     * 
     * @param context
     *            コンテキスト
     * @param data
     *            データセット
     * @param fmtDateStr
     *            日付フォーマット
     * @param fmtNumStr
     *            数値フォーマット
     * @param targetFstDay
     *            最初の計測日
     * @param targetLstDay
     *            最後の計測日
     * @param initVal
     *            Y軸の初期表示範囲
     * @param limitVal
     *            Y軸の表示限界範囲
     * @param target
     *            目標値
     * @param width
     *            幅
     * @param height
     *            高さ
     */
    public DayChart(Context context, XYDataset data, String fmtDateStr,
            String fmtNumStr, double targetFstDay, double targetLstDay,
            double[] initVal, double[] limitVal, double target, int width,
            int height) {
        // The superclass receives height before width; createChart writes the inherited axis
        // fields before the chart is handed to setChart.
        super(context, height, width);
        // チャートを作成する
        AFreeChart chart = createChart(data, fmtDateStr, fmtNumStr,
                targetFstDay, targetLstDay, initVal, limitVal, target);
        setChart(chart);
    }

    /**
     * チャート作成
     * 
     * @param dataset
     *            データセット
     * @param fmtDateStr
     *            日付フォーマット
     * @param fmtNumStr
     *            数値フォーマット
     * @param targetFstDay
     *            最初の計測日
     * @param targetLstDay
     *            最後の計測日
     * @param initVal
     *            Y軸の初期表示範囲
     * @param limitVal
     *            Y軸の表示限界範囲
     * @param target
     *            目標値
     */
    private AFreeChart createChart(XYDataset dataset, String fmtDateStr,
            String fmtNumStr, double targetFstDay, double targetLstDay,
            double[] initVal, double[] limitVal, double target) {
        // Passes no title, axis labels, legend, tooltips or URLs; the factory's time-series chart
        // supplies the DateAxis and NumberAxis that are cast below.
        AFreeChart chart = ChartFactory.createTimeSeriesChart(null, // タイトルの設定
                null, // 軸の設定
                null, // 軸の設定
                dataset, // データセットの設定

                false, // 凡例の表示設定
                false, // ツールチップの設定
                false // URLの設定
                );
        // Logs only when ComUtils.isDebugKeystore() returns true.
        if (ComUtils.isDebugKeystore()) {
            Log.d(LOG_TAG, "createChart start");
        }
        // チャートのバックカラー設定
        chart.setBackgroundPaintType(new SolidColor(Color.WHITE));
        // プロットの作成
        XYPlot plot = (XYPlot) chart.getPlot();
        // プロットのバックカラー設定
        plot.setBackgroundPaintType(new SolidColor(Color.WHITE));

        // プロットの設定
        plot.setDomainCrosshairVisible(false);
        plot.setRangeCrosshairVisible(false);

        // プロットの描画設定
        XYItemRenderer itemRender = plot.getRenderer();
        // Styling applies only if the factory renderer is an XYLineAndShapeRenderer; each series
        // then gets the same blue line of width 4 and a filled 12 by 12 circle, which the -6
        // offsets centre on the data point.
        if (itemRender instanceof XYLineAndShapeRenderer) {
            XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) itemRender;
            renderer.setBaseShapesVisible(true);
            renderer.setBaseShapesFilled(true);
            renderer.setDrawSeriesLineAsPath(true);
            int cntSeries = dataset.getSeriesCount();
            for (int iCntSeries = 0; iCntSeries < cntSeries; iCntSeries++) {
                renderer.setSeriesPaintType(iCntSeries, new SolidColor(
                        Color.rgb(0, 150, 200)));
                renderer.setSeriesStroke(iCntSeries, new Float(
                        4.0f));
                renderer.setSeriesShape(
                         iCntSeries,
                        new OvalShape(-6.0f, -6.0f, 12.0f, 12.0f)
                        );
                renderer.setSeriesShapesFilled(iCntSeries, Boolean.TRUE);
            }
        }

        // プロットのX軸の設定(日付軸用)
        DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
        domainAxis.setTickLabelFont(new Font(Typeface.DEFAULT,
                Typeface.BOLD,
                14));
        domainAxis.setTickLabelPaintType(new SolidColor(Color.rgb(0, 0, 0)));

        // fmtDateStr must be a valid SimpleDateFormat pattern; it is also compared with
        // DATE_FORMAT1 below to pick the window rule.
        domainAxis.setDateFormatOverride(new SimpleDateFormat(fmtDateStr));
        // グラフに表示する日付の設定
        int cnt = dataset.getItemCount(0);
        // Average gap between measurements in milliseconds; in the date-time branch it is the
        // margin on each side and the scroll padding.
        double oneDay = 0; // 平均計測間隔
        double startTime = 0;
        double endTime = 0;
        double avgOneDay = 0; // 表示開始の基準となる計測日時
        double mostOldDay = 0; // 一番古い計測日
        double limitStart = 0;
        double limitEnd = 0;
        double mostNewDay = 0; // 一番新しい計測日

        // 86,400,000 ms; the int product stays below the int maximum.
        Long ONE_DAY = new Long(86400 * 1000);
        // With no points the window is the current time plus or minus one day; one point gives
        // that point's time plus or minus one day.
        if (cnt == 0) {
            // 計測が未だな場合、現在時間
            Calendar calendar = Calendar.getInstance();
            avgOneDay = calendar.getTimeInMillis();
            mostOldDay = calendar.getTimeInMillis();
            mostNewDay = calendar.getTimeInMillis();
            oneDay = ONE_DAY;
        } else if (cnt == 1) {
            // 計測が1回の場合、その計測日時
            avgOneDay = new Double(dataset.getXValue(0, 0));
            mostOldDay = dataset.getXValue(0, 0);
            mostNewDay = dataset.getXValue(0, cnt - 1);
            oneDay = ONE_DAY;
        } else if (cnt == 2) {
            // 計測が2回の場合、2回の差をとる
            avgOneDay = dataset.getXValue(0, 0);
            mostOldDay = dataset.getXValue(0, 0);
            mostNewDay = dataset.getXValue(0, cnt - 1);
            // Two points: the margin is their gap, so points two days apart get a two-day margin
            // on each side.
            oneDay = dataset.getXValue(0, cnt - 1)
                    - dataset.getXValue(0, cnt - 2);
        } else {
            // その他の場合、直近3回の間隔の平均を取得する
            int shuDataCounter = 0;
            // Walks back over at most the three newest gaps; with exactly three points the loop
            // stops at index 0 after two gaps, so shuDataCounter, not 3, is the divisor.
            for (int index = (cnt - 1); index >= (cnt - 3); index--) {
                // 先頭データに達した場合は間隔を求めない
                if (index == 0) {
                    break;
                }

                oneDay += (dataset.getXValue(0, index) - dataset.getXValue(0,
                        index - 1));

                shuDataCounter++;
            }
            // Example: points at days 0, 1, 3, 4, 7 give gaps 3, 1 and 2, so oneDay is 2 days; the
            // window runs from day 3 - 2 = 1 to day 7 + 2 = 9, framing the last three points.
            avgOneDay = dataset.getXValue(0, cnt - 3);
            oneDay /= shuDataCounter;
            mostOldDay = dataset.getXValue(0, 0);
            mostNewDay = dataset.getXValue(0, cnt - 1);
        }
        // The MM/dd format uses a fixed window from three days before targetFstDay to three days
        // after targetLstDay, ignoring the gap computed above; the scroll limits equal that
        // window.
        if (fmtDateStr.equals(DATE_FORMAT1)) {
            mIsDate = true;
            // 日付表示の場合、最初・最終計測日の前後3日をX軸の範囲とする
            startTime = targetFstDay - (ONE_DAY * 3);
            endTime = targetLstDay + (ONE_DAY * 3);
            limitStart = targetFstDay - (ONE_DAY * 3);
            limitEnd = targetLstDay + (ONE_DAY * 3);
            if (endTime > limitEnd) {
                endTime = limitEnd;
            }
            domainAxis.setLowerBound(startTime);
            domainAxis.setUpperBound(endTime);
            domainAxis.setLimitRange(limitStart, limitEnd);
            domainAxis.setLimitAble(true);
        } else {
            // 日時表示の場合、平均計測間隔をX軸の余白とする
            startTime = avgOneDay - oneDay;
            // Date-time format: the window opens one gap before the reference point and closes one
            // gap after the newest point.
            endTime = mostNewDay + oneDay;
            domainAxis.setLowerBound(startTime);
            domainAxis.setUpperBound(endTime);
            // プロットのスクロール制御用
            if (targetFstDay > 0 && targetLstDay > 0) {
                // The caller's days set the scroll limits only when both are positive; otherwise
                // the limits run from one gap before the oldest point to two gaps past the newest.
                limitStart = targetFstDay - oneDay;
                limitEnd = targetLstDay + oneDay;
            } else {
                limitStart = mostOldDay - oneDay;
                limitEnd = endTime + oneDay;
            }
            domainAxis.setLimitRange(limitStart, limitEnd);
            domainAxis.setLimitAble(true);
        }
        // The initial and current display window start out equal; the axis, the scroll limits and
        // the caller's first and last days are kept in inherited fields too.
        mIniDspStart = startTime;
        mIniDspEnd = endTime;
        mDspStart = mIniDspStart;
        mDspEnd = mIniDspEnd;
        mDateAxis = domainAxis;
        mIniGrpStart = limitStart;
        mIniGrpEnd = limitEnd;
        mOldMeasure = targetFstDay; // 最初の計測日
        mNewMeasure = targetLstDay; // 最後の計測日

        NumberAxis rangeAxis = (NumberAxis) plot.getRangeAxis();
        rangeAxis.setTickLabelFont(new Font(Typeface.DEFAULT, Typeface.BOLD,
                16));
        rangeAxis.setTickLabelPaintType(new SolidColor(Color
                .rgb(0, 150, 200)));
        // fmtNumStr must be a valid DecimalFormat pattern for the tick labels.
        rangeAxis.setNumberFormatOverride(new DecimalFormat(fmtNumStr));
        if (ComUtils.isDebugKeystore()) {
            Log.d(LOG_TAG, "initVal[" + initVal[0] + "/" + initVal[1]
                    + "]limitVal[" + limitVal[0] + "/" + limitVal[1]
                    + "]");
        }
        // initVal and limitVal are read as lower then upper and need two entries each; a shorter
        // array throws and the constructor fails. initVal is also the default auto range.
        rangeAxis.setRange(initVal[0], initVal[1]);
        rangeAxis.setLimitRange(limitVal[0], limitVal[1]);
        rangeAxis.setLimitAble(true);
        // プロットの目標値設定
        if (target > 0) {
            // A zero-width interval at target draws one grey horizontal line of stroke 3 behind
            // the data; a target of zero or below adds none.
            IntervalMarker markWeight = new IntervalMarker(target,
                    target);
            markWeight.setOutlineStroke(3.0f);
            markWeight.setOutlinePaintType(new SolidColor(Color.rgb(
                    192,
                    192,
                    192)));
            plot.addRangeMarker(
                    markWeight,
                    Layer.BACKGROUND);
        }
        rangeAxis.setDefaultAutoRange(new Range(initVal[0], initVal[1]));

        return chart;
    }

}
