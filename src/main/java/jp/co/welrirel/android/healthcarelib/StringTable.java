/*
 * Groups fixed text values in one place: names of message types, names of device kinds, and names
 * of measurement kinds. Every member is a public static final String set from a literal, so each
 * is a compile-time constant that the Java compiler copies into the code using it; changing a
 * value therefore needs the using code rebuilt as well. The class is final and its only
 * constructor is private, so it is never instantiated or extended and serves only as a holder of
 * these names.
 */
package jp.co.welrirel.android.healthcarelib;

/**
 * 文字列参照用クラス
 *
 */
public final class StringTable {
    /**
     * Message type names; only the text on the right is the value, and the field name is just how
     * code reaches it.
     */
    public static final String APDU_TYPE_MDS                    =   "MDS";
    public static final String APDU_TYPE_CONFIG                 =   "Config";
    public static final String APDU_TYPE_ASSOC_REQ              =   "AssocReq";
    public static final String APDU_TYPE_ASSOC_REL_REQ          =   "AssocReqRel";
    public static final String APDU_TYPE_DATA_REPORT         =   "DataReport";

    /**
     * Device kind names for body composition, weight, blood pressure and glucose devices; the
     * values contain spaces and mixed case, so any text matched against them must agree exactly.
     */
    public static final String DEVICE_TYPE_WEIGHTING_SCALE       =   "Weighting Scale";
    public static final String DEVICE_TYPE_BODY_COMPOSITION_MONITOR =   "Body Composition Monitor";
    public static final String DEVICE_TYPE_BLOOD_PRESSURE_MONITOR =   "Blood Pressure Monitor";
    public static final String DEVICE_TYPE_GLUCOSE_METER         =   "Glucose Meter";

    /**
     * Further device kind names, for temperature, oxygen, heart sound and step counting devices.
     */
    public static final String DEVICE_TYPE_THERMOMETER           =   "Thermometer";
    public static final String DEVICE_TYPE_PULSE_OXIMETER        =   "Pulse Oximeter";
    public static final String DEVICE_TYPE_ELECTRONIC_STETHSCOPE =   "Electronic Stethoscope";
    public static final String DEVICE_TYPE_PEDOMETER             =   "Pedometer";

    /**
     * Measurement names for body composition readings; several match the kinds held by data
     * classes such as SkeletalMuscleRateData, SubcutaneousFatRateData and VisceralFatLevelData.
     */
    public static final String MEASUREMENT_TYPE_BODY_WEIGHT        =   "BodyWeight";
    public static final String MEASUREMENT_TYPE_BMI                =   "BMI";
    public static final String MEASUREMENT_TYPE_BASE_METABOLISM    =   "BasalMetabolism";
    public static final String MEASUREMENT_TYPE_BODY_FAT_RATE      =   "BodyFatRate";
    public static final String MEASUREMENT_TYPE_BODY_WATER_RATE    =   "BodyWaterRate";
    public static final String MEASUREMENT_TYPE_SUBCUTANEOUS_FAT_RATE   =   "SubcutaneousFatRate";
    public static final String MEASUREMENT_TYPE_SKELETAL_MUSCLE_RATE    =   "SkeletalMuscleRate";
    public static final String MEASUREMENT_TYPE_VISCERAL_FATL_AVEL      =   "VisceralFatLevel";
    public static final String MEASUREMENT_TYPE_BODY_AGE             =   "BodyAge";

    /**
     * Measurement names for the readings of a blood pressure device, including heart rate.
     */
    public static final String MEASUREMENT_TYPE_SYSTOLIC_BP     =   "SystolicBP";
    public static final String MEASUREMENT_TYPE_DIASTOLIC_BP    =   "DiastolicBP";
    public static final String MEASUREMENT_TYPE_MEAN_BP         =   "MeanBP";
    public static final String MEASUREMENT_TYPE_HEART_RATE      =   "HeartRate";

