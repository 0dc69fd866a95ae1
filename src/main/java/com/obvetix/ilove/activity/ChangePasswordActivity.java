/*
 * Validates the old and new passwords a user types, then runs the change on a background thread.
 * The click handler shows a resource toast for the first failing check, or shows a loading message
 * and hands the Account and both trimmed passwords to a ChangePasswordTask on a named thread.
 */
package com.obvetix.ilove.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPassword;
    private EditText newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130903046);

        oldPassword = (EditText) findViewById(R.id.old_password);
        newPassword = (EditText) findViewById(R.id.new_password);

        findViewById(R.id.change_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        Account account = Account.getInstance(getApplication());

        // Both values are trimmed, so input made only of spaces counts as empty, and the length
        // check ignores spaces at either end.
        String oldPasswordText = oldPassword.getText().toString().trim();
        String newPasswordText = newPassword.getText().toString().trim();

        if (TextUtils.isEmpty(oldPasswordText)) {
            ToastUtils.showResourceToast(ChangePasswordActivity.this, 2131362071, -1, 1, true);
        } else if (TextUtils.isEmpty(newPasswordText)) {
            ToastUtils.showResourceToast(ChangePasswordActivity.this, 2131362051, -1, 1, true);
        } else if (newPasswordText.length() < 6 || newPasswordText.length() > 16) {
            ToastUtils.showResourceToast(ChangePasswordActivity.this, 2131361926, -1, 1, true);
        } else {
            showLoading(ChangePasswordActivity.this, getString(2131362365), false, null);

            // The task runs on a separate thread so the UI thread stays free while the loading
            // message is shown.
            Thread thread = new Thread(new ChangePasswordTask(this,
                    account, oldPasswordText, newPasswordText));
            thread.setName("changePwdThread");
            thread.start();
        }
    }
}
