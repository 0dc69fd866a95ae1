/*
 * Signs the user in with an email address or an 11-digit phone number plus a password.
 * attemptLogin validates the fields, shows a non-cancellable loading dialog and calls
 * MessageManager.login with a listener built on this activity. dismissProgress closes that dialog,
 * but while the activity is paused it only records the request, and onResume carries it out. An
 * optional destination intent arrives as a URI string and is passed on to registration, and
 * onStart prefills the fields from the stored account.
 */
package com.obvetix.ilove.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brisatix.activity.Main_start;
import com.brisatix.forum.BaseActivity;
import com.brisatix.forum.common.ToastUtils;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.background.Account;
import com.obvetix.ilove.background.ChatListener;
import com.obvetix.ilove.background.MessageManager;
import com.obvetix.ilove.dialog.LoadingDialog;

import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseActivity implements OnClickListener {
    static final String TAG = ILove.TAG + LoginActivity.class.getSimpleName();
    ImageView emailPhoneIcon;
    EditText emailPhoneInput;
    private EditText passwordInput;
    private Button wxLoginButton;
    private Button loginButton;
    private Button registerButton;
    Intent destIntent;
    private MessageManager accountService;
    private LoadingDialog progressDialog;
    /**
     * True between onPause and onResume; while it is set, dismissProgress only sets
     * dismissPending.
     */
    private boolean paused;
    private ChatListener loginListener = new LoginCallback(this);
    private boolean dismissPending = false;
    
    Handler handler;
    
    /**
     * The destination intent is flattened to a string with URI_INTENT_SCHEME, and onCreate parses
     * it back with the same scheme.
     */
    public static void start(Context ctx, Intent dest) {
        Intent intent = new Intent(ctx, LoginActivity.class); 
		if(dest != null)
			intent.putExtra("destIntent", dest.toUri(Intent.URI_INTENT_SCHEME));
		ctx.startActivity(intent);
    }
    
    boolean isEmail(String email){  
        String str="[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+";  
        Pattern p = Pattern.compile(str);  
        Matcher m = p.matcher(email);  
        return m.matches();  
   }
    
    private void bindViews() {
    	emailPhoneIcon = (ImageView) findViewById(R.id.iv_emailPhone);
        emailPhoneInput = (EditText) findViewById(R.id.et_emailPhone);
        passwordInput = (EditText) findViewById(R.id.et_password);
        wxLoginButton = (Button) findViewById(R.id.bt_login_wx);
        loginButton = (Button) findViewById(R.id.bt_login);
        registerButton = (Button) findViewById(R.id.bt_register);
        wxLoginButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        /*
         * 监听回车键
         */
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        emailPhoneInput.setOnFocusChangeListener(new LoginFocusListener(this));
    }
    
    private void enterMain() {
    	Main_start.start(this);
        finish();
    }
    /**
     * Exactly eleven digits and nothing else: "12345678901" passes, while ten digits or a leading
     * plus sign fails.
     */
    boolean isPhoneNumber(String enstr){
        String str="[0-9]{11}";
        Pattern p = Pattern.compile(str);  
        Matcher m = p.matcher(enstr);  
        return m.matches();
    }
    /**
     * Checks stop at the first failure, in this order: empty username, a username that is neither
     * an email nor a phone number, then an empty password.
     */
    final void attemptLogin() {
    	String username = emailPhoneInput.getText().toString();
    	String password = passwordInput.getText().toString();
    	//检查电话和邮箱
    	
		if (TextUtils.isEmpty(username)) {
			ToastUtils.showResourceToast(this, R.string.alert_notice_emailPhoneNull, -1, Toast.LENGTH_LONG, true);
			return;
		} else if (!isEmail(username)&&!isPhoneNumber(username)) {
			ToastUtils.showResourceToast(this, R.string.alert_notice_emailPhoneError, -1, Toast.LENGTH_LONG, true);
			return;
		}

		if (TextUtils.isEmpty(password)) {
			ToastUtils.showResourceToast(this, R.string.alert_notice_passwordNull, -1, Toast.LENGTH_LONG, true);
			return;
		}
		
        // Tagged loginProgress so dismissProgress can look the dialog up through the fragment
        // manager rather than relying on the field.
        this.progressDialog = LoadingDialog.newInstance("", null);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show(getSupportFragmentManager(), "loginProgress");
        this.accountService.login(username, password, loginListener);
    }

    private void openRegister() {
    	RegisterActivity.start(this, destIntent);
    }
    
    /**
     * Deferring while paused avoids dismissing a fragment after the activity's state may have been
     * saved; onResume retries and then clears the pending flag.
     */
    final void dismissProgress() {
        if (!paused) {
            progressDialog = (LoadingDialog) getSupportFragmentManager().findFragmentByTag("loginProgress");
            if (progressDialog != null && !progressDialog.isHidden()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else {
            dismissPending = true;
        }
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		    // This button enters the main screen without any credential check.
		    case R.id.bt_login_wx:
		        enterMain();
		        break;
		    case R.id.bt_login:
		        attemptLogin();
	            break;
		    case R.id.bt_register:
		        openRegister();	
		        break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                        
        getActionBar().hide();
        getWindow().setBackgroundDrawableResource(2131230757);
        setContentView(R.layout.activity_signin);

        bindViews();
        
        Intent intent = getIntent();
        // A malformed destination URI is only logged and leaves destIntent null, so registration
        // then gets no destination.
        if (intent != null && intent.getStringExtra("destIntent") != null) {
            try {
                destIntent = Intent.parseUri(intent.getStringExtra("destIntent"), Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        accountService = MessageManager.getInstance(getApplication());
        handler = new Handler();
    }
	
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (dismissPending) {
            dismissProgress();
            dismissPending = false;
        }
    }
    
    @Override
    public void onStart() {
    	super.onStart();
		Account myself = Account.getInstance(getApplication());
		// Prefills the stored username; anything that is not an email gets the phone icon,
		// including a string that is not a phone number either.
		if (!TextUtils.isEmpty(myself.getUsername())) {
			emailPhoneInput.setText(myself.getUsername());
			if(!isEmail(myself.getUsername())) {
				emailPhoneIcon.setVisibility(View.VISIBLE);
				emailPhoneIcon.setImageResource(R.drawable.icon_phone_dark);}
			else {
				emailPhoneIcon.setVisibility(View.VISIBLE);
				emailPhoneIcon.setImageResource(R.drawable.icon_email_dark);
			}
		}
		// The stored password is filled in only when it is not empty.
		if (!TextUtils.isEmpty(myself.getPassword()))
			passwordInput.setText(myself.getPassword());
	}
}
