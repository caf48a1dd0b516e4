/*
 * The view asks the presenter for one notice by its ID and to update that notice's read mark. It
 * gets the notice content back as a plain string.
 */
package jp.co.ralbevex.amuelink.view;

import jp.co.ralbevex.amuelink.presenter.IPresenter;

/**
 * お知らせ画面のcontract
 */
public interface AnnounceContract {
    interface Presenter extends IPresenter {

        /**
         * お知らせ情報をリクエスト
         * @param noticeId お知らせID
         */
        void requestAnnounceContent(String noticeId);

        /**
         * 既読チェックの更新を実行します。
         */
        void updateAnnounceReadCheck();
    }

    interface View extends BaseView<Presenter> {

        void onAnnounceContent(String response);
    }
}
