/*
 * Loads the typeface once into a static field and applies it in every constructor; CustomEditText
 * takes the same typeface through getFont.
 */
package com.solbevio.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the app's font (assets/fonts).
 */
public class CustomTextView extends TextView {
    private static Typeface sFont;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getFont(context));
    }

    public static Typeface getFont(Context context) {
        // Created on first use and then shared by all these views; Typeface.createFromAsset throws
        // if the font file is missing.
        if (sFont == null) {
            sFont = Typeface.createFromAsset(context.getAssets(), "fonts/sanfranciscotext-medium-webfont.ttf");
        }
        return sFont;
    }
}
