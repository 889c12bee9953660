package app.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * A TextWatcher that tells its subclass, after each change, which field changed and its text.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    private final EditText field;

    public SimpleTextWatcher(EditText field) {
        this.field = field;
    }

    public abstract void onTextChanged(EditText field, String text);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        onTextChanged(field, s.toString());
    }
}
