/*
 * Holds one user's memo and moves it between processes as a Parcelable. The memo holds an ID,
 * input type, timestamp, memo text and upload flag. Its layout matches IconData, with a string
 * memo in place of the icon fields. writeToParcel and readFromParcel share one field order, and
 * CREATOR rebuilds instances through the private Parcel constructor.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * メモ情報を格納するクラスです。
 */
public class MemoData implements Parcelable {
    /** 入力タイプ - ユーザー*/
    public static final int INPUT_TYPE_USER = 0x00000001;
    /** 入力タイプ - 管理者*/
    public static final int INPUT_TYPE_ADMIN = 0x00000002;

    /**
     * Protected, so subclasses can reach these fields; after the no-argument constructor they stay
     * 0 or null.
     */
    protected int id;
    protected int inputType;
    protected int userId;
    protected Timestamp timestamp;
    protected int uploadFlag;
    protected String memo;

    /**
     * MemoDataオブジェクトを初期化するコンストラクタメソッドです。
     */
    public MemoData() {

    }

    /**
     * MemoDataオブジェクトを初期化するコンストラクタメソッドです。
     *
     * @param id
     *                メモデータID
     * @param inputType
     *                入力タイプ
     * @param userId
     *                ユーザーID
     * @param timestamp
     *                測定日時
     * @param memo
     *                メモ
     * @param uploadFlag
     *                アップロードフラグ
     */
    public MemoData(int id,
            int inputType,
            int userId,
            Timestamp timestamp,
            String memo,
            int uploadFlag) {
        this.id = id;
        this.inputType = inputType;
        this.userId = userId;
        this.timestamp = timestamp;
        this.uploadFlag = uploadFlag;
        this.memo = memo;
        this.uploadFlag = uploadFlag;

    }


    /**
     * DBに登録されているIDを取得します。
     * @return ID
     */
    public int getId(){
        return id;
    }
    /**
     * DBに登録されている入力タイプを取得します。
     * @return 入力タイプ
     */
    public int getInputType(){
        return inputType;
    }
    /**
     * DBに登録されている測定ユーザーのIDを取得します。
     * @return 測定ユーザーのID
     */
    public int getUserId(){
        return userId;
    }
    /**
     * DBに登録されている測定日時を取得します。
     * @return 測定日時
     */
    public Timestamp getTimestamp(){
        return timestamp;
    }
    /**
     * DBに登録されているメモデータを取得します。
     * @return メモデータ
     */
    public String getMemo() {
        return memo;
    }
    /**
     * DBに登録されているアップロードフラグを取得します。
     * @return アップロードフラグ
     */
    public int getUploadFlag() {
        return uploadFlag;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Six values in a fixed order that readFromParcel repeats exactly; the Timestamp sits
        // between the user ID and the memo, so both methods must keep it there.
        out.writeInt(id);
        out.writeInt(inputType);
        out.writeInt(userId);
        out.writeParcelable(timestamp, flags);
        // writeString records null as a marker, so a missing memo comes back as null rather than
        // an empty string.
        out.writeString(memo);
        out.writeInt(uploadFlag);
    }

    public void readFromParcel(Parcel in) {
        id = in.readInt();
        inputType = in.readInt();
        userId = in.readInt();
        timestamp = in.readParcelable(Timestamp.class.getClassLoader());
        memo = in.readString();
        uploadFlag = in.readInt();
    }

    /**
     * Android finds this static field by name when it unparcels MemoData objects or arrays of
     * them.
     */
    public static final Parcelable.Creator<MemoData> CREATOR = new Parcelable.Creator<MemoData>() {
        public MemoData createFromParcel(Parcel in) {
            return new MemoData(in);
        }

        public MemoData[] newArray(int size) {
            return new MemoData[size];
        }
    };

    /**
     * Parcelから復元するコンストラクタ
     */
    private MemoData(Parcel in) {
        readFromParcel(in);
    }
}
