/*
 * Caps the nickname field at 11 characters and keeps the remaining-count label current.
 */
package com.brisatix.activity;

import android.text.Editable;
import android.text.TextWatcher;

class NicknameTextWatcher implements TextWatcher {

    final SettingNicknameActivity activity;

    NicknameTextWatcher(SettingNicknameActivity a) {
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
        // Example: pasting 14 characters deletes the last 3, writes the text back, moves the
        // cursor to the end, and the counter then shows 0.
        if (text.length() > 11) {
            text.delete(11, text.length());
            activity.nicknameEdit.setText(text);
            activity.nicknameEdit.setSelection(text.length());
        }
        // Runs after every change, and after trimming the length is at most 11, so the counter
        // never goes below 0.
        activity.countText.setText(""+(11-text.length()));
    }

}
