/*
 * onClick picks the action for each button by view id. The single option opens
 * SinglePersonActivity only when no interaction is pending. The multiple option, the hardware scan
 * and the instruction page open their activities or a view intent right away, while show-online
 * asks for confirmation first. The confirmation dialog is given this fragment as its target;
 * onPositive runs a LoginTask built with this fragment, and onNegative does nothing.
 */
package com.obvetix.ilove.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brisatix.forum.common.ApiUrls;
import com.brisatix.forum.common.ToastUtils;
import com.brisatix.forum.dialog.ConfirmDialogFragment;
import com.brisatix.forum.dialog.ConfirmDialogListener;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.activity.DeviceScanActivity;
import com.obvetix.ilove.activity.SinglePersonActivity;
import com.obvetix.ilove.activity.WolkamoInteractionSelectActivity;
import com.obvetix.ilove.background.Account;

/**
 * The interaction entry screen. onCreateView wires its five buttons to onClick.
 */
public class WolkamoSelectFragment extends Fragment implements View.OnClickListener,
		ConfirmDialogListener {
	static final String TAG = ILove.TAG
			+ WolkamoSelectFragment.class.getSimpleName();

	/**
	 * Shows a toast and returns false when the account has a pending interaction, so callers only
	 * need to check the boolean.
	 */
	private boolean hasNoOngoingInteraction() {
		boolean noOngoingInteraction = true;
		if (Account.getInstance(getActivity().getApplication())
				.getPendingInteraction() != null) {
			/**
			 * 待交互对象不为空
			 */
			ToastUtils.showToast(getActivity(), "请先结束其他互动", "", 0, true);
			noOngoingInteraction = false;
		}
		return noOngoingInteraction;
	}

	/**
	 * Android recreates fragments through this public no-argument constructor.
	 */
	public WolkamoSelectFragment() {
	}

	@Override
	public void onPositive(ConfirmDialogFragment dialog, int requestCode) {
		LoginTask loginTask = new LoginTask(this);
		loginTask.execute();
	}

	@Override
	public void onNegative(ConfirmDialogFragment dialog, int requestCode) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.fragment_wolkamo_select_single_million:
			/** 访问普通的模式 **/
			// 获取当前的互动
			if (hasNoOngoingInteraction()) {
				SinglePersonActivity.start(getActivity());
			}
			break;
		case R.id.fragment_wolkamo_select_multiple_million:
			WolkamoInteractionSelectActivity.launch(getActivity());
			break;

		case R.id.fragment_wolkamo_select_hardware:
			DeviceScanActivity.start(getActivity());
			break;
		case R.id.fragment_wolkamo_select_hardware_instructions:
			// 展示如何硬件
			String uri = ApiUrls.HUDONG_INSTRUCTIONS_URL;
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(uri)));
			break;
		case R.id.fragment_wolkamo_select_show_online:
			// Confirming lists this user as online (onPositive).
			ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstanceFromResources(
					getActivity(), 0, R.string.show_in_online_confirm,
					R.string.show_in_online_ok, R.string.cancel);
			// Request code 0 matches the one passed to newInstanceFromResources; the tag names the
			// dialog in the fragment manager.
			dialog.setTargetFragment(this, 0);
			dialog.show(getFragmentManager(), "confirm_show_in_online");
			break;
		default:

			break;
		}

	}

	/**
	 * 创建我们互动 选择界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wolkamo_select, container,
				false);
		view.findViewById(R.id.fragment_wolkamo_select_single_million)
				.setOnClickListener(this);
		view.findViewById(R.id.fragment_wolkamo_select_multiple_million)
				.setOnClickListener(this);
		view.findViewById(R.id.fragment_wolkamo_select_hardware)
				.setOnClickListener(this);
		view.findViewById(
				R.id.fragment_wolkamo_select_hardware_instructions)
				.setOnClickListener(this);
		view.findViewById(R.id.fragment_wolkamo_select_show_online)
				.setOnClickListener(this);
		return view;
	}

}
