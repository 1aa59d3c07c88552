/*
 * Shows the header of the login/register screen by inflating the top layout and setting its title
 * to the logonRegister string.
 */
package com.solbevio.btcontrol.fragment.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;
import com.solbevio.view.text.CustomTextView;

public class RegisterTopFragment extends Fragment {
    CustomTextView titleText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_or_rigister_top_fragment, container, false);
        titleText = (CustomTextView) view.findViewById(R.id.titleText);
        titleText.setText(R.string.logonRegister);
        return view;
    }
}
