/*
 * Static, globally shared left and right days plus a date range, each null until assigned.
 */
package org.afree.chart;

import java.sql.Date;

import org.afree.data.time.DateRange;

public class NfcAplConst {
    public static Date leftDay = null;
    public static Date rightDay = null;
    public static DateRange dateRng = null;
}
