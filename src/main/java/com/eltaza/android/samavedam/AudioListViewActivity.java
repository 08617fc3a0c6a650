/*
 * Downloads an XML list of songs for the folder named by the "url" extra and lists the file names
 * that contain ".mp3". Above the list it shows the folder's cover image and name. Tapping a row
 * starts AudioPlayActivity with the song address, the folder name and the cover image address.
 * onCreate sets up the header and starts DownloadDatafromInternet, whose background step fills
 * audioNames. onPostExecute on the UI thread either binds the list through displayData or, if the
 * download or parse threw, shows a toast and swaps in HomeFragment.
 */
package com.eltaza.android.samavedam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltaza.android.samavedam.imagesgridview.imageutils.ImageLoader;
import com.eltaza.android.samavedam.xmlhelper.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class AudioListViewActivity extends FragmentActivity {

	final Context context = this;
	
	/**
	 * The list request is this prefix followed directly by folderName.
	 */
	private final String url ="http://content-host.example/songstest2.php?URL=";
	private final String baseURL = "http://content-host.example/images/songs/";
	
	/**
	 * Used in three places: the list request, the cover image address and the song addresses built
	 * on click.
	 */
	private String folderName = "";
	List<XmlParser.Entry> entries = null;
	private String[] audioNames = null;
	private boolean internetDownFlag = false;
	private ProgressDialog prgDialog;			
	public static final int progress_bar_type = 0;
	LazyAdapter adapter;
	ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audios);

		Bundle extras = getIntent().getExtras();  
		if (extras != null)
		{
			if(extras.getString("url")!=null)
				folderName = extras.getString("url").trim();
		}
		
		// The list view is looked up here, before the download starts, because displayData uses it
		// directly when the task completes.
		list=(ListView)findViewById(R.id.listView1);
		ImageLoader imageLoader = new ImageLoader(context);
		ImageView image = (ImageView)findViewById(R.id.imageView1);
		// The cover image is expected at a path built from the folder name used twice, e.g. folder
		// "Raga" gives ".../images/songs/Raga/Raga.JPG".
		imageLoader.DisplayImage(baseURL+folderName+"/"+folderName+".JPG", image);
		TextView text = (TextView)findViewById(R.id.textView1);
		text.setText(folderName);
		
		new DownloadDatafromInternet().execute(url+folderName);
		
	}
	
	private void displayData()
	{
		// Row positions index straight into audioNames, so the clicked position picks the matching
		// file name.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1,android.R.id.text1, audioNames);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent myIntent = new Intent(getBaseContext(), AudioPlayActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The full song address is built here, e.g. folder "Raga" and "a.mp3" give
				// ".../images/songs/Raga/a.mp3".
				myIntent.putExtra("url",baseURL+folderName+"/"+audioNames[position]);
				myIntent.putExtra("folderName",folderName);
				myIntent.putExtra("imgURL",baseURL+folderName+"/"+folderName+".JPG");
				AudioListViewActivity.this.startActivityForResult(myIntent, 0);

			}
		});
	}
	
	
	
    
    

	class DownloadDatafromInternet extends AsyncTask<String, String, String> 
	{

		// Before starting background thread Show Progress Bar Dialog
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Creates the dialog once and only shows it again on later runs.
			if (prgDialog == null) 
			{
				prgDialog = ProgressDialog.show(context, "", "Loading Data...", true, false);
			}
			else
				prgDialog.show();

		}


		// Downloading the song list in background thread
		@Override
		protected String doInBackground(String... f_url) {
			InputStream in = null;
			   
			// Reading and parsing the XML file from server
			try {
                URL url = new URL(f_url[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);
                conn.connect();
		        
				in = conn.getInputStream();
				List<XmlParser.Entry> entries = new XmlParser("Songs","Song").parse(in);
				StringBuffer nameBuffer = new StringBuffer();
				for (XmlParser.Entry entry : entries) {
					// The match is case-insensitive, and because it checks for a position above
					// zero, a name that starts with ".mp3" is not kept.
					if(entry.url.toLowerCase().indexOf(".mp3")>0)
						nameBuffer.append(entry.url+",");
				}

				String u = nameBuffer.toString();
				// Drops the trailing comma; with no matches audioNames becomes a single empty
				// string, which shows as one blank row.
				if(u.length()>0)
					u = u.substring(0, u.length()-1);				
				audioNames = u.split(",");

			} catch (Exception e) {
				// Any exception, including a bad address, a timeout or a parse error, sets the
				// flag, and audioNames keeps its earlier value.
				internetDownFlag = true;
			}
			finally 
			{
				try 
				{
					if (in != null) {
						in.close();
					}

				} catch (IOException e) {

				}
			}

			// The result is not used; onPostExecute relies on internetDownFlag and audioNames.
			return null;
		}



		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog
			if (prgDialog!=null)  
				prgDialog.dismiss();
			// When the flag is clear, displayData binds whatever the background step stored in
			// audioNames.
			if(!(internetDownFlag))
				displayData();
			else{
				Toast.makeText(context, " Unable to connect to server. Try after sometime. ",	Toast.LENGTH_SHORT).show();
				
				// Replaces the contents of frame_container with a new HomeFragment as the fallback
				// view.
				getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
			
			}
			

		}

	}

	
}
