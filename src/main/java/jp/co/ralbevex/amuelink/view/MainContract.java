package jp.co.ralbevex.amuelink.view;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.DeviceUserData;
import jp.co.ralbevex.amuelink.entity.FixedVoiceMessageData;
import jp.co.ralbevex.amuelink.entity.VoiceMessageData;
import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * メイン画面のcontract
 */
public interface MainContract {

    /**
     * requestDeviceUser(true) is the widget path; its doc says it leaves no operation log. Pass
     * false for normal screen use.
     */
    interface Presenter extends IPresenter {

        /**
         * アカウント情報を取得します。
         */
        void requestAccountInfo();

        /**
         * お知らせ情報を取得
         */
        void noticeGet();

        /**
         * ユーザの所有デバイスを取得します。
         * @param isWidget true:ウィジット用の呼び出し（操作ログを残さない）
         */
        void requestDeviceUser(boolean isWidget);

        /**
         * アカウント一覧を取得します。
         */
        void requestAccountList();

        /**
         * 地図表示に必要な情報のリクエスト
         */
        void requestHeatMapConfigInfo();

        /**
         * ジオフェンス情報取得
         */
        void getGeofenceUnsetListGet();

        /**
         * ジオフェンス既読登録更新
         */
        void setGeofenceReadConfig(int geofenceId);

        /**
         * 利用規約バージョンを送信します。
         */
        void accountVersionPost();

        /**
         * 支払期限切れ情報を取得
         */
        void paymentOverdueGet();

    }

    /**
     * マップ表示範囲に含まれる地点の数
     */
    enum IncludedPoints {
        NONE,
        /**
         * With one point, the bounds' corners coincide and have no extent, so this case is kept
         * apart from MORE.
         */
        ONE,
        MORE
    }

    /**
     * onMoveCamera passes IncludedPoints with the bounds so the view knows how many points built
     * them. updateNotice and displayPaymentOverdueDialog take boxed Integers, so implementations
     * should allow for null.
     */
    interface View extends BaseView<Presenter> {

        /**
         * デバイス情報をマップに表示します。
         *
         * @param result リスト形式でデータを受け取ります。
         */
        void onLoadDeviceUser(List<DeviceUserData> result);

        /**
         * 位置を更新後　地図をその位置に移動させます。
         *
         * @param bounds         座標バウンド
         * @param includedPoints 含む場所状態
         */
        void onMoveCamera(LatLngBounds bounds, MainContract.IncludedPoints includedPoints);

        /**
         * デバイスと対話画面に遷移する
         * @param device タップされたデバイス
         */
        void openVoiceChat(DeviceUserData device);

        /**
         * お知らせ情報の更新
         * @param hasAnnounce 最新のお知らせがあるかどうか
         * @param isRead 最新のお知らせが既読かどうか
         */
        void onUpdateAnnounce(boolean hasAnnounce, boolean isRead);

        /**
         * お知らせ情報をダイアログに表示します。
         * @param detail 情報詳細
         */
        void addNoticeDialog(String detail);

        /**
         * スポット情報のダイアログを表示します。
         * @param detail スポットの詳細（1つ以上）
         */
        void displaySpotDialog(List<String> detail);

        /**
         * 現在新着数を表示します。
         * @param count 新着数
         */
        void updateNotice(Integer count);

        /**
         * 未処理のsilent pushで起動された時のイベント処理をします。
         * @param extras 判断する必要な情報
         */
        void handleUnprocessedPushNotification(Bundle extras);

        /**
         * 支払期限切れ情報を表示します。
         * @param unPayDeviceCount 未決済デバイス数
         */
        void displayPaymentOverdueDialog(Integer unPayDeviceCount);
    }

    /**
     * Declares no operations of its own, but it is needed as the type argument of DeviceInfoView.
     */
    interface DeviceInfoPresenter extends IPresenter {

    }

    interface DeviceInfoView extends BaseView<MainContract.DeviceInfoPresenter> {
        /**
         * Delivers the same element type as onLoadDeviceUser in View.
         */
        void onLoadDeviceInfo(List<DeviceUserData> result);
    }

    /**
     * Stored messages are addressed by int IDs from SQLite, but registerVoiceMessage takes
     * voiceMessageId as a String, so callers convert it.
     */
    interface VoiceMessagePresenter extends IPresenter {

        /**
         * 録音を実行します。
         */
        void executeRecordProcess();

        /**
         * 通知音声（プロンプト）を実行します。
         */
        void executeRecordProcessNotice();

        /**
         * 音声再生を停止します。
         */
        void stopVoice();

        /**
         * 録音をキャンセルします。
         */
        void cancelRecord();

        /**
         * 中断リクエストを実行します。
         */
        void interruptRequest();

        /**
         * ボイスメッセージを保存します。
         *
         * @param voiceMessageId 対象メッセージのID（SQLite）
         * @param messageTitle   メッセージタイトル（ユーザーが設定する）
         */
        void saveMessage(int voiceMessageId, String messageTitle);

        /**
         * ボイスメッセージを削除します。
         *
         * @param voiceMessageId 対象メッセージのID（SQLite）
         */
        void deleteMessage(int voiceMessageId);

        /**
         * デバイスに直接ボイスメッセージを送ります。
         *
         * @param voiceMessageId 対象メッセージのID（SQLite）
         * @param deviceId       デバイスID
         * @param pushType       プッシュ通知のタイプ
         */
        void registerVoiceMessage(String voiceMessageId, int deviceId, int pushType);

        /**
         * 定型メッセージをデバイスに設定します。
         *
         * @param fixedMessageId 定型メッセージID
         */
        void registerFixedMessage(int fixedMessageId);

        /**
         * ストレージに保存したボイスメッセージ一覧を取得します。
         */
        void requestVoiceMessageList();

        /**
         * 定型メッセージのリストを取得
         */
        void requestFixedMessageList();

        /**
         * 過去のアカウント一覧を取得します。
         */
        void requestAccountList();

        /**
         * ボイスメッセージを再生します。
         *
         * @param voiceMessageId 再生対象のID
         */
        void playVoice(int voiceMessageId);

    }

    /**
     * Only onStartRecord carries the message DTO. onStopRecord and onCancelRecord carry no data,
     * and the save outcome arrives as a boolean.
     */
    interface VoiceMessageView extends BaseView<MainContract.VoiceMessagePresenter> {

        /**
         * 録音開始時に呼び出されます。
         * @param voiceMessageData ボイスメッセージDTO
         */
        void onStartRecord(VoiceMessageData voiceMessageData);

        /**
         * 録音終了時に呼び出されます。
         */
        void onStopRecord();

        /**
         * 録音キャンセル時に呼び出されます。
         */
        void onCancelRecord();

        /**
         * ボイスメッセージを保存時に呼び出されます。
         *
         * @param result 保存結果
         */
        void onSaveVoiceComplete(boolean result);

        /**
         * アカウント一覧を表示します。
         *
         * @param result リスト形式でデータを受け取ります。
         */
        void onLoadAccountList(List<AccountData> result);

        /**
         * ボイスメッセージ形式でデータを受け取ります。
         *
         * @param result リスト形式でデータを受け取ります。
         */
        void onLoadVoiceMessage(List<VoiceMessageData> result);

        /**
         * 定型メッセージ形式でデータを受け取ります。
         *
         * @param result リスト形式でデータを受け取ります。
         */
        void onLoadFixedMessage(List<FixedVoiceMessageData> result);
    }
}
