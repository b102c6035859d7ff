/*
 * A TextWatcher for the edit field inside a TextInputLayout. On any text change while an error is
 * shown, it removes that error.
 */
package com.vallenor.library.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Clears the input layout's error as soon as the user edits its text.
 */
public class ClearErrorTextWatcher implements TextWatcher {

    private final TextInputLayout inputLayout;

    public ClearErrorTextWatcher(TextInputLayout inputLayout) {
        this.inputLayout = inputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The check skips work while no error is shown. Turning error mode off also drops the
        // space the layout reserves for the error line.
        if (inputLayout.getError() != null) {
            inputLayout.setError(null);
            inputLayout.setErrorEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
