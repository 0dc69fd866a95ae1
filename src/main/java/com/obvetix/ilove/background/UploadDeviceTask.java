package com.obvetix.ilove.background;

import android.os.AsyncTask;

/**
 * A silent task: records a connected device (name and address) among the user's extra attributes.
 * Success deletes the task; failure counts one more try.
 */
class UploadDeviceTask extends AsyncTask<Void, Void, Boolean> {
	final MessageManager manager;
	final String device;
	final String mac;
	final String jid;
	final String password;
	final Account account;
	final long rowId;
	final int times;

	UploadDeviceTask(MessageManager manager, String device, String mac, String jid,
			String password, Account account, long rowId, int times) {
		this.manager = manager;
		this.device = device;
		this.mac = mac;
		this.jid = jid;
		this.password = password;
		this.account = account;
		this.rowId = rowId;
		this.times = times;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return ExtraAttributes.getInstance(jid).setAttribute(device, mac, 10 * 1000);
	}

	@Override
	protected void onPostExecute(Boolean uploaded) {
		if (uploaded) {
			MessageManager.invokeDeleteSilentTask(manager, account, rowId);
		} else {
			MessageManager.invokeUpdateSilentTaskTimes(manager, account, rowId, times + 1);
		}
	}
}
