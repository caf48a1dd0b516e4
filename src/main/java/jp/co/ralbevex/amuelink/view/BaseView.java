package jp.co.ralbevex.amuelink.view;

/**
 * MVPの「Passive View」に相当します。
 * - ユーザー操作を直接的には扱わず、Presenterに通知します。
 * - Presenterから受け取ったコンテンツの表示のみを担当します。
 * NOTE:
 * - Contract内でVeiwの実装はせず、Activity,Fragmentにこのinterfaceを継承させます。
 *
 * @param <T> Presenterの型
 */
public interface BaseView<T> extends IView {

    /**
     * Presenterを設定します。
     *
     * @param presenter presenter
     */
    void setPresenter(T presenter);

    /**
     * エラー発生時に呼び出されます。
     *
     * @param throwable throwable
     */
    void onError(Exception throwable);
}
