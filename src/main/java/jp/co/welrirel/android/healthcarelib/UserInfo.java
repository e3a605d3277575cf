package jp.co.welrirel.android.healthcarelib;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ユーザー情報<br>
 *
 */
public class UserInfo implements Parcelable {
    /**
     * 管理者
     */
    public static final int PERMISSION_ADMIN = 1;
    /**
     * ゲスト
     */
    public static final int PERMISSION_GUEST = 2;

    /**
     * 男
     */
    public static final int SEX_MALE = 1;
    /**
     * 女
     */
    public static final int SEX_FEMALE = 2;

    /**
     * 言語 日本語
     */
    public static final int LANGUAGE_JAPANESE = 0x01;
    /**
     * 言語 英語
     */
    public static final int LANGUAGE_ENGLISH = 0x02;

    //ユーザID
    private int id;
    /**
     * This field is reachable only through the package-private getSharpId, but it is still written
     * into every Parcel.
     */
    private String sharpId;
    private String userName;
    //パスワード
    private String password;
    //管理者かどうか
    private int permission;
    //性別
    private int sex;
    //誕生日
    private String birthday;
    //身長
    private float height;
    //言語
    private int language;

    /**
     * コンストラクタ
     * @param id ユーザID
     * @param sharpId 連携用ID
     * @param userName ユーザ名
     * @param password パスワード
     * @param permission 管理者かそれ以外
     * @param sex 性別
     * @param birthday 誕生日
     * @param height 身長
     * @param language 言語
     * @hide
     */
    public UserInfo(int id, String sharpId, String userName,
            String password, int permission, int sex, String birthday, float height, int language) {
        this.id = id;
        this.sharpId = sharpId;
        this.userName = userName;
        this.password = password;
        this.permission = permission;
        this.sex = sex;
        this.birthday = birthday;
        this.height = height;
        this.language = language;
    }

    /**
     * ユーザIDを取得
     * @return ユーザID
     */
    public int getId() {
        return id;
    }

    /**
     * 連携用IDを取得
     * @return 連携用ID
     * @hide
     */
    String getSharpId() {
        return sharpId;
    }

    /**
     * ユーザ名を取得
     * @return ユーザ名
     */
    public String getUserName() {
        return userName;
    }

    /**
     * パスワードを取得
     * @return パスワード
     */
    public String getPassword() {
        return password;
    }

    /**
     * パーミッション情報を取得
     * @return パーミッション情報
     */
    public int getPermission() {
        return permission;
    }

    /**
     * 性別を取得
     * @return 性別
     */
    public int getSex() {
        return sex;
    }

    /**
     * 誕生日を取得
     * @return 誕生日
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 身長を取得
     * @return 身長
     */
    public float getHeight() {
        return height;
    }

    /**
     * 使用言語を取得
     * @return 使用言語
     */
    public int getLanguage() {
        return language;
    }

    /**
     * {@inheritDoc}
     * @return 0固定
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written in a fixed order: int, three strings, two ints, a string, a
        // float, and an int. readFromParcel must read the same types in the same order, and adding
        // a field means changing both methods at the same position.
        dest.writeInt(id);
        // Parcel.writeString accepts null and readString returns null for it, so the null string
        // fields round-trip as null.
        dest.writeString(sharpId);
        dest.writeString(userName);
        dest.writeString(password);
        dest.writeInt(permission);
        dest.writeInt(sex);
        dest.writeString(birthday);
        dest.writeFloat(height);
        dest.writeInt(language);
    }

    /**
     * Parcelからの解凍
     * @param in 解凍するためのオブジェクト
     */
    public void readFromParcel(Parcel in) {
        // This must mirror writeToParcel field for field. A single mismatched type or position
        // corrupts every field after it.
        id = in.readInt();
        sharpId = in.readString();
        userName = in.readString();
        password = in.readString();
        permission = in.readInt();
        sex = in.readInt();
        birthday = in.readString();
        height = in.readFloat();
        language = in.readInt();
    }

    /**
     * Parcel initializer
     * @param in 解凍するためのオブジェクト
     */
    private UserInfo(Parcel in) {
        // Every field is filled only from the Parcel, so the Parcel must come from
        // UserInfo.writeToParcel.
        readFromParcel(in);
    }

    /**
     * Parcelableインターフェースを実装するためのクリエータ
     */
    public static final Parcelable.Creator<UserInfo> CREATOR
            = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
