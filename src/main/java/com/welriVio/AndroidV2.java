/*
 * Runs the main screen of a multi-channel video viewer: it sizes the preview image from the
 * display, loads the first saved connection record into StreamData, and wires buttons to an
 * MEPlayerCore for play, stop, snapshot, settings, channel switching and PTZ commands. A
 * background thread polls the player state every 500 ms and posts to two main-thread handlers. One
 * handler updates the status bar and play/pause buttons; the other stops and restarts the player
 * on four error codes. Polling runs while ThreadisTrue is set and posts only while IsinPlayerView
 * is true; the settings button clears IsinPlayerView and onActivityResult sets it again and
 * restarts playback. A second thread runs a license check and kills the process when it fails.
 */
package com.welriVio;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welriVio.History.ReadXML;
import com.welriVio.MEPlayerLayer.MEPlayerCore;
import com.welriVio.MESourceLayer.StreamData;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Serves as its own touch and click listener: mCH[0] to mCH[9] send PTZ commands through onTouch,
 * while each of mCH[10] to mCH[25] gets its own anonymous touch listener that selects a channel.
 */
public class AndroidV2 extends Activity implements android.view.View.OnClickListener, android.view.View.OnTouchListener{
     private static final String LOG_TAG = "AndroidV2";
	 public static String DEF_ADDRESS = "p2p-server.example";
	 /* Stop.*/
     public static final byte MD_STOP = 0;
     /* Ptz Up.*/
     public static final byte MD_UP = 9;
     /* Ptz Down.*/
     public static final byte MD_DOWN = 10;
     /* Ptz Left.*/
     public static final byte MD_LEFT = 11;
     /* Ptz Right.*/
     public static final byte MD_RIGHT = 12;
     /* Zoom in.*/
     public static final byte ACTION_ZOOMADD = 6;
     /* Zoom out.*/
     public static final byte ACTION_ZOOMReduce = 5; 
     /* Focus in.*/
     public static final byte ACTION_FOCUSADD = 7;
     /* Focus out.*/
     public static final byte ACTION_FOCUSReduce = 8; 
     /**
      * Two more SetPtz command codes, sent while the ninth and tenth buttons are held; like every
      * other PTZ code they are ended by MD_STOP when the button is released.
      */
     public static final byte ACTION_Circle_Add = 13;
     public static final byte ACTION_Circle_Reduce = 14;
     
	 /* play flag.*/
	 public static boolean mIsPlaying = false;
     /* picture flag.*/
	 public static boolean mSnapPicture = false;
	 /**
	  * Three preview layouts computed once in onCreate and reused by onConfigurationChanged:
	  * LP_FULL for landscape, LP_S for portrait with the control panel shown, and LP_B for
	  * portrait with the panel hidden. They are static, so each new activity instance overwrites
	  * the values of the previous one.
	  */
	 private static LinearLayout.LayoutParams LP_FULL;
	 private static LinearLayout.LayoutParams LP_S=null;
	 private static LinearLayout.LayoutParams LP_B=null;
    /* settings activity Request code.*/
	public static final int RESULT_SETTINGS = 4;
    /* snap picture Request code.*/
	public static final int RESULT_SNAP = 5;
	/* current channel.*/
	public static short CurrentChannel = 0;
	/* Player class.*/
    public static MEPlayerCore mPlayerCore = null;
    /* in player view flag.*/
    public static boolean IsinPlayerView = true;
	/*common view widget.*/
    private ImageButton mPlay;
    private ImageButton mPause;
    private ImageButton mSnap;
    private ImageButton mSettings;
    private ImageButton mGroup;
    private ImageButton mAbout;
    /* Title bar.*/
    private TextView mTitle;
    /**
     * Static, so the status text view is reachable without an activity reference; the status and
     * reconnect handlers write player state text into it.
     */
    public static TextView mStatusBar;
    /* linearlayout.*/
    private LinearLayout mCLinear;
    private LinearLayout mPlayLinear;
    /* ibuttonarrays.*/
    private ImageButton[] mCH = new ImageButton[26];
    private boolean[] mIsSel = new boolean[26];
	public static ImageView mImageView;
	/* group variables.*/
	int mGroupNbr = 0;
	/**
	 * Number of four-button channel groups the group button cycles through. With 4, every button
	 * from mCH[10] to mCH[25] can be shown; values 1 to 3 make the cycle wrap back to mCH[10..13]
	 * earlier.
	 */
	int GroupNum = 4;
	/* make images normal flag.*/
	private boolean mIsOriginImage = true;
	/* add flag for onTouch.*/
	public boolean flag=false;
	/*hander of player status.*/
	private Handler mStatusHandler =null;
	/*hander of reconnect.*/
	private Handler mReconnectHandler = null;
	/*thread flag.*/
	private boolean ThreadisTrue=false;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts locked to portrait; the status handler switches to sensor orientation only when
        // the player reports state 1, and locks portrait again on state 2.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.main);
        
