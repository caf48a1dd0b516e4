package jp.co.ralbevex.amuelink.view;

/**
 * onServerSuccess is generic per call, so the response type is not checked at compile time.
 */
public interface IView {

    /**
     * オペレーターによるサービス提供エラーが発生した時に呼び出されます。
     * サーバーからエラーコードを受け取った場合だけではなく、理由のわからない4xx系エラー発生時にも呼び出されます。
     *
     * @param errorCode    エラーコード
     * @param errorMessage エラーメッセージ
     */
    void onServerError(int errorCode, String errorMessage);

    /**
     * サーバー処理の成功時に呼び出されます。
     *
     * @param response response
     */
    <T> void onServerSuccess(T response);
}
