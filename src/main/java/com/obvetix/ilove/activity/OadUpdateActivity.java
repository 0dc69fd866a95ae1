package com.obvetix.ilove.activity;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brisatix.forum.BaseActivity;
import com.obvetix.ilove.ILove;
import com.obvetix.ilove.R;
import com.obvetix.ilove.common.BleConnector;
import com.obvetix.ilove.common.DeviceControl;

import java.io.InputStream;
import java.util.Timer;
import java.util.UUID;

/**
 * Over-the-air firmware update of the connected device (TI OAD): the device's image header is
 * read through the identify characteristic, then an image from assets/img of the other type is
 * written block by block.
 */
public class OadUpdateActivity extends BaseActivity implements View.OnClickListener {
	static final String TAG = ILove.TAG + "OadUpdateActivity";
	private static final UUID IDENTIFY_UUID = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
	private static final UUID BLOCK_UUID = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
	private static final int BLOCK_SIZE = 16;

	/** An OAD image header: version (low bit is the type), type 'A' or 'B', length in words. */
	static class ImageHeader {
		short version;
		char type;
		short length;
	}

	BluetoothGattCharacteristic identifyCharacteristic;
	BluetoothGattCharacteristic blockCharacteristic;
	final ImageHeader targetImageHeader = new ImageHeader();
	final ImageHeader fileImageHeader = new ImageHeader();
	int packetCount;
	final OadProgress progress = new OadProgress(this);
	volatile boolean programming;
	private BleConnector device;
	private byte[] fileBuffer;
	private String fileName;
	private Timer timer;
	private final OadBroadcastReceiver2 receiver = new OadBroadcastReceiver2(this);
	private TextView statusView;
	private TextView fileView;
	private ProgressBar progressBar;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oad_update);
		statusView = (TextView) findViewById(R.id.oad_status);
		fileView = (TextView) findViewById(R.id.oad_file);
		progressBar = (ProgressBar) findViewById(R.id.oad_progress);
		startButton = (Button) findViewById(R.id.oad_start);
		startButton.setOnClickListener(this);
		device = BleConnector.getInstance(getApplication());
		BluetoothGattService service = device == null ? null
				: device.getService(DeviceControl.CONFIG_SERVICE_UUID);
		if (service != null) {
			identifyCharacteristic = service.getCharacteristic(IDENTIFY_UUID);
			blockCharacteristic = service.getCharacteristic(BLOCK_UUID);
		}
		if (identifyCharacteristic == null || blockCharacteristic == null) {
			Toast.makeText(this, R.string.oad_update_faile, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		IntentFilter filter = new IntentFilter("com.obvetix.bluetooth.le.ACTION_DATA_NOTIFY");
		filter.addAction("com.obvetix.bluetooth.le.ACTION_DATA_WRITE");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		device.setNotification(identifyCharacteristic, true);
		device.setNotification(blockCharacteristic, true);
		// an identify write of 0 makes the device notify its current image header
		identifyCharacteristic.setValue(new byte[] { 0 });
		device.writeCharacteristic(identifyCharacteristic, true);
		updateStatus();
		updateControls();
	}

	@Override
	protected void onDestroy() {
		programming = false;
		if (timer != null)
			timer.cancel();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (programming) {
			programming = false;
			if (timer != null)
				timer.cancel();
			Toast.makeText(this, R.string.oad_update_cancled, Toast.LENGTH_SHORT).show();
		} else if (loadFile()) {
			startProgramming();
		}
		updateStatus();
		updateControls();
	}

	/** Loads the first image in assets/img whose type is not the device's current one. */
	private boolean loadFile() {
		String[] files = ((ILove) getApplication()).getOadFiles(device.getDeviceId(),
				targetImageHeader.type);
		if (files == null || files.length == 0) {
			Toast.makeText(this, R.string.select_oad_file, Toast.LENGTH_SHORT).show();
			return false;
		}
		fileName = files[0];
		InputStream is = null;
		try {
			is = getAssets().open("img/" + fileName);
			byte[] buffer = new byte[is.available()];
			int read = 0;
			while (read < buffer.length) {
				int n = is.read(buffer, read, buffer.length - read);
				if (n < 0)
					break;
				read += n;
			}
			fileBuffer = buffer;
		} catch (Exception e) {
			Log.e(TAG, "Read " + fileName + " failed", e);
			return false;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		fileImageHeader.version = (short) ((fileBuffer[5] & 0xff) << 8 | (fileBuffer[4] & 0xff));
		fileImageHeader.type = ((fileImageHeader.version & 0x1) == 1) ? 'B' : 'A';
		fileImageHeader.length = (short) ((fileBuffer[7] & 0xff) << 8 | (fileBuffer[6] & 0xff));
		return true;
	}

	private void startProgramming() {
		progress.reset();
		packetCount = 0;
		// the file's version, length and uid tell the device a new image follows
		byte[] header = new byte[12];
		System.arraycopy(fileBuffer, 4, header, 0, 8);
		identifyCharacteristic.setValue(header);
		device.writeCharacteristic(identifyCharacteristic, true);
		programming = true;
		timer = new Timer("OAD programming");
		timer.scheduleAtFixedRate(new ProgressTimerTask(this), 100L, 20L);
	}

	/** Writes the next 16-byte block with its 2-byte index; ends when all blocks are sent. */
	void programBlock() {
		if (progress.blockIndex < progress.blocksPerPacket) {
			byte[] block = new byte[2 + BLOCK_SIZE];
			block[0] = (byte) (progress.blockIndex & 0xff);
			block[1] = (byte) ((progress.blockIndex >> 8) & 0xff);
			int offset = progress.blockIndex * BLOCK_SIZE;
			System.arraycopy(fileBuffer, offset, block, 2,
					Math.max(0, Math.min(BLOCK_SIZE, fileBuffer.length - offset)));
			blockCharacteristic.setValue(block);
			if (device.writeCharacteristic(blockCharacteristic, true)) {
				progress.blockIndex++;
				progress.packetCount++;
			}
		} else {
			programming = false;
			timer.cancel();
			runOnUiThread(new OadUpdateTask(this));
		}
	}

	void updateStatus() {
		String target = getString(R.string.oad_update_info) + " " + (targetImageHeader.version >> 1)
				+ " " + targetImageHeader.type;
		if (programming)
			statusView.setText(target + "\n" + progress.blockIndex + "/" + progress.blocksPerPacket);
		else if (fileName != null && progress.blocksPerPacket > 0
				&& progress.blockIndex >= progress.blocksPerPacket)
			statusView.setText(target + "\n" + getString(R.string.oad_update_success));
		else
			statusView.setText(target);
		fileView.setText(fileName);
	}

	void updateControls() {
		startButton.setText(programming ? R.string.cancel : R.string.oad_update_start);
		updateProgress();
	}

	void updateProgress() {
		progressBar.setMax(Math.max(1, progress.blocksPerPacket));
		progressBar.setProgress(progress.blockIndex);
		updateStatus();
	}
}
