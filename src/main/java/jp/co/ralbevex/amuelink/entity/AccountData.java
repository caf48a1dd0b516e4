package jp.co.ralbevex.amuelink.entity;

/**
 * ユーザー情報
 */
public class AccountData {

    // ---------------------------------------
    // フィールド
    // ---------------------------------------

    /**
     * 未取得お知らせの存在
     */
    private boolean mAnnounceExist;

    /**
     * お知らせ一覧URL
     */
    private String mAnnounceUrl;

    /**
     * 直接紐付けされている端末が存在するか
     */
    private boolean mExistsDirect;

    /**
     * ユーザーのログインID
     */
    private String mLoginId;

    /**
     * SIMステータスバッジの表示・非表示
     */
    private boolean mSimExpBadgeIsDisplay;

    /**
     * SIMステータス
     */
    private int mSimExpStatus;

    /**
     * ユーザーアイコン
     */
    private String mUserIcon;

    /**
     * ユーザーのユーザーID
     */
    private int mUserId;

    /**
     * ユーザー名
     */
    private String mUserName;

    /**
     * ユーザーのユーザータイプ
     */
    private int mUserType;

    /**
     * ユーザーのユニークキー
     */
    private String mUserUniqueKey;

    // ---------------------------------------
    // メソッド
    // ---------------------------------------

    /**
     * お知らせ一覧URLを取得する
     * @return mAnnounceUrl
     */
    public String getAnnounceUrl() {
        // The announcement URL, login ID, icon, user name and unique key are stored as given. Each
        // returns null until its setter is called.
        return mAnnounceUrl;
    }

    /**
     * ユーザーのログインIDを取得する
     * @return mLoginId
     */
    public String getLoginId() {
        return mLoginId;
    }

    /**
     * SIMステータスを取得する
     * @return mSimExpStatus
     */
    public int getSimExpStatus() {
        return mSimExpStatus;
    }

    /**
     * ユーザーアイコンを取得する
     * @return mUserIcon
     */
    public String getUserIcon() {
        return mUserIcon;
    }

    /**
     * ユーザーのユーザーIDを取得する
     * @return mUserId
     */
    public int getUserId() {
        // User ID and user type are ints, so an unset value reads as 0 and cannot be told apart
        // from a real 0.
        return mUserId;
    }

    /**
     * ユーザー名を取得する
     * @return mUserName
     */
    public String getUserName() {
        return mUserName;
    }

    /**
     * ユーザーのユーザータイプを取得する
     * @return mUserType
     */
    public int getUserType() {
        return mUserType;
    }

    /**
     * ユーザーのユニークキーを取得する
     * @return mUserUniqueKey
     */
    public String getUserUniqueKey() {
        return mUserUniqueKey;
    }

    /**
     * 未取得お知らせの存在チェック
     * @return mAnnounceExist
     */
    public boolean isAnnounceExist() {
        // Both flags start as false until set.
        return mAnnounceExist;
    }

    /**
     * 直接紐付けされている端末が存在するかチェック
     * @return mExistsDirect
     */
    public boolean isExistsDirect() {
        return mExistsDirect;
    }

    /**
     * Simバッジが表示対象か検査
     * @return mSimExpBadgeIsDisplay
     */
    public boolean isSimExpBadgeIsDisplay() {
        // This flag has no setter of its own and changes only through setSimExpStatus.
        return mSimExpBadgeIsDisplay;
    }

    /**
     * 未取得お知らせの存在をセットする
     * @param announceExist
     */
    public void setAnnounceExist(boolean announceExist) {
        mAnnounceExist = announceExist;
    }

    /**
     * お知らせ一覧URLをセットする
     * @param announceUrl
     */
    public void setAnnounceUrl(String announceUrl) {
        mAnnounceUrl = announceUrl;
    }

    /**
     * 直接紐付けされている端末が存在するかをセットする
     * @param existsDirect
     */
    public void setExistsDirect(boolean existsDirect) {
        mExistsDirect = existsDirect;
    }

    /**
     * ユーザーのログインIDをセットする
     * @param loginId
     */
    public void setLoginId(String loginId) {
        mLoginId = loginId;
    }

    /**
     * SIMステータスをセットする
     * @param simExpStatus
     */
    public void setSimExpStatus(int simExpStatus) {
        // Set the status only through this method so the badge flag is recomputed. Until it runs,
        // the badge flag stays false even though the status field also starts at 0.
        mSimExpStatus = simExpStatus;
        // The badge shows for status 0 or 1. Any other value, such as 2 or -1, hides it. The flag
        // follows the last status passed in.
        mSimExpBadgeIsDisplay = (0 == simExpStatus) || (1 == simExpStatus);
    }

    /**
     * ユーザーアイコンをセットする
     * @param userIcon
     */
    public void setUserIcon(String userIcon) {
        mUserIcon = userIcon;
    }

    /**
     * ユーザーのユーザーIDをセットする
     * @param userId
     */
    public void setUserId(int userId) {
        mUserId = userId;
    }

    /**
     * ユーザー名をセットする
     * @param userName
     */
    public void setUserName(String userName) {
        mUserName = userName;
    }

    /**
     * ユーザーのユーザータイプをセットする
     * @param userType
     */
    public void setUserType(int userType) {
        mUserType = userType;
    }

    /**
     * ユーザーのユニークキーをセットする
     * @param userUniqueKey
     */
    public void setUserUniqueKey(String userUniqueKey) {
        mUserUniqueKey = userUniqueKey;
    }
}
