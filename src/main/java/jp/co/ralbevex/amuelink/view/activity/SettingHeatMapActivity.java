/*
 * Hosts the fragment that lists heat-map settings for movement history and passes its switch and
 * reset actions to the presenter. Loaded lists and errors come back through the contract view
 * methods. Lists are pushed into whatever fragment sits in the container. When an error dialog is
 * confirmed, that fragment's switch is rolled back, so a failed update does not leave the new
 * state showing.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.entity.HeatMapConfigData;
import jp.co.ralbevex.amuelink.presenter.SettingHeatMapPresenter;
import jp.co.ralbevex.amuelink.utils.DialogUtil;
import jp.co.ralbevex.amuelink.view.SettingHeatMapContract;
import jp.co.ralbevex.amuelink.view.fragment.BaseDialogFragment;
import jp.co.ralbevex.amuelink.view.fragment.BaseFragment;
import jp.co.ralbevex.amuelink.view.fragment.SettingHeatMapFragment;

/**
 * 移動履歴の熱量マップ設定画面のActivity
 */
public class SettingHeatMapActivity extends BaseActivity implements SettingHeatMapFragment.OnSettingHeatMapListener, SettingHeatMapContract.View {

    private SettingHeatMapPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_heat_map);
        setNavigationIcon(R.drawable.ic_back);
        setToolbarTitle(R.string.setting_heat_map_title);
        showFragment(R.id.container,SettingHeatMapFragment.newInstance(), false);
        // The fragment's switch and reset callbacks go to this presenter, so it must exist before
        // the user can act on the fragment.
        mPresenter = new SettingHeatMapPresenter(this,this);
    }

    @Override
    public void onBackPressed() {
        // Presenter cleanup runs on every back press, before either exit path.
        mPresenter.doActivityDestroy();
        // getCallingActivity is non-null only when this screen was started for a result. A
        // move-history caller then gets RESULT_OK, while any other start takes the default back
        // handling.
        ComponentName componentName = getCallingActivity();
        if(componentName != null && componentName.getShortClassName().contains("MoveHistoryActivity")){
            setResult(RESULT_OK);
            finish();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void setPresenter(SettingHeatMapContract.Presenter presenter) {
        presenter.start();
    }

    @Override
    public void onError(Exception e) {
        handleError(e);
    }

    @Override
    public void onServerError(int resultCode, String errorMessage) {
        handleServerError(resultCode, errorMessage);
    }

    @Override
    public void onAlertDialogSucceeded(BaseDialogFragment fragment, int requestCode, int resultCode) {
        super.onAlertDialogSucceeded(fragment, requestCode, resultCode);
        // Only error-dialog confirmations roll back the switch; other request codes get just the
        // base handling.
        if( requestCode == DialogUtil.RequestCode.REQUEST_ERROR.ordinal() ){
            BaseFragment curFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if( curFragment instanceof SettingHeatMapFragment ){
                ((SettingHeatMapFragment)curFragment).rollbackSwitchStatus();
            }
        }
    }

    @Override
    public void onLoadHeatMapConfigDataList(List<HeatMapConfigData> heatMapConfigDataList) {
        // The container may hold another fragment or none; instanceof is false for null, so the
        // list is then dropped.
        BaseFragment baseFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if( baseFragment instanceof SettingHeatMapFragment ){
            ((SettingHeatMapFragment)baseFragment).refreshHeatMapConfigList(heatMapConfigDataList);
        }
    }

    @Override
    public void onSwitchChanged(int pos, boolean isOpen) {
        mPresenter.updateHeatMapEnableFlag(pos,isOpen);
    }

    @Override
    public void onDataResetClicked(int pos) {
        mPresenter.resetHeatMapData(pos);
    }

    @Override
    public <T> void onServerSuccess(T data) {
    }
}
