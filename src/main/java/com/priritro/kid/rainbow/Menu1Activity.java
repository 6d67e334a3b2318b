/*
 * Runs the main menu of a children's drawing app, with a splash image shown first. onCreate
 * prepares the database through DataBaseHelper and keeps a writable handle in the static
 * DataBaseHelper.dbn. It also resets shared state in globalC and TWord, writes start-up values to
 * the "Config" preferences, and starts a two-step Handler timer that plays a sound and then swaps
 * the splash for the menu. Each menu button stores a drawing mode in both globalC and the
 * preferences before starting the drawing, album, more-apps or info screen. onStart rotates a
 * promo banner index kept in the preferences, onResume sets up the image folders, and onDestroy
 * closes the shared database and frees globalC.bitmap.
 */
package com.priritro.kid.rainbow;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class Menu1Activity extends Activity{
	
	Button btn;
	ImageButton imgbtn,imgbtnAdv;
	
	private DataBaseHelper myDbHelper; 
	/**
	 * Runs timerRun on the main thread; because the runnable reposts itself, removeCallbacks in
	 * onCreate and onDestroy cancels any pending tick.
	 */
	private Handler mHandlerTime = new Handler();
	Intent drawIntent,AlbumIntent,AdvIntent,InfoIntent,IconIntent;
	LinearLayout layout;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	
	/**
	 * Splash phase flag: false until the first tick has played the sound, so the next tick knows
	 * to reveal the menu instead.
	 */
	boolean music_flg=false;
	private SQLiteDatabase db = null; // 資料庫物件
	/**
	 * Used only by MyDialog's rate button to build the store link.
	 */
	private final String pkg_name="com.example.kid.rainbow";
	/**
	 * Banner images are indexed by globalC.advindex, and index 0 hides the button. The index is
	 * computed modulo this array's length but also used on the English array, so both arrays must
	 * keep the same length.
	 */
	int []imgbtnadvimg={R.drawable.blankadv,R.drawable.kidspaintch,R.drawable.paintproch,R.drawable.stamp2adv};
	int []imgbtnengadvimg={R.drawable.blankadv,R.drawable.kidspainteng,R.drawable.paintproeng,R.drawable.stamp2adveng};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		globalC.imgFlg=false;
		//去掉標題列
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		//視窗全螢幕
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		//定義執行的畫面
		setContentView(R.layout.main_menu);						//載入主選單畫面  

		db = openOrCreateDatabase("t1.db", MODE_PRIVATE, null);  	//開啟資料庫 t1
		myDbHelper=new DataBaseHelper(this);
		try{
			// createDataBase can throw IOException; it is rethrown as an uncaught Error, which
			// ends the app rather than running without a database.
			myDbHelper.createDataBase();
		}catch( IOException ioe ){
			throw new Error("Unable to create database"); 
		}
		// Static handle shared through DataBaseHelper; this activity closes it in onDestroy.
		DataBaseHelper.dbn = myDbHelper.getWritableDatabase();     //讀寫資料庫
		
		
         //globalC 設定 
        globalC.WriStr=new StringBuffer("");	//清0
        
        
  //***************跳躍畫面轉換**************************
        drawIntent  = new Intent(Menu1Activity.this,FingerDrawActivity.class);
        AlbumIntent = new Intent(Menu1Activity.this,AlbumActivity.class);
        AdvIntent = new Intent(Menu1Activity.this,AdvActivity.class);
        InfoIntent=new Intent(Menu1Activity.this, InfoActivity.class);
        
        TWord.MusicLoadedStr=null;
        // The context is set before PlayMusicInit and refreshed in onResume when other screens
        // return here.
        TWord.mCurrentContext = this;
        TWord.PlayMusicInit(); //聲音初始化
      
        layout=(LinearLayout)findViewById(R.id.layMainMenu);
        // The menu stays hidden and the splash visible until timerRun's second tick.
        layout.setVisibility(View.GONE);
        ImageView img=(ImageView)findViewById(R.id.imgSplash);
        img.setVisibility(View.VISIBLE);
        //初始状态
        prefs = this.getSharedPreferences("Config",MODE_PRIVATE); 
        prefEdit=prefs.edit();
        // Only Music survives across launches (default 1, meaning on). The brush auto flag and
        // background index are reset, and brushcolor is forced to 10 on every launch.
        TWord.Music=prefs.getInt("Music", 1);
        TWord.zBruchAutoFlag=1;
        TWord.zimgBkResourceId=0;
        prefEdit.putInt("Music", TWord.Music);
        prefEdit.putInt("brushcolor", 10);
        prefEdit.putInt("BruchAutoFlag", TWord.zBruchAutoFlag);
        prefEdit.putInt("BkResourceId", TWord.zimgBkResourceId);
        prefEdit.commit();
        
        
        // btn is reused for the three text buttons; all share btnListener, which switches on the
        // view id.
        btn= (Button) this.findViewById(R.id.btnCanvasDraw);
        btn.setOnClickListener(btnListener);
       
        
        btn= (Button) this.findViewById(R.id.btnPhotoDoodle);
        btn.setOnClickListener(btnListener);
        
        btn= (Button) this.findViewById(R.id.btnAlumBrowse);
        btn.setOnClickListener(btnListener);
        
        
        imgbtn=(ImageButton)this.findViewById(R.id.btnAbout);
        imgbtn.setOnClickListener(btnListener);
        imgbtn=(ImageButton)this.findViewById(R.id.btnMoreGame);
        imgbtn.setOnClickListener(btnListener);
        // imgbtn ends up holding the music button, whose icon mirrors the stored Music value.
        imgbtn=(ImageButton)this.findViewById(R.id.btnMusicOnOff);

        imgbtn.setOnClickListener(btnListener);
        if(TWord.Music==1) imgbtn.setImageResource(R.drawable.music_on);else  imgbtn.setImageResource(R.drawable.music_off);
        imgbtnAdv=(ImageButton)findViewById(R.id.imgbtnAdv);
        imgbtnAdv.setOnClickListener(imgbtnListener);
       
		mHandlerTime.removeCallbacks(timerRun); 
		// Timeline: the first tick at 2 s plays the sound and reposts for 3 s, so the menu appears
		// about 5 s after onCreate.
		mHandlerTime.postDelayed(timerRun, 2000);	 //開始倒數2秒
		db.close();
	 	
	}
	 /**
	  * 倒數計時
	  */
	 private Runnable timerRun = new Runnable() { 
			public void run() {	 
				// First call plays the sound and schedules one more call; the second call swaps
				// the splash for the menu and does not repost, ending the cycle.
				if(!music_flg){
					TWord.PlayMusic(TWord.MathWinID);
					mHandlerTime.postDelayed(timerRun, 3000);		//啟動播放音樂，再等3秒
					music_flg=true;
				}else{
					ImageView img=(ImageView)findViewById(R.id.imgSplash);
					img.setVisibility(View.GONE);
					layout=(LinearLayout)findViewById(R.id.layMainMenu);
					layout.setVisibility(View.VISIBLE);
					mHandlerTime.removeCallbacks(timerRun); 
				}
			}};
			
			private View.OnClickListener imgbtnListener = new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		        	Intent in;
		            switch(v.getId()) {
		                case R.id.imgbtnAdv:
		                {
		                   
		                	// advindex 1 and 2 pick their own store pages, and any other value, in
		                	// practice 3, opens the third. At 0 the button is INVISIBLE and
		                	// receives no clicks.
		                	if(globalC.advindex==1)
		                		in=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.kid.paint"));else
		                	if(globalC.advindex==2)
		                		in=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.draw.paintpad"));
		                	else
		                		in=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.example.stamp.draw"));
		                	startActivity(in);
		                	break;
		                }
		            }
		        }
		    };
			private View.OnClickListener btnListener = new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            switch(v.getId()) {
		            	case R.id.btnCanvasDraw:
		            	{//進行塗鴉畫畫
		            		TWord.PlayMusic(TWord.zToneTable[0]);
		            		// The background index cycles through TWord.imgBkResouce; for example,
		            		// with length 3 it goes 2 → 3, which wraps to 0.
		            		TWord.zimgBkResourceId++;
		        			if (TWord.zimgBkResourceId >= TWord.imgBkResouce.length)
		        			{
		        				TWord.zimgBkResourceId = 0;
		        			}
		        			prefEdit.putInt("BkResourceId", TWord.zimgBkResourceId);
		            		// The mode is kept both in globalC and in the preferences; a single
		            		// commit saves it together with BkResourceId.
		            		globalC.Mode=0;//畫圖
		            		globalC.bgmode=0;//全屏塗鴉模式
		            		prefEdit.putInt("globalC_Mode", 0);
		        			prefEdit.putInt("globalC_bgmode", 0);
		        			prefEdit.commit();
		            		globalC.imgFlg=false;
		            		startActivity(drawIntent);
		            		break;
		            	}
		            	case R.id.btnPhotoDoodle:
		            	{ //照片塗鴉  載入圖片
		            		TWord.PlayMusic(TWord.zToneTable[1]);
		            		globalC.Mode=0;
		            		globalC.bgmode=1;//照片塗鴉模式
		            		prefEdit.putInt("globalC_Mode", 0);
		        			prefEdit.putInt("globalC_bgmode", 1);
		        			prefEdit.commit();
		            		globalC.imgFlg=false;
		            		startActivity(drawIntent);
		            		break;
		            	}
		            	case R.id.btnAlumBrowse:
		            	{//圖片瀏覽
		            		TWord.PlayMusic(TWord.zToneTable[5]);
		            		globalC.Mode=1;
		            		globalC.bgmode=0;
		            		prefEdit.putInt("globalC_Mode", 1);
		        			prefEdit.putInt("globalC_bgmode", 0);
		        			prefEdit.commit();
		            		startActivity(AlbumIntent);
		                    break;
		            	}
		     
		            	
		            	case R.id.btnMoreGame://更多推薦的應用程式
		            	{
		            		TWord.PlayMusic(TWord.ClickID);
		            		startActivity(AdvIntent);
		            		break;
		            	}
		            	case R.id.btnMusicOnOff://音樂、聲音 
		            	{
		            		imgbtn=(ImageButton)findViewById(R.id.btnMusicOnOff);
		            		// Toggles Music between 0 and 1, swaps the icon, and saves the choice
		            		// so the next launch reads it back at start-up.
		            		if(TWord.Music==0){
		            			TWord.Music=1;
		            			imgbtn.setImageResource(R.drawable.music_on);
		            			
		            		}else{
		            			TWord.Music=0;
		            			imgbtn.setImageResource(R.drawable.music_off);
		             		}
		            		prefEdit.putInt("Music", TWord.Music);
	            	        prefEdit.commit();
		            		TWord.PlayMusic(TWord.ClickID);
		                    
		            		break;
		            	}
		            	case R.id.btnAbout:
		            	{
		            		
		            		TWord.PlayMusic(TWord.ClickID);       //放聲音
		            		// Starts InfoActivity and also shows MyDialog, which is built on this
		            		// activity's context.
		            		startActivity(InfoIntent);
		            		
		            		MyDialog myDialog = new MyDialog(Menu1Activity.this);  // 丟入此activity
		            		
		            		myDialog.setTitle(getResources().getString(R.string.str_aboutsoftware));

		            		myDialog.show();

		                    break;
		            	}

		          
		            }
		        }
		    };
		    
		    
		   
					
		    /**
		     * An inner class, so it can use the outer pkg_name and startActivity. Both buttons
		     * route to one onClick, where any click other than btnClose is treated as the rate
		     * button.
		     */
		    class MyDialog extends Dialog implements android.view.View.OnClickListener { // 注意onClick要加public 
		    	TextView txt;
		        Button btn;
		        String str;
		        public  MyDialog(Context context) {   //不用再用外面的變數
		            super(context);
		            setContentView(R.layout.dialog);
		           
		            btn = (Button) findViewById(R.id.btnRate);
		            btn.setOnClickListener(this);
		               
		            btn = (Button) findViewById(R.id.btnClose);
		            btn.setOnClickListener(this);
		        }
		         
		        public void onClick(View v) {       //當按下事的判斷

		            if (v.getId() == R.id.btnClose) {
		            	dismiss();
		            	TWord.PlayMusic(TWord.ClickID);
		            }
		            else{
		            	TWord.PlayMusic(TWord.ClickID);
		            	str="market://details?id="+pkg_name;
		            	Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(str));
		            	startActivity(i);                     //上面那行就是跳躍到 google play 的頁面
		                dismiss();
		                
		            }
		        }
		     
		    }
		    
		    @Override
		    public boolean onKeyDown(int keyCode, KeyEvent event) {
		    	boolean state=true;
		    	if (keyCode == KeyEvent.KEYCODE_BACK) {
		    		
		    		final Dialog dialog = new Dialog(Menu1Activity.this);
		    		TWord.PlayMusic(TWord.ClickID);
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.mydialoglayout);
		            // Not cancelable, so back presses and outside touches leave it open; only Yes
		            // or Cancel dismiss it.
		            dialog.setCancelable(false);
		            TextView text = (TextView)dialog.findViewById(R.id.txtDialogTitle);
		            text.setText(getResources().getString(R.string.str_confirmexit));
		            
		            Button dialogYes = (Button) dialog.findViewById(R.id.btnDialogYes);
		            dialogYes.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    dialog.dismiss();
		                    Menu1Activity.this.finish();
		                }
		            });
		            Button dialogCancel = (Button) dialog.findViewById(R.id.btnDailogCancel);
		            dialogCancel.setOnClickListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    dialog.dismiss();
		                    TWord.PlayMusic(TWord.ClickID);
		                }
		            });
		           
		            dialog.show();
		    		
		    	}else{
		    		state=super.onKeyDown(keyCode, event);
		    	}

		    	return state;
		    }
		    
		    @Override
		    protected void onDestroy() {
		    	super.onDestroy();
		    	mHandlerTime.removeCallbacks(timerRun);
		    	// Closes the static handle opened in onCreate.
		    	DataBaseHelper.dbn.close();
		    	// Nulling after recycle lets later null checks skip the freed bitmap.
		    	if(globalC.bitmap != null){
		    		globalC.bitmap.recycle();
		    		globalC.bitmap = null;
		    	}
		    }
		    @Override
		    protected void onStart() {
		    	globalC.advindex=prefs.getInt("adv", 0);
		    	// Advances the banner on every start: with 4 images, a stored 3 becomes 0
		    	// (hidden), and the default 0 makes the first start show image 1.
		    	globalC.advindex=(globalC.advindex+1)%imgbtnadvimg.length;
		    	prefEdit.putInt("adv", globalC.advindex);
		    	prefEdit.commit();
		    	// The English banner set is chosen when the app_name resource resolves to "Kids
		    	// Rainbow"; any other name uses the Chinese images.
		    	if(getResources().getString(R.string.app_name).equals("Kids Rainbow"))
		    	imgbtnAdv.setBackgroundResource(imgbtnengadvimg[globalC.advindex]);
		    	else
		    		imgbtnAdv.setBackgroundResource(imgbtnadvimg[globalC.advindex]);
		    		
		    	if(globalC.advindex==0){
		    		imgbtnAdv.setVisibility(View.INVISIBLE);
		    	}else{
		    		imgbtnAdv.setVisibility(View.VISIBLE);
		    	}
		    	
		    	super.onStart();
		    }
		    @Override
		    protected void onResume() {
		        super.onResume();
		        TWord.mCurrentContext = this;
		        //判斷是否有sdcard可用，globalC.mImgPathRoot是圖片儲存的根目錄
		    	Boolean isSDPresent;
		    	// Images go under external storage when it is mounted; otherwise they go under the
		    	// app's internal files directory.
		    	isSDPresent = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		        if(isSDPresent)
		        	globalC.mImgPathRoot = Environment.getExternalStorageDirectory()+"/FingerRainbow";
		        else
		        	globalC.mImgPathRoot = this.getFilesDir().toString()+"/FingerRainbow";

		        globalC.mImgPath=globalC.mImgPathRoot+"/background";
		        
		        //產生圖片目錄
		        File folder = new File(globalC.mImgPathRoot);
		        // mkdir creates only one level, so the root must be created before its background
		        // subfolder.
		        if (!folder.exists()) {
		        	folder.mkdir();
		        }
		        
		        folder = new File(globalC.mImgPath);
		        if (!folder.exists()) {
		        	folder.mkdir();
		        }

		        // Picks up the background index last saved to the preferences, for example by the
		        // canvas button.
		        TWord.zimgBkResourceId = prefs.getInt("BkResourceId", 0);

		    }
		    
}
