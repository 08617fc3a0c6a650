/*
 * Helpers and a runnable test that run the app under Robolectric against the local content server.
 * serve starts the server and routes http traffic to it. launch sets up an activity and drains its
 * AsyncTasks and UI callbacks. The start test picks the activity and extras from system
 * properties, prints the view tree and the latest toast, and saves a screenshot to
 * target/screen.png.
 */
package com.eltaza.android.samavedam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import stubs.ContentServer;

/**
 * The app's start under Robolectric, with the content stand-in on stubs/content:
 * mvn test -Dtest=Start [-Dstart="ACTIVITY [EXTRA VALUE]..."] [-Doffline=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	static HttpServer serve() throws Exception {
		HttpServer server = ContentServer.start(new File("stubs/content"));
		// These proxy properties send every http URL in this JVM, whatever its host, to the local
		// server, which looks only at path and query.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		// Every source gets a 600000 ms duration and no preparation delay, so prepareAsync
		// completes on the next looper idle.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		return server;
	}

	// Starts the activity, waits for its background tasks, then runs what they handed to the UI thread.
	static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		CountDownLatch latch = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so the latch opens only after tasks
		// queued earlier, such as ImageLoader's download, have finished.
		AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
		// Waits at most 30 seconds and goes on even if the latch is still closed.
		latch.await(30, TimeUnit.SECONDS);
		// Runs the onPostExecute results and MediaPlayer callbacks that were posted to the main
		// looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return controller;
	}

	@Test
	public void start() throws Exception {
		HttpServer server = serve();
		if (Boolean.getBoolean("offline"))
			server.stop(0);
		String app = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
		// For example, -Dstart="AudioPlayActivity url X folderName demo" gives five words: a class
		// name and two key-value pairs. An unset property splits to one empty word, which keeps
		// the launcher intent.
		String[] args = System.getProperty("start", "").trim().split(" +");
		if (args[0].length() > 0)
			intent = new Intent().setClassName(app, app + "." + args[0]);
		// i + 1 < args.length drops a trailing key that has no value.
		for (int i = 1; i + 1 < args.length; i += 2)
			intent.putExtra(args[i], args[i + 1]);
		View root = launch(intent).get().getWindow().getDecorView();
		print(root);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		// Sized to the laid-out decor view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/screen.png");
	}

	/**
	 * Recurses through view groups and prints only leaves. Buttons and EditTexts are TextViews, so
	 * they appear with their simple class name, text and hint; other leaf types are ignored.
	 */
	static void print(View view) {
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView)
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + " [" + ((TextView) view).getHint() + "]");
		else if (view instanceof ImageView)
			System.out.println("ImageView: " + ((ImageView) view).getDrawable());
	}
}
