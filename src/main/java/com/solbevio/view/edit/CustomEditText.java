/*
 * Both constructors end in the two-argument one, which applies the typeface shared with
 * CustomTextView, so inflated fields and fields built in code look the same.
 */
package com.solbevio.view.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.solbevio.view.text.CustomTextView;

/**
 * EditText in the app's font.
 */
public class CustomEditText extends android.widget.EditText {

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CustomTextView.getFont(context));
    }
}
