/*
 * Launches the manifest's launcher activity under Robolectric and prints the stage grid it shows,
 * marking each laid-out cell as cleared or locked. The launch Intent comes from the package
 * manager, its component names the class, and the activity is built from both, as the launcher
 * would start it.
 */
package com.welvivel.ssammywayquiz;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher would and prints the stage grid. Run it with the README's start
 * command; `mvn test` doesn't pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		GridView grid = activity.findViewById(R.id.grid_view);
		System.out.println(activity.getClass().getSimpleName() + " shows " + grid.getCount() + " stages; on screen:");
		// Only laid-out cells exist as children; i plus the first visible position gives the
		// stage's index into SAVE_LIST.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			System.out.println("  stage " + ((android.widget.TextView) cell.findViewById(R.id.list_name)).getText()
					+ (RuntimeEnvironment.getApplication().getSharedPreferences("PrefName", 0)
							.getBoolean(Datas.SAVE_LIST[grid.getFirstVisiblePosition() + i], false) ? ", cleared" : "")
					+ (cell.findViewById(R.id.img_box).getVisibility() == View.VISIBLE ? ", locked" : ""));
		}
	}
}
