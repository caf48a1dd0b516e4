/*
 * Shows a confirmation screen listing items from a SettingCancelContractInfoAdapter. When its
 * button is tapped, it passes cancelContractService one comma-joined string made from the list the
 * adapter last reported. The adapter's callback stores that list in a field and the fragment's
 * click handler reads it, so the value sent depends on the latest callback before the tap.
 */
package jp.co.ralbevex.amuelink.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.co.ralbevex.amuelink.R;
import jp.co.ralbevex.amuelink.view.adapter.SettingCancelContractInfoAdapter;

public class SettingCancelContractServiceReconfirmFragment extends BaseFragment {

    public static SettingCancelContractServiceReconfirmFragment newInstance() {
        return new SettingCancelContractServiceReconfirmFragment();
    }

    public interface onCancelContractListener extends Callback {
        void cancelContractService(String params);
    }

    private SettingCancelContractInfoAdapter mSettingCancelContractInfoAdapter;
    /**
     * Stays null until the adapter calls back; each callback replaces it.
     */
    private List <String> aRoutList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_cancel_service_reconfirm, container, false);
        final Button nextButton = (Button) view.findViewById(R.id.btn_cancel_contract_service);
        nextButton.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        mSettingCancelContractInfoAdapter = new SettingCancelContractInfoAdapter(getContext(), (aRoutlist)->{
            aRoutList = aRoutlist;
        });
        recyclerView.setAdapter(mSettingCancelContractInfoAdapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        Callback callback = getCallback();
        // With no callback attached the tap is ignored.
        if (callback != null) {
            String params ="";
            if (aRoutList != null) {
                // For a list of "x" and "y z", toString gives "[x, y z]", which becomes "x,yz"; a
                // null list sends an empty string.
                params = aRoutList.toString().replace("[", "").
                        replace("]", "").replace(" ", "");
            }
            ((onCancelContractListener) callback).cancelContractService(params);
        }
    }
}
