/*
 * Launches the app's launcher activity under Robolectric, lists the visible texts on its screen
 * and on any dialog above it, then renders the window to a PNG. It looks up the launcher activity
 * through the package manager rather than naming it, builds it with the same intent, and runs the
 * main looper so posted work finishes before anything is read. printTexts walks the view tree
 * depth-first.
 */
package com.zendezo.slideit.theme;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app the way Android does, with Robolectric as the host: the manifest's launcher
 * activity goes through its lifecycle, the texts on its screen are printed and the screen is
 * drawn to target/screen.png. Run it with the README's start command; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	/**
	 * Marked as a test only so the Robolectric runner will host it. It makes no assertions.
	 */
	@Test
	public void start() throws Exception {
		// Limiting the query to the app's own package keeps other packages' launchers out of the
		// results.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Takes the first launcher found. An empty result throws IndexOutOfBoundsException.
		String name = found.get(0).activityInfo.name;
		// Makes the intent explicit, so the activity receives the same component it was resolved
		// to.
		launch.setClassName(RuntimeEnvironment.getApplication(), name);
		// setup() takes the activity through create, start, resume and visible. Class.forName
		// loads it by the manifest name.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		// Runs work the activity posted during start-up, such as a dialog shown after resume,
		// before the screen is read.
		ShadowLooper.idleMainLooper();

		View root = activity.getWindow().getDecorView();
		System.out.println("Started " + name + " \"" + activity.getTitle() + "\"");
		printTexts(root, "  ");
		// A dialog draws in its own window, so its texts are not under the activity's decor view
		// and need a separate walk.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog on top:");
			printTexts(dialog.getWindow().getDecorView(), "  ");
		}

		// NATIVE graphics mode makes draw() produce real pixels. A root that was never laid out
		// has zero size, and createBitmap throws on that.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality argument has no effect.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + png.getPath());
	}

	private static void printTexts(View view, String indent) {
		// Invisible and gone views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and other TextView subclasses match too. Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent is passed unchanged, so the output is a flat list.
				printTexts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
