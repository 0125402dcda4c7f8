/*
 * Inflates the fragment_option_list layout and returns it as the fragment's view, adding no
 * listeners and keeping no state beyond the inflated root.
 */
package com.valbetro.mvm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valbetro.Multiview.R;
import com.valbetro.mvm.app.BaseFragment;

public class OptionListFragment extends BaseFragment{

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_option_list, container, false);

        return mView;
    }
}
