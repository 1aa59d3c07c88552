package com.solbevio.btcontrol.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the main screen's tab fragments: the inflated page and the host activity.
 */
public class LazyFragment extends Fragment {
    protected View mParentView;
    protected FragmentActivity instance;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        instance = getActivity();
    }
}
