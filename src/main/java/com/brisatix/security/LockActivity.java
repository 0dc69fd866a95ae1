/*
 * Screen that checks, clears, changes or first sets the gesture pattern, chosen by the boolean
 * extras that start writes and onCreate reads. Each finished drawing reaches onPatternDetected,
 * which moves step from OldPass (check against LockManager) to NewPass (enter at least 4 cells) to
 * TwicePass (repeat to confirm). It then either finishes with a result or hands the save to a
 * background task. After each drawing, updateView redraws the tip, the forget button and the 3x3
 * preview, and DelayedResetTask with PatternHandler clears the drawing. Five wrong old patterns,
 * or a confirmed forget dialog, erase the stored pattern through disableAndReset.
 */
package com.brisatix.security;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.brisatix.activity.Main_start;
import com.brisatix.forum.dialog.OkDialogFragment;
import com.brisatix.forum.dialog.OkListener;
import com.brisatix.forum.common.ForumUtils;
import com.brisatix.forum.view.DisplayMode;
import com.brisatix.forum.view.LockPatternView;
import com.brisatix.forum.view.PatternCell;
import com.brisatix.forum.view.PatternListener;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.background.MessageManager;

import java.util.List;

public class LockActivity extends FragmentActivity implements View.OnClickListener, OkListener, PatternListener {
	private static final String logTag = ILove.TAG + ".LockActivity";
	/**
	 * Set from the clear_gusture extra; a correct old pattern then erases the stored pattern
	 * instead of changing it.
	 */
	private boolean clearGesture;
	/**
	 * Set from the verify_gusture extra; a correct old pattern then ends the screen with RESULT_OK
	 * for the caller.
	 */
	private boolean verifyGesture;

	/**
	 * OldPass when a pattern is stored at onCreate, NewPass otherwise; only onPatternDetected
	 * moves it on.
	 */
	private PassStep step;

	private TextView tipText;
	private View gestureLayout;
	LockPatternView lockPatternView;
	/**
	 * Cells accepted in NewPass, marked in the preview while TwicePass waits for the repeat.
	 */
	private List<PatternCell> selectedCells;

	private Button forgetButton;
	/**
	 * Preview dots in row-major order, filled from dot0 to dot8 by initViews.
	 */
	private View[][] dotViews = new View[3][3];

	/**
	 * New pattern accepted in NewPass; TwicePass compares the repeat with it and SetNewPatternTask
	 * stores its hash.
	 */
	String firstPattern;
	/**
	 * Holds the pattern accepted in OldPass during a change; SetNewPatternTask passes it as
	 * savePattern's first argument.
	 */
	String newPattern = null;
	/**
	 * Created in onCreate; DelayedResetTask posts to it from another thread.
	 */
	Handler handler;
	/**
	 * Wrong old patterns still allowed; reaching 0 erases the stored pattern.
	 */
	private int remainingAttempts = 5;

	/**
	 * Moves the view 10 px right and back n times over 500 ms; n = 5 gives five 100 ms swings for
	 * an error, n = 1 a single nudge for progress.
	 */
	private Animation createShakeAnimation(int n) {
		Animation shakeAnimation = new TranslateAnimation(0F, 10F, 0F, 0F);
		shakeAnimation.setInterpolator(new CycleInterpolator(n));
		shakeAnimation.setDuration(500);
		return shakeAnimation;
	}

	/**
	 * Only VerifyPass starts for a result, with request code 2222, so the caller learns whether
	 * the check passed; ChangePass sets neither extra and runs the change or first-set flow.
	 */
	public static void start(Activity activity, LockMode lockType) {
		Intent intent = new Intent(activity, LockActivity.class);
		if (lockType == LockMode.VerifyPass) {
			intent.putExtra("verify_gusture", true);
		}
		if (lockType == LockMode.ClearPass) {
			intent.putExtra("clear_gusture", true);
		}

		if (lockType == LockMode.VerifyPass) {
			activity.startActivityForResult(intent, 2222);
		} else {
			activity.startActivity(intent);
		}
	}

