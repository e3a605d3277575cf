/*
 * Builds a white time-series bar chart in green for an XYDataset, computing the X window and
 * scroll limits the same way as DayChart. The constructor passes the size up and gives whatever
 * createChart returns to setChart. createChart first swaps the factory renderer for an
 * XYBarRenderer and derives the window from the timestamps of series 0 and the caller's first and
 * last days. It stores that window in the inherited view fields, then sets the Y axis and an
 * optional target line. Index and null exceptions inside createChart are caught, so the chart
 * returned may be partly configured, or null.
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
import org.afree.chart.renderer.xy.StandardXYBarPainter;
import org.afree.chart.renderer.xy.XYBarRenderer;
import org.afree.chart.renderer.xy.XYItemRenderer;
import org.afree.data.Range;
import org.afree.data.xy.XYDataset;
import org.afree.graphics.SolidColor;
import org.afree.graphics.geom.Font;
import org.afree.ui.Layer;

/**
 * 体組成詳細表示/棒グラフクラス
 */
public class DayChartBar extends BodyGrafView {
    /**
     * デバッグログ出力用
     */
    private final String LOG_TAG = "[BODY] DayChartBar";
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
    public DayChartBar(Context context, XYDataset data, String fmtDateStr,
            String fmtNumStr, double targetFstDay, double targetLstDay,
            double[] initVal, double[] limitVal, double target, final int width,
            final int height) {
        // Height goes to the superclass before width; setChart receives null if the factory call
        // inside createChart threw a caught exception.
        super(context, height, width);
        // チャートを作成する
        AFreeChart chart = createChart(data, fmtDateStr, fmtNumStr, targetFstDay,
                targetLstDay, initVal, limitVal, target);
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
        // Starts as null so the method still has a value to return after a caught exception.
        AFreeChart chart = null; 
        try {
            chart = ChartFactory.createTimeSeriesChart(null, // タイトルの設定
                    null, // 軸の設定
                    null, // 軸の設定
                    dataset, // データセットの設定

                    false, // 凡例の表示設定
                    false, // ツールチップの設定
                    false // URLの設定
                    );

            // チャートのバックカラー設定
            chart.setBackgroundPaintType(new SolidColor(Color.WHITE));

            // プロットの作成
            XYPlot plot = (XYPlot) chart.getPlot();
            // プロットのバックカラー設定
            plot.setBackgroundPaintType(new SolidColor(Color.WHITE));

            // プロットの設定
            plot.setDomainCrosshairVisible(false);
            plot.setRangeCrosshairVisible(false);
            // Replacing the renderer means the instanceof check below always passes.
            plot.setRenderer(new XYBarRenderer());

            // プロットの描画設定
            XYItemRenderer itemRender = plot.getRenderer();
            if (itemRender instanceof XYBarRenderer) {
                XYBarRenderer renderer = (XYBarRenderer) itemRender;
                //要素数の数だけ色をセットする。
                int cntSeries = dataset.getSeriesCount();
                StandardXYBarPainter stdBarPint;
                // Each pass sets a new flat painter and turns shadows off, and gives its series
                // the same green fill; with no series none of these settings are made.
                for (int iCntSeries = 0; iCntSeries < cntSeries; iCntSeries++) {
                    //棒を平面描画にして色をセット
                    stdBarPint = new StandardXYBarPainter();
                    renderer.setBarPainter(stdBarPint);
                    renderer.setSeriesPaintType(iCntSeries, 
                            new SolidColor(Color.rgb(68, 203, 100)));
                    renderer.setShadowVisible(false);
                }

             }

            // プロットのX軸の設定(日付軸用)
            DateAxis domainAxis = (DateAxis) plot.getDomainAxis();
            domainAxis.setTickLabelFont(new Font(Typeface.DEFAULT,
                    Typeface.BOLD, 14));
            domainAxis.setTickLabelPaintType(new SolidColor(Color.rgb(0, 0, 0)) );
            // fmtDateStr must be a valid SimpleDateFormat pattern; it is also compared with
            // DATE_FORMAT1 below.
            domainAxis.setDateFormatOverride(new SimpleDateFormat(fmtDateStr));
            // グラフに表示する日付の設定
            int cnt = dataset.getItemCount(0);

            double oneDay = 0; // 平均計測間隔
            double startTime = 0;
            double endTime = 0;
            double avgOneDay = 0; // 表示開始の基準となる計測日時
            double mostOldDay = 0; // 一番古い計測日
            double limitStart = 0;
            double limitEnd = 0;
            double mostNewDay = 0; // 一番新しい計測日

            // One day in milliseconds, 86,400,000, which fits in an int before boxing.
            Long ONE_DAY = new Long(86400 * 1000);
            // Logs the point count only when ComUtils.isDebugKeystore() returns true.
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "createChart cnt[" + cnt + "]");
            }
            // No points: the window becomes the current time plus or minus one day.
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
                // A single point is both oldest and newest, giving a window of that time plus or
                // minus one day.
                mostNewDay = mostOldDay;
                oneDay = ONE_DAY;
            } else if (cnt == 2) {
                // 計測が2回の場合、2回の差をとる
                avgOneDay = dataset.getXValue(0, 0);
                mostOldDay = dataset.getXValue(0, 0);
                mostNewDay = dataset.getXValue(0, cnt - 1);
                // Two points: if they are six hours apart, the margin is six hours on each side.
                oneDay = dataset.getXValue(0, cnt - 1)
                        - dataset.getXValue(0, cnt - 2);
            } else {
                // その他の場合、直近3回の間隔の平均を取得する
                int shuDataCounter = 0;
                // Sums at most the three newest gaps; with cnt of 3 the loop breaks at index 0
                // after two gaps, so the average divides by the number of gaps actually summed.
                for (int index = (cnt - 1); index >= (cnt - 3); index--) {
                    // 先頭データに達した場合は間隔を求めない
                    if (index == 0) {
                        break;
                    }

                    oneDay += (dataset.getXValue(0, index) - dataset
                            .getXValue(0, index - 1));

                    shuDataCounter++;
                }
                // Example with cnt 4 at hours 0, 2, 5, 6: gaps 1, 3 and 2 average 2 hours, and the
                // window runs from hour 2 - 2 = 0 to hour 6 + 2 = 8.
                avgOneDay = dataset.getXValue(0, cnt - 3);
                oneDay /= shuDataCounter;
                mostOldDay = dataset.getXValue(0, 0);
                mostNewDay = dataset.getXValue(0, cnt - 1);
            }
            // Date-only format: window and scroll limits both span three days before targetFstDay
            // to three days after targetLstDay, so first and last days a week apart give a 13-day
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
                endTime = mostNewDay + oneDay;
                domainAxis.setLowerBound(startTime);
                domainAxis.setUpperBound(endTime);
                // プロットのスクロール制御用
                if (targetFstDay > 0 && targetLstDay > 0) {
                    limitStart = targetFstDay - oneDay;
                    limitEnd = targetLstDay + oneDay;
                } else {
                    limitStart = mostOldDay - oneDay;
                    limitEnd = endTime + oneDay;
                }
                domainAxis.setLimitRange(limitStart, limitEnd);
                domainAxis.setLimitAble(true);
            }
            // The inherited fields receive the initial and current window, the date axis, the
            // scroll limits and the caller's first and last days.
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
                    .rgb(68, 203, 100)));
            // fmtNumStr must be a valid DecimalFormat pattern for the Y tick labels.
            rangeAxis.setNumberFormatOverride(new DecimalFormat(fmtNumStr));
            if (ComUtils.isDebugKeystore()) {
                Log.d(LOG_TAG, "initVal[" + initVal[0] + "/" + initVal[1]
                        + "]limitVal[" + limitVal[0] + "/" + limitVal[1]
                        + "]");
            }
            // initVal and limitVal need two entries each, lower then upper; a shorter array throws
            // an index exception that the catch below takes, so the chart comes back without its Y
            // range or target line.
            rangeAxis.setRange(initVal[0], initVal[1]);
            rangeAxis.setLimitRange(limitVal[0], limitVal[1]);
            rangeAxis.setLimitAble(true);
            // プロットの目標値設定
            if (target > 0) {
                // A zero-width interval draws one grey line of stroke 3 at target behind the bars;
                // it is skipped when target is zero or negative.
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
            // initVal is also set as the axis default auto range.
            rangeAxis.setDefaultAutoRange(new Range(initVal[0], initVal[1]));

        
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
            // Only a NullPointerException prints a stack trace; an index exception returns with no
            // output, and in both cases the chart built so far is returned.
            e.printStackTrace();
        }
        // Null only if the factory call threw; otherwise this is the chart, either complete or as
        // far as the failing step got.
        return chart;
    }

}
