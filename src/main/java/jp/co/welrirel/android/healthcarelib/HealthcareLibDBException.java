/*
 * Checked exception that carries one integer error code, which getErrorCode returns. Each code
 * constant here has the same name and value as its counterpart in HealthcareLibException, so a
 * code means the same number whichever exception carries it.
 */
package jp.co.welrirel.android.healthcarelib;

/**
 * 一部の HealthcareLibManager のメソッドが送出する例外です。
 */
public class HealthcareLibDBException extends Exception {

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

    private int errorCode;

    /**
     * No message or cause is set, so the code is the only detail, and any int is accepted, not
     * just the constants above.
     */
    public HealthcareLibDBException(int errorCode) {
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
