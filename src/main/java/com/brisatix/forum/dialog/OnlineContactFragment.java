/*
 * Retained fragment with no view that starts an OnlineContactLoaderTask on the thread pool when
 * created and exposes a contact list for callers. setRetainInstance keeps the same instance, and
 * with it the task reference, across activity recreation, while onAttach and onDetach swap the
 * activity reference.
 */
package com.brisatix.forum.dialog;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.obvetix.ilove.background.Account;

import java.util.ArrayList;

/*******************************************************************************
 * Online contact loader fragment
 ******************************************************************************/
public class OnlineContactFragment extends Fragment {

	Activity activity;
	boolean loadStarted = false;
	private OnlineContactLoaderTask loadTask;
	ArrayList<String> contacts = new ArrayList<String>();
	
	Account account;
	
	public void loadContacts() {
		
		// Runs only if no load has been flagged and no earlier task is still pending or running.
		if (!loadStarted && (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
			loadStarted = true;
			loadTask = (OnlineContactLoaderTask) new OnlineContactLoaderTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	public ArrayList<String> getContacts() {
		
		return contacts;
	}
	
    @Override
    public void onAttach(Activity activity) {
       super.onAttach(activity);
       this.activity = activity;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRetainInstance(true);
		
		// onAttach runs before onCreate, so activity is set here.
		account = Account.getInstance(activity.getApplication());
		Log.v("OnlineContactLoaderTaskFragment", "onCreate");
		loadContacts();
	}
	
    @Override
    public void onDetach() {
       super.onDetach();
       activity = null;
    }
}
