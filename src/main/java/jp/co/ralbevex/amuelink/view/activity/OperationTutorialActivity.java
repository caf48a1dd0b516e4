/*
 * Hosts the tutorial fragment without a toolbar. When the fragment reports that the user finished
 * or skipped, it opens MainActivity with the extras this activity was launched with, then closes
 * itself.
 */
package jp.co.ralbevex.amuelink.view.activity;

import android.os.Bundle;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.fragment.OperationTutorialFragment;

public class OperationTutorialActivity extends BaseActivity implements OperationTutorialFragment.OnTutorialFinishListener {

    /**
     * Launch extras, kept so that both exits can forward them unchanged to MainActivity. It stays
     * null if the intent carried none.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_tutorial);
        if (getIntent() != null) {
            mBundle = getIntent().getExtras();
        }
        showFragment(R.id.container, OperationTutorialFragment.newInstance(), false);
    }

    @Override
    protected boolean isToolbar() {
        return false;
    }

    @Override
    public void transitToNextPage() {
        transitToActivity(MainActivity.class, mBundle);
        finish();
    }

    @Override
    public void onSkip() {
        transitToActivity(MainActivity.class, mBundle);
        finish();
    }
}
