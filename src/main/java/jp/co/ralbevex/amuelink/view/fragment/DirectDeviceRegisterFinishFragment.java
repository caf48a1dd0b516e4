/*
 * Shows a scrollable description and one button that asks the host to open the operation tutorial
 * through OnRegisterFinishListener. A click first runs BaseFragment's handling, then must pass
 * isPassedEnoughTime and have a host callback. onAttach rejects any host that does not implement
 * the listener.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.co.ralbevex.amuelink.R;

/**
 * Registration is all finished
 */
public class DirectDeviceRegisterFinishFragment extends BaseFragment {

    private Button mToMainBtn;

    public static DirectDeviceRegisterFinishFragment newInstance() {
        return new DirectDeviceRegisterFinishFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_direct_device_register_finish, container, false);
        mToMainBtn = view.findViewById(R.id.btn_goto_main);
        mToMainBtn.setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tv_description)).setMovementMethod(new ScrollingMovementMethod());
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, because onClick later casts the callback to
        // OnRegisterFinishListener.
        if (!(context instanceof OnRegisterFinishListener)) {
            throw new RuntimeException(context.toString() + " must implement OnRegisterFinishListener");
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, before the time check, so it runs even for clicks
        // that are then dropped.
        super.onClick(v);

        if (!isPassedEnoughTime()) return;
        Callback callback = (Callback)getCallback();
        if (callback == null) return;

        if (v.getId() == R.id.btn_goto_main) {
            ((OnRegisterFinishListener)callback).transitToOperationTutorial();
        }
    }

    /**
     * Register the completed callback method
     */
    public interface OnRegisterFinishListener extends Callback {
        /**
         * transit to tutorial
         */
        void transitToOperationTutorial();
    }
}
