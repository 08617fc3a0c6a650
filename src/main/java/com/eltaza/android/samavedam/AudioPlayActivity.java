/*
 * Shows the folder's cover and name from the intent extras, then streams the "url" extra through a
 * MediaPlayer that starts itself once asynchronous preparation finishes. onDestroy releases the
 * player.
 */
package com.eltaza.android.samavedam;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaza.android.samavedam.imagesgridview.imageutils.ImageLoader;

import java.io.IOException;

/**
 * Plays the song in the "url" extra and shows its folder's cover and name.
 */
public class AudioPlayActivity extends Activity {

	MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cover);

		// getExtras() is null when the intent carries no extras, so this activity needs "url",
		// "imgURL" and "folderName" supplied.
		Bundle extras = getIntent().getExtras();
		new ImageLoader(this).DisplayImage(extras.getString("imgURL"), (ImageView) findViewById(R.id.imageView1));
		((TextView) findViewById(R.id.textView1)).setText(extras.getString("folderName"));

		mediaPlayer = new MediaPlayer();
		// The listener is set before prepareAsync so that start runs only after preparation has
		// finished.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			mediaPlayer.setDataSource(extras.getString("url"));
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			// The player stays unprepared and never starts, but it is still released in onDestroy.
			Toast.makeText(this, " Unable to play this song. ", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
	}
}
