/*
 * Checked exception that reports a failure as one integer error code. The constants group codes by
 * their leading hex digit: 0x1xxx for users, 0x2xxx for devices, 0x3xxx for data, 0x4xxx for login
 * state, 0x5xxx for files, and 0x6xxx for Bluetooth, HDP and device communication. 1 marks bad
 * parameters and 0xFFFF anything undefined.
 */
package jp.co.welrirel.android.healthcarelib;

/**
 * 一部の HealthcareLibManager のメソッドが送出する例外です。
 */
public class HealthcareLibException extends Exception {

    /**
     * Fixed serial version, so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;
    /**
     * パラメータが不正な場合のエラーコード
     */
    public static final int PARAMETER_ERROR = 1;

    /**
     * ユーザーが見つからない場合のエラーコード
     */
    public static final int USER_NOT_FOUND = 0x1001;

    /**
     * 機器データが見つからない場合のエラーコード
     */
    public static final int DEVICE_NOT_FOUND = 0x2001;

    /**
     * データが見つからない場合のエラーコード
     */
    public static final int DATA_NOT_FOUND = 0x3001;

    /**
     * 既にユーザーが登録されている場合のエラーコード
     */
    public static final int ALREADY_EXIST_USER = 0x1002;

    /**
     * 未ログインの場合のエラーコード
     */
    public static final int UNCONNECTED = 0x4001;

    /**
     * ファイルがみつからない場合のエラーコード
     */
    public static final int FILE_NOT_FOUND = 0x5001;

    /**
     * ディレクトリがみつからない場合のエラーコード
     */
    public static final int DIRECTORY_NOT_FOUND = 0x5002;

    /**
     * ファイル出力が失敗した場合のエラーコード
     */
    public static final int WRITE_FAILED = 0x5003;

    /**
     * 未定義のエラー
     */
    public static final int UNKNOWN_ERROR = 0xFFFF;

    /**
     * 未サポートの機器に対するエラー
     */
    public static final int UNSUPPORTED_DEVICE = 0x6001;

    /**
     * 切断された場合のエラーコード
     */
    public static final int DISCONNECTED = 0x6002;
    /**
     * 状態の不整合を検知した場合のエラーコード
     */
    public static final int STATE_UNMATCH = 0x6003;
    /**
     * 接続が失敗した場合のエラーコード
     */
    public static final int CONNECT_FAILED = 0x6004;
    /**
     * データの送信に失敗した場合のエラーコード
     */
    public static final int SEND_FAILED = 0x6005;
    /**
     * アクセプタの起動が失敗した場合のエラーコード
     */
    public static final int ACCEPT_START_FAILED = 0x6006;
    /**
     * アクセプタの停止が失敗した場合のエラーコード
     */
    public static final int ACCEPT_STOP_FAILED = 0x6007;
    /**
     * 測定機器が切断に失敗した場合のエラーコード
     */
    public static final int DISCONNECT_FAILED = 0x6008;
    /**
     * Bluetooth が OFF になっている場合のエラーコード
     */
    public static final int BLUETOOTH_OFF = 0x6009;

    /**
     * HDPは未サポートの場合のエラーコード
     */
    public static final int HDP_UNSUPPORT = 0x6010;
    /**
     * HDPアプリのConfigが未サポートの場合のエラーコード
     */
    public static final int HDP_UNSUPPORTED_APP_CONFIG = 0x6011;
    
    /**
     * Bluetoothが未サポートの場合のエラーコード
     */
    public static final int BLUETOOTH_UNSUPPORT = 0x6013;
    
    /**
     * Bluetoothデバイスが未登録の場合のエラーコード
     */
    public static final int UNPAIRED = 0x6012;

    /**
     * Set only by the constructor and never changed afterwards.
     */
    private int errorCode;

    /**
     * No message or cause is passed to Exception, so getMessage gives null. Callers branch on
     * getErrorCode, which returns whatever int was given, including values outside the constants
     * above.
     */
    public HealthcareLibException(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * エラーコードを返します。
     *
     * @return エラーコード
     */
    public int getErrorCode(){
        return errorCode;
    }
}
