/*
 * Lets the user browse device folders in a list, open .swf files and .flv/.f4v files in two player
 * activities, and delete, inspect or share files. Navigation runs through BrowseTo. A folder
 * becomes currt_folder and is rescanned into the list adapter, while a file has its parent folder
 * saved to preferences and is handed to the matching player. mDirLastStack holds the list
 * positions of entered folders, newest first, so going up restores the scroll position; list taps,
 * long presses, the toolbar grid and the Back key all push to or pop from it. onCreate must build
 * the adapter before the first BrowseTo, and it loads the banner and interstitial ads last.
 */
package com.dravefen.flash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dravefen.util.DirItemFactory;
import com.dravefen.util.DirLister;
import com.dravefen.util.FileInfo;
import com.dravefen.util.FileScanner;
import com.dravefen.util.FileType;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.mobclick.android.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FileBrowser  extends Activity 
{
	private static final String TAG = "FileBrowser";
	
	private static final String APP = "FlashPlayer";
	
	/**
	 * Label shown instead of the real folder name on the parent-link row.
	 */
	private static final String PARENT_NAME = "..";
	
	private ListView listView;
	
	private TextView textView;
	
	private GridView toolbarGrid;
	
	private FileListAdapter fileList=null;
	
	/**
	 * Folder now listed. It is null only before the first folder reaches BrowseTo, and isRoot
	 * treats that as the top.
	 */
	private File currt_folder=null;	
	/**
	 * Positions of folder rows the user entered, with index 0 the newest. Entering a folder pushes
	 * at 0 and going up removes index 0. For example, tapping a folder on row 5 pushes 5, and Back
	 * then lists the parent and selects row 5 again.
	 */
	private ArrayList<Integer> mDirLastStack;
	
	/**
	 * Key in the "path" preferences file. BrowseTo writes the last folder a file was opened from,
	 * and onCreate reads it when no URI was given.
	 */
	private String last_path_key="last_path";
	
	private static final String SMP="/android_asset/load/sample1.swf";
	
	private ProgressDialog dialog;
	private AdView admobView=null;// google banner
	 private InterstitialAd admob_interstitial=null;// google interstitial
	/**
	 * Shared by the interstitial only. onAdLoaded reads the admob_interstitial field, so that
	 * field must hold the ad before any load completes.
	 */
	public AdListener admob_Listener=new AdListener() {
        @Override
        public void onAdLoaded() {
        	// Shows the interstitial as soon as it finishes loading; the field must already
        	// hold the ad that this listener was attached to.
        	if(admob_interstitial.isLoaded())
        		admob_interstitial.show();
            else
                Log.d("Request_admob_Interstitial", "Interstitial ad was not ready to be shown.");
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
        	
        }
        
	 };
	 
	/**
	 * Grid positions of the four toolbar cells. The click listener switches on the raw position,
	 * so these must match the order of the image and name arrays below.
	 */
	private final int TOOLBAR_ITEM_SDCARD=0;
	private final int TOOLBAR_ITEM_BACK=1;
	private final int TOOLBAR_ITEM_ABOUT=2;
	private final int TOOLBAR_ITEM_CLOSE=3;
	int[] menu_toolbar_image_array={
						  R.drawable.controlbar_sdcard,
						  R.drawable.controlbar_back,
						  R.drawable.controlbar_about,
						  R.drawable.controlbar_close,
	};
	String[] menu_toolbar_name_array = { "sdcard", "back", "about", "close" };

	/**
	 * Rows for the current folder. A DirLister fed by a FileScanner builds the list, and scan
	 * replaces the whole content at once.
	 */
	private class FileListAdapter extends ArrayAdapter<FileInfo> {
		
		private LayoutInflater mInflater;
		private DirLister<FileInfo> mLister;

		/**
		 * The list starts empty, and isApp is passed unchanged to the FileScanner.
		 */
		public FileListAdapter(final Context context, final boolean isApp) {
			super(context, 0, new ArrayList<FileInfo>());
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			DirItemFactory<FileInfo> factory = new FileScanner(context, isApp);
			mLister = new DirLister<FileInfo>(factory);
		}

		/**
		 * Replaces the rows with the listing of dir and scrolls to the top. A null listing keeps
		 * the old rows but still scrolls, so callers that restore a position must call
		 * setSelection after this.
		 */
		public void scan(File dir) {
			ArrayList<FileInfo> newList = mLister.scan(dir, null);
			if (newList != null) {
				if (mLister.parentAdded()) {
					// first entry is the ".." parent link
					newList.get(0).type = FileType.PDIR;
				}
				// Notifying is switched off so that clear and each add do not redraw the list one
				// at a time. The single notifyDataSetChanged afterwards redraws once and also
				// turns ArrayAdapter's auto-notify back on.
				setNotifyOnChange(false);
				clear();
				for (FileInfo item : newList) {
					add(item);
				}
				notifyDataSetChanged();
			}
			listView.setSelection(0);
		}

		
		/**
		 * Caches the three child views in the row's tag, so a recycled row skips the findViewById
		 * lookups.
		 */
		class ViewHolder {
			public TextView detailsTV;
			public ImageView iconIV;
			public TextView nameTV;
		}

		/**
		 * Reuses convertView when the list offers one, inflating a new row only the first time a
		 * slot is needed, then fills it from the FileInfo at that position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder box;
			View v = null;
			if (convertView == null) {
				box = new ViewHolder();

				v = mInflater.inflate(R.layout.list_item_row, parent, false);
				box.iconIV = (ImageView) v.findViewById(R.id.icon);
				box.nameTV = (TextView) v.findViewById(R.id.name);
				box.detailsTV = (TextView) v.findViewById(R.id.details);
				v.setTag(box);
			} else {
				v = convertView;
				box = (ViewHolder) v.getTag();
			}

			FileInfo item = getItem(position);
			String details = item.details;

			// A parent row shows ".." rather than the name of the folder it points to.
			box.nameTV
					.setText(
							item.type == FileType.PDIR ?
							PARENT_NAME : item.file.getName()
							);
			box.iconIV
					.setImageResource(FileType.TYPE_TO_ICON.get(item.type)) ;
			// A row without details hides that line with GONE so it takes less height. A recycled
			// row must therefore be set VISIBLE again when it does have details.
			if(item.details == null){
				box.detailsTV.setVisibility(View.GONE);
			}else{
				box.detailsTV.setText(details);
				box.detailsTV.setVisibility(View.VISIBLE);
			}
			return v;
		}

		@Override
		public boolean isEnabled(int position) {
			FileInfo item = getItem(position);
			// Rows of type OTHER are shown but cannot be clicked; every other type is enabled.
			return	item.type != FileType.OTHER ;
		}

	}
	
	/**
	 * Order matters: listView and fileList must exist before any BrowseTo, because BrowseTo scans
	 * into fileList and scan calls listView.setSelection.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
		
        super.onCreate(savedInstanceState);
        // Hooks the analytics agent in for error reports, online settings and update checks before
        // the layout is set.
        MobclickAgent.onError(this);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.update(this);
        setContentView(R.layout.file_browser);
        
        textView=(TextView)findViewById(R.id.headID);
        
        toolbarGrid=(GridView)findViewById(R.id.GridView_toolbar);
        toolbarGrid.setBackgroundResource(R.drawable.channelgallery_bg);
        // Four columns put all four toolbar cells on one row.
        toolbarGrid.setNumColumns(4);
        toolbarGrid.setGravity(Gravity.CENTER);
        toolbarGrid.setVerticalSpacing(6);
        toolbarGrid.setHorizontalSpacing(6);
        toolbarGrid.setAdapter(getMenuAdapter(menu_toolbar_name_array,menu_toolbar_image_array));
        toolbarGrid.setOnItemClickListener(toolbar_ItemClickListener);
        
        mDirLastStack=new ArrayList<Integer>();
        
        listView=(ListView)findViewById(R.id.listID);
        
        fileList=new FileListAdapter(this,true);
        listView.setAdapter(fileList);
        
        listView.setOnItemClickListener(list_ItemClickListener);
        listView.setOnItemLongClickListener(list_ItemLongClickListener);       
        
        // When started with a data URI, the browser opens on the folder holding that file instead
        // of the saved folder.
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if(uri != null)
        {
	        File file = new File(uri.getPath());
	        if (file != null)
	        {
	        	File dir = file.getParentFile();
	            BrowseTo(dir);
	        }
	        else
	        {
	        	File sdcard=Environment.getExternalStorageDirectory();
	    		BrowseTo(sdcard);            	
	        }	        	
        }
        else
        {
        	SharedPreferences last_path_sp=getSharedPreferences("path",
    				Context.MODE_PRIVATE);
    		// The empty default means nothing has been saved yet.
    		String spath=last_path_sp.getString(last_path_key,"");
    		// The empty-string default means nothing has been saved yet, so start at external
    		// storage; so does a saved folder that is gone.
    		if(spath.equals("") || !new File(spath).isDirectory())
    		{
    			File sdcard=Environment.getExternalStorageDirectory();
        		BrowseTo(sdcard);    			
    		}
    		else
    		{
    			File last=new File(spath);
    			BrowseTo(last);
    		}
        }
        
     // google banner
        admobView=new AdView(this);
        admobView.setAdSize(AdSize.BANNER);
        admobView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        
        RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        
        LinearLayout adLayout = (LinearLayout)this.findViewById(R.id.AdView);
    	adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        adLayout.addView(admobView, adWhirlLayoutParams);
        
     // display google banner
        admobView.loadAd(new AdRequest.Builder().build());
      //Google Interstitial
         
        admob_interstitial = new InterstitialAd(this);
    	admob_interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
    	admob_interstitial.loadAd(new AdRequest.Builder().build());
    	
    	admob_interstitial.setAdListener(admob_Listener);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	  // ignore orientation change
	  super.onConfigurationChanged(newConfig);
	}

	public void ShowAdView()
	{
		if (BuildConfig.DEBUG)
		{
			if(getResources().getConfiguration().orientation== Configuration
					.ORIENTATION_LANDSCAPE)
			{
				 
			}
			else if(getResources().getConfiguration().orientation== Configuration
					.ORIENTATION_PORTRAIT)
			{
				 
			}
		}
		
	}
	
	/**
	 * True when no folder is set yet, or when the current folder has no parent, as for "/". Back
	 * and the toolbar then offer to quit instead of going up.
	 */
	public boolean isRoot()
	{
		if(currt_folder!=null)
		{
			return currt_folder.getParent()==null;
		}
		else
		{
			return true;
		}
	}
	
	/**
	 * Returns false for null or when File.delete fails, for example on a non-empty folder. The
	 * delete handler shows a failure dialog on false.
	 */
	public boolean DeleteFile(File file)
	{
		if(file!=null)
		{
			if(file.delete())
			{
				return true;
			}
			else
			{
				return false;
			}			
		}
		else
		{
			return false;
		}		
	}
	
	/**
	 * Builds the text for the Details dialog. If the file is null or its SWF header cannot be
	 * parsed, only the title line is returned.
	 */
	public String DtailsFile(File file)
	{
		String Dtails="SWF Dtails: \n";
		if(file!=null)
		{
			SWFHeader swfH=new SWFHeader();
			if(swfH.parseHeader(file))
			{
				Dtails+=String.format("Version: \t\tv%d \n"+
				"Width:         %d pixels\n"+
				"Height:        %d pixels\n"+
				"FrameRate:     %d fps\n"+
				"FrameCount:    %d\n"+
				"Compression:   %s\n", 
				swfH.getVersion(),swfH.getWidth(),
				swfH.getHeight(),swfH.getFrameRate(),
				swfH.getFrameCount(),swfH.getCompressionType()
				);
			}						
		}
		
		return Dtails;
	}
	
	/**
	 * The menu order fixes the "which" indices: 0 Open, 1 Delete, 2 Details, 3 Share. Reordering
	 * or adding entries in menu needs the branches changed too.
	 */
	public void FileOptMenu(final File file)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			  public void onClick(DialogInterface dialog, int which) {
			    // The 'which' argument contains the index position
			    // of the selected item
				  if(which==0)
				  {
					  BrowseTo(file);
				  }
				  else if(which==1)
				  {
					  AlertDialog.Builder builder = new AlertDialog.Builder(FileBrowser.this);
			    	   builder.setTitle("Delete File");
			    	   builder.setMessage("Are you sure to delete "+file.getName()+" ?");
			    	   builder.setPositiveButton(android.R.string.ok,
			    			 new DialogInterface.OnClickListener() {
			    			  public void onClick(DialogInterface dialog, int which) {
			    			  // After a successful delete, the current folder is rescanned so the
			    			  // row disappears. currt_folder is read when OK is pressed, not when
			    			  // the menu opened.
			    			  if(DeleteFile(file))
			    			  {
			    				  BrowseTo(currt_folder);
			    			  }
			    			  else
			    			  {
			    				  AlertDialog.Builder builder = new AlertDialog.Builder(FileBrowser.this);
			    				  builder.setTitle("Delete File");
			    		    	  builder.setMessage("Delete Failed !");
			    		    	  builder.setPositiveButton(android.R.string.ok,
			    		    			 new DialogInterface.OnClickListener() {
			    		    			  public void onClick(DialogInterface dialog, int which) {
			    		    				  dialog.cancel();
			    		    			 }
			    		    		  });
			    		    	  builder.setCancelable(false);
			    		    	  builder.create();
			    		    	  builder.show();
			    			   }
			    			  }
			    			  }
			    	 );
			    	 builder.setNegativeButton(android.R.string.cancel,
			    			 new DialogInterface.OnClickListener() {
			    			  public void onClick(DialogInterface dialog, int which) {
			    				  dialog.cancel();
			    			  }
			    	  }
			    	 	);
			    	 builder.setCancelable(false);
			    	 builder.create();
			    	 builder.show();	  
				  }				 
				  else if(which==2)
				  {
					 String Dtails=DtailsFile(file);
					 AlertDialog.Builder builder = new AlertDialog.Builder(FileBrowser.this);
			    	 builder.setTitle("SWF Dtails");
			    	 builder.setMessage(Dtails);
			    	 builder.setPositiveButton(android.R.string.ok,
			    			 new DialogInterface.OnClickListener() {
			    			  public void onClick(DialogInterface dialog, int which) {
			    				  dialog.cancel();
			    		       }
			    			  
			    		  });
			    	 builder.setCancelable(false);
			    	 builder.create();
			    	 builder.show();
				  }	
				  else if(which==3)
				  {		
					  // Sends the file as a stream URI together with its name, and lets the user
					  // choose the receiving app.
					  Intent intent = new Intent();
					  intent.setAction(Intent.ACTION_SEND);
					  intent.setType("video/swf");
					  intent.putExtra("subject", file.getName());
					  intent.putExtra("body", file.getName());
					  intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					  startActivity(Intent.createChooser(intent, "Flash Share"));
				  }
			  }
			};
			String[] menu = new String[4];
			menu[0] = "Open";
			menu[1] = "Delete";
			menu[2] = "Details";
			menu[3] = "Share";
			new AlertDialog.Builder(this).setTitle("Select").
			setItems(menu, listener).show();
	}
	
	/**
	 * Folders are listed and become the current folder. Files are opened by extension, and every
	 * file, even an unmatched one, saves its parent folder first.
	 */
	public void BrowseTo(File file)
	{
		if(file.isDirectory())
		{
			currt_folder=file;
			textView.setText(APP+" - /root"+currt_folder.getAbsolutePath());			
			fileList.scan(file);
		}
		else
		{	
	    	//SharedPreferences保存上次打开文件目录	
			SharedPreferences last_path_sp=getSharedPreferences("path",Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = last_path_sp.edit();   		    		
    		// The parent folder, not the file, is saved, so the next launch without a URI reopens
    		// that folder.
    		String path=file.getParent();    		
    		editor.putString(last_path_key,path);
    		editor.commit();
    		//文件处理
			String fname=file.getName().toLowerCase();
			// The name is lowercased first, so "A.SWF" matches as well. Names matching neither
			// pattern end here with only the path saved.
			if (fname.matches("^.*?\\.(swf)$"))//swf文件
			{
				// A leading "/mnt" is removed, so "/mnt/sdcard/a.swf" becomes
				// "/sdcard/a.swf" before it is handed to the player.
				OpenFlash(file.getAbsolutePath().replaceFirst("^/mnt/", "/"));
			}			
			else if (fname.matches("^.*?\\.(flv|f4v)$"))//flv文件
			{
				OpenFlv(file.getAbsolutePath().replaceFirst("^/mnt/", "/"));
			}			
		}
	}
    
	/**
	 * Tapping a folder enters it, and tapping a file opens it through BrowseTo. Rows of type OTHER
	 * never arrive here because isEnabled disables them.
	 */
	public AdapterView.OnItemClickListener list_ItemClickListener = new AdapterView.OnItemClickListener() 
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{		
			FileInfo item = fileList.getItem(position);
			
			// remember the position of the folder being entered
			if (item.type == FileType.DIR) 
			{
				mDirLastStack.add(0, position);
			}
			
			// For a folder, the selection set by scan is the top row. For a parent link, it is
			// replaced just below.
			BrowseTo(item.file);
			// The parent link goes up as Back does, so it takes its folder's position too.
			if (item.type == FileType.PDIR && mDirLastStack.size() > 0)
				listView.setSelection(mDirLastStack.remove(0));
		}
	};
	
	/**
	 * Long-pressing a folder enters it just as a tap does. Any other row type, the parent link
	 * included, opens the file menu for that row's file.
	 */
	public AdapterView.OnItemLongClickListener list_ItemLongClickListener=new AdapterView.OnItemLongClickListener()
	{
		
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			FileInfo item = fileList.getItem(position);
			
			if(item.type == FileType.DIR)
			{
				mDirLastStack.add(0, position);
				BrowseTo(item.file);
			}
			else
			{
				FileOptMenu(item.file);				
			}
			
			// Returning true consumes the press, so no normal click follows the long press.
			return true;
		}		
		
	};
	
	@Override
	public void onStart(){
		super.onStart();
		if (BuildConfig.DEBUG) Log.v(TAG, "onStart");
	}
	
	 @Override
     public void onRestart() {
         super.onRestart();
         if (BuildConfig.DEBUG) Log.v(TAG, "onReStart");
     }
     
     @Override
    protected void onResume() {
         super.onResume();
         
         MobclickAgent.onResume(this);
     }
     
     @Override
    protected void onPause() {
         super.onPause();
         
         MobclickAgent.onPause(this);
         
     }
     
     @Override
 	public void onStop(){
 		super.onStop();
 		if (BuildConfig.DEBUG) Log.v(TAG, "onStop");
 	}
     
     /**
      * The banner is destroyed and the field cleared before the activity itself is torn down.
      */
     @Override
	 public void onDestroy(){
		 // Destroy the AdView.
		if(admobView!=null)
		{
		   admobView.destroy();
		   admobView=null;
		}	
		super.onDestroy();
		if (BuildConfig.DEBUG) Log.v(TAG, "onDestroy");
	}
     
     /**
      * The player gets the path in the "fileName" extra. OpenFlv below does the same for the video
      * player.
      */
     private void OpenFlash(String filename)
 	{
 		Intent intent=new Intent();
 		intent.setClass(FileBrowser.this,FlashActivity.class);
 		intent.putExtra("fileName", filename);
 		startActivity(intent);
 	}
     
     private void OpenFlv(String filename)
 	{
 		Intent intent=new Intent();
 		intent.setClass(FileBrowser.this,FlvActivity.class);
 		intent.putExtra("fileName", filename);
 		startActivity(intent);
 	}
     
     
  	/**
  	 * Confirm finishes the activity. More opens a web page in a browser, and Cancel just dismisses
  	 * the dialog.
  	 */
  	private void quitDialog() 
  	{	   		  	
  	   Dialog quitDialog = 
  	      new AlertDialog.Builder(FileBrowser.this).
  	     
  	      setIcon(R.drawable.icon).setTitle("Message").
  	      setMessage("Are you sure Quit ?").setPositiveButton(
  	      "Confirm",new DialogInterface.OnClickListener(){
  	             	         				      
  	           public void onClick(DialogInterface dialog,
  	        		   int which){
  	        	   
  	        	    FileBrowser.this.finish();
  	           }
  	      }).
  	      setNeutralButton("More",new DialogInterface.OnClickListener() {	
  			public void onClick(DialogInterface dialog, int which) {
  				String url="http://ad.leadboltads.net/show_app_wall?section_id=SECTION_ID";
  		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  		        startActivity(intent);				
  			}
  		}). 
  	      setNegativeButton("Cancel",new
  	      DialogInterface.OnClickListener(){
  	         	         	   	          
  		           public void onClick(DialogInterface dialog,
  		        		   int which){
  		                                     		               	    
  		           }        	
  	       }).create();
  	    quitDialog.show();  	   
  	}
  	
  	/**
  	 * Back goes up one folder and restores the remembered row, or asks to quit at the top. It
  	 * returns true so the default Back handling does not finish the activity. Other keys go to the
  	 * superclass.
  	 */
  	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
  	{
  		boolean res=false;
  		switch(keyCode){ 
        case KeyEvent.KEYCODE_BACK:
            if(isRoot())
            {
            	quitDialog();
            }
            else
            {
            	BrowseTo(currt_folder.getParentFile());
                
                if(mDirLastStack.size() > 0)
                	listView.setSelection(mDirLastStack.remove(0));
            }
            res=true;
            break;
        default:
            res=super.onKeyDown(keyCode, event);
            break;
        }        
        return res;
    }
  	
  	/**
  	 * Builds one grid cell per name, pairing each name with the image at the same index.
  	 * imageResourceArray must be at least as long as menuNameArray.
  	 */
  	private  SimpleAdapter getMenuAdapter(String[] menuNameArray, 
  			 int[] imageResourceArray)
  	{
  			ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
   			for (int i = 0; i < menuNameArray.length; i++) { 
   					HashMap<String, Object> map = new HashMap<String, Object>();
   					map.put("itemImage", imageResourceArray[i]);
   					map.put("itemText", menuNameArray[i]);
   					data.add(map);
   			}
   			
   			SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
   					R.layout.tool_bar_item, new String[] { "itemImage", "itemText" },
   					new int[] { R.id.item_image, R.id.item_text });
   			return simperAdapter;
   	}

  	
    public AdapterView.OnItemClickListener toolbar_ItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			switch (position) 
	        {      
	            //sdcard
	            case TOOLBAR_ITEM_SDCARD:   
	            	File sdcard=Environment.getExternalStorageDirectory();
	            	// The stack is emptied on both sides of the jump, so positions saved in deeper
	            	// folders are never restored inside external storage.
	            	mDirLastStack.clear();
	    			BrowseTo(sdcard);
	    			mDirLastStack.clear();
	                break;
                //back
	            case TOOLBAR_ITEM_BACK:
	            	if(isRoot())
	                {
	                	quitDialog();
	                }
	                else
	                {
	                	// Same steps as the Back key: list the parent, then select the position
	                	// saved when this folder was entered.
	                	BrowseTo(currt_folder.getParentFile());
	                    
	                    if(mDirLastStack.size() > 0)
	                    	listView.setSelection(mDirLastStack.remove(0));
	                }
	                break;
	            //about
	            case TOOLBAR_ITEM_ABOUT:
	            	AboutDialog();
	            	break;
	            //close
	            case TOOLBAR_ITEM_CLOSE:
	            	quitDialog();
	            	break;
	        }		
		}

	};
	
	/**
	 * Shows the version from the string resources. OK only closes the dialog, and More opens a web
	 * page in a browser.
	 */
	private void AboutDialog() 
  	{	   		  	
  	      new AlertDialog.Builder(FileBrowser.this)  	     
  	      .setTitle("About")  
  	      .setIcon(R.drawable.icon)
  	      .setMessage("Flash Player 2017 v"
  	      		  +getString(R.string.version)+"\n"
  	    		  +"Copyright\u00a9 2017\n")
  	      .setPositiveButton(
  	      "OK",
  	      new DialogInterface.OnClickListener(){
  	         	         				      
  	           public void onClick(DialogInterface dialog,
  	        		   int which){
  	           }  	           
  	      })
  	      .setNegativeButton("More",new DialogInterface.OnClickListener() {	
  			public void onClick(DialogInterface dialog, int which) {
  				String url="http://ad.leadboltads.net/show_app_wall?section_id=SECTION_ID";
  		        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
  		        startActivity(intent);				
  			}
  		})
  	      .show();	  		      
  	}
}