    /**
     * Measurement names for energy used and fat burned.
     */
    public static final String MEASUREMENT_TYPE_CONSUMPTION_CALORIES    =   "ConsumptionCalories";
    public static final String MEASUREMENT_TYPE_FAT_BURNED_AMOUNT       =   "FatBurnedAmount";

    /**
     * Measurement names for blood glucose and body temperature.
     */
    public static final String MEASUREMENT_TYPE_BLOOD_GLUCOSE       =   "BloodGlucose";
    public static final String MEASUREMENT_TYPE_BODY_TEMPERATURE    =   "BodyTemperature";

    /**
     * Measurement names for oxygen saturation and pulse; the value for MEASUREMENT_TYPE_SP02 is
     * the text SpO2, spelled with a capital letter O.
     */
    public static final String MEASUREMENT_TYPE_SP02                =   "SpO2";
    public static final String MEASUREMENT_TYPE_PULSE_RATE          =   "PulseRate";

    /**
     * Measurement names for heart sound and its wave form.
     */
    public static final String MEASUREMENT_TYPE_HEART_SOUND         =   "HeartSound";
    public static final String MEASUREMENT_TYPE_HEART_SOUND_WAVE    =   "HeartSoundWave";

    /**
     * The plain step count name, followed by 24 names that add a two-digit suffix from 00 to 23;
     * each suffix is zero-padded, so StepCount05 rather than StepCount5.
     */
    public static final String MEASUREMENT_TYPE_STEP_COUNT          =   "StepCount";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_00       =   "StepCount00";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_01       =   "StepCount01";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_02       =   "StepCount02";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_03       =   "StepCount03";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_04       =   "StepCount04";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_05       =   "StepCount05";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_06       =   "StepCount06";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_07       =   "StepCount07";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_08       =   "StepCount08";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_09       =   "StepCount09";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_10       =   "StepCount10";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_11       =   "StepCount11";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_12       =   "StepCount12";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_13       =   "StepCount13";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_14       =   "StepCount14";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_15       =   "StepCount15";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_16       =   "StepCount16";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_17       =   "StepCount17";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_18       =   "StepCount18";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_19       =   "StepCount19";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_20       =   "StepCount20";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_21       =   "StepCount21";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_22       =   "StepCount22";
    public static final String MEASUREMENT_TYPE_STEP_COUNT_23       =   "StepCount23";

    /**
     * The same scheme for aerobic steps: one plain name and 24 suffixed names from 00 to 23.
     */
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT       =   "AerobicStepCount";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_00    =   "AerobicStepCount00";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_01    =   "AerobicStepCount01";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_02    =   "AerobicStepCount02";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_03    =   "AerobicStepCount03";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_04    =   "AerobicStepCount04";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_05    =   "AerobicStepCount05";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_06    =   "AerobicStepCount06";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_07    =   "AerobicStepCount07";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_08    =   "AerobicStepCount08";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_09    =   "AerobicStepCount09";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_10    =   "AerobicStepCount10";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_11    =   "AerobicStepCount11";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_12    =   "AerobicStepCount12";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_13    =   "AerobicStepCount13";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_14    =   "AerobicStepCount14";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_15    =   "AerobicStepCount15";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_16    =   "AerobicStepCount16";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_17    =   "AerobicStepCount17";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_18    =   "AerobicStepCount18";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_19    =   "AerobicStepCount19";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_20    =   "AerobicStepCount20";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_21    =   "AerobicStepCount21";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_22    =   "AerobicStepCount22";
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_COUNT_23    =   "AerobicStepCount23";
    /**
     * Aerobic step time has only the plain name, with no numbered variants.
     */
    public static final String MEASUREMENT_TYPE_AEROBIC_STEP_TIME        =   "AerobicStepTime";

    /**
     * Measurement name for walking distance, the kind held by WalkingDistanceData.
     */
    public static final String MEASUREMENT_TYPE_WALKING_DISTANCE    =   "WalkingDistance";

    /**
     * Private, so no instance of this constant holder can be made.
     */
    private StringTable() {
    }
}
