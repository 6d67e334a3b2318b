/*
 * Shows saved pictures from the AppUID table as a grid of thumbnails below a banner ad. A tapped
 * picture's position is stored under "Alum_Sel_Pos" in the "Config" preferences before
 * GuessActivity opens. The static flag TWord.DrawHightFlg guards the first load: onCreate clears
 * it, and the first onWindowFocusChanged subtracts the ad bar height from globalC.aHeight, runs
 * the query and sets the flag. Later onStart calls re-run the query. The cursor lives in the
 * static TWord.GuessCursor and is closed before each re-query and in onDestroy. MyAdapterd reads
 * AlbumNum and that cursor, so setAdapter always follows both.
 */
package com.priritro.kid.rainbow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayInputStream;

public class AlbumActivity extends Activity {

	Intent guessIntent;
	int AlbumNum;
	AdRequest adRequest;
	private AdView adView;
	ImageButton imgbtn;
	LinearLayout layout;
	GridView lstPrefer;
	MyAdapterd adapterd=null;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefEdit;
	@Override
	@SuppressLint("CommitPrefEdits")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);//無標題
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全螢幕
		setContentView(R.layout.album);
		adView = new AdView(this);  
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");   
		adView.setAdSize(AdSize.SMART_BANNER);
		layout = (LinearLayout)findViewById(R.id.linearLayoutAdvc);
		layout.addView(adView); 
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Cleared so that the next focus change measures the ad bar and loads the grid once.
		TWord.DrawHightFlg=false;
		DisplayMetrics dm = new DisplayMetrics();    
        getWindowManager().getDefaultDisplay().getMetrics(dm);	
    	// These are the full display sizes; the height is reduced by the ad bar later.
    	globalC.aWidth = dm.widthPixels;
    	globalC.aHeight = dm.heightPixels;
    	prefs = getSharedPreferences("Config", MODE_PRIVATE);
    	prefEdit = prefs.edit();
    	// Assigned before the TWord calls below and again in onResume, so it points at this
    	// activity while it is in front.
    	TWord.mCurrentContext = this;
 		TWord.PlayMusicInit();
 		TWord.MakeSureDBisOpen();
 		lstPrefer = (GridView)findViewById(R.id.gridView1);
 		adapterd = new MyAdapterd(this);
		lstPrefer.setOnItemClickListener(lstPreferListener);
		imgbtn = (ImageButton)findViewById(R.id.imgbtnClose);
		imgbtn.setOnClickListener(imgbtnListener);
		// Built once and reused for every tap; the selection travels through preferences, not
		// intent extras.
		guessIntent=new Intent(AlbumActivity.this,GuessActivity.class);
	}
	@Override
	protected void onStart(){
		super.onStart();
		// On the first onStart the flag is still false, so the load waits for window focus. Later
		// starts, such as returning from GuessActivity, re-query here.
		if(TWord.DrawHightFlg){//重抓圖片DB
			if(TWord.GuessCursor!=null)
				TWord.GuessCursor.close();
			// Sorted by descending _id, so the highest id lands at grid position 0.
			TWord.GuessCursor = DataBaseHelper.dbn.rawQuery("SELECT * FROM AppUID ORDER BY _id DESC", null);
			AlbumNum=TWord.GuessCursor.getCount();
			lstPrefer.setAdapter(adapterd);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {//扣除廣告高度並載入圖片
		LinearLayout lay = (LinearLayout)findViewById(R.id.linearLayoutAdvc);
	    super.onWindowFocusChanged(hasFocus);
	    
	    	// The ad bar has a real height only after layout, which is why the subtraction happens
	    	// here and not in onCreate. Because the flag stays true afterwards, it runs once per
	    	// creation. Example: a 1920 px display minus a 150 px bar leaves 1770.
	    	if(!TWord.DrawHightFlg){
	    	
				globalC.aHeight = globalC.aHeight - lay.getHeight();
	 		
	 		if(TWord.GuessCursor!=null)
	 			TWord.GuessCursor.close();
	 		
	 		TWord.GuessCursor = DataBaseHelper.dbn.rawQuery("SELECT * FROM AppUID ORDER BY _id DESC", null);
	 		AlbumNum=TWord.GuessCursor.getCount();
	 		lstPrefer.setAdapter(adapterd);
	    	TWord.DrawHightFlg=true;
	    	}
	    	
	    
	};

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
		if(TWord.GuessCursor!=null)
			TWord.GuessCursor.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
		TWord.mCurrentContext = this;
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	private android.view.View.OnClickListener imgbtnListener=new android.view.View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			TWord.PlayMusic(TWord.ClickID);
			finish();
		}
	};
	private AdapterView.OnItemClickListener lstPreferListener = new AdapterView.OnItemClickListener() {//開啟選取的圖片	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			TWord.PlayMusic(TWord.ClickID);
			// commit() writes synchronously, so the position is stored before startActivity runs.
			// The position counts in the newest-first order of the query.
			prefEdit.putInt("Alum_Sel_Pos", position);
			prefEdit.commit();
			startActivity(guessIntent);
		}
	};
	// 可自訂的ＢaseAdapter
		public class MyAdapterd extends BaseAdapter {
			// 畫面資源
			private Context mContext;
			public MyAdapterd(Context c) { 
				mContext = c;
				}
			@Override
			public int getCount() { return AlbumNum;}
			@Override
			public Object getItem(int position) { return position;}
			@Override
			public long getItemId(int position) { return position;}//位置編號
			// 重新定義項目的View
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView imageView;
				if (convertView == null) {
					imageView = new ImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);//顯示全圖
					// Example: width 1080 and adjusted height 1770 give cells of 1080/3-6 = 354 by
					// 1770/3 = 590 pixels.
					imageView.setLayoutParams(new GridView.LayoutParams(globalC.aWidth / 3-6, globalC.aHeight /3));
				}else{
					imageView = (ImageView) convertView;
				}
				
				// The cursor is shared with the activity; column 2 holds the picture bytes, which
				// are decoded on every getView call without caching.
				TWord.GuessCursor.moveToPosition(position);
				byte[] photo = TWord.GuessCursor.getBlob(2);
				ByteArrayInputStream imageStream = new ByteArrayInputStream(photo);
				Bitmap theImage = BitmapFactory.decodeStream(imageStream);
				imageView.setImageBitmap(theImage);
				return imageView;
			}
		}
}
