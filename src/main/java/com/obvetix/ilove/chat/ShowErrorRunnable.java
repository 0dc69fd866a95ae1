/*
 * Posted to the online user fragment's handler when LoadUsersTask fails; shows the exception's
 * message as a toast on that handler's thread.
 */
package com.obvetix.ilove.chat;

class ShowErrorRunnable implements Runnable {

	final LoadUsersTask task;
	final Exception exception;
	
	ShowErrorRunnable(LoadUsersTask lut, Exception e) {
		exception = e;
		task = lut;
	}
	
	@Override
	public void run() {
		com.brisatix.forum.common.ToastUtils.showToast(task.owner.getActivity(), exception.getMessage(), null, 0, true);
	}

}
