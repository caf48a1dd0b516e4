/*
 * Presenter for the announcement screen. It fetches announcement content by key through the API
 * wrapper, marks announcements as read on the server, and records whether an announcement exists
 * in the shared cache. Fetched content and fetch errors go to the view. Read-status results are
 * only logged.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Noresopnsemodel;

import jp.co.ralbevex.amuelink.log.Logger;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.AnnounceContract;

public class AnnouncePresenter extends BasePresenter implements AnnounceContract.Presenter {
    private Context mContext;
    private AnnounceContract.View mView;
    /**
     * This field initializer runs before the constructor body, so the API instance is ready before
     * the view can call back into this presenter.
     */
    private APIWrapper mAPIWrapper = AWSManager.getInstance().createApiInstance();

    public AnnouncePresenter(Context context, AnnounceContract.View announceView) {
        this.mContext = context;
        this.mView = announceView;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void requestAnnounceContent(String key) {
        // The key is passed through unchanged, and the response string reaches the view without
        // parsing.
        mAPIWrapper.connectS3Server(mContext, key, new Callback<String>() {
            @Override
            public void onResult(String response) {
                mView.onAnnounceContent(response);
            }

            @Override
            public void onError(Exception ex) {
                mView.onError(ex);
            }
        }, true);
    }

    @Override
    public void updateAnnounceReadCheck() {
        mAPIWrapper.updateAnnounceReadCheck(mContext, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel noresopnsemodel) {
                // A false result means the server answered but refused the update; its status is
                // turned into an error code by handleServerError, which is inherited from
                // BasePresenter.
                if (!noresopnsemodel.getResult()) {
                    Logger.e("update announce's read status failed, errorCode:"
                            + handleServerError(noresopnsemodel.getStatus()).getErrorCode());
                    // Returning here keeps the success message from being logged after a failure.
                    return;
                }
                Logger.d("update announce's read status success");
            }

            // Transport or call failures are only logged; the view is never told, so the screen
            // behaves the same whether or not the read mark was saved.
            @Override
            public void onError(Exception e) {
                Logger.e("update announce's read status failed");
            }
        }, false);
    }

    /**
     * This writes only to the CacheManager singleton and makes no server call, so the value stays
     * local and is shared with other code that reads the cache.
     */
    public void setExistsAnnounce(boolean isExistsAnnounce) {
        CacheManager.getInstance().setExistsAnnounce(isExistsAnnounce);
    }

}
