/*
 * Converts flat health records, each holding one value, into typed measurement objects, and parses
 * the text measurement times those records carry. Each record's time string goes through
 * parseTimestamp first. A switch on the record's measurement type then picks the object to build,
 * and most types map one record to one object. Systolic, diastolic and mean blood-pressure records
 * are grouped by measurement time, input type and user id, then merged into one shared
 * BloodPressureData; BloodPressureTmpData holds the per-group state for a single call only.
 * Pulse-rate records can yield zero, one or two objects depending on device type, so the output
 * length need not match the input length.
 */
package jp.co.welrirel.android.healthcarelib;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jp.co.welrirel.android.healthcarelib.helper.HealthcareData;

/**
 * Holds static helpers only; the class is package-private and final, and its private constructor
 * means no instance is ever made.
 */
final class Common {
    /**
     * Keeps the class non-instantiable, since every member is static.
     */
    private Common(){}
    
    /**
     * Parses a "year-month-day hour:minute:second" string into a Timestamp by plain splitting,
     * with no format library and no range checks. A time part of "08:05:09" gives hour 8, minute 5
     * and second 9, because Integer.parseInt accepts leading zeros. A null string throws
     * NullPointerException. A string with no space or too few fields throws
     * ArrayIndexOutOfBoundsException. A non-digit field, or a doubled space that leaves an empty
     * token, throws NumberFormatException. None of these is caught here; they reach the caller.
     */
    static Timestamp parseTimestamp(String timestamp) {
        // Splits on a single space; only token[0] and token[1] are read, so any text after a
        // second space-separated token is ignored.
        String[] token = timestamp.split(" ");
        // Date fields must be joined by hyphens in the order year, month, day; a value with fewer
        // than three parts fails on yymmdd[2].
        String[] yymmdd = token[0].split("-");
        // Time fields must be joined by colons; a value without seconds fails on hhmmss[2].
        String[] hhmmss = token[1].split(":");
        int year  = Integer.parseInt(yymmdd[0]);
        int month = Integer.parseInt(yymmdd[1]);
        int day   = Integer.parseInt(yymmdd[2]);
        int hour   = Integer.parseInt(hhmmss[0]);
        int minute = Integer.parseInt(hhmmss[1]);
        int second = Integer.parseInt(hhmmss[2]);
        // The numbers are passed through unchanged, so a month of 13 or an hour of 25 reaches the
        // Timestamp constructor as parsed.
        return new Timestamp(year, month, day, hour, minute, second);
    }

    /**
     * Per-group accumulator for blood pressure, with one instance per distinct combination of
     * measurement time, input type and user id seen in a single conversion call. It keeps the
     * metadata of the first record in the group, the latest systolic, diastolic and mean values,
     * and the single BloodPressureData built for the group.
     */
    private static class BloodPressureTmpData {
        /**
         * Raw measurement time string of the group's first record; the same text is the first
         * element of the group key.
         */
        String timestamp;
        String unit;
        int id;
        int userId;
        int deviceId;
        /**
         * The three readings stay 0f until a record of the matching type arrives, so a group
         * missing a component reports zero for that component.
         */
        float systolic;
        float diastolic;
        float mean;
        /**
         * Upload flag and input type come from the group's first record only; later components do
         * not change them.
         */
        int uploadFlag;
        int inputType;

        /**
         * Built once, when the group's first component arrives, then updated through its setters.
         * It is the same object that sits in the output vector, so later updates show up in the
         * result.
         */
        BloodPressureData data;
    }

    /**
     * Seeds an accumulator with the metadata of the record that opened the group. The readings are
     * left at zero; the caller sets the one that matches the record's own type.
     */
    private static BloodPressureTmpData createBloodPressureTmpData(HealthcareData healthcareData) {
        BloodPressureTmpData tmpData = new BloodPressureTmpData();
        tmpData.timestamp = healthcareData.getMeasurementTime();
        tmpData.unit = healthcareData.getMeasurementUnit();
        // The id, device id and upload flag of the first component become those of the merged
        // entry; the ids of later systolic, diastolic or mean records in the same group are
        // dropped.
        tmpData.id = healthcareData.getId();
        tmpData.userId = healthcareData.getUserId();
        tmpData.deviceId = healthcareData.getDeviceId();
        tmpData.uploadFlag = healthcareData.getUploadFlag();
        tmpData.inputType = healthcareData.getInputType();
        return tmpData;
    }