	private void initViews() {
		gestureLayout = findViewById(R.id.gesture_layout);
		// Grid index i maps to dotViews[i / 3][i % 3], e.g. dot5 to row 1, column 2.
		dotViews[0][0] = findViewById(R.id.dot0);
		dotViews[0][1] = findViewById(R.id.dot1);
		dotViews[0][2] = findViewById(R.id.dot2);
		dotViews[1][0] = findViewById(R.id.dot3);
		dotViews[1][1] = findViewById(R.id.dot4);
		dotViews[1][2] = findViewById(R.id.dot5);
		dotViews[2][0] = findViewById(R.id.dot6);
		dotViews[2][1] = findViewById(R.id.dot7);
		dotViews[2][2] = findViewById(R.id.dot8);
		tipText = (TextView) findViewById(R.id.tip_text);
		lockPatternView = (LockPatternView) findViewById(R.id.pattern);
		lockPatternView.setOnPatternListener(this);

		TextView headText = (TextView) findViewById(R.id.theader_textview);
		// Header text follows the mode, with verify taking priority over clear.
		if (verifyGesture) {
			headText.setText(R.string.verify_gusture);
		} else if (clearGesture) {
			headText.setText(R.string.clear_gusture);
		} else {
			headText.setText(R.string.change_gusture);
		}

		forgetButton = (Button) findViewById(R.id.forget_gesture_button);
		forgetButton.setOnClickListener(this);
	}

	/**
	 * Must run after every step change so the tip and preview match it; only the change flow
	 * rewrites the tip text here.
	 */
	private void updateView() {
		if (verifyGesture) {
			forgetButton.setVisibility(View.VISIBLE);
			tipText.setTextColor(getResources().getColor(R.color.left_list_divier));
		} else if (clearGesture) {
			forgetButton.setVisibility(View.VISIBLE);
		} else {
			forgetButton.setVisibility(View.INVISIBLE);
			if (step == PassStep.OldPass) {
				tipText.setText("请输入旧密码");
			} else if (step == PassStep.NewPass) {
				tipText.setText("请输入新密码");
			} else if (step == PassStep.TwicePass) {
				tipText.setText("请再次输入新密码");
			}
		}
		updateDotColors();
	}

