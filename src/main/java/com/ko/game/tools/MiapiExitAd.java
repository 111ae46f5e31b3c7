/*
 * Builds an exit ad from a JSON list of ads stored in preferences, rotating through the list with
 * a stored position. setupAd picks the current installable entry and schedules timer tasks for the
 * next two pictures. It loads the current picture only from the local cache and wraps the image in
 * an AlertDialog that showDialog displays. When the picture is not cached, it clears
 * MiApiConnect.popReady, so showMiApiExitAd falls back to a plain confirm dialog while that flag
 * stays false.
 */
package com.ko.game.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiapiExitAd extends Dialog {
	Context context;
	private static String displayAdParams;
	private String storageRoot = "";
	private String picFileName = null;
	private static String picDirectory = "/miapi/";
	
	private Dialog adDialog;
	private RelativeLayout adLayout;
	private  ImageView adImage;
	private Button firstButton;
	private Button secondButton;
	private Button thirdButton;


	/**
	 * Picks the storage root once, using external storage when it is mounted and the app's files
	 * directory otherwise. It also copies MiApiConnect.displayAdURLParams as it stands at
	 * construction time.
	 */
	public MiapiExitAd(Context context) {
		super(context);
		
		this.context = context;
		this.adLayout = new RelativeLayout(this.context);
		this.adImage = new ImageView(this.context);
		this.firstButton = new Button(this.context);
		this.secondButton = new Button(this.context);
		this.thirdButton = new Button(this.context);
		displayAdParams = MiApiConnect.displayAdURLParams;
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
				this.storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		else{
			this.storageRoot = this.context.getFilesDir().getPath();

		}		    	
	}
	
	Handler handler = new Handler();

	
	/**
	 * Needs to run before showDialog, because adDialog is only built here.
	 */
	public final void setupAd(Context context)
	{
		this.context = context;
		
		
		if(adLayout!=null){
		       /**当adLayout不为空时，先取出view，再赋值 */
		              this.adLayout.removeAllViews();
		              this.adLayout = new RelativeLayout(this.context);
		              
		 }else {
			      this.adLayout = new RelativeLayout( this.context);
		  
		 }
		
        
        // Swaps the values in landscape so that sw holds the shorter side. For example, 1920x1080
        // gives sw 1080 and sh 1920.
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        
        int sw = dm.widthPixels;
        int sh = dm.heightPixels;
               
        if (sw>sh)
        {
        	int tmp;
        	
        	tmp = sh;
        	
        	sh = sw;
        	
        	sw = tmp;
        }
        
        // The image gets a fixed 400x400 pixel box centred in the layout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 400);
        
        
        RelativeLayout.LayoutParams im= new RelativeLayout.LayoutParams(params);
        
        im.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
         
        // bundled drawable resource
        this.adImage.setImageResource(2130837505);
		 
	 	int position=0;
	    String uri=null;
		 
		// "previousarr" holds the ad list as JSON text, and "previous" in the second store holds
		// the index to start from.
		SharedPrefs listPrefs = new SharedPrefs(this.context,"qupoptuarray");
        String listJson=listPrefs.getString("previousarr");
        
        SharedPrefs positionPrefs = new SharedPrefs(this.context,"qupoptu");
        Timer ret;
        
        int stored =positionPrefs.getInt("previous");
		
		 
	 	 if(listJson!=null) {
		      
			     try {
								    
					  JSONArray list =new JSONArray(listJson);
					  
					  // Wraps the stored position once when it runs past the end of the list. For
					  // example, a stored 7 with 5 ads becomes 2.
					  if(stored>=list.length())
					  {
						   	stored=stored-list.length();
					  }
					  
					
		    		  // Searches for an installable entry starting at the given index. A result of
		    		  // -1 falls back to the stored position.
		    		  position=AdUtils.findInstallableIndex(this.context,list,stored);
		    		  
			          if (position == -1)
				         position = stored;
			    	  
			    		 
			    		 
			          JSONObject ad = (JSONObject) list
			                	                  .get(position);  

			        uri = ad.getString("picture_url");
		    		  
		    		  // The next two entries are found the same way, each search starting just
		    		  // after the previous result.
		    		  int nextIndex=AdUtils.findInstallableIndex(this.context,list,position+1);
		    		  
		    		  int afterNextIndex=AdUtils.findInstallableIndex(this.context,list,nextIndex+1);
		    		 
		    		  
		    		  String nextUrl=((JSONObject) list.get(nextIndex)).getString("picture_url");
		    		  		    		 
		    		  String afterNextUrl=((JSONObject) list.get(afterNextIndex)).getString("picture_url");
		    		 
		    		  // schedule tasks for the following two pictures
		    		  ret=new Timer();     
		  		      ret.schedule(new ExitAdDelayTask(this,nextUrl),1000);
		  		      
		  		      ret=new Timer();
			    	  ret.schedule(new ExitAdRetryTask(this,afterNextUrl),2000);
			    	  
			    	  
			    	  
		    
			     } catch (JSONException e) {
			    	
			    		e.printStackTrace();
			     }

			     // A new ImageView replaces the constructor's one. If parsing failed, uri is still
			     // null; loadBitmap then fails inside its own try and returns null, which takes
			     // the not-cached path below.
			     adImage=new ImageView(this.context);
			     Bitmap bm = loadBitmap(uri);
			     
			     // A missing cached picture clears popReady and schedules a check for the same uri
			     // one second later.
			     if(bm==null){
			    	
			    	 MiApiConnect.popReady=false;
				     ret=new Timer();     
		  		     ret.schedule(new ExitAdCheckTask(this,uri), 1000);
						  
					  }
					  
			     adImage.setImageBitmap(bm);
			     }

					
	 	 adImage.setId(1789535535);
		 adLayout.addView(adImage, im);
			        	
		 // The feature request applies to this Dialog itself, while the ad is shown in the
		 // separate adDialog built next.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 this.adDialog = new AlertDialog.Builder(this.context).setView(adLayout).create();
		 // Posted to a handler bound to the thread that created this object.
		 handler.post(refreshTask);	
			 
	    // Stores the next start position. If no ad list was stored, position stays 0 and this writes
	    // 1.
	    int next=position;
	    next=next+1;
	    positionPrefs.setInt("previous",next);  
	}

	
	final Runnable refreshTask = new ExitAdRunner(this);

	/**
	 * Only reads the local cache. The file name is the URL's last path segment under /miapi/, and
	 * the directory is created when the file is missing. Nothing is downloaded, so a missing file
	 * returns null, and any exception also returns null.
	 */
	private Bitmap loadBitmap(String url) {

		Bitmap bm = null;
		
		try {

			String[] sarray = new URL(url).toString().split("/"); 

	         picFileName=picDirectory+sarray[sarray.length-1];

			File tmpF;
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			{
					tmpF= new File(Environment.getExternalStorageDirectory().getAbsolutePath()+picFileName);
			}
			else{
				tmpF= new File(this.context.getFilesDir().getPath()+picFileName);


			}			
			
			
			 if(tmpF.exists())
			 {
				  	FileInputStream fis = new FileInputStream(tmpF);
				  	fis.available();
				  	fis.close();
			 }				 

			 else{
			 				
				File  temporaryStorage= null;
			 				
			 				  	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			 				  	{
			 				  		temporaryStorage = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + picDirectory);
			 					}
			 				   	else{
			 				   		temporaryStorage = new File(this.context.getFilesDir().getPath(),"/miapi");
			 				   		}
			 		 	  		   temporaryStorage.mkdirs();				  				 
			 }

			if (tmpF.exists())
			{
			 bm=BitmapFactory.decodeStream(new FileInputStream(tmpF));
			}
			else{
				bm=null;
			}
		}
		catch(Exception e){
				
		}
		return bm;
		}
	
	/**
	 * Needs setupAd first, because adDialog is only created there.
	 */
	protected final void showDialog() {
		this.adDialog.show();
	}

}
