/*
 * Opens the launcher and the trade login under Robolectric and writes each screen to a PNG; NATIVE
 * graphics mode makes the drawing produce real pixels.
 */
package com.fennoto.ind.trade;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fennoto.common.market.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher against the stand-ins and saves what the screen shows as
 * target/start.png (the README's start command runs this); then the same for the trade login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Rule
	public final Stands stands = new Stands();

	@Test
	public void theLauncherLeadsToTheTradeLogin() throws Exception {
		save(Robolectric.setupActivity(MainActivity.class), "target/start.png");
		save(LoginTest.openLogin(), "target/login.png");
	}

	static void save(Activity activity, String path) throws Exception {
		View screen = activity.getWindow().getDecorView();
		// Lays the window out at a fixed 480x800 before drawing; an unmeasured view has no size
		// and would draw nothing.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws; PNG is lossless, so
		// the quality argument has no effect.
		FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Checks only that something was written, not what the screen shows.
		assertTrue(new File(path).length() > 0);
	}
}
