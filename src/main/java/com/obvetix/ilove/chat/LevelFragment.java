package com.obvetix.ilove.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvetix.ilove.R;
import com.obvetix.ilove.common.BleConnector;
import com.obvetix.ilove.common.BleDevice;
import com.obvetix.ilove.common.ControlMode;
import com.obvetix.ilove.common.DeviceControl;

/**
 * Single mode's level page: the bar picks a level, 0 stops the connected device and 1 to 8 run
 * Classic_1 to Classic_8 on it.
 */
public class LevelFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
	private TextView levelText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_level, container, false);
		levelText = (TextView) view.findViewById(R.id.level_text);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.level_seek_bar);
		seekBar.setMax(ControlMode.Classic_8.ordinal());
		seekBar.setOnSeekBarChangeListener(this);
		levelText.setText(DeviceControl.getModeName(getActivity(), ControlMode.Stop));
		return view;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		ControlMode mode = ControlMode.values()[progress];
		levelText.setText(DeviceControl.getModeName(getActivity(), mode));
		BleDevice device = BleConnector.getInstance(getActivity().getApplication());
		if (device != null)
			DeviceControl.sendMode(device, mode, true);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
