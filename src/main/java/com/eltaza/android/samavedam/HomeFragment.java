/*
 * Inflates the home layout and lets both buttons share one click handler. The handler starts the
 * article list or the song list and passes the typed folder name as the "url" extra.
 */
package com.eltaza.android.samavedam;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Home screen: a folder name and buttons that open its article or song list.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

	private EditText folder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home, container, false);
		folder = (EditText) view.findViewById(R.id.folder);
		view.findViewById(R.id.articles).setOnClickListener(this);
		view.findViewById(R.id.songs).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Any id other than articles picks the song list; only the two buttons are registered, so
		// the songs button lands there.
		Intent myIntent = new Intent(getActivity(), v.getId() == R.id.articles ? ArticlesListViewActivity.class : AudioListViewActivity.class);
		// The text is sent as typed, untrimmed, and is an empty string when the field is empty.
		myIntent.putExtra("url", folder.getText().toString());
		startActivity(myIntent);
	}
}
