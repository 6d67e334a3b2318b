/*
 * Replays a saved finger drawing stroke by stroke on a MyView canvas. onCreate picks a row of the
 * AppUID table, using a position kept in preferences, and loads its name, zipped stroke data and
 * optional background image. un_zip_pic then extracts the stroke text on a worker thread and
 * starts the timerRun chain. timerRun reads one command per tick, or all remaining commands in
 * quick mode, and draws it. The flags pauseflg, quickflg and finishflg are shared by touch
 * handling, the buttons and timerRun to pause, fast-forward, restart and share the drawing as a
 * JPEG.
 */
package com.priritro.kid.rainbow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

@SuppressLint("FloatMath")
public class GuessActivity extends Activity {
	
	LinearLayout lay; 
	RelativeLayout rlay; 
	TextView txt;  
	ImageView img;
	ImageButton imgbtn;
	Button btna;
	TableLayout tbl;
	TableRow tblrow;
	TableLayout ttt;	
	RatingBar bar;
	Intent drawIntent;
	LinearLayout layout;
	MyView myView;
	/**
	 * num divides every replay delay in timerRun; with num 3, integer division gives 166 ms after
	 * a stroke end, 100 ms after a point and 10 ms after other commands.
	 */
	int num,cur_sel_pos,judge,tblh;
	String descrip;
	/**
	 * Zipped stroke data taken from column 3 of the selected AppUID row.
	 */
	byte[] fileContent;
	Random r;
	/**
	 * Index of the next command in parser; it is rewound to 0 on load and on a full replay.
	 */
	int ParserIndex;
	private ProgressDialog prd;	
	/**
	 * Stays null until un_zip_pic has split the stroke text, so timerRun must not run before then.
	 */
	String[] parser=null;		
  	private SharedPreferences prefs;	
    private SharedPreferences.Editor prefEdit;
	private String mSDCardPath;
	private String mScreenshotPath;
	private AdView adView;
	private float mX, mY;
	/**
	 * Created on the UI thread, so timerRun posted from the loading worker still runs on the UI
	 * thread and may touch views.
	 */
	private Handler mHandlerTime = new Handler();
	boolean pnlflg=true,pnlflg1=true;		
	ImageButton  imgbtnplay[] = new ImageButton[5]; 	
	/**
	 * pauseflg means a touch halted replay mid-way, finishflg means every command has been drawn,
	 * and quickflg makes timerRun draw the remaining commands without delays.
	 */
	boolean pauseflg=false,finishflg=false,quickflg=false;
	AdRequest adRequest;
	int[] ansflg=new int[8]; 
	int difficult=1,category=0;
	/**
	 * When shareflg is set, timerRun writes the JPEG once the last command is drawn, then clears
	 * the flag.
	 */
	boolean moveflg = false,shareflg = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			prd.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);	
		// Cleared so that onWindowFocusChanged measures the canvas and recomputes GuessFactor once
		// for this screen.
		TWord.GuessHightFlg = false;		
		globalC.rWidth=dm.widthPixels;		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 
		setContentView(R.layout.guess);
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		// Sets mScreenshotPath, mSDCardPath and globalC.mImgPath, which the loading steps below
		// and un_zip_pic depend on.
		zSDcardCheck();		
		TWord.MakeSureDBisOpen();
		
		adView = new AdView(this);	    
	    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");    
	    adView.setAdSize(AdSize.SMART_BANNER);	    
	    layout = (LinearLayout) findViewById(R.id.linearLayoutAdva);
	    layout.addView(adView);
	   	adRequest = new AdRequest.Builder().build();	 
	    adView.loadAd(adRequest);
	    
		drawIntent = new Intent(this, FingerDrawActivity.class);
		
		TWord.GuessYOffset=0;
		imgbtn = (ImageButton)findViewById(R.id.btnQuickReplay1);
		imgbtn.setOnClickListener(btnListener);		
		
		imgbtn = (ImageButton)findViewById(R.id.btnDelete1);
		imgbtn.setOnClickListener(btnListener);	
		
		imgbtn = (ImageButton)findViewById(R.id.btnReDraw1);
		imgbtn.setOnClickListener(btnListener);
		
		imgbtn = (ImageButton)findViewById(R.id.btnShare1);
		imgbtn.setOnClickListener(btnListener);		
		
		imgbtn = (ImageButton)findViewById(R.id.btnBrowseFinish);
		imgbtn.setOnClickListener(btnListener);
		
        lay = (LinearLayout) findViewById(R.id.layGuess);  
        lay.setOnTouchListener(layTouchLinster);
		
        img = (ImageView) findViewById(R.id.imgReplay);
		
		// 文件區操作
		prefs=getSharedPreferences("Config", MODE_PRIVATE);
		prefEdit=prefs.edit();		
		TWord.prefEdit=prefEdit;
		
	    TWord.Music=prefs.getInt("Music", 1);
	    
		num= 3;
		
		if(TWord.GuessCursor!=null){
			TWord.GuessCursor.close();	
		}
    	    // Ids come newest first, and the stored preference position indexes into this ordering
    	    // to find the drawing's id.
    	    String  tmpStr = "SELECT _id FROM AppUID ORDER BY _id DESC";    	    
        	TWord.GuessCursor=DataBaseHelper.dbn.rawQuery(tmpStr, null);	
        	cur_sel_pos=prefs.getInt("Alum_Sel_Pos", -1);
		    if(TWord.GuessCursor.getCount()>cur_sel_pos){
		    	TWord.GuessCursor.moveToPosition(cur_sel_pos);	
		    	globalC.DrawFileId=TWord.GuessCursor.getInt(0);
		    	// The full row supplies the name (column 1), the zipped strokes (3), a text flag
		    	// telling whether a background image exists (4) and a background resource id (5).
		    	tmpStr = "SELECT * FROM AppUID WHERE _id =" + globalC.DrawFileId; 
		    	TWord.GuessCursor.close();
		    	TWord.GuessCursor=DataBaseHelper.dbn.rawQuery(tmpStr, null);	
		    	
		    	if(TWord.GuessCursor.getCount()>0){
		    	    	TWord.GuessCursor.moveToFirst();
		    	    	globalC.curFilename=TWord.GuessCursor.getString(1);		
		    	    	fileContent=TWord.GuessCursor.getBlob(3);		    	    	
		    	    	
		    	    	globalC.imgFlg=false;	
		    	    	TWord.zimgBkResourceId=TWord.GuessCursor.getInt(5);
		    	    	final String tmpString;
			    	    	// A null flag counts as "false", so the background bitmap is loaded
			    	    	// only when the column reads exactly "true" and the .alm file exists
			    	    	// in mImgPath.
			    	    	if(TWord.GuessCursor.getString(4)==null){
			    	    		tmpString="false";
			    	    	}else{
			    	    		tmpString=TWord.GuessCursor.getString(4);	
			    	    	}
		    	    		if(tmpString.equals("true")){	
		    	    			File imgFile = new  File(globalC.mImgPath+ "/" + globalC.curFilename + ".alm");
		    	    			if(imgFile.exists()){
		    	    				globalC.bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());		
		    	    				globalC.imgFlg=true;		    	    			
		    	    			}else{
		    	    				globalC.imgFlg=false;		
		    	    			}		    	    				    	    			
		    	    		}else{
		    	    				globalC.imgFlg=false;		    	    				    	    			
		    	    		}			    	
            	TWord.GuessCursor.close();
        	    
	            	// ReturnMode 2 shows the replay button bar; mode 3 hides the guess layout and
	            	// arrow, and un_zip_pic also starts replay with no delay in that mode.
	            	if(TWord.ReturnMode==2){	            		 
	            		 lay = (LinearLayout) findViewById(R.id.layReplay1);
	            		 lay.setVisibility(View.VISIBLE);
	            	}else if(TWord.ReturnMode==3){
	            		lay = (LinearLayout) findViewById(R.id.layGuess);
	            		lay.setVisibility(View.GONE);
	            		RelativeLayout rlay = (RelativeLayout) findViewById(R.id.rlayArrow);
	            		rlay.setVisibility(View.GONE);
	            	}
            	    myView = (MyView) findViewById(R.id.myView1);
            	    myView.setOnTouchListener(viewListener);
            	    
            	    globalC.WriStr=new StringBuffer();
            		// Colours and brush from preferences are only starting values; "f", "C" and
            		// "B" commands in the stroke data override them during replay.
            		myView.BgColor=prefs.getInt("bgcolor",0xff000000);
            		int pencolor=prefs.getInt("pencolor",0xff00ff00);
            		myView.mPaint.setColor(pencolor);
            		myView.BrushColor=prefs.getInt("brushcolor",10);                	
            		globalC.Mode=prefs.getInt("globalC_Mode",0 ); 
            	    globalC.bgmode=prefs.getInt("globalC_bgmode",0 ); 
            	    
        			// Runs last, because the worker thread it starts uses myView and
        			// globalC.WriStr, which are set up above.
        			un_zip_pic();   
		    	}		
		    } 		    

	}	
	private void un_zip_pic() {		
		// The dialog stays up until handler receives the worker's message.
		prd= ProgressDialog.show(this,"",getResources().getString(R.string.str_loading));		
		new Thread() {
			public void run() {
				try {								
					// The blob is written as try.zip, extracted into the same folder, and
					// ICEdrawfile.db is read back as text with one drawing command per line.
					writeToFile(fileContent, mScreenshotPath+ "/try.zip");
					Decompress d = new Decompress(mScreenshotPath + "/try.zip", mScreenshotPath+"/");
					d.unzip();
					readFile(mScreenshotPath + "/ICEdrawfile.db");	
					parser = globalC.WriStr.toString().split("\n");
					
					ParserIndex=0;
					myView.zCirIndex=0;
					// Coordinates are divided by this value; 1000 is used until a "V" command
					// supplies the recorded one.
					TWord.mGuessfactor=1000;
					// Removing pending callbacks before posting keeps a single timerRun chain, so
					// commands are not consumed twice.
					mHandlerTime.removeCallbacks(timerRun);	
					if(TWord.ReturnMode==3){
						mHandlerTime.postDelayed(timerRun, 0);
					}else{
					mHandlerTime.postDelayed(timerRun, 300);
					}
									
				   }catch (Exception e) {
					e.printStackTrace();
					// An empty array lets a timerRun started later by replay or quick draw end at
					// once instead of reading a null array.
					parser = new String[0];
				}
				finally{
					handler.sendEmptyMessage(0);
				}
			}
		}.start();
	}				
	/**
	 * The stream is closed even if write fails; FileNotFoundException is printed and swallowed,
	 * while other IOExceptions propagate to un_zip_pic's catch.
	 */
	public void writeToFile(byte[] array,String fName) throws IOException {		
		 try {
		     FileOutputStream fos = new FileOutputStream(fName);
		     try {
		         fos.write(array);
		     } finally {
		         fos.close();
		     }
		 }catch(FileNotFoundException e) {
		     e.printStackTrace();
		}				
	}					
	/**
	 * Quick replay, delete and redraw each call quick_draw first, so the drawing finishes while a
	 * dialog is shown.
	 */
	private View.OnClickListener btnListener = new View.OnClickListener() {					
		public void onClick(View v) {
			switch (v.getId()) {						
						case R.id.btnQuickReplay1:			
							TWord.PlayMusic(TWord.ClickID);
							quick_draw(); 			
						break;
						case R.id.btnDelete1: {
							TWord.PlayMusic(TWord.ClickID);
							quick_draw(); 
							final Dialog dialog=new Dialog (GuessActivity.this);
			            	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);    					    	    		
			            	dialog.setContentView(R.layout.mydialoglayout);
			            	dialog.setCancelable(false);			       	
			            	TextView text = (TextView) dialog.findViewById(R.id.txtDialogTitle);
			            	text.setText(getResources().getString(R.string.str_drawdelete));
			            		Button button = (Button) dialog.findViewById(R.id.btnDialogYes);
			            		button.setOnClickListener(new android.view.View.OnClickListener() {     									   
			            		public void onClick(View v) {  
			            			TWord.PlayMusic(TWord.ClickID);
			            			// Deletes the row by id, then the background .alm and the
			            			// exported .jpg if present, and closes the screen.
			            			String  sql_cmd = "_id=" +globalC.DrawFileId;
			        				DataBaseHelper.dbn.delete("AppUID", sql_cmd, null);
			        				File f=new File(globalC.mImgPath + "/"+ globalC.curFilename + ".alm" );
			    					if(f.exists())f.delete();
			    					f=new File(mSDCardPath + "/" + globalC.curFilename  + ".jpg" );				
			    					if(f.exists())f.delete();
			    					dialog.dismiss();			        				
			        				finish(); 
			        			}
			            	});
			            	Button button1 = (Button) dialog.findViewById(R.id.btnDailogCancel);
			            	button1.setOnClickListener(new android.view.View.OnClickListener() {     									   
			                   public void onClick(View v) {    
			                	   TWord.PlayMusic(TWord.ClickID);
			                	   	dialog.dismiss();
			                   }
			               });
			            	dialog.show();	    									 										
						break;									
						}
						case R.id.btnReDraw1: {
							TWord.PlayMusic(TWord.ClickID);
							quick_draw(); 
							final Dialog dialoga=new Dialog (GuessActivity.this);
			            	dialoga.requestWindowFeature(Window.FEATURE_NO_TITLE);    					    	    		
			            	dialoga.setContentView(R.layout.mydialoglayout);
			            	dialoga.setCancelable(false);			       	
			            	TextView text = (TextView) dialoga.findViewById(R.id.txtDialogTitle);
			            	text.setText(getResources().getString(R.string.str_drawmodify));
			            		Button button = (Button) dialoga.findViewById(R.id.btnDialogYes);
			            		button.setOnClickListener(new android.view.View.OnClickListener() {     									   
			            		public void onClick(View v) {  
			            			TWord.PlayMusic(TWord.ClickID);
			            			// The background resource id is stored under "BkResourceId"
			            			// before FingerDrawActivity opens.
			            			prefEdit.putInt("BkResourceId",TWord.zimgBkResourceId);
			    					prefEdit.commit();
			            			startActivity(drawIntent);			            			
			            			dialoga.dismiss();
			            			finish();
			            		}
			            	});  
			            	Button button1 = (Button) dialoga.findViewById(R.id.btnDailogCancel);
			            	button1.setOnClickListener(new android.view.View.OnClickListener() {     									   
			                   public void onClick(View v) {    
			                	   TWord.PlayMusic(TWord.ClickID);
			                	   	dialoga.dismiss();
			                   }
			               });
			            	dialoga.show();	    				
						break;						
						}
						case R.id.btnShare1:
							TWord.PlayMusic(TWord.ClickID);							
							shareflg = true;							
							// After replay has finished, the canvas is saved at once; otherwise
							// shareflg makes timerRun save it when quick drawing completes. The
							// chooser below opens immediately with the JPEG's file URI.
							if(finishflg){
								BitmapToFile();							
							}else{								
								quick_draw(); 
							}
							ShareFile();												
						break;						
						case R.id.btnBrowseFinish:
							TWord.PlayMusic(TWord.ClickID);
							finish();									
						break;		
			}
		}
	};
	
	
	/**
	 * Consumes every touch on layGuess so it does not reach the views underneath.
	 */
	private View.OnTouchListener layTouchLinster= new View.OnTouchListener() {
		 
	       public boolean onTouch(View v, final MotionEvent event) {	      
	           return true;
	       }
	};	
	/**
	 * Touches are ignored in quick mode. After finishing or while paused a touch calls replay;
	 * otherwise it pauses, and timerRun sees pauseflg after its current command. Returning false
	 * leaves the event unconsumed.
	 */
	private View.OnTouchListener viewListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			TWord.PlayMusic(TWord.ClickID);

			if (!quickflg) {
				if (finishflg || pauseflg) {
					replay();
				} else {
					pauseflg = true;
					img.setBackgroundResource(R.drawable.guesspause);
					img.setVisibility(View.VISIBLE);
				}
			}
			return false;
		}
	};

	/**
	 * Acts only while replay is running or paused. A running chain sees quickflg on its next tick
	 * and loops with no delay. A paused chain has no pending callback, so it is restarted here.
	 */
	void quick_draw() {
		if (!finishflg && !quickflg) {
			quickflg = true;
			if (pauseflg) {
				pauseflg = false;
				mHandlerTime.removeCallbacks(timerRun);	
				mHandlerTime.postDelayed(timerRun, 100);
			}
		}	
	}
	
	private void ShareFile(){
		
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		Uri screenshotUri = Uri.parse("file://" + mSDCardPath+"/"+globalC.curFilename+".jpg");
			sharingIntent.setType("image/jpeg");   
		    sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
	
		startActivity(Intent.createChooser(sharingIntent, "Share image using"));
	}		
	/**
	 * Rebuilds the drawing cache so the snapshot shows the current canvas, copies it, and writes a
	 * JPEG at quality 90; if the file cannot be opened, nothing is written.
	 */
	private void    BitmapToFile(){	
        File file=new File(mSDCardPath + "/" + globalC.curFilename  + ".jpg" );       
        FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}	
		 myView.setDrawingCacheEnabled(false);
		 myView.destroyDrawingCache();		    
		 myView.setDrawingCacheEnabled(true); 
		 Bitmap bitmap = Bitmap.createBitmap(myView.getDrawingCache());
		 myView.setDrawingCacheEnabled(false);
		
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}    
	
	}
	/**
	 * After a finish (pauseflg false) the canvas is cleared and replay rewinds to the first
	 * command; after a pause it continues from ParserIndex.
	 */
	private void replay(){
		if(!pauseflg){								
			myView.clearscreen();
			ParserIndex=0;
			myView.zCirIndex=0;
		}		
		pauseflg = false;
		finishflg = false;
		img.setVisibility(View.GONE);
		
		mHandlerTime.removeCallbacks(timerRun);
		mHandlerTime.postDelayed(timerRun, 100);
		
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {	
		super.onWindowFocusChanged(hasFocus);
		if(TWord.GuessHightFlg==false){		
		globalC.rHeight = myView.getHeight();
		lay = (LinearLayout) findViewById(R.id.layReplay1);
		tblh=lay.getHeight()+3;
		globalC.rHeight=globalC.rHeight-tblh; 	
		
		TWord.GuessFactor=(float) Math.sqrt(globalC.rWidth * globalC.rWidth+ globalC.rHeight* globalC.rHeight) / 576;
		TWord.GuessHightFlg=true;
		
		}
	}	
	
	/**
	 * Each line is a space-separated command: V sets the coordinate divisor, f the background, C
	 * the pen colour, W the width, B the brush, S starts a stroke, M extends it, T ends it and P
	 * draws a point. Outside quick mode one command is handled per run before the chain reposts;
	 * in quick mode the loop drains all commands.
	 */
	private final Runnable timerRun = new Runnable() {
		public void run() {		
			String[] temp;
			while (true) {
				if (ParserIndex < parser.length) {					
					temp = parser[ParserIndex++].split(" ");
					
				}else{
					break;
				}		

				if (temp[0].equals("V")) {		
					TWord.mGuessfactor = Float.parseFloat(temp[1]);		
				} else if (temp[0].equals("f")) {
					// The four following numbers are packed into an ARGB colour, and the canvas is
					// cleared to it.
					myView.BgColor = byteArrayToInt(temp);
					myView.clearscreen();							
				} else if (temp[0].equals("C")) {			
					myView.mPaint.setColor(byteArrayToInt(temp));	
				} else if (temp[0].equals("W")) {
					myView.mPaint.setStrokeWidth(Integer.valueOf(temp[1]) * TWord.GuessFactor);
				} else if (temp[0].equals("B")) {
					myView.BrushColor=Integer.valueOf(temp[1]);			
				} else if (temp[0].equals("S")) {
					myView.Cindex = 0;
					myView.mPath.reset();
					// Scaled by screen size over the divisor; with divisor 1000 and width 720, an
					// x of 500 maps to 360 px. y also gets GuessYOffset.
					float x = (Integer.valueOf(temp[1]) * globalC.rWidth) / TWord.mGuessfactor;
					float y = (Integer.valueOf(temp[2]) * globalC.rHeight) / TWord.mGuessfactor	+ TWord.GuessYOffset;
					myView.mPath.moveTo(x, y);
					mX = x;
					mY = y;
					if (!quickflg) {
						myView.invalidate();
					}
				} else if (temp[0].equals("M")) {
					float x = (Integer.valueOf(temp[1]) * globalC.rWidth) / TWord.mGuessfactor;
					float y = Integer.valueOf(temp[2]) * globalC.rHeight / TWord.mGuessfactor	+ TWord.GuessYOffset;
					// The curve ends at the midpoint of the previous and new points, which smooths
					// the line; the eraser and rainbow branches then move mX/mY to that midpoint.
					myView.mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
					// Eraser: each segment is drawn at once with CLEAR mode at the pen width, then
					// the path restarts at the midpoint and the xfermode is reset so later drawing
					// is normal.
					if (myView.BrushColor == 0) { // 橡皮
						myView.rPaint.setMaskFilter(null);
						myView.rPaint.setColor(Color.TRANSPARENT);
						myView.rPaint.setStrokeWidth(myView.mPaint.getStrokeWidth());
						myView.rPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
						myView.mCanvas.drawPath(myView.mPath, myView.rPaint);
						mX = (mX + x) / 2;
						mY = (mY + y) / 2;
						myView.mPath.close();
						myView.mPath = new Path();
						myView.mPath.reset();
						myView.mPath.moveTo(mX, mY);
						myView.rPaint.setXfermode(null);
					} else if (myView.BrushColor == 1) { // 彩虹
										                				               
						myView.rPaint.setStrokeWidth(myView.mPaint.getStrokeWidth());                				                				                
						// Each segment gets the next rainbow colour, wrapping by modulo; with 7
						// colours, index 6 is followed by 0.
						myView.rPaint.setColor(globalC.rainbow[myView.Cindex]);                				                				                
						myView.mCanvas.drawPath(myView.mPath, myView.rPaint);
						myView.Cindex = (myView.Cindex + 1) % (globalC.rainbow.length);                				                				                												
						mX = (mX + x) / 2;
						mY = (mY + y) / 2;
						myView.mPath.close();
						myView.mPath = new Path();
						myView.mPath.reset();
						myView.mPath.moveTo(mX, mY);
					} else if (myView.BrushColor > 1	&& myView.BrushColor < 10) {   // 模糊與散點
						// Brushes 2 to 9 are drawn per point by draw_rainbow_type, which also
						// advances the colour index.
						myView.draw_rainbow_type(myView.BrushColor, x, y,myView.mPaint,myView.rPaint, myView.Cindex);
						myView.Cindex = (myView.Cindex + 1)% (globalC.rainbow.length);
					}else {										
                		 mX = x;
                 		 mY =  y;                 		
                 } 
					if (!quickflg) {
						myView.invalidate();
					}
				} else if (temp[0].equals("T")) {	
					
					// Ending a stroke draws the accumulated path with the current brush, but only
					// when the path has content.
					if (!myView.mPath.isEmpty()) {
						myView.AdjBrush(myView.mCanvas, myView.mPath, myView.BrushColor,myView.mPaint, myView.BgColor);
						myView.mPath.reset();
						if (!quickflg) {							
							myView.invalidate();
						}
					}
				} else if (temp[0].equals("P")) {
					// A single tap is drawn as a circle at the scaled point.
					mX = Integer.valueOf(temp[1]) * globalC.rWidth	/ TWord.mGuessfactor;
					mY =	 Integer.valueOf(temp[2]) * globalC.rHeight/ TWord.mGuessfactor	+ TWord.GuessYOffset;
					myView.AdjCircle(myView.mCanvas, mX, mY, myView.BrushColor,	myView.mPaint, myView.BgColor);
					myView.mPath.reset();
					if (!quickflg) {						
						myView.invalidate();
					}
				}				
	
				// Returns without reposting, so the chain stops here until replay or quick_draw
				// posts timerRun again.
				if (pauseflg) {
					return;
				}
				if (!quickflg) {
					if (temp[0].equals("T")) {
						 // "I" has no drawing branch but still gets the point delay; unknown
						 // commands use the shortest delay.
						 mHandlerTime.postDelayed(timerRun,500 / num);
					} else if (temp[0].equals("P") || temp[0].equals("I")) {
						mHandlerTime.postDelayed(timerRun,300 / num);
					} else {
						mHandlerTime.postDelayed(timerRun,30 / num);
					}
					return;
				}
	
			}		
			// Reached only after every command has been consumed: the requested share JPEG is
			// saved, the flags are reset and the replay image is shown.
			if(shareflg){
				BitmapToFile();
				shareflg = false;
			}
			finishflg = true;
			quickflg = false;
			img.setBackgroundResource(R.drawable.guessreplay);
			img.setVisibility(View.VISIBLE);
			myView.invalidate();			
		}
	};
	
	void    keepScreenOn(){
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	void    stopKeepingScreenOn(){
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {
	    return super.onKeyDown(keyCode, event);
	}
	/**
	 * Packs b[1] to b[4] from high byte to low; "C 255 0 255 0" gives 0xFF00FF00. Each value must
	 * lie between 0 and 255, or its bits spill into the neighbouring byte.
	 */
	public static int byteArrayToInt(String[] b) {
	    return   Integer.valueOf(b[4])|(Integer.valueOf(b[3]) << 8) |
	           (Integer.valueOf(b[2]) << 16) | (Integer.valueOf(b[1]) << 24);
	}
	/**
	 * Bytes are read one at a time and each is cast straight to a char, without multibyte
	 * decoding. A missing file leaves WriStr empty; splitting that yields one empty command, which
	 * matches no branch, so replay simply finishes.
	 */
	public void readFile( String filePathName){		
			globalC.WriStr=new StringBuffer("");
	       //宣告直接輸入資料流物件
	       FileInputStream in = null;
	       //檔案物件
	       File inputFile = new File(filePathName);
	       //讀取檔案位元資料暫存
	       int c;
	       if(!inputFile.exists()){
	    	   System.out.println("[FILE READ ERROR] FILE NOT EXIST");
	       }else{
	            try
	            {
	                in = new FileInputStream(inputFile);     
	                //每次讀取一個位元
	                while ((c = in.read()) != -1) {
	                	globalC.WriStr.append((char)c);
	                }
	            }
	            //捕捉檔案找不到例外
	            catch (FileNotFoundException notFoundException)
	            {
	                notFoundException.printStackTrace();
	                System.out.println(notFoundException.getMessage());
	            }
	            //捕捉輸入輸出入例外
	            catch (IOException ioException)
	            {
	                ioException.printStackTrace();
	                System.out.println(ioException.getMessage());
	            }
	            //無論是否發生例外，最後都進行釋放系統資源的動作
	            finally
	            {
	                try
	                {
	                    in.close();
	                }
	                catch (IOException ioException)
	                {
	                    ioException.printStackTrace();
	                }
	            }
	        }
	}
	/**
	 * Screen keep-on is released while paused and added again in onResume.
	 */
	@Override
	protected void onPause(){		
		adView.pause(); 
		super.onPause();
        stopKeepingScreenOn();
	}
	@Override
	public void onDestroy() {
	  adView.destroy();	
	  super.onDestroy();
	
	  // Drops any pending tick so timerRun does not draw on a destroyed view.
	  mHandlerTime.removeCallbacks(timerRun);
	
	}
	@Override
	protected void onResume() {
	  super.onResume();	
	  adView.resume();
	  // Rechecked on every resume because storage availability can change while the screen is in
	  // the background.
	  zSDcardCheck();
	  TWord.drawContext=this;
      TWord.mCurrentContext=this;
      keepScreenOn();
	}	
	/**
	 * Uses external storage when mounted; otherwise it uses the app's files folder and hides the
	 * share button. mkdir creates a single level only, so the root folder is created before its
	 * background subfolder.
	 */
	private void zSDcardCheck(){
		Boolean isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);  		
		if(isSDPresent){		
			globalC.mImgPathRoot=Environment.getExternalStorageDirectory()+ "/FingerRainbow";  								
			mScreenshotPath =globalC.mImgPathRoot;
			mSDCardPath =Environment.getExternalStorageDirectory() + "/RainbowDoodle";
		}else{			
			globalC.mImgPathRoot=getFilesDir().toString()+ "/FingerRainbow";  									
			mScreenshotPath =globalC.mImgPathRoot;
			mSDCardPath =getFilesDir().toString() + "/RainbowDoodle";
			imgbtn = (ImageButton)findViewById(R.id.btnShare1);
			imgbtn.setVisibility(View.GONE);	
			
			}
		globalC.mImgPath=globalC.mImgPathRoot+"/background";   
		File f = new File(globalC.mImgPathRoot);					  
		if(!f.exists()) f.mkdir();
		f = new File(globalC.mImgPath);					 
		if(!f.exists()) f.mkdir();
		f = new File(mSDCardPath);					 
		if(!f.exists()) f.mkdir();
	}
	
};