	/**
	 * Only TwicePass shows the preview: every dot is first reset to the plain mask, then the
	 * NewPass cells are marked, so marks from an earlier attempt don't linger.
	 */
	private void updateDotColors() {
		if (step == PassStep.OldPass) {
			gestureLayout.setVisibility(View.INVISIBLE);
		} else if (step == PassStep.NewPass) {
			gestureLayout.setVisibility(View.INVISIBLE);
		} else if (step == PassStep.TwicePass) {
			// preview of the first pattern while it is entered a second time
			gestureLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < 9; i++) {
				dotViews[i / 3][i % 3].setBackgroundResource(R.drawable.app_common_gesture_dotmask);
			}
			// Null until NewPass has accepted a pattern.
			if (selectedCells != null) {
				for (PatternCell cell : selectedCells) {
					dotViews[cell.getRow()][cell.getColumn()].setBackgroundResource(R.drawable.app_common_gesture_dotmask2);
				}
			}
		}
	}

	/**
	 * Only the forget button is registered here, so any click opens the confirm dialog; both
	 * dialog buttons share one ConfirmClickListener.
	 */
	@Override
	public void onClick(View v) {
		ConfirmClickListener dialogListener = new ConfirmClickListener(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.mask_dialog_title);
		builder.setMessage(R.string.mask_dialog_detail);
		builder.setPositiveButton(R.string.mask_dialog_ok, dialogListener);
		builder.setNegativeButton(R.string.mask_dialog_cancel, dialogListener);
		builder.show().getButton(AlertDialog.BUTTON_POSITIVE).requestFocus();
	}

	/**
	 * Finishes first so this screen leaves the back stack, then opens the main screen.
	 */
	final void gotoMain() {
		finish();
		Main_start.start(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) { // hide title bar
			actionBar.hide();
		}
		setContentView(R.layout.lock_activity_layout);

		// These keys must match the spelling used in start.
		clearGesture = getIntent().getBooleanExtra("clear_gusture", false);
		verifyGesture = getIntent().getBooleanExtra("verify_gusture", false);
		// Verify and clear need a stored pattern, so without one the screen closes at once; the
		// change flow then starts at NewPass as first-time setup.
		boolean hasPattern = LockManager.hasPattern();
		if (!hasPattern && clearGesture) {
			Log.w(logTag, "wrong logic");
			finish();
		} else if (!hasPattern && verifyGesture) {
			Log.w(logTag, "wrong logic");
			finish();
		} else {
			if (hasPattern)
				step = PassStep.OldPass;
			else
				step = PassStep.NewPass;
			// Must exist before a drawing can be detected, since onPatternDetected always starts
			// DelayedResetTask.
			handler = new PatternHandler(this);
			initViews();
			updateView();
		}
	}

	/**
	 * Storing null through savePattern erases the lock entry, so hasPattern turns false;
	 * savePattern also sets passed.
	 */
	private void forgetPattern() {
		LockManager.savePattern(null, null);
		MessageManager.getInstance(getApplication()).exit(null);
	}

	@Override
	protected void onStop() {
		// Leaving the screen resets the passed flag unless the main process is in the foreground.
		super.onStop();
		if (LockManager.hasPattern()) {
			LockManager.relockIfNotMainProcess();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A verify request whose lock was already passed in this process succeeds without asking
		// for a drawing.
		if (LockManager.hasPattern() && LockManager.isPassed() && verifyGesture) {
			Log.d(logTag, "lockpassed, verify result ok");
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onPatternStarted() {
	}

	@Override
	public void onPatternCleared() {
	}

	/**
	 * Acts on a finished pattern according to the step. Every path that stays on screen shakes the
	 * tip text and clears the drawing 700 ms later.
	 */
	@Override
	public void onPatternDetected(List<PatternCell> pattern) {
		// Picks a five-cycle shake over a one-cycle one when the drawing was rejected.
		boolean errorRefresh = false;
		String rawPattern = LockPatternView.patternToString(pattern);
		if (step == PassStep.OldPass) {
			try {
				// Throws when nothing is stored or the drawing differs; on success it also sets
				// LockManager's passed flag.
				LockManager.verifyPattern(rawPattern);
				if (verifyGesture) {
					Log.d(logTag, "verify result ok");
					setResult(RESULT_OK);
					finish();
					return;
				} else if (clearGesture) {
					// The erase runs off the UI thread and finish() does not wait; the task's
					// toast is posted with runOnUiThread on this activity.
					ForumUtils.runInThread(new SetPatternTask(this, rawPattern));
					finish();
					return;
				} else {
					// Kept for SetNewPatternTask while the change continues with entry of the new
					// pattern.
					newPattern = rawPattern;
					step = PassStep.NewPass;
				}
			} catch (Exception e) {
				e.printStackTrace();
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				ForumUtils.showToast(this, "密码输入错误");
				// Example: starting at 5, the third wrong drawing shows 2 attempts left.
				remainingAttempts--;
				tipText.setText("密码错误，还可以再输入" + remainingAttempts + "次");
				// At 0 the dialog's OK reaches onOkClicked and the main screen, while
				// disableAndReset stops further drawing and erases the pattern.
				if (remainingAttempts == 0) {
					// too many wrong attempts: drop the pattern and the account data
					OkDialogFragment.newInstance(3, null, "你已经连续5次输错手势，为保障您的账户安全，账号信息已经清空，请重新登录账号", "确认", false).show(
							getSupportFragmentManager(), "FetchingOkDialog");
					disableAndReset();
				} else if (remainingAttempts < 5) {
					tipText.setTextColor(getResources().getColor(R.color.left_list_divier));
				}
				errorRefresh = true;
			}
		} else if (step == PassStep.NewPass) {
			// Fewer than 4 cells, e.g. a three-dot line, is rejected and the step stays NewPass.
			if (pattern.size() < 4) {
				ForumUtils.showToast(this, "请连接至少4个点");
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				errorRefresh = true;
			} else {
				firstPattern = rawPattern;
				selectedCells = pattern;
				step = PassStep.TwicePass;
			}
		} else if (step == PassStep.TwicePass) {
			// A mismatch sends the user back to NewPass, so both entries are redone.
			if (rawPattern.equals(firstPattern)) {
				// SetNewPatternTask saves the hash of firstPattern in the background; the screen
				// closes without waiting.
				ForumUtils.runInThread(new SetNewPatternTask(this));
				finish();
				return;
			} else {
				ForumUtils.showToast(this, "输入不一致，请重新输入");
				lockPatternView.setDisplayMode(DisplayMode.Wrong);
				step = PassStep.NewPass;
				errorRefresh = true;
			}
		}
		// Runs after the step change so the tip and preview reflect the new step.
		updateView();
		if (errorRefresh) {
			tipText.startAnimation(createShakeAnimation(5));
		} else {
			tipText.startAnimation(createShakeAnimation(1));
		}
		// The sleep happens on a fresh thread each time, and the clear comes back to the UI thread
		// through handler.
		new Thread(new DelayedResetTask(this)).start();
	}

	/**
	 * Stops further drawing, then erases the stored pattern and calls MessageManager's exit; used
	 * after five failures and by the forget dialog.
	 */
	final void disableAndReset() {
		this.lockPatternView.setEnabled(false);
		forgetPattern();
	}

	@Override
	public void onPatternCellAdded(List<PatternCell> pattern) {
	}

	/**
	 * Any OK from a dialog shown here goes to the main screen, whatever the action.
	 */
	@Override
	public void onOkClicked(DialogFragment dlg, int action) {
		gotoMain();
	}
}
