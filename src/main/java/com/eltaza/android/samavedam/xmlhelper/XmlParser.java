/*
 * Reads a flat XML list from a stream. parse checks the root tag and collects the text of each
 * direct child named entryTag. It calls skip to pass over any other child with all its contents.
 */
package com.eltaza.android.samavedam.xmlhelper;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a list such as <Songs><Song>a.mp3</Song>...</Songs>: each entry's text is one file name.
 */
public class XmlParser {

	private final String rootTag;
	private final String entryTag;

	public XmlParser(String rootTag, String entryTag) {
		this.rootTag = rootTag;
		this.entryTag = entryTag;
	}

	public static class Entry {
		public final String url;

		Entry(String url) {
			this.url = url;
		}
	}

	public List<Entry> parse(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, null);
		parser.nextTag();
		// Throws XmlPullParserException when the first tag is not rootTag.
		parser.require(XmlPullParser.START_TAG, null, rootTag);
		List<Entry> entries = new ArrayList<Entry>();
		// Entries are consumed by nextText and other children by skip, so the first END_TAG seen
		// here is the root's close. For example,
		// <Songs><Song>a</Song><Note><Song>x</Song></Note><Song>b</Song></Songs> yields a and b.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG)
				continue;
			if (parser.getName().equals(entryTag))
				entries.add(new Entry(parser.nextText()));
			else
				skip(parser);
		}
		return entries;
	}

	// Skips an element with everything inside it.
	private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
		// Starts at 1 because the parser sits on the skipped element's start tag.
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG)
				depth++;
			else if (event == XmlPullParser.END_TAG)
				depth--;
		}
	}
}
