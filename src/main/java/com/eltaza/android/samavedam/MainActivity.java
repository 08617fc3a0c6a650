/*
 * Sets the main layout and puts a HomeFragment into frame_container.
 */
package com.eltaza.android.samavedam;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher: shows the home screen.
 */
public class MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// After recreation the restored fragment is kept rather than stacking a second one.
		if (savedInstanceState == null)
			getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
	}
}