    /**
     * Converts an array of records into measurement objects, in order of first appearance, and
     * returns them as a new array. A null input yields an empty array, not null. Records whose
     * type matches no case are skipped silently, but their time is still parsed first, so a
     * malformed time throws even for a skipped record. Example: systolic 120, diastolic 80 and
     * mean 93 sharing time, input type and user id, followed by one step count, give two entries.
     * The first is one BloodPressureData holding 120, 80 and 93, placed where the systolic record
     * was; the second is the step-count object.
     */
    static MeasurementData[] createMeasurementDataFromHealthcareData(HealthcareData[] healthcareDatas) {
        MeasurementData[] measurementDatas;
        // Only a null array is special-cased; a null element inside the array would throw at the
        // first getter call below.
        if (healthcareDatas != null) {
            // Collects results in encounter order. Its final size can be smaller than the input,
            // because blood pressure is merged and unknown types are skipped, or larger, because a
            // pulse rate with no device type adds two entries.
            Vector<MeasurementData> measurementDataVector = new Vector<MeasurementData>();
            // Keyed by a List so lookup compares contents: ArrayList equals and hashCode work
            // element by element, so a fresh list holding the same time, input type and user id
            // finds the existing group.
            Hashtable<List, BloodPressureTmpData> bpTmpDataMap = new Hashtable<List, BloodPressureTmpData>();
            Vector<Object> keyList = new Vector<Object>();
            // Records are handled one at a time; only blood-pressure components share state across
            // iterations, through bpTmpDataMap.
            for (int i = 0; i < healthcareDatas.length; i++) {
                // Parsed before the switch, so every record, including one of an unmatched type,
                // must carry a well-formed time.
                Timestamp timestamp = parseTimestamp(healthcareDatas[i].getMeasurementTime());
                // Filled only in the three blood-pressure cases. A new list is made for each
                // record, so a key already stored in the map is never changed afterwards, which
                // would break its hash lookup.
                List<Object> keys = new ArrayList<Object>(); // measurement time, input type, user id
                // Case labels are constants from HealthcareData; a type with no case leaves the
                // switch without adding anything.
                switch(healthcareDatas[i].getMeasurementType()) {
                    // Body
                    case HealthcareData.MEASUREMENT_TYPE_BODY_WEIGHT:
                        BodyWeightData weightData;
                        // Each single-value case follows this argument order: id, unit, parsed
                        // timestamp, device id, user id, the record's value, upload flag and input
                        // type. Unit and value are passed through without conversion.
                        weightData = new BodyWeightData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        // For each body-composition type in this group of cases, one record yields
                        // exactly one entry.
                        measurementDataVector.add(weightData);
                        break;
                    // Height uses the same pattern as weight; only the object type differs.
                    case HealthcareData.MEASUREMENT_TYPE_BODY_HEIGHT:
                        BodyHeightData heightData;
                        heightData = new BodyHeightData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(heightData);
                        break;
                    // BMI is taken as the stored value; nothing here computes it from weight and
                    // height.
                    case HealthcareData.MEASUREMENT_TYPE_BMI:
                        BMIData bmiData;
                        bmiData = new BMIData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(bmiData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_BODY_FAT_RATE:
                        BodyFatRateData bodyFatData;
                        bodyFatData = new BodyFatRateData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(bodyFatData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_BODY_WATER_RATE:
                        BodyWaterRateData bodyWaterRateData;
                        bodyWaterRateData = new BodyWaterRateData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(bodyWaterRateData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_BASAL_METABOLISM:
                        BasalMetabolismData basalMetabolismData;
                        basalMetabolismData = new BasalMetabolismData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(basalMetabolismData);
                        break;
                    // Muscle mass follows the same single-value pattern; the local variable name
                    // has no effect on behaviour.
                    case HealthcareData.MEASUREMENT_TYPE_MUSCLE_MASS:
                        MuscleMassData mascleMassData;
                        mascleMassData = new MuscleMassData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(mascleMassData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_IMPEDANCE:
                        ImpedanceData impedanceData;
                        impedanceData = new ImpedanceData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(impedanceData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_SUBCUTANEOUS_FAT_RATE:
                        SubcutaneousFatRateData subcutaneousFatRateData;
                        subcutaneousFatRateData = new SubcutaneousFatRateData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(subcutaneousFatRateData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_SKELETAL_MUSCLE_RATE:
                        SkeletalMuscleRateData skeletalMuscleRateData;
                        skeletalMuscleRateData = new SkeletalMuscleRateData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(skeletalMuscleRateData);
                        break;
                    // The constant name is used as HealthcareData declares it; the case behaves
                    // like the other single-value cases.
                    case HealthcareData.MEASUREMENT_TYPE_VISCERAL_FAT_LAVEL:
                        VisceralFatLevelData visceralFatLevelData;
                        visceralFatLevelData = new VisceralFatLevelData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(visceralFatLevelData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_BODY_AGE:
                        BodyAgeData bodyAgeData;
                        bodyAgeData = new BodyAgeData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(bodyAgeData);
                        break;  
                    case HealthcareData.MEASUREMENT_TYPE_BODY_WATER_VOLUME:
                        BodyWaterVolumeData bodyWaterVolumeData;
                        bodyWaterVolumeData = new BodyWaterVolumeData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(bodyWaterVolumeData);
                        break;  
                    case HealthcareData.MEASUREMENT_TYPE_MUSCLE_RATE:
                        MuscleRateData muscleRateData;
                        muscleRateData = new MuscleRateData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(muscleRateData);
                        break;  
                    // Pressure
                    case HealthcareData.MEASUREMENT_TYPE_SYSTOLIC_BP:
                        // The group key is built in the order time, input type, user id. The
                        // diastolic and mean cases must use the same order, or their lookups would
                        // miss and open a separate group.
                        keys.add(healthcareDatas[i].getMeasurementTime());
                        keys.add(healthcareDatas[i].getInputType());
                        keys.add(healthcareDatas[i].getUserId());
                        // tmpData is declared here but is in scope for the whole switch block. The
                        // diastolic and mean cases reuse the variable and always assign it before
                        // reading it, so they do not depend on this case having run.
                        BloodPressureTmpData tmpData = bpTmpDataMap.get(keys);
                        // The first component for this key opens the group. The key list is stored
                        // as is in both the map and keyList.
                        if (tmpData == null) {
                            tmpData = createBloodPressureTmpData(healthcareDatas[i]);
                            bpTmpDataMap.put(keys, tmpData);
                            keyList.add(keys);
                        }
                        // A repeated systolic record for the same key overwrites the earlier
                        // value, so the last one in array order wins.
                        tmpData.systolic = healthcareDatas[i].getMeasurementValue();
                        if (tmpData.data == null) {
                            // The entry is created with whatever readings have arrived so far:
                            // here the systolic value, plus zeros for parts not yet seen. It is
                            // added at this record's position in the output.
                            tmpData.data = new BloodPressureData(tmpData.id,
                                                                   tmpData.unit,
                                                                   timestamp,
                                                                   tmpData.deviceId,
                                                                   tmpData.userId,
                                                                   tmpData.systolic,
                                                                   tmpData.diastolic,
                                                                   tmpData.mean,
                                                                   tmpData.uploadFlag,
                                                                   tmpData.inputType);
                            measurementDataVector.add(tmpData.data);
                        } else {
                            // Updates the shared object in place instead of building a new one, so
                            // the entry keeps the output position of the group's first component.
                            tmpData.data.setSystolic(tmpData.systolic);
                            // Adds the entry only when the vector holds no element equal to it;
                            // the entry was already added when it was created.
                            if (!measurementDataVector.contains(tmpData.data)) {
                                measurementDataVector.add(tmpData.data);
                            }
                        }
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_DIASTOLIC_BP:
                        // Uses the same key as the systolic case, so a diastolic record with
                        // matching time, input type and user id joins that group whichever
                        // component comes first.
                        keys.add(healthcareDatas[i].getMeasurementTime());
                        keys.add(healthcareDatas[i].getInputType());
                        keys.add(healthcareDatas[i].getUserId());
                        tmpData = bpTmpDataMap.get(keys);
                        if (tmpData == null) {
                            tmpData = createBloodPressureTmpData(healthcareDatas[i]);
                            bpTmpDataMap.put(keys, tmpData);
                            keyList.add(keys);
                        }
                        // Only the diastolic field changes; readings already set by other
                        // components of the group are kept.
                        tmpData.diastolic = healthcareDatas[i].getMeasurementValue();
                        if (tmpData.data == null) {
                            // Reached when diastolic is the group's first component. Systolic and
                            // mean are still 0f here and are filled in later through the setters
                            // if those records appear.
                            tmpData.data = new BloodPressureData(tmpData.id,
                                                                   tmpData.unit,
                                                                   timestamp,
                                                                   tmpData.deviceId,
                                                                   tmpData.userId,
                                                                   tmpData.systolic,
                                                                   tmpData.diastolic,
                                                                   tmpData.mean,
                                                                   tmpData.uploadFlag,
                                                                   tmpData.inputType);
                            measurementDataVector.add(tmpData.data);
                        } else {
                            // Pushes the new diastolic value into the object already in the
                            // output, so the merged entry reflects every component regardless of
                            // arrival order.
                            tmpData.data.setDiastolic(tmpData.diastolic);
                            if (!measurementDataVector.contains(tmpData.data)) {
                                measurementDataVector.add(tmpData.data);
                            }
                        }
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_MEAN_BP:
                        // Mean records join the same group as systolic and diastolic when time,
                        // input type and user id all match; a differing input type or user id
                        // starts a separate entry.
                        keys.add(healthcareDatas[i].getMeasurementTime());
                        keys.add(healthcareDatas[i].getInputType());
                        keys.add(healthcareDatas[i].getUserId());
                        tmpData = bpTmpDataMap.get(keys);
                        if (tmpData == null) {
                            tmpData = createBloodPressureTmpData(healthcareDatas[i]);
                            bpTmpDataMap.put(keys, tmpData);
                            keyList.add(keys);
                        }
                        // As with the other components, a later mean record for the same key
                        // replaces an earlier one.
                        tmpData.mean = healthcareDatas[i].getMeasurementValue();
                        if (tmpData.data == null) {
                            // Reached when mean is the group's first component; the other two
                            // readings start at zero.
                            tmpData.data = new BloodPressureData(tmpData.id,
                                                                   tmpData.unit,
                                                                   timestamp,
                                                                   tmpData.deviceId,
                                                                   tmpData.userId,
                                                                   tmpData.systolic,
                                                                   tmpData.diastolic,
                                                                   tmpData.mean,
                                                                   tmpData.uploadFlag,
                                                                   tmpData.inputType);
                            measurementDataVector.add(tmpData.data);
                        } else {
                            // Updates the mean on the shared entry; its id, timestamp and device
                            // id stay those of the first component.
                            tmpData.data.setMean(tmpData.mean);
                            if (!measurementDataVector.contains(tmpData.data)) {
                                measurementDataVector.add(tmpData.data);
                            }
                        }
                        break;
                    // Pulse rate comes from two kinds of device, so the device type string decides
                    // which object or objects to build.
                    case HealthcareData.MEASUREMENT_TYPE_PULSE_RATE:
                        BpPulseRateData bpPulseRateData;
                        PoPulseRateData poPulseRateData;
                        String deviceType = healthcareDatas[i].getDeviceType();
                        // With no device type, the record is emitted twice: once as
                        // BpPulseRateData and once as PoPulseRateData, both with the same id, time
                        // and value.
                        if (deviceType == null) {
                            bpPulseRateData = new BpPulseRateData(
                                    healthcareDatas[i].getId(),
                                    healthcareDatas[i].getMeasurementUnit(),
                                    timestamp,
                                    healthcareDatas[i].getDeviceId(),
                                    healthcareDatas[i].getUserId(),
                                    healthcareDatas[i].getMeasurementValue(),
                                    healthcareDatas[i].getUploadFlag(),
                                    healthcareDatas[i].getInputType());
                            measurementDataVector.add(bpPulseRateData);
                            poPulseRateData = new PoPulseRateData(
                                    healthcareDatas[i].getId(),
                                    healthcareDatas[i].getMeasurementUnit(),
                                    timestamp,
                                    healthcareDatas[i].getDeviceId(),
                                    healthcareDatas[i].getUserId(),
                                    healthcareDatas[i].getMeasurementValue(),
                                    healthcareDatas[i].getUploadFlag(),
                                    healthcareDatas[i].getInputType());
                            measurementDataVector.add(poPulseRateData);
                        } else if (deviceType.equals("Blood Pressure Monitor")) {
                            bpPulseRateData = new BpPulseRateData(
                                    healthcareDatas[i].getId(),
                                    healthcareDatas[i].getMeasurementUnit(),
                                    timestamp,
                                    healthcareDatas[i].getDeviceId(),
                                    healthcareDatas[i].getUserId(),
                                    healthcareDatas[i].getMeasurementValue(),
                                    healthcareDatas[i].getUploadFlag(),
                                    healthcareDatas[i].getInputType());
                            measurementDataVector.add(bpPulseRateData);
                        } else if (deviceType.equals("Pulse Oximeter")) {
                            poPulseRateData = new PoPulseRateData(
                                    healthcareDatas[i].getId(),
                                    healthcareDatas[i].getMeasurementUnit(),
                                    timestamp,
                                    healthcareDatas[i].getDeviceId(),
                                    healthcareDatas[i].getUserId(),
                                    healthcareDatas[i].getMeasurementValue(),
                                    healthcareDatas[i].getUploadFlag(),
                                    healthcareDatas[i].getInputType());
                            measurementDataVector.add(poPulseRateData);
                        }
                        break;
                    // Blood oxygen
                    case HealthcareData.MEASUREMENT_TYPE_SPO2:
                        // Blood-oxygen saturation is stored as a single value like the body types;
                        // no device-type check applies here, unlike pulse rate.
                        SPO2Data sPO2Data;
                        sPO2Data = new SPO2Data(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(sPO2Data);
                        break;
                    // Activity
                    case HealthcareData.MEASUREMENT_TYPE_STEP_COUNT:
                        // Activity records each map to one object per record; the code does not
                        // aggregate counts or times across records sharing a timestamp.
                        StepCountData stepCountData;
                        stepCountData = new StepCountData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(stepCountData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_AEROBIC_STEP_COUNT:
                        AerobicStepCountData aerobicStepCountData;
                        aerobicStepCountData = new AerobicStepCountData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(aerobicStepCountData);
                        break;
                    // Step time and step count are separate types, so a device reporting both
                    // yields two unrelated entries.
                    case HealthcareData.MEASUREMENT_TYPE_STEP_COUNT_TIME:
                        StepCountTimeData stepCountTimeData;
                        stepCountTimeData = new StepCountTimeData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(stepCountTimeData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_AEROBIC_STEP_TIME:
                        AerobicStepTimeData aerobicStepTimeData;
                        aerobicStepTimeData = new AerobicStepTimeData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(aerobicStepTimeData);
                        break;
                    // Fat burned is passed through as reported; no value is derived from step
                    // counts or calories here.
                    case HealthcareData.MEASUREMENT_TYPE_FAT_BURNED_AMOUNT:
                        FatBurnedAmountData fatBurnedAmountData;
                        fatBurnedAmountData = new FatBurnedAmountData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(fatBurnedAmountData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_CONSUMPTION_CALORIES:
                        ConsumptionCaloriesData consumptionCaloriesData;
                        consumptionCaloriesData = new ConsumptionCaloriesData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(consumptionCaloriesData);
                        break;
                    case HealthcareData.MEASUREMENT_TYPE_WALKING_DISTANCE:
                        // Walking distance keeps the record's own unit string; no unit conversion
                        // happens in this method.
                        WalkingDistanceData walkingDistanceData;
                        walkingDistanceData = new WalkingDistanceData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(walkingDistanceData);
                        break;
                    // Temperature
                    case HealthcareData.MEASUREMENT_TYPE_BODY_TEMP:
                        BodyTemperatureData bodyTemperatureData;
                        // Body temperature follows the single-value pattern, with the unit taken
                        // from the record.
                        bodyTemperatureData = new BodyTemperatureData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(bodyTemperatureData);
                        break;
                    // Blood glucose
                    case HealthcareData.MEASUREMENT_TYPE_BLOOD_GLUCOSE:
                        BloodGlucoseData bloodGlucoseData;
                        // Blood glucose follows the single-value pattern; like every other
                        // non-pressure case, it does no grouping by time or user.
                        bloodGlucoseData = new BloodGlucoseData(
                                healthcareDatas[i].getId(),
                                healthcareDatas[i].getMeasurementUnit(),
                                timestamp,
                                healthcareDatas[i].getDeviceId(),
                                healthcareDatas[i].getUserId(),
                                healthcareDatas[i].getMeasurementValue(),
                                healthcareDatas[i].getUploadFlag(),
                                healthcareDatas[i].getInputType());
                        measurementDataVector.add(bloodGlucoseData);
                        break;
                }
            }
            // The array is sized to the collected entries, not to the input length.
            measurementDatas = new MeasurementData[measurementDataVector.size()];
            // copyInto fills the array in vector order, so the output order matches first
            // appearance in the input.
            measurementDataVector.copyInto(measurementDatas);
        } else {
            // A null input yields an empty array, so callers can loop over the result without a
            // null check.
            measurementDatas = new MeasurementData[0];
        }
        // Returns a new array on every call; merged blood-pressure objects in it are the same
        // instances that were updated during the loop.
        return measurementDatas;
    }

}
