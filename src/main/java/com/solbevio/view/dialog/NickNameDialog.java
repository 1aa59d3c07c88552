/*
 * Nickname editor dialog: the constructor inflates the layout into the inherited dialog, wires
 * cancel and confirm to onClick, and installs an input filter against typed spaces and newlines.
 * setText and setTitle prefill the field and heading, and getText exposes the edited value. On
 * confirm, onClick validates the name. A rejected name gets a toast and the dialog stays open; an
 * accepted one is passed on by calling l with the confirm view, and the dialog then dismisses.
 * Cancel only dismisses.
 */
package com.solbevio.view.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solbevio.code.util.StandardUtil;
import com.solbevio.view.R;
import com.solbevio.view.edit.CustomEditText;
import com.solbevio.view.text.CustomTextView;

public class NickNameDialog extends BaseDialog implements android.view.View.OnClickListener {
    private CustomEditText nickname;
    private CustomTextView cancel, sure, nikeNameCtv;
    private Context _context;

    public NickNameDialog(Context context, int width, int height) {
        super(context);
        this._context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_nickname,
                null);
        dialog.addContentView(inflate, new LinearLayout.LayoutParams(width, height));
        nickname = (CustomEditText) inflate.findViewById(R.id.edit_nickname);
        cancel = (CustomTextView) inflate.findViewById(R.id.edit_cancle);
        sure = (CustomTextView) inflate.findViewById(R.id.edit_sure);
        nikeNameCtv = (CustomTextView) inflate.findViewById(R.id.ctv_nikename_title);
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
        // setFilters replaces any filters the layout declared with this single one.
        nickname.setFilters(new InputFilter[]{filter});
    }

    public void setText(String string) {
        if (nickname != null) {
            nickname.setText(string);
            // Moves the cursor to the end of the prefilled text so typing continues after it.
            nickname.setSelection(string.length());
        }
    }

    public void setTitle(String text) {
        if (nikeNameCtv != null) {
            nikeNameCtv.setText(text);
        }
    }

    public void setText(int resid) {
        // Resolves the resource through the inherited context and reuses setText(String).
        setText(context.getString(resid));
    }

    public Object getText() {
        if (nickname != null)
            return nickname.getText();
        return null;
    }

    private void show(int resId) {
        Toast.makeText(_context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Only an insertion whose whole text is one space or one newline is dropped, because returning
     * "" discards it and null keeps it. Pasted text such as "a b" still passes.
     */
    private InputFilter filter = new InputFilter() {

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            if (source.toString().contentEquals(" ") || source.toString().contentEquals("\n"))
                return "";
            else
                return null;
        }
    };

    @Override
    public void onClick(View view) {
        if (view == sure) {
            // First check: empty text, or a name that isNameOk rejects; returning keeps the dialog
            // open.
            if (getText().toString().equals("") || !StandardUtil.isNameOk(getText().toString())) {
                show(R.string.nameReinput);
                return;
            } else if (getText().toString().trim().equals("") || StandardUtil.isTextLengthLimitOver(getText().toString(), 16)) {
                show(R.string.nameLengthOver);
                return;
            } else if (l != null) l.onClick(sure);
        }
        // Reached by cancel, and by a confirm that passed both checks after l was called.
        dismiss();
    }
}
