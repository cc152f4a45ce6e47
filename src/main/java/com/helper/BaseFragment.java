/*
 * Base fragment that keeps a reference to its host activity and that activity's navigation
 * listener, set only when the host is a HomeActivity or a NotificationsActivity. When the view is
 * torn down it asks the listener to switch progress display off. Subclasses must be hosted by one
 * of those two activities, because onDestroyView calls the listener without a null check.
 */
package com.helper;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.home.HomeActivity;
import com.notification.NotificationsActivity;

public class BaseFragment extends Fragment{

	protected AppCompatActivity _activity;
	protected OnNavigationListener _onNavigationListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Any other activity type leaves both _activity and _onNavigationListener null.
		if(activity instanceof HomeActivity) {
			_activity = (HomeActivity) activity;
		}else if(activity instanceof NotificationsActivity){
			_activity = (NotificationsActivity)activity;
		}

		Log.v("fragmentname","======"+getClass().getName());

		try {
			if(activity instanceof HomeActivity) {
				_onNavigationListener = (OnNavigationListener) activity;
			}else if(activity instanceof NotificationsActivity) {
				_onNavigationListener = (OnNavigationListener) activity;
			}
		}catch (ClassCastException e){
			// Rethrows with a message naming the activity that lacks OnNavigationListener.
			throw new ClassCastException(activity.toString()+" must implement OnNavigationListener");
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Relies on onAttach having set the listener; progress display is turned off every time
		// the view goes away.
		_onNavigationListener.onShowProgress(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
