/*
 * Robolectric tests that drive each screen through Start.launch, with the local content server
 * started before every test and stopped after it. Start.serve routes http requests to that server
 * by proxy, so expected URLs keep the content host while the files come from the stubs/content
 * folder. The helpers read a list's items, tap one, and check the class and "url" extra of the
 * intent it starts. The tests cover the home buttons, both lists, the article viewer, the player,
 * the offline fallback and XmlParser.
 */
package com.eltaza.android.samavedam;

import static com.eltaza.android.samavedam.Start.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.eltaza.android.samavedam.xmlhelper.XmlParser;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTest {
	/**
	 * Prefix of every expected file URL; the lists are expected to append "Articles/" or "songs/",
	 * the folder and the file name, e.g. CONTENT + "Articles/demo/page2.jpg".
	 */
	static final String CONTENT = "http://content-host.example/images/";
	HttpServer server;

	@Before
	public void serve() throws Exception {
		server = Start.serve();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * The folder or file name goes in as the "url" extra, just as HomeFragment sends it.
	 */
	static ActivityController<? extends Activity> open(Class<? extends Activity> type, String url) throws Exception {
		return launch(new Intent(RuntimeEnvironment.getApplication(), type).putExtra("url", url));
	}

	// The list's names, then the activity and url that a tap on one of them starts.
	static Intent assertListOpens(Activity activity, List<String> names, int position, Class<?> next, String url) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++)
			items.add(list.getItemAtPosition(i));
		assertEquals(names, items);
		// The view is passed as null and the position doubles as the row id.
		list.performItemClick(null, position, position);
		return assertOpened(activity, next, url);
	}

	static Intent assertOpened(Activity activity, Class<?> next, String url) {
		// Each call pops the next recorded start, so consecutive assertOpened calls check
		// consecutive clicks in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		assertEquals(url, intent.getStringExtra("url"));
		return intent;
	}

	@Test
	public void homeButtonsOpenListsOfTypedFolder() throws Exception {
		// Opens the app through the package's launch intent, as a launcher would.
		Activity home = launch(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.eltaza.android.samavedam")).get();
		((EditText) home.findViewById(R.id.folder)).setText("demo");
		home.findViewById(R.id.articles).performClick();
		assertOpened(home, ArticlesListViewActivity.class, "demo");
		home.findViewById(R.id.songs).performClick();
		assertOpened(home, AudioListViewActivity.class, "demo");
	}

	@Test
	public void articleListShowsJpgAndPdfAndOpensTappedOne() throws Exception {
		// The expected order follows the server's plain string sort, where uppercase sorts before
		// lowercase, so "Intro.pdf" comes first. Both JPG and jpg are listed, and position 2 is
		// page2.jpg.
		assertListOpens(open(ArticlesListViewActivity.class, "demo").get(), Arrays.asList("Intro.pdf", "cover.JPG", "page2.jpg"),
				2, ArticleViewActivity.class, CONTENT + "Articles/demo/page2.jpg");
	}

	@Test
	public void articleViewLoadsUrlAndNothingWhenBlank() throws Exception {
		// The surrounding spaces are expected to be trimmed; a blank url loads nothing, so
		// getLastLoadedUrl stays null.
		Activity view = open(ArticleViewActivity.class, " " + CONTENT + "Articles/demo/Intro.pdf ").get();
		assertEquals(CONTENT + "Articles/demo/Intro.pdf", shadowOf((WebView) view.findViewById(R.id.webView1)).getLastLoadedUrl());
		view = open(ArticleViewActivity.class, "  ").get();
		assertNull(shadowOf((WebView) view.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void songListShowsCoverAndMp3sAndOpensPlayer() throws Exception {
		Activity list = open(AudioListViewActivity.class, "demo").get();
		// launch waits for background tasks, so the cover is already a decoded bitmap here.
		Bitmap cover = ((BitmapDrawable) ((ImageView) list.findViewById(R.id.imageView1)).getDrawable()).getBitmap();
		assertEquals(48, cover.getWidth());
		// Shifting by 16 and masking with 0xFF takes the red byte of an ARGB pixel, compared
		// within a tolerance of 8.
		assertEquals(0x3F, cover.getPixel(24, 16) >> 16 & 0xFF, 8);
		Intent player = assertListOpens(list, Arrays.asList("first.mp3", "second.MP3"),
				1, AudioPlayActivity.class, CONTENT + "songs/demo/second.MP3");
		assertEquals("demo", player.getStringExtra("folderName"));
		// The player is expected to get the folder's cover, named after the folder with a .JPG
		// extension.
		assertEquals(CONTENT + "songs/demo/demo.JPG", player.getStringExtra("imgURL"));

		list = open(AudioListViewActivity.class, "nocover").get();
		// The cover download fails for this folder, and ImageLoader then leaves the view
		// unchanged, so the drawable is still a ColorDrawable.
		assertTrue(((ImageView) list.findViewById(R.id.imageView1)).getDrawable() instanceof ColorDrawable);
	}

	@Test
	public void playerPlaysSongAndReleasesOnDestroy() throws Exception {
		String song = CONTENT + "songs/demo/first.mp3";
		ActivityController<? extends Activity> player = launch(new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class)
				.putExtra("url", song).putExtra("folderName", "demo").putExtra("imgURL", CONTENT + "songs/demo/demo.JPG"));
		// mediaPlayer is package-visible, which lets the test reach its shadow.
		ShadowMediaPlayer media = Shadow.extract(((AudioPlayActivity) player.get()).mediaPlayer);
		assertEquals(DataSource.toDataSource(song), media.getDataSource());
		// Preparation completes while launch idles the main looper, so onPrepared has already
		// called start.
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
		assertEquals("demo", ((TextView) player.get().findViewById(R.id.textView1)).getText().toString());
		player.destroy();
		assertEquals(ShadowMediaPlayer.State.END, media.getState());
	}

	@Test
	public void listsFallBackToHomeWhenServerIsUnreachable() throws Exception {
		// Stopped before launching, so every fetch the lists make fails.
		server.stop(0);
		for (Class<? extends Activity> type : Arrays.asList(ArticlesListViewActivity.class, AudioListViewActivity.class)) {
			Activity list = open(type, "demo").get();
			assertEquals(" Unable to connect to server. Try after sometime. ", ShadowToast.getTextOfLatestToast());
			// Each list is expected to fall back to a HomeFragment in its own frame_container.
			assertTrue(list.getFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
		}
	}

	@Test
	public void parserReadsEntriesSkipsOthersAndRejectsWrongRoot() throws Exception {
		// The Song nested inside Note is skipped along with Note, leaving a.mp3 and b.mp3.
		List<XmlParser.Entry> entries = new XmlParser("Songs", "Song").parse(new ByteArrayInputStream(
				"<Songs><Song>a.mp3</Song><Note><Song>x.mp3</Song></Note><Song>b.mp3</Song></Songs>".getBytes()));
		assertEquals(2, entries.size());
		assertEquals("b.mp3", entries.get(1).url);
		try {
			new XmlParser("Articles", "article").parse(new ByteArrayInputStream("<Songs></Songs>".getBytes()));
			// Reached only if parse accepted the wrong root.
			throw new AssertionError("wrong root accepted");
		} catch (XmlPullParserException expected) {
		}
	}
}
