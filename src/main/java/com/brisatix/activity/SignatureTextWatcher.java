package com.brisatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

class SignatureTextWatcher implements TextWatcher {

    final SettingSignatureActivity activity;

    SignatureTextWatcher(SettingSignatureActivity a) {
        activity = a;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable text) {
        // Caps the signature at 30 characters and shows how many are left.
        if (text.length() > 30) {
            text.delete(30, text.length());
            activity.signatureInput.setText(text);
            activity.signatureInput.setSelection(text.length());
        }
        activity.remainingCount.setText("" + (30 - text.length()));
    }

}
