package com.solbevio.view.edit;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The account pages' input field: an EditText in the app's font.
 */
public class EditText extends CustomEditText {

    /**
     * Shares android.widget.EditText's simple name; the font comes from CustomEditText.
     */
    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
