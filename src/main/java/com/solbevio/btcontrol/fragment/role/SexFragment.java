/*
 * Offers two toggle buttons for choosing sex, keeping the choice in a static int that other code
 * reads directly, and swaps the two buttons' background images on each click.
 */
package com.solbevio.btcontrol.fragment.role;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solbevio.btcontrol.R;
import com.solbevio.view.text.CustomTextView;

public class SexFragment extends Fragment implements View.OnClickListener {

    private CustomTextView man;
    private CustomTextView women;
    /**
     * Defaults to 1 and is static, so it keeps the last choice across instances. onCreateView
     * neither resets it nor sets the backgrounds, so the button images change only on a click.
     */
    public static int sex = 1;
//0 女 1 男
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_sex, container, false);
        man = (CustomTextView) parent.findViewById(R.id.sex_man);
        women = (CustomTextView) parent.findViewById(R.id.sex_women);
        man.setOnClickListener(this);
        women.setOnClickListener(this);
        return parent;
    }

    @Override
    public void onClick(View v) {
        if (v == man) {
            sex = 1;
            man.setBackgroundResource(R.mipmap.role_sex_man_on);
            women.setBackgroundResource(R.mipmap.role_sex_women_off);
        } else if (v == women) {
            sex = 0;
            man.setBackgroundResource(R.mipmap.role_sex_man_off);
            women.setBackgroundResource(R.mipmap.role_sex_women_on);
        }
    }
}
