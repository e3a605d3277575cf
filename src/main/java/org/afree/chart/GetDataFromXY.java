/*
 * Mutable holder pairing a screen point with data, date and click values.
 */
package org.afree.chart;

public class GetDataFromXY {
    public float x = 0.0f;
    public float y = 0.0f;
    public double data = 0.0d;
    public double date = 0.0d;
    public boolean isClick = false;
}
