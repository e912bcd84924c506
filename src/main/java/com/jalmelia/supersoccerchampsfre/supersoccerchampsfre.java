/*
 * Launch entry screen: on API 28 and above it passes its window attributes to
 * WindowAttributesHelper. If the task was only brought to the front, it finishes at once.
 * Otherwise, after 10 ms, it starts this package's ".iX" activity by class name and finishes
 * itself.
 */
package com.jalmelia.supersoccerchampsfre;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import unnamed.WindowAttributesHelper;

public class supersoccerchampsfre extends Activity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams attributes = getWindow().getAttributes();
			WindowAttributesHelper.update(attributes);
		}
		super.onCreate(savedInstanceState);
		// This flag means the launch resurfaced an existing task, so the running game is shown
		// again instead of being started a second time.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			this.finish();
			return;
		}
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			public final void run() {
				Intent intent = new Intent();
				// The target class name is built from the package name, for example the package
				// name followed by ".iX".
				intent.setClassName(supersoccerchampsfre.this.getPackageName(),
						supersoccerchampsfre.this.getPackageName() + ".iX");
				supersoccerchampsfre.this.startActivity(intent);
				supersoccerchampsfre.this.finish();
			}
		};
		handler.postDelayed(runnable, 10);
	}
}
