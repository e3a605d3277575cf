package jp.co.welrirel.ie3phdmanager;

/**
 * [MeasurementDataReceiveListener]<br>
 * Stand-in for the maker's IEEE 11073 manager library (jp.co.welrirel.ie3phdmanager, not in the commit): receiver of the measurements an agent reports.
 */
public interface MeasurementDataReceiveListener {

	/** [weightReceived]<br> */
	void weightReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10415.BodyWeight data);

	/** [bloodPressureReceived]<br> */
	void bloodPressureReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressure data);

	/** [bloodPressurePulseRateReceived]<br> */
	void bloodPressurePulseRateReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10407.BloodPressurePulseRate data);

	/** [spO2Received]<br> */
	void spO2Received(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10404.SpO2 data);

	/** [pulseOximeterPulseRateReceived]<br> */
	void pulseOximeterPulseRateReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10404.PulseOximeterPulseRate data);

	/** [bloodGlucoseReceived]<br> */
	void bloodGlucoseReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10417.BloodGlucose data);

	/** [bodyFatReceived]<br> */
	void bodyFatReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee104zz.BodyFat data);

	/** [unknownNumericDataReceived]<br> */
	void unknownNumericDataReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownNumericData data);

	/** [unknownEnumerationDataReceived]<br> */
	void unknownEnumerationDataReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownEnumerationData data);

	/** [unknownSampleArrayDataReceived]<br> */
	void unknownSampleArrayDataReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee104zz.UnknownSampleData data);

	/** [bodyTemparetureReceived]<br> */
	void bodyTemparetureReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10408.BodyTemperature data);

	/** [heightReceived]<br> */
	void heightReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10415.BodyHeight data);

	/** [bmiReceived]<br> */
	void bmiReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10415.BodyMassIndex data);

	/** [basalMetabolismReceived]<br> */
	void basalMetabolismReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BasalMetabolism data);

	/** [basalMetabolismReceived]<br> */
	void basalMetabolismReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.BasalMetabolism data);

	/** [bodyWaterVolumeReceived]<br> */
	void bodyWaterVolumeReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee104zz.BodyWaterVolume data);

	/** [muscleMassReceived]<br> */
	void muscleMassReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.MuscleMass data);

	/** [impedanceReceived]<br> */
	void impedanceReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.aandd.Impedance data);

	/** [visceralFatLevelReceived]<br> */
	void visceralFatLevelReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.VisceralFatLevel data);

	/** [bodyAgeReceived]<br> */
	void bodyAgeReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyAge data);

	/** [skeletalMuscleRateReceived]<br> */
	void skeletalMuscleRateReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SkeletalMuscleRate data);

	/** [bodyWaterRateReceived]<br> */
	void bodyWaterRateReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.BodyWaterRate data);

	/** [subcutaneousFatRateReceived]<br> */
	void subcutaneousFatRateReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.bcm.SubcutaneousFatRate data);

	/** [stepCountReceived]<br> */
	void stepCountReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee104zz.StepCount data);

	/** [expendedCaloriesReceived]<br> */
	void expendedCaloriesReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10441.EnergyExpended data);

	/** [distanceReceived]<br> */
	void distanceReceived(int deviceId, jp.co.welrirel.ie3phdmanager.ieee10441.Distance data);

	/** [stepCountTimeReceived]<br> */
	void stepCountTimeReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.StepCountTime data);

	/** [exerciseStepCountReceived]<br> */
	void exerciseStepCountReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCount data);

	/** [exerciseStepCountTimeReceived]<br> */
	void exerciseStepCountTimeReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.ExerciseStepCountTime data);

	/** [fatBurningAmountReceived]<br> */
	void fatBurningAmountReceived(int deviceId, jp.co.welrirel.ie3phdmanager.vendorspecificdata.omron.pm.FatBurningAmount data);

	/** [onUpload]<br> all values of one report have been delivered */
	void onUpload();
}
