/*
 * Holds one user's icon record and moves it between processes as a Parcelable. The record holds an
 * ID, input type, timestamp, icon value, icon version and upload flag. The public constructor sets
 * every field. writeToParcel and readFromParcel share one fixed field order, and CREATOR rebuilds
 * instances through the private Parcel constructor.
 */
package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * アイコン情報を格納するクラスです。
 */
public class IconData implements Parcelable {
    /** 入力タイプ - ユーザー*/
    public static final int INPUT_TYPE_USER = 0x00000001;
    /** 入力タイプ - 管理者*/
    public static final int INPUT_TYPE_ADMIN = 0x00000002;

    /**
     * Protected, so subclasses can read or set these fields directly; after the no-argument
     * constructor they stay 0 or null.
     */
    protected int id;
    /**
     * Holds INPUT_TYPE_USER (1), INPUT_TYPE_ADMIN (2) or any other int the constructor receives.
     */
    protected int inputType;
    protected int userId;
    protected Timestamp timestamp;
    protected int icon;
    protected int iconVersion;
    protected int uploadFlag;

    /**
     * IconDataオブジェクトを初期化するコンストラクタメソッドです。
     */
    public IconData() {

    }

    /**
     * IconDataオブジェクトを初期化するコンストラクタメソッドです。
     *
     * @param id
     *                データID
     * @param inputType
     *                入力タイプ
     * @param userId
     *                ユーザーID
     * @param timestamp
     *                測定日時
     * @param icon
     *                アイコンデータ
     * @param iconVersion
     *                アイコンバージョン
     * @param uploadFlag
     *                アップロードフラグ
     */
    public IconData(int id,
            int inputType,
            int userId,
            Timestamp timestamp,
            int icon,
            int iconVersion,
            int uploadFlag) {
        this.id = id;
        this.inputType = inputType;
        this.userId = userId;
        this.timestamp = timestamp;
        this.icon = icon;
        this.iconVersion = iconVersion;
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
     * DBに登録されているアイコンデータを取得します。
     * @return アイコンデータ
     */
    public int getIcon() {
        return icon;
    }
    /**
     * DBに登録されているアイコンのバージョンを取得します。
     * @return アイコンのバージョン
     */
    public int getIconVersion() {
        return iconVersion;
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
        // The seven values are written in this order and readFromParcel reads them in the same
        // order; changing one method without the other shifts every later value.
        out.writeInt(id);
        out.writeInt(inputType);
        out.writeInt(userId);
        // writeParcelable records the Timestamp's class name before its data; a null timestamp is
        // written as a null marker and read back as null.
        out.writeParcelable(timestamp, flags);
        out.writeInt(icon);
        out.writeInt(iconVersion);
        out.writeInt(uploadFlag);
    }

    public void readFromParcel(Parcel in) {
        id = in.readInt();
        inputType = in.readInt();
        userId = in.readInt();
        // Timestamp's own class loader is passed so the class named in the Parcel can be found
        // when another process unmarshals it.
        timestamp = in.readParcelable(Timestamp.class.getClassLoader());
        icon = in.readInt();
        iconVersion = in.readInt();
        uploadFlag = in.readInt();
    }

    /**
     * Android finds this static field by name when it unparcels IconData objects or arrays of
     * them.
     */
    public static final Parcelable.Creator<IconData> CREATOR = new Parcelable.Creator<IconData>() {
        public IconData createFromParcel(Parcel in) {
            return new IconData(in);
        }

        public IconData[] newArray(int size) {
            return new IconData[size];
        }
    };

    /**
     * Parcelから復元するコンストラクタ
     */
    private IconData(Parcel in) {
        readFromParcel(in);
    }

}
