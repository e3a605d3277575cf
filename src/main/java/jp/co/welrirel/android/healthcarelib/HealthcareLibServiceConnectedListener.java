package jp.co.welrirel.android.healthcarelib;

/** HealthcareLibService への接続状態変化を通知するリスナクラスです。 */
public interface HealthcareLibServiceConnectedListener {
    /** HealthcareLibService への接続が成功したときに呼び出されます。 */
    void connected();
}
