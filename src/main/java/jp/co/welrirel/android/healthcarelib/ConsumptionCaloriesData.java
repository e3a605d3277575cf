package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

public class ConsumptionCaloriesData extends MeasurementData {

    /**
     * <p>Description: This inner class is static Parcelable.Creator object for ConsumptionCaloriesData.</p>
     */
    public static final Parcelable.Creator<ConsumptionCaloriesData> CREATOR = new Parcelable.Creator<ConsumptionCaloriesData>() {

        @Override
        public ConsumptionCaloriesData createFromParcel(Parcel in) {
            return new ConsumptionCaloriesData(in);
        }

        @Override
        public ConsumptionCaloriesData[] newArray(int size) {
            return new ConsumptionCaloriesData[size];
        }

    };

    private float consumptionCalories;

    /**
     * <p>Description: This constructor is empty constructor of ConsumptionCaloriesData.</p>
     */
    public ConsumptionCaloriesData() {
    }

    /**
     * <p>Description: This constructor is constructor of ConsumptionCaloriesData.</p>
     * @param id the id
     * @param unit the measurement unit
     * @param timestamp the measurement time
     * @param deviceId the device number
     * @param userId the user number
     * @param consumptionCalories the consumption calories
     * @param uploadFlag the upload flag
     * @param inputType the input type
     */
    public ConsumptionCaloriesData(int id,
                                        String unit,
                                        Timestamp timestamp,
                                        int deviceId,
                                        int userId,
                                        float consumptionCalories,
                                        int uploadFlag,
                                        int inputType) {
        // 405 is the measurement type this class is mapped to in Common; the parcel constructor
        // sets the same value. Both places must change together.
        super(405,
              id,
              unit,
              timestamp,
              deviceId,
              userId,
              uploadFlag,
              inputType);
        this.consumptionCalories = consumptionCalories;
    }

    /**
     * <p>Description: This method is the accessor of getConsumptionCalories.</p>
     * @return the consumption calories
     */
    public float getConsumptionCalories() {
        return this.consumptionCalories;
    }

    /**
     * <p>Description: This method is writeToParcel.</p>
     * @param out Parcel
     * @param flags Operator flag
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of writes must match readFromParcel exactly: base fields first, then the
        // calorie float.
        super.writeToParcel(out, flags);
        out.writeFloat(this.consumptionCalories);
    }

    /**
     * <p>Description: This method is readFromParcel.</p>
     * @param in Parcel
     */
    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        this.consumptionCalories = in.readFloat();
    }

    /**
     * Used only by CREATOR. The type is set before reading because the base readFromParcel is not
     * shown to restore it, so the value would otherwise be missing.
     */
    private ConsumptionCaloriesData(Parcel in) {
        super();
        this.measurementType = 405;
        readFromParcel(in);
    }

}