        /*Initialize widgets.*/
        mPlay = (ImageButton) findViewById(R.id.play);
        mPause = (ImageButton) findViewById(R.id.pause);
        mSnap = (ImageButton) findViewById(R.id.snap);
        mSettings = (ImageButton) findViewById(R.id.settings);
        mGroup = (ImageButton) findViewById(R.id.group);
        mAbout = (ImageButton) findViewById(R.id.about);
        mTitle = (TextView) findViewById(R.id.maintitlebar);
        mCLinear = (LinearLayout) findViewById(R.id.controllinear);
        mImageView = (ImageView) findViewById(R.id.imageview);
        mStatusBar = (TextView) findViewById(R.id.statusbar);
        
        WindowManager mWindowManager = this.getWindowManager();
        Display mDisplay = mWindowManager.getDefaultDisplay();
        // Every size below is built from the display's width and height.
        int nWidth = mDisplay.getWidth();
        int nHeight = mDisplay.getHeight();
        // The branch is chosen by which side of the display is longer. Here height is longer, so
        // LP_FULL swaps the two sides: its width becomes the longer side, which fills the screen
        // once it turns to landscape.
        if (nHeight > nWidth){
        	Log.e("shuxiang","width"+nWidth+"height"+nHeight);
        	LP_FULL = new LinearLayout.LayoutParams(nHeight,nWidth);
            // mTitle is null when the inflated layout has no maintitlebar view; the preview then
            // gets a larger height offset, and a 320-pixel-wide display gets its own offset.
            if (mTitle == null)
            {
               if (nWidth == 320)
               {
            	   // Worked example on a 320 by 480 display: nHeight is 480, so the preview height
            	   // is 480 - 480 + 328 = 328 pixels.
            	   LP_S = new LinearLayout.LayoutParams(nWidth,nHeight-480+328);
               }
               else
        	   {
            	   // Example on a 480 by 800 display without a title bar: 800 - 480 + 300 = 620
            	   // pixels of preview height.
            	   LP_S = new LinearLayout.LayoutParams(nWidth,nHeight-480+300);
        	   }
            }
            else
            {
            	// With a title bar the offset is smaller: on a 480 by 800 display, 800 - 480 + 257
            	// = 577 pixels.
            	LP_S = new LinearLayout.LayoutParams(nWidth,nHeight-480+257);
            }
            // LP_B spans the parent's width and is taller than LP_S because it is used while the
            // control panel is hidden: 800 - 480 + 369 = 689 pixels on a 480 by 800 display.
            LP_B = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,nHeight-480+369);
        }
        else{
        	Log.e("hengxiang","width"+nWidth+"height"+nHeight);
        	// Width is already the longer side here, so LP_FULL keeps the display's own order.
        	LP_FULL = new LinearLayout.LayoutParams(nWidth,nHeight);
            if (mTitle == null)
            {
               if (nWidth == 320)
               {
            	   LP_S = new LinearLayout.LayoutParams(nWidth,nHeight-480+328);
               }
               else
        	   {
            	   // This branch derives the preview height from nWidth, the longer side: an 800
            	   // by 480 display gives 800 - 480 + 300 = 620 pixels.
            	   LP_S = new LinearLayout.LayoutParams(nWidth,nWidth-480+300);
        	   }
            }
            else
            {
            	LP_S = new LinearLayout.LayoutParams(nWidth,nWidth-480+257);
            }
            LP_B = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,nWidth-480+369);
        }
        
    	// FIT_XY stretches each frame to the view's bounds, so the chosen layout params alone
    	// decide the shape of the preview.
    	mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setLayoutParams(LP_S);
		
        // The order matters: onTouch compares the touched view against mCH[0] to mCH[9] to pick a
        // PTZ command, and the group button and channel listeners go by index, with mCH[10 + k]
        // selecting channel k.
        mCH[0] =  (ImageButton) findViewById(R.id.ch1);
        mCH[1] =  (ImageButton) findViewById(R.id.ch2);
        mCH[2] =  (ImageButton) findViewById(R.id.ch3);
        mCH[3] =  (ImageButton) findViewById(R.id.ch4);
        mCH[4] =  (ImageButton) findViewById(R.id.ch5);
        mCH[5] =  (ImageButton) findViewById(R.id.ch6);
        mCH[6] =  (ImageButton) findViewById(R.id.ch7);
        mCH[7] =  (ImageButton) findViewById(R.id.ch8);
        mCH[8] =  (ImageButton) findViewById(R.id.ch9);
        mCH[9] =  (ImageButton) findViewById(R.id.ch10);
        mCH[10] =  (ImageButton) findViewById(R.id.ch11);
        mCH[11] =  (ImageButton) findViewById(R.id.ch12);
        mCH[12] =  (ImageButton) findViewById(R.id.ch13);
        mCH[13] =  (ImageButton) findViewById(R.id.ch14);
        mCH[14] =  (ImageButton) findViewById(R.id.ch15);
        mCH[15] =  (ImageButton) findViewById(R.id.ch16);
        mCH[16] =  (ImageButton) findViewById(R.id.ch17);
	    mCH[17] = (ImageButton) findViewById(R.id.ch18);
	    mCH[18] = (ImageButton) findViewById(R.id.ch19);
	    mCH[19] = (ImageButton) findViewById(R.id.ch20);
	    mCH[20] = (ImageButton) findViewById(R.id.ch21);
	    mCH[21] = (ImageButton) findViewById(R.id.ch22);
	    mCH[22] = (ImageButton) findViewById(R.id.ch23);
	    mCH[23] = (ImageButton) findViewById(R.id.ch24);
	    mCH[24] = (ImageButton) findViewById(R.id.ch25);
	    mCH[25] = (ImageButton) findViewById(R.id.ch26);
	    /*Read serveraddress from xml.*/
	    try
	    {
	      // If the history file does not exist, an empty one is created and nothing is parsed, so
	      // StreamData keeps the connection values it already holds. Otherwise the list is parsed
	      // and only its first record feeds address, port, user, password and display name.
	      File xmlFile = new File(StreamData.RecordXmlname);
	      if (!xmlFile.exists()){	
	    	   xmlFile.createNewFile();	
	      }
	      
	      else
	      {
	    	    FileInputStream rstorageFile = new FileInputStream(xmlFile);
	    	    StreamData.myHistoryRecList = ReadXML.ReadoutXML(rstorageFile);
	    	    	 
	    	    // An empty record list leaves every StreamData connection field unchanged.
	    	    if (StreamData.myHistoryRecList.size() > 0){
	    	    	StreamData.ADDRESS = StreamData.myHistoryRecList.get(0).getAd();
	    	    	StreamData.PORT = StreamData.myHistoryRecList.get(0).getPt();
	    	    	StreamData.USERID = StreamData.myHistoryRecList.get(0).getUn();
	    	    	StreamData.PASSWORD = StreamData.myHistoryRecList.get(0).getPw();
	    	    	StreamData.SHOWNAME = StreamData.myHistoryRecList.get(0).getSn();
	    	    }
	    	    rstorageFile.close();
	      }
	    } catch (IOException e) {
	    	// Only IOException is caught; after a failed create or parse it is printed and startup
	    	// continues with the current StreamData values.
	    	e.printStackTrace();
	    }
	    // StreamData.mContext is pointed at this activity before the player object is built below.
	    StreamData.mContext = this;
	    if(mTitle!=null)
        mTitle.setText(StreamData.SHOWNAME);
        /*ch1-10 use this activity's onTouch for PTZ control.*/
        for(int n=0;n<10;n++)
        {
        	// These ten buttons get the activity's onTouch, which sends PTZ commands only while
        	// mIsPlaying is true.
        	mCH[n].setOnTouchListener(this);
        	mCH[n].setOnClickListener(this);
        	mIsSel[n] = false;
        }
        for(int i=10;i<26;i++)
        {
        	// mCH[10] to mCH[25] receive their touch listeners one by one further down.
        	mCH[i].setOnClickListener(this);
        	mIsSel[i] = false;
        }
        /*Initialize statue values.*/
        ThreadisTrue=true;
	    mIsOriginImage = true;
        mIsPlaying = false;
        mGroupNbr = 0;
        // The first channel button starts highlighted, matching the default channel 0.
        mCH[10].setBackgroundResource(R.drawable.ch11_1);

        // A new player is created on every onCreate and replaces the static reference.
        mPlayerCore = new MEPlayerCore();
        
        /*settings on click listeners.*/
        mSettings.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
                 Intent settings = new Intent(AndroidV2.this, AndroidV2Settings.class);
                 // Playback is stopped only when the player reports state 1. Clearing
                 // IsinPlayerView stops the polling thread from posting status and reconnect
                 // messages while settings are open, so an error state cannot restart the player
                 // behind that screen; onActivityResult undoes both.
                 if (mPlayerCore.GetPlayerState() == 1)
                 {
                	 mPlayerCore.Player_Stop();
                 }
                 IsinPlayerView = false;
                 startActivityForResult(settings, RESULT_SETTINGS);
             }
        });
       
        /*play on click listeners.*/
        mPlay.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 // Starts on the last selected channel; Play and Pause swap visibility later, in
            	 // the status handler, once the player reports state 1.
            	 mPlayerCore.Player_Start(CurrentChannel);
             }
        });
       
        /*pause on click listeners.*/
        mPause.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {
            	 // The status handler shows Play again and clears mIsPlaying when the player then
            	 // reports state 2.
            	 mPlayerCore.Player_Stop();
            }
        });
       
        /*snap on click listeners.*/
        mSnap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           	    /* SAVE SCREEN IMAGE TO SD CARD.*/
        	    /* set snap images sign.*/
        	    if(mIsPlaying){
        	    	
        	    	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	    		mSnapPicture = true;
                        Toast.makeText(AndroidV2.this, R.string.savetips, Toast.LENGTH_SHORT).show();
        	    	}
        	    	else{
        	    		Toast.makeText(AndroidV2.this, R.string.NoSdcard, Toast.LENGTH_SHORT).show();
        	    	}
        	    	
        	    }
        	    else{
            	     Toast.makeText(AndroidV2.this, R.string.nopictips, Toast.LENGTH_SHORT).show();
        	    }
           }
        });
       
       /*group function.*/
        mGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
           	 // Each press hides the visible block of four channel buttons and shows the next:
           	 // mCH[10..13], mCH[14..17], mCH[18..21], then mCH[22..25]. When the next block would
           	 // be GroupNum, the first block is shown instead. With GroupNum 4, mGroupNbr goes 0,
           	 // 1, 2, 3 and back to 0.
           	 if(mGroupNbr == 0)
           	 {
           	 	for(int i=10;i<14;i++)
           	 	{
           	 		mCH[i].setVisibility(View.GONE);
           	 	}
         	 	// With a single group the same four buttons are shown again, and (0 + 1) % 1 keeps
         	 	// mGroupNbr at 0.
         	 	if (GroupNum == 1){
         	 		for(int i=10;i<14;i++){
         	 			mCH[i].setVisibility(View.VISIBLE);
         	 		}
         	 	}
         	 	else
         	 	{
	         	 	for(int i=14;i<18;i++){
	         	 		mCH[i].setVisibility(View.VISIBLE);
	         	 	}
         	 	}
         	 	// Advances the group index, for example (0 + 1) % 4 = 1; the return ends this
         	 	// press so the next branch is not reached.
         	 	mGroupNbr = (mGroupNbr + 1) % GroupNum;
         	 	return;
           	 }
           	 else if(mGroupNbr == 1)
           	 {
           		for(int i=14;i<18;i++)
        	 	{
        	 		mCH[i].setVisibility(View.GONE);
        	 	}
        	 	// With two groups the cycle wraps here: mCH[14..17] hide, mCH[10..13] show, and (1
        	 	// + 1) % 2 sets mGroupNbr back to 0.
        	 	if (GroupNum == 2){
        	 		for(int i=10;i<14;i++){
        	 			mCH[i].setVisibility(View.VISIBLE);
        	 		}
        	 	}
        	 	else
        	 	{
	        	 	for(int i=18;i<22;i++){
	        	 		mCH[i].setVisibility(View.VISIBLE);
	        	 	}
        	 	}
        	 	mGroupNbr = (mGroupNbr + 1) % GroupNum;
        	 	return;
           	 }
           	 else if(2 == mGroupNbr)
           	 {
       	 		for(int i=18;i<22;i++){
       	 			mCH[i].setVisibility(View.GONE);
       	 		}
        	 	// With three groups the third block is followed by the first one, and (2 + 1) % 3
        	 	// gives 0.
        	 	if (GroupNum == 3){
        	 		for(int i=10;i<14;i++){
        	 			mCH[i].setVisibility(View.VISIBLE);
        	 		}
        	 	}
        	 	else{
              	 	for(int i=22;i<26;i++){
              	 		mCH[i].setVisibility(View.VISIBLE);
              	 	}
        	 	}
         	 	mGroupNbr = (mGroupNbr + 1) % GroupNum;
         	 	return;
           	 }
           	 else if(3 == mGroupNbr)
           	 {
       	 		// The fourth block always wraps to the first; (3 + 1) % 4 gives 0.
       	 		for(int i=22;i<26;i++){
       	 			mCH[i].setVisibility(View.GONE);
       	 		}
       	 		for(int i=10;i<14;i++){
       	 			mCH[i].setVisibility(View.VISIBLE);
       	 		}
         	 	mGroupNbr = (mGroupNbr + 1) % GroupNum;
         	 	return;
           	 }
           }
        });
       
       /*about activity*/
        mAbout.setOnClickListener(new View.OnClickListener(){
         	public void onClick(View v) {
         		Intent about;
         		// Any exception while opening the about screen is printed and otherwise ignored.
         		try {
         			about = new Intent(AndroidV2.this, AndroidV2About.class);
         			startActivity(about);
         			}
         		catch(Exception e) {
         			e.printStackTrace();
         			}
         		}
         });
       
        /* change channels.*/
        mCH[10].setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Selects channel 0. The change runs on any touch event whose channel differs,
				// normally ACTION_DOWN, and CutChannel is called only on an actual change, so
				// touching the selected button again sends nothing.
				if(CurrentChannel!=0)//cut channels.
              {
              	CurrentChannel = 0;
          		mPlayerCore.CutChannel(CurrentChannel);
              }
				Log.w("warning", "I'm playing");
				// A press shows the _1h drawable and returns false, so the button's own touch
				// handling still sees it. A release shows _1 and returns true, which consumes
				// ACTION_UP, so the button's click listener is not run. Other actions such as
				// moves return whatever flag last held, and flag is a single field shared by all
				// sixteen channel listeners.
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[10].setBackgroundResource(R.drawable.ch11_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[10].setBackgroundResource(R.drawable.ch11_1);
					flag=true;
				}
				
				// Every other channel button is reset to its _0 drawable, so only the touched one
				// keeps a selected look.
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12].setBackgroundResource(R.drawable.ch13_0);
				mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        	
        });
        
        // Same pattern for channel 1; each mCH[10 + k] listener below selects channel k, up to
        // mCH[25] for channel 15.
        mCH[11].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=1)//cut channels.
				{
					CurrentChannel = 1;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[11].setBackgroundResource(R.drawable.ch12_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[11].setBackgroundResource(R.drawable.ch12_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[12].setBackgroundResource(R.drawable.ch13_0);
				mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        	
        });
        
        // When editing one of these listeners, keep the channel number, the drawable names and the
        // one index left out of the reset list in step with the array index.
        mCH[12].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=2)// cut channels.
				{
					CurrentChannel = 2;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[12].setBackgroundResource(R.drawable.ch13_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[12].setBackgroundResource(R.drawable.ch13_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        	
        });
        
        mCH[13].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=3)//cut channels.
				{
					CurrentChannel = 3;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[13].setBackgroundResource(R.drawable.ch14_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[13].setBackgroundResource(R.drawable.ch14_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        	
        });
        // First button of the second group, which the group button shows after one press; it
        // selects channel 4.
        mCH[14].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=4) //cut channels.
				{
					CurrentChannel = 4;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[14].setBackgroundResource(R.drawable.ch15_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[14].setBackgroundResource(R.drawable.ch15_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        	
        });
        mCH[15].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=5) //cut channels.
				{
					CurrentChannel = 5;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[15].setBackgroundResource(R.drawable.ch16_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[15].setBackgroundResource(R.drawable.ch16_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        	
        });
        // Channel 6; the listener only differs from the others in its index, drawables and channel
        // value.
        mCH[16].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=6) //cut channels.
				{
					CurrentChannel = 6;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[16].setBackgroundResource(R.drawable.ch17_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[16].setBackgroundResource(R.drawable.ch17_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        
        mCH[17].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=7) //cut channels.
				{
					CurrentChannel = 7;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[17].setBackgroundResource(R.drawable.ch18_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[17].setBackgroundResource(R.drawable.ch18_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        // Channel 8, the first button of the third group of four.
        mCH[18].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=8) //cut channels.
				{
					CurrentChannel = 8;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[18].setBackgroundResource(R.drawable.ch19_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[18].setBackgroundResource(R.drawable.ch19_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        mCH[19].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=9) //cut channels.
				{
					CurrentChannel = 9;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[19].setBackgroundResource(R.drawable.ch20_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[19].setBackgroundResource(R.drawable.ch20_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        // Channel 10; from here CurrentChannel takes two-digit values, still stored in the short
        // field.
        mCH[20].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=10) //cut channels.
				{
					CurrentChannel = 10;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[20].setBackgroundResource(R.drawable.ch21_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[20].setBackgroundResource(R.drawable.ch21_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        mCH[21].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=11) //cut channels.
				{
					CurrentChannel = 11;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[21].setBackgroundResource(R.drawable.ch22_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[21].setBackgroundResource(R.drawable.ch22_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        mCH[22].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=12) //cut channels.
				{
					CurrentChannel = 12;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[22].setBackgroundResource(R.drawable.ch23_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[22].setBackgroundResource(R.drawable.ch23_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        // Channel 13, the first button of the fourth group.
        mCH[23].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=13) //cut channels.
				{
					CurrentChannel = 13;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[23].setBackgroundResource(R.drawable.ch24_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[23].setBackgroundResource(R.drawable.ch24_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        mCH[24].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=14) //cut channels.
				{
					CurrentChannel = 14;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[24].setBackgroundResource(R.drawable.ch25_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[24].setBackgroundResource(R.drawable.ch25_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[25] .setBackgroundResource(R.drawable.ch26_0);
				 return flag;
			}
        });
        
        // Last channel button: channel 15, the highest value CurrentChannel gets from these
        // listeners.
        mCH[25].setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(CurrentChannel!=15) //cut channels.
				{
					CurrentChannel = 15;
					mPlayerCore.CutChannel(CurrentChannel);
				}
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mCH[25].setBackgroundResource(R.drawable.ch26_1h);
					flag=false;
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					mCH[25].setBackgroundResource(R.drawable.ch26_1);
					flag=true;
				}
				
				mCH[10].setBackgroundResource(R.drawable.ch11_0);
				mCH[11].setBackgroundResource(R.drawable.ch12_0);
				mCH[12] .setBackgroundResource(R.drawable.ch13_0);
				 mCH[13] .setBackgroundResource(R.drawable.ch14_0);
				 mCH[14] .setBackgroundResource(R.drawable.ch15_0);
				 mCH[15] .setBackgroundResource(R.drawable.ch16_0);
				 mCH[16] .setBackgroundResource(R.drawable.ch17_0);
				 mCH[17] .setBackgroundResource(R.drawable.ch18_0);
				 mCH[18] .setBackgroundResource(R.drawable.ch19_0);
				 mCH[19] .setBackgroundResource(R.drawable.ch20_0);
				 mCH[20] .setBackgroundResource(R.drawable.ch21_0);
				 mCH[21] .setBackgroundResource(R.drawable.ch22_0);
				 mCH[22] .setBackgroundResource(R.drawable.ch23_0);
				 mCH[23] .setBackgroundResource(R.drawable.ch24_0);
				 mCH[24] .setBackgroundResource(R.drawable.ch25_0);
				 return flag;
			}
        });
        
        /*hander of reconnect: restarts the player on connection or network errors.*/
        mReconnectHandler = new Handler(){
     	   
           @Override
           public void handleMessage(Message msg) {
         	  // Acts only on -9, 3, -10 and -11, the same four codes the polling thread filters
         	  // on. Each is logged, 3 also shows the connect-failure text, and the player is then
         	  // stopped and started on the current channel. While the state stays in this set,
         	  // every 500 ms poll can request another restart.
         	  if(msg.what == -9||
         			  msg.what == 3||
         			  msg.what == -10||
         			  msg.what == -11){
         		  if(msg.what == 3)
         	       {
         	    	    Log.e("Reconect","Statue_ConnectFail");
         	    	    mStatusBar.setText(R.string.connectserverfail);
         	       }
         	       else if (msg.what == -9)
         	       {
             	        Log.e("Reconect","SDKError.NET_ERRO");
         	       }
         	       else if(msg.what == -10)
         	       {
             	        Log.e("Reconect","SDKError.NET_NODATAERRO");
         	       }
         	       else if(msg.what == -11)
         	       {
             	        Log.e("Reconect","SDKError.Exception_ERRO");
         	       }
         	       // Stop comes before start, as with the settings button before its later
         	       // Player_Start, so the restart begins from a stopped player.
         	       mPlayerCore.Player_Stop();
         	       mPlayerCore.Player_Start(CurrentChannel);

           	  }
           	  // Passes the message to the base handler after the restart.
           	  super.handleMessage(msg);
           }
        };
        
        /*hander of player status.*/
        mStatusHandler = new Handler(){
     	   
           @Override
           public void handleMessage(Message msg) {
         	  // The message carries nothing; the state is read again here on the main thread, so
         	  // it can differ from the value the polling thread logged.
         	  int ret =GetPlayerState();
         	  // State 3 shows the connect-failure text and puts Play back; the reconnect handler
         	  // also restarts the player for this same state.
         	  if(ret == 3)
         	  {
         		  mStatusBar.setText(R.string.connectserverfail);
         		  mPlay.setVisibility(View.VISIBLE);
         		  mPause.setVisibility(View.GONE);
         	  }
         	  else if(ret == -9) 
         	  {
         		  mStatusBar.setText(R.string.networkerro);
         	  }
         	  else if(ret == -10)
         	  {
         		  mStatusBar.setText(R.string.noresponse);
         	  }
         	  else if(ret == 1) 
         	  {
         		  // State 1 is the only one that sets mIsPlaying and lets the sensor choose
         		  // orientation, so snapshots, PTZ touches and landscape full-screen all depend on
         		  // reaching it.
         		  mStatusBar.setText(R.string.play);
         		  mIsPlaying = true;
         		  mPlay.setVisibility(View.GONE);
         		  mPause.setVisibility(View.VISIBLE);
         		  setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
         	  }
         	   else if (ret == -1) 
         	   {
         		   // States -1, -2, -5 and -12 show their text and stop the player; -3, -9, -10, 4
         		   // and 5 only change the text. State 0, which GetPlayerState returns without a
         		   // player, and any unlisted value leave the screen as it is.
         		   mStatusBar.setText(R.string.passworderro);
         		   mPlayerCore.Player_Stop();
         	   }
         	   else if (ret == -2)
         	   {
         		   mStatusBar.setText(R.string.usererro);
         		   mPlayerCore.Player_Stop();
         	   }
         	   else if (ret == -3)
         	   {
         		   mStatusBar.setText(R.string.loginfail);
         	   }
         	   else if(ret == -5) 
         	   {
         		   // This state shows a literal text instead of a string resource.
         		   mStatusBar.setText("Locked user");
         		   mPlayerCore.Player_Stop();
         	   }
         	   else if(ret == 4)
         	   {
         		   mStatusBar.setText(R.string.connectserver);
         	   }
         	   else if(ret == 5)
         	   {
         		   mStatusBar.setText(R.string.connectserversucess);
         	   }
         	   else if(ret == -12)
         	   {
         		   mStatusBar.setText(R.string.invaliddevice);
         		   mPlayerCore.Player_Stop();
         	   }
         	   else if(ret == 2)
         	   {
         		   // State 2 restores Play, locks portrait again and clears mIsPlaying, which
         		   // disables snapshots and PTZ touches until state 1 returns.
         		   mStatusBar.setText(R.string.stop);
         		   mPlay.setVisibility(View.VISIBLE);
         		   mPause.setVisibility(View.GONE);
         		   setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
         		   mIsPlaying = false;
         	   }
         	    super.handleMessage(msg);
           }
        };
        
        /*goto thread get player statue.*/
        Thread ThreadGetStatu=new Thread(new Runnable()
        {

			@Override
			public synchronized void run() {
				// Runs the polling loop until ThreadisTrue is cleared.
				GetPlayerStateThread();
				
			}
        });
        // Runs one step below normal priority, since the loop only polls and posts messages.
        ThreadGetStatu.setPriority(Thread.NORM_PRIORITY-1);
        ThreadGetStatu.start();
       
        /*goto thread get p2plicense.*/
        Thread ThreadGetP2plicense=new Thread(new Runnable()
        {

			@Override
			public synchronized void run() {
				// A negative result stops polling, stops the player and kills the whole process;
				// zero or positive results leave the app running. The check runs alongside
				// startup, so the screen may already be visible or playing when it fails.
				int ret = P2plicense.Getp2pLicense();
				if(ret<0)
				{
					ThreadisTrue=false;
	        	    mPlayerCore.Player_Stop();
	        	    android.os.Process.killProcess(android.os.Process.myPid());
		 		}
				
			}
        	
        });
        ThreadGetP2plicense.start();
    }
    
    @Override
    /*Get startActivityForResult.*/
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Only the request code is checked; resultCode and data are ignored. Returning from
       // settings refreshes the title from StreamData.SHOWNAME, resumes polling and starts the
       // player on the current channel; RESULT_SNAP is only logged.
       if(RESULT_SETTINGS == requestCode)
       {
    	    if(mTitle!=null)
           		mTitle.setText(StreamData.SHOWNAME);
           	IsinPlayerView = true;
       		mPlayerCore.Player_Start(CurrentChannel);
       }
       else if(RESULT_SNAP == requestCode)
       {
    	   Log.i(LOG_TAG, "RESULT_SNAP");
       }
     }

	/**
	 * Has an empty body; the 26 buttons registered with it act through their touch listeners
	 * instead.
	 */
	@Override
	public void onClick(View v) {
		
	}

	@Override
	/*OnTouch function.*/
	public boolean onTouch(View v, MotionEvent event) {
		// PTZ control for mCH[0] to mCH[9], ignored unless mIsPlaying. A press sends the button's
		// command and a release sends MD_STOP, so the camera moves only while the button is held.
		if (mIsPlaying)
		{
			// In order, mCH[0] to mCH[9] send MD_UP (9), MD_DOWN (10), MD_LEFT (11), MD_RIGHT
			// (12), ACTION_ZOOMADD (6), ACTION_ZOOMReduce (5), ACTION_FOCUSADD (7),
			// ACTION_FOCUSReduce (8), ACTION_Circle_Add (13) and ACTION_Circle_Reduce (14).
			if (mCH[0] == v)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(MD_UP);
					try {
						// Sleeps 200 ms on the main thread after sending, before the press event
						// returns.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Log.w("test", "MD_UP");
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					// Every release sends MD_STOP (0), whatever command the press started.
					mPlayerCore.SetPtz(MD_STOP);
					Log.w("test", "STOP");
				}
			}
			else if (mCH[1] == v)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(MD_DOWN);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[2] == v)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(MD_LEFT);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[3] == v)
			{
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(MD_RIGHT);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[4] == v)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					// Zoom and focus buttons send ACTION_ codes on press but end with the same
					// MD_STOP as the direction buttons.
					mPlayerCore.SetPtz(ACTION_ZOOMADD);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[5] == v)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(ACTION_ZOOMReduce);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[6] == v)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(ACTION_FOCUSADD);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[7] == v)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(ACTION_FOCUSReduce);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[8] == v)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(ACTION_Circle_Add);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
			else if (mCH[9] == v)
			{	
				if (event.getAction() == MotionEvent.ACTION_DOWN)
				{
					mPlayerCore.SetPtz(ACTION_Circle_Reduce);
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else if (event.getAction() == MotionEvent.ACTION_UP)
				{
					mPlayerCore.SetPtz(MD_STOP);
				}
			}
		}
			// Returns false for every event, playing or not, so each button's own touch handling
			// still runs.
			return false;
	}
	
	 /* Get player state.*/
	public int GetPlayerState()
	 {
     	  // Returns 0 when no player exists, a value that neither handler acts on.
     	  int ret = 0; 
     	  if (null != mPlayerCore)
     	     ret = mPlayerCore.GetPlayerState();
		  return ret;
	 } 
	 
	 /* Get player state(Thread).*/
	public void GetPlayerStateThread( )
	{        
		    try 
	        {
	        	Log.i("GetPlayerStateThread first","player statu is:");
		        // Loops until ThreadisTrue is cleared by the back key, onDestroy or a failed
		        // license check. When IsinPlayerView is false the poll is skipped but the 500 ms
		        // sleep still runs, so polling resumes within 500 ms of returning from settings.
		        while (ThreadisTrue) 
		        {
		        	if(IsinPlayerView)
		        	{	int ret =GetPlayerState();
	            	Log.i("GetPlayerStateThread", "player statu is:" + ret);

	            	// One status message per poll; the handler reads the state again itself.
	            	mStatusHandler.sendMessage(mStatusHandler.obtainMessage());
	       		    // The same four codes the reconnect handler acts on, passed in message.what.
	       		    if(ret==-9||ret == 3||ret==-10||ret ==-11)
	            	{
	           		 Message message = new Message();   
	            	  message.what = ret;
	        		  mReconnectHandler.sendMessage(message); 
	            	}
		        	}
		        	Thread.sleep(500);
		        }
	       }
	      catch (Exception e)
	      {
	    	  // Any exception, including an interrupt during sleep, ends polling; nothing in this
	    	  // class starts the thread again.
	    	  e.printStackTrace();
	      }
	}
	
	@Override
	/*Init on onConfiguration.*/
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape hides the status bar and title and gives the image LP_FULL. Portrait shows
		// them again and, depending on mIsOriginImage, either shows the control panel with LP_S or
		// hides it with LP_B.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
           mStatusBar.setVisibility(View.GONE);
           if(mTitle !=null)
           {
        	   mTitle.setVisibility(View.GONE);
           }
      	   mImageView.setLayoutParams(LP_FULL);
      	   mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else 
        {
            mStatusBar.setVisibility(View.VISIBLE);
            if(mTitle !=null)
            {
         	   mTitle.setVisibility(View.VISIBLE);
            }
    	    mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
         	// mIsOriginImage is set true in onCreate, so portrait normally returns to LP_S with
         	// the control panel visible.
         	if (mIsOriginImage)
       		{
       			mCLinear.setVisibility(View.VISIBLE);
       			mImageView.setLayoutParams(LP_S);
       		}
       		else
       		{
       	        mCLinear.setVisibility(View.GONE);
       			// LP_B is a shared static object, so setting gravity on it here also holds for
       			// later uses of LP_B.
       			mImageView.setLayoutParams(LP_B);
       			((LinearLayout.LayoutParams)mImageView.getLayoutParams()).gravity=Gravity.FILL;
       		}
        }
        // The base class is called after the layout changes.
        super.onConfigurationChanged(newConfig);
	}
	
	@Override
	/*Onkeydown trigger close.*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		// Back does not finish the activity through the usual path: it stops polling, stops the
		// player if its state is 1, then kills the process, which ends it before any later
		// lifecycle callback. retVal stays true for this key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	 ThreadisTrue=false;
           	 if(GetPlayerState()==1)
           	      mPlayerCore.Player_Stop();
			   android.os.Process.killProcess(android.os.Process.myPid());
		    } else {
		      retVal = super.onKeyDown(keyCode, event);
		    }
		return retVal;
	}
	@Override
	/*OnDestroy..*/
	protected void onDestroy() {
		// Clears the polling flag first so the thread exits after its current sleep, then stops
		// the player after the base teardown, without checking its state as the back key does.
		ThreadisTrue=false;
		super.onDestroy();
		mPlayerCore.Player_Stop();
	}
    
    
}
