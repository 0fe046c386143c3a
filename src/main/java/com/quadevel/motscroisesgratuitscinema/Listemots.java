/*
 * Displays a fixed notice that the word list is unavailable for this volume, under a banner ad,
 * and sends a single usage hit to a statistics server one second after creation. The hit follows a
 * chain: a java.util.Timer fires on its own thread, handlerstats posts back to the main thread,
 * and EnvoiStats starts an AsyncTask. That task opens the HTTP connection, reads up to
 * max_size_download characters and logs the reply. The options menu leads to Options, Aide or
 * Plus, and a helper computes the hours since the value kept in the volume's install file.
 */
package com.quadevel.motscroisesgratuitscinema;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class Listemots extends Activity 
{
	TextView textv;
	/**
	 * Volume number that feeds both the stats label and the install file name.
	 */
	String num_volume="23049";	
	String AdroSmartPuzzleVersion="3.1";
	String liste;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listemots);
		
		// Look up the AdView as a resource and load a request.
	    AdView mAdView = findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    textv=findViewById(R.id.textView1);
		// liste holds the text shown; here it is always the fixed unavailability message.
		liste="La liste des mots n'est pas disponible pour ce volume.";
		textv.setText(liste);
		
		// One stats send 1000 ms after creation; a period of 0 means no repetition.
		StartTimerStats(1000,0);
	}
	
	@Override
	 public boolean onCreateOptionsMenu(Menu menu) 
	{
	  MenuInflater inflater = getMenuInflater();
	  // Uses the menu_grilles resource, unlike the help screen.
	  inflater.inflate(R.menu.menu_grilles, menu);
	  return true;
	}
	 
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		 // Handled ids return true; unknown ids go to the framework's default handling.
		 switch (item.getItemId()) 
		 {
	        case R.id.menu_options:
		        Intent myIntent = new Intent(Listemots.this, Options.class);
			    Listemots.this.startActivity(myIntent);
	            break;
	        case R.id.menu_aide:
		        myIntent = new Intent(Listemots.this, Aide.class);
			    Listemots.this.startActivity(myIntent);
	            break;
	        case R.id.menu_plus:
		        myIntent = new Intent(Listemots.this, Plus.class);
			    Listemots.this.startActivity(myIntent);
			    break;
	            
	        // Compares against a menu resource id, not an item id; a match is consumed with no
	        // action.
	        case R.menu.menu_grilles:
	            break;
	        default:
	            return super.onOptionsItemSelected(item);
	        }
	 
	        return true;
	}
	
	 /**
	  * A timerepet of 0 schedules one run after timeinit ms; a nonzero value schedules repeated
	  * runs with that period. A new Timer thread is made on every call.
	  */
	 public void StartTimerStats(long timeinit, long timerepet)
	 {	
	    // Tache repetitive qui ensuite s'auto relance
	     Timer myTimer=new Timer();
	     
	     if (timerepet==0)
		     myTimer.schedule(new TimerTask() 
		     {
		         @Override
		         public void run() 
		         {
		                OnTimerStart();
		         }
		     }, timeinit);
	    else
	    	myTimer.schedule(new TimerTask() 
	        {
	            @Override
	            public void run() 
	            {
	            	OnTimerStart();
	            }
	        }, timeinit,timerepet);
	 }
		
	private void OnTimerStart()
	{	
		// The timer thread is not where the AsyncTask gets started, so the call is handed to
		// handlerstats, which was created on the main thread along with the activity.
		handlerstats.post(new Runnable() 
		 {
		 	@Override
		 	public void run() 
		 	{
		 		EnvoiStats(); 
		 	}
		 });	
	}
	 final Handler handlerstats= new Handler();
		
		/**
		 * Last stats outcome: "" before a send, "NO_CONNECT" after a failed load, otherwise the
		 * reply text.
		 */
		public String retour_DownloadTask="";
		public int max_size_download=500;
		
		
		
		/**
		 * Hours since the stored install hour; a missing or empty file gives 9999999. Example: a
		 * stored 480100 with the current hour at 480103 yields 3.
		 */
		public int GetTempsDepuisInitialisation()
		{
			String nomFichier=("install_"+num_volume+".dat");
			String valeurjour=LectureFichier(nomFichier);
			int temps_depuis_initialisation;
			if (valeurjour.contentEquals(""))
				temps_depuis_initialisation=9999999;
			else
			{
				// Non-numeric content throws NumberFormatException here, and intValue truncates to
				// 32 bits.
				int time_init=new BigInteger(valeurjour).intValue();
				
				// currentTimeMillis divided by 3,600,000 is the whole number of hours since the
				// epoch.
				int time_now=(int)(System.currentTimeMillis()/3600000);
				temps_depuis_initialisation=(time_now-time_init);
			}
			return(temps_depuis_initialisation);
		}
	 
	 /**
	  * Looks in the private app directory "ToutMesFichiers" and concatenates the lines without
	  * line breaks. Any exception, such as a missing file, is printed and yields "".
	  */
	 private String LectureFichier(String nomFichier)
	 {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("ToutMesFichiers", Context.MODE_PRIVATE);
        File newfile = new File(directory.getAbsolutePath() + File.separator + nomFichier);		
		
		String monText="";
	//	 Lit un fichier
        BufferedReader fichierlu=null;
        try 
        {
        	fichierlu = new BufferedReader(new InputStreamReader(new FileInputStream(newfile)));
        	StringBuffer  strBuffer = new StringBuffer ();
            String ligne;
            while ((ligne = fichierlu.readLine()) != null) 
            {
                strBuffer.append(ligne);
            }
            monText=strBuffer.toString();
        }
        catch(Exception e)
        {
        	e.printStackTrace();	
        }
        finally
        {
        	if (fichierlu != null) 
        	{ 
        	  try { fichierlu.close(); } catch (IOException e) { e.printStackTrace(); }
        	}
        }
        return monText;

	 }
	 
	 public void EnvoiStats()
	 {
		 // With the current volume this is "Apli=23049_Liste_Mots". The replacements below turn
		 // '/' into '|', " - " into "-", " :" into ":" and spaces into '_', and none of them
		 // matches this value.
		 String parametres="Apli="+num_volume+"_Liste_Mots";
		 parametres=parametres.replace("/","|");
		 parametres=parametres.replace(" - ","-");
		 parametres=parametres.replace(" :",":");
		 parametres=parametres.replace(" ","_");
		 retour_DownloadTask="";
		 // A new DownloadTask is made per send, because an AsyncTask instance can be executed only
		 // once.
		 new DownloadTask().execute("http://www.stats-host.example/stats/stats2010_hor_java.php?"+parametres);
	 }
	 
	 /**
	  * The background step returns the reply, or "NO_CONNECT" on IOException; the post step logs
	  * it on the main thread.
	  */
	 private class DownloadTask extends AsyncTask<String, Void, String> 
	 {
	    @Override
	    protected String doInBackground(String... Listteurl) 
	    {
	        try 
	        {
	            return loadFromNetwork(Listteurl[0]);
	        } 
	        catch (IOException e) 
	        {
	            return "NO_CONNECT";
	        }
	    }
	    
	    // onPostExecute displays the results of the AsyncTask.
	    @Override
	    protected void onPostExecute(String result) 
	    {
	    	Log.i(TAG, result);	    	
	    }
	 }
	 
	 public static final String TAG = "Network Connect";
	 
	 /**
	  * The stream is closed in finally whether or not reading succeeds. That block also sets
	  * retour_DownloadTask to "NO_CONNECT", which remains only when an exception propagates, since
	  * a normal exit overwrites it with the reply.
	  */
	 private String loadFromNetwork(String urlString) throws IOException 
	 {
		 InputStream stream = null;
		 String result="";
		 
		 try 
		 {
			 stream = downloadUrl(urlString);        
			 result = readIt(stream, max_size_download);
		 } 
		 finally 
		 {	
			if (stream != null) 
			{
			    stream.close();
			}
			 retour_DownloadTask="NO_CONNECT";
		 }
		
		 retour_DownloadTask=result;
		
		 return result;
	 }
	 

	 // Given a string representation of a URL, sets up a connection and gets
	 // an input stream.
	 private InputStream downloadUrl(String urlString) throws IOException 
	 {
		 URL url = new URL(urlString);
		 HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		 // Limits of 10 s for reading and 15 s for connecting; a timeout raises an IOException
		 // that ends as "NO_CONNECT".
		 conn.setReadTimeout(10000 /* milliseconds */);
		 conn.setConnectTimeout(15000 /* milliseconds */);
		 conn.setRequestMethod("GET");
		 conn.setDoInput(true);
		 // Starts the query
		 conn.connect();
		 return conn.getInputStream();
	 }

	 // Reads an InputStream and converts it to a String.
	 private String readIt(InputStream stream, int len) throws IOException, UnsupportedEncodingException {
	
		 // Bytes are decoded as UTF-8 whatever charset the response states.
		 Reader reader = new InputStreamReader(stream, "UTF-8");
		 char[] buffer = new char[len];
		 int lu = 0, n;
		 // A single read can return less than requested, hence the loop from offset lu. Example
		 // with len 500: a 50-character reply ends on -1 with lu at 50, and a longer reply stops
		 // at exactly 500.
		 while (lu < len && (n = reader.read(buffer, lu, len - lu)) != -1)
		 {
			 lu += n;
		 }
	
		 return new String(buffer, 0, lu);
	 }

}
