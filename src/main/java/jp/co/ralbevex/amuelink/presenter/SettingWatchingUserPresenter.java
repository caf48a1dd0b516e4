/*
 * Loads, registers and deletes watching users through the API wrapper and reports each outcome to
 * the view it was built with. start fetches the account list, keeps only entries of the watcher
 * user type, caches them and records how many there are. That count is then raised on each
 * successful registration to tell the view whether another one is allowed. Every callback sends a
 * false result flag through handleServerError to the view's server-error method, and a thrown
 * exception to its onError.
 */
package jp.co.ralbevex.amuelink.presenter;

import android.content.Context;

import com.amazonaws.mobile.client.Callback;
import com.dratara.aws.mobile.model.Getaccountlist;
import com.dratara.aws.mobile.model.GetaccountlistDataResultsItem;
import com.dratara.aws.mobile.model.Noresopnsemodel;
import com.dratara.aws.mobile.model.Registerguardians;

import java.util.ArrayList;
import java.util.List;

import jp.co.ralbevex.amuelink.constant.ServerConstant;
import jp.co.ralbevex.amuelink.entity.AccountData;
import jp.co.ralbevex.amuelink.entity.AwsErrorData;
import jp.co.ralbevex.amuelink.model.aws.APIWrapper;
import jp.co.ralbevex.amuelink.model.aws.AWSManager;
import jp.co.ralbevex.amuelink.model.storage.CacheManager;
import jp.co.ralbevex.amuelink.view.SettingWatchingUserContract;

public class SettingWatchingUserPresenter extends BasePresenter implements SettingWatchingUserContract.Presenter {
    private Context mContext;
    private SettingWatchingUserContract.View mView;

    private APIWrapper mAPIWrapper;
    private CacheManager mCacheManager;

    /**
     * Number of watching users known to be registered. It stays 0 until a list result arrives, is
     * set from the filtered list size, and is raised only by registerWatchingUser.
     */
    private int mHasRegisteredCount;
    /**
     * Upper bound compared against mHasRegisteredCount after each successful registration.
     */
    private static final int MAX_WATCHING_USER_COUNT = 5;

    public SettingWatchingUserPresenter(Context context, SettingWatchingUserContract.View view) {
        mAPIWrapper = AWSManager.getInstance().createApiInstance();
        mCacheManager = CacheManager.getInstance();

        mContext = context;

        mView = view;
        mView.setPresenter(this);
    }

    public void start() {
        requestWatchingUserList();
    }

    public void requestWatchingUserList() {
        mAPIWrapper.requestAccountList(mContext, new Callback<Getaccountlist>() {
            @Override
            public void onResult(Getaccountlist result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                List<AccountData> accountDatas = new ArrayList<>();
                for (GetaccountlistDataResultsItem accountData : result.getData().getResults()) {
                    // Entries of any other user type are dropped, so both the cache and the count
                    // cover watchers only.
                    if (accountData.getUserType() == ServerConstant.USER_TYPE_WATCHER) {
                        accountDatas.add(convertToAccountData(accountData));
                    }
                }
                mCacheManager.setWatcherUserList(accountDatas);
                mHasRegisteredCount = accountDatas.size();
                mView.onLoadWatchingUser(accountDatas);
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    public void deleteWatchingUser(int id) {
        mAPIWrapper.deleteWatchingUser(mContext, id, new Callback<Noresopnsemodel>() {
            @Override
            public void onResult(Noresopnsemodel result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                // mHasRegisteredCount is left as is here; it is recomputed on the next
                // requestWatchingUserList.
                mView.onDeleteSuccess();
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }

    public void registerWatchingUser(String securityCode) {
        mAPIWrapper.registerWatchingUser(mContext, securityCode, new Callback<Registerguardians>() {
            @Override
            public void onResult(Registerguardians result) {
                if (!result.getResult()) {
                    AwsErrorData errorData = handleServerError(result.getStatus());
                    mView.onServerError(errorData.getErrorCode(), errorData.getReason());
                    return;
                }
                // The count goes up before the check, so the view receives true only while fewer
                // than MAX_WATCHING_USER_COUNT are registered. With 3 registered it becomes 4 and
                // true is passed; with 4 it becomes 5, 5 <= 5 holds, and false is passed.
                mHasRegisteredCount++;
                if (MAX_WATCHING_USER_COUNT <= mHasRegisteredCount) {
                    mView.onRegisterSuccess(false);
                } else {
                    mView.onRegisterSuccess(true);
                }
            }

            @Override
            public void onError(Exception e) {
                mView.onError(e);
            }
        }, true);
    }
}
