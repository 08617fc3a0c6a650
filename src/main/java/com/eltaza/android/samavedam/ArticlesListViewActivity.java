/*
 * Downloads an XML list of articles for the folder named by the "url" extra and keeps entries
 * whose names contain ".jpg" or ".pdf". Their names are shown in a list, and tapping a row opens
 * ArticleViewActivity with that file's full address. onCreate starts DownloadDatafromInternet,
 * whose background step fills the parallel arrays articleUrls and articleNames. onPostExecute then
 * runs on the UI thread and either calls displayData or, if anything threw during download or
 * parsing, shows a toast and puts HomeFragment in frame_container.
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
import android.widget.ListView;
import android.widget.Toast;

import com.eltaza.android.samavedam.xmlhelper.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ArticlesListViewActivity extends FragmentActivity {

	final Context context = this;
	
	/**
	 * The list request is this prefix followed directly by folderName, e.g. "Vedas" gives
	 * "...testarticles2.php?URL=Vedas".
	 */
	private final String url ="http://content-host.example/testarticles2.php?URL=";
	private final String baseURL = "http://content-host.example/images/Articles/";
	
	private String folderName = "";
	List<XmlParser.Entry> entries = null;
	private String[] articleUrls = null;
	private String[] articleNames = null;
	/**
	 * Written by the background thread when any exception is caught, and read in onPostExecute to
	 * choose between the list and the fallback screen.
	 */
	private boolean internetDownFlag = false;
	private ProgressDialog prgDialog;			
	public static final int progress_bar_type = 0;
	LazyAdapter adapter;
	ListView list;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.articles);

		Bundle extras = getIntent().getExtras();  
		if (extras != null)
		{
			if(extras.getString("url")!=null)
				folderName = extras.getString("url").trim();
		}
		
		new DownloadDatafromInternet().execute(url+folderName);

		
	}
	
	private void displayData()
	{
		list=(ListView)findViewById(R.id.listView1);
		
		// Row positions line up with articleUrls because both arrays are built from the same
		// filtered entries in the same order.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,android.R.id.text1, articleNames);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent myIntent = new Intent(getBaseContext(), ArticleViewActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				myIntent.putExtra("url",articleUrls[position]);
				ArticlesListViewActivity.this.startActivityForResult(myIntent, 0);

			}
		});
	}
	
	
	
    
    

	class DownloadDatafromInternet extends AsyncTask<String, String, String> 
	{

		// Before starting background thread Show Progress Bar Dialog
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// The dialog is created once and shown again on later runs, so repeated downloads
			// reuse one dialog.
			if (prgDialog == null) 
			{
				prgDialog = ProgressDialog.show(context, "", "Loading Data...", true, false);
			}
			else
				prgDialog.show();

		}


		// Downloading the article list in background thread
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
				List<XmlParser.Entry> entries = new XmlParser("Articles","article").parse(in);
				
				StringBuffer urlBuffer = new StringBuffer();
				StringBuffer nameBuffer = new StringBuffer();
				for (XmlParser.Entry entry : entries) 
				{
					// The match is case-insensitive and may be anywhere in the name, so
					// "Notes.PDF" and "a.jpg.txt" both pass.
					if((entry.url.toLowerCase().indexOf(".jpg")!=-1)||(entry.url.toLowerCase().indexOf(".pdf")!=-1))
					{ 
						urlBuffer.append(baseURL+folderName);
						urlBuffer.append("/"+entry.url+",");
						nameBuffer.append(entry.url+",");
					}

				}

				String u = urlBuffer.toString();
				// Removes the trailing comma before splitting. With no matching entries both
				// arrays become one empty string, which shows as a single blank row.
				if(u.length()>0)
					u = u.substring(0, u.length()-1);				
				articleUrls = u.split(",");
				
				u = nameBuffer.toString();
				if(u.length()>0)
					u = u.substring(0, u.length()-1);				
				articleNames = u.split(",");

			} catch (Exception e) {
				// Any failure, including a bad address, a timeout or a parse error, lands here,
				// and the arrays keep their earlier values.
				internetDownFlag = true;
			}finally {
				try {
					if (in != null) {
						in.close();
					}

				} catch (IOException e) {

				}
			}

			// The result is not used; onPostExecute reads the activity fields instead.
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
			if(!(internetDownFlag))
				displayData();
			else{
				Toast.makeText(context, " Unable to connect to server. Try after sometime. ",	Toast.LENGTH_SHORT).show();
				// Replaces whatever is in frame_container with a new HomeFragment as the fallback
				// view.
				getFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
			
			}			

		}

	}

	
}
