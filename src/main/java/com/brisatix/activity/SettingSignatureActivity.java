/*
 * Screen for editing the signature, which the account stores as its label. The field starts with
 * the current label and a count of characters left out of 30. The submit menu item starts a
 * SignatureSaveRunnable thread behind a progress dialog, and onSaveSuccess or onSaveFailure later
 * hide the dialog and either finish or stay.
 */
package com.brisatix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.common.StringUtils2;
import com.obvetix.ilove.background.Account;

public class SettingSignatureActivity extends BaseActivity {

    EditText signatureInput;
    TextView remainingCount;
    Account account;

    private void submitSignature() {
        String signature = signatureInput.getText().toString();
        saveSignature(signature);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingSignatureActivity.class);
        context.startActivity(intent);
    }

    private void saveSignature(String signature) {
        // The progress dialog is shown before the thread starts, so the hide in onSaveSuccess or
        // onSaveFailure has a dialog to close.
        showCancelableProgress(this, "正在修改个性签名", false, null);
        new Thread(new SignatureSaveRunnable(this, signature)).start();
    }

    final void onSaveSuccess() {
        hideProgress(this);
        ForumUtils.showToast(this, "个性签名修改成功");
        finish();
    }

    final void onSaveFailure() {
        hideProgress(this);
        ForumUtils.showToast(this, "个性签名修改失败");
    }

    @Override
    protected void onCreate (Bundle sis) {
        super.onCreate(sis);
        setContentView(R.layout.activity_setting_signature);
        setActionBarTitle("个性签名");

        account = Account.getInstance(getApplication());
        signatureInput = (EditText) findViewById(R.id.input_signature);
        // An empty or null label leaves the field blank; otherwise the cursor is placed at the end
        // of the text.
        if (!StringUtils2.isEmpty(account.getLabel())) {
            signatureInput.setText(account.getLabel());
            signatureInput.setSelection(account.getLabel().length());
        }
        remainingCount = (TextView) findViewById(R.id.remaining_words_count);
        // Example: a 12-character label shows 18 remaining.
        int signatureLength = !StringUtils2.isEmpty(account.getLabel()) ? account.getLabel().length() : 0;
        remainingCount.setText(""+(30-signatureLength));
        // The watcher is added after the initial setText, so filling in the current label does not
        // trigger it.
        signatureInput.addTextChangedListener(new SignatureTextWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_setting_signature, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the submit item is handled here; any other item goes to the base class.
        boolean done = item.getItemId() == R.id.submit_setting_signature;
        if (done) {
            submitSignature();
        } else {
            done = super.onOptionsItemSelected(item);
        }
        return done;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Toggles the soft keyboard each time the screen resumes.
        ForumUtils.toggleKeyboard(this);
    }
}
