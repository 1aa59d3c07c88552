/*
 * Limits typed characters to ASCII letters, digits and the punctuation set in DIGITS, and reports
 * a plain text input type to the keyboard.
 */
package com.solbevio.view.edit;

import android.text.InputType;
import android.text.method.NumberKeyListener;

public class PasswordKeyListener extends NumberKeyListener {

    /**
     * Any character not in this string is rejected by NumberKeyListener's filtering.
     */
    private final String DIGITS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ.,%@-_+=#*";


    @Override
    protected char[] getAcceptedChars() {

        return DIGITS.toCharArray();
    }

    @Override
    public int getInputType() {

        return InputType.TYPE_CLASS_TEXT;
    }
}
