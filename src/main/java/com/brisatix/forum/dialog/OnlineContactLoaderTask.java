/*
 * Loads the next batch of online users for OnlineContactFragment. onPreExecute shows a
 * non-cancelable progress dialog under the shared tag, doInBackground asks the fragment's account
 * for users, and onPostExecute hands the result to onLoadFinished. That method appends a non-empty
 * result to the fragment's contacts and passes the whole collection to the activity as a
 * ContactsListener; a null or empty result only closes the progress dialog and leaves loadStarted
 * unchanged.
 */
package com.brisatix.forum.dialog;

import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.Collection;

class OnlineContactLoaderTask extends AsyncTask<Void, Integer, Collection<String> > {

	final OnlineContactFragment fragment;

	OnlineContactLoaderTask(OnlineContactFragment fragment) {
		this.fragment = fragment;
	}

	private void dismissProgress() {
        // dismiss progressDialog
        if (fragment.activity != null && !fragment.isDetached()) {
            FragmentManager fm = ((FragmentActivity)fragment.activity).getSupportFragmentManager();
            ProgressDialogFragment dialog = (ProgressDialogFragment) fm.findFragmentByTag("PROGRESS_DIALOG_FRAGMENT");
            if (dialog != null && !dialog.isHidden()) {
                // Allowing state loss lets the dismiss go through even after the activity has
                // saved its state.
                dialog.dismissAllowingStateLoss();
            }
        }
    }
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        
        if(fragment.activity != null && !fragment.isDetached()){
        	ProgressDialogFragment dialog = ProgressDialogFragment.newInstance("正在加载数据");
        	dialog.setCancelable(false);
        	dialog.show(((FragmentActivity)fragment.activity).getSupportFragmentManager(), "PROGRESS_DIALOG_FRAGMENT");        
        }
    }

	 @Override
	 protected Collection<String> doInBackground(Void... args) {
		
		Collection<String> contacts = null;
		try {
			// Passes one more than the number of contacts already held, e.g. 21 when 20 are
			// loaded.
			contacts = fragment.account.getOnlineUsers(null, fragment.contacts.size()+1);
		} catch (Exception e) {}
		
		// Any exception from getOnlineUsers ends here as null, which is handled like an empty page.
		return contacts;
	 }
	 
	 protected void onLoadFinished(Collection<String> result) {
		 if(result != null && result.size() > 0) {
			fragment.loadStarted = false;
	        Log.v("OnlineContactLoaderTaskFragment", "加载完成" + result.size());
	        boolean isEnd = true;
	        // Inside this branch the check always holds, so isEnd reaches the listener as false.
	        if(result != null && result.size() > 0) {
	        	fragment.contacts.addAll(result);
	        	isEnd = false;
	        }
	        
	        dismissProgress();
	        
	        // The activity must implement ContactsListener, or this cast throws.
	        if(fragment.activity != null && !fragment.isDetached())
	            ((ContactsListener)fragment.activity).onContactsLoaded(fragment.contacts,isEnd);
		 } else {
			 dismissProgress();
		 }
	 }
	 
	 @Override
    protected void onPostExecute(Collection<String> result) {
        onLoadFinished(result);
    }
}
