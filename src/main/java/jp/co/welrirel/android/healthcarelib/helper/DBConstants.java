/*
 * Lists the integer codes for where a record's data came from. HealthcareData implements this
 * interface so its inputType can be compared against these names unqualified. The values skip 4 to
 * 7.
 */
package jp.co.welrirel.android.healthcarelib.helper;

public interface DBConstants {

    /**
     * manual
     */
    static public final int INPUT_TYPE_MANUAL = 1;

    /**
     * device
     */
    static public final int INPUT_TYPE_DEVICE = 2;

    /**
     * embedded pedometer
     */
    static public final int INPUT_TYPE_EMBEDDED_PEDOMETER = 3;

    /**
     * wellness link
     */
    static public final int INPUT_TYPE_WELLNESS_LINK = 8;

    /**
     * admin
     */
    static public final int INPUT_TYPE_ADMIIN = 9;
}
