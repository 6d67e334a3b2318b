/*
 * Static state shared across the app: references to the drawing view and contexts, setting flags,
 * scale factors, the background table, the sound pool with its tone IDs, and a database check.
 * mCurrentContext must be set before PlayMusicInit, PlayMusic or MakeSureDBisOpen run, and
 * PlayMusicInit must run before PlayMusic. MakeSureDBisOpen replaces DataBaseHelper.dbn whenever
 * it is closed, null or fails a test query.
 */
package com.priritro.kid.rainbow;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.SoundPool;

public class TWord
{
	public static DrawMyView drawView;
	public static Context drawContext;
	public static SoundPool soundPool;
	public static int zBruchAutoFlag=0;
	public static int AccountMode=0;
	public static int ExamTypes=0;
	public static int EraserStroke;
	public static int PenIndex=0;
	public static int PenStroke;
	public static int Language = 0;
	public static int Music = 0; // 1 - play
	public static int layout_mode =0; 
	public static String MusicLoadedStr=null;
	public static int MathWinID;
	public static float mGuessfactor, mDrawfactor;
	public static int ClickID;
	public static float GuessYOffset;
	public static float DrawYOffset;
	public static int GuessPos;
	public static String GuessUserName=null;
	public static int coins=0; // 金币
	public static Context mCurrentContext=null;	// context
	static int Return_Main_Menu_flg = 0;
	public static boolean initialized = false;
	static public int ReturnMode=0;
	public static int streamID;
	public static float DrawFactor; //绘图的比例
	/**
	 * MyView uses it for outline width, times 1.5; a factor of 2 gives 3-pixel outlines.
	 */
	public static float GuessFactor;
	static boolean DrawHightFlg;
	static boolean GuessHightFlg;
	static public boolean Register = false;
	static public boolean Upgrade = false;
	
	public static int state=0;
	
	public static SharedPreferences.Editor prefEdit;
	static public Cursor GuessCursor;
		
	/**
	 * Fifteen background drawables that MyView.clearscreen reads by zimgBkResourceId. The order
	 * does not follow the numbers in the names.
	 */
	public static final int[] imgBkResouce = { 
			R.drawable.backresource5,
			R.drawable.backresource8,
			R.drawable.backresource9,
			R.drawable.backresource10,
			R.drawable.backresource11,
			R.drawable.backresource12,
			R.drawable.backresource13,
			R.drawable.backresource14,
			R.drawable.backresource15,
			R.drawable.backresource1,
			R.drawable.backresource2,
			R.drawable.backresource3,
			R.drawable.backresource4,
			R.drawable.backresource6,
			R.drawable.backresource7
			};
	/**
	 * Must stay from 0 to 14 to index imgBkResouce.
	 */
	public static int zimgBkResourceId=0;
	
	/**
	 * Twenty sound IDs filled by PlayMusicInit; they stay 0 until it runs.
	 */
	static public int[] zToneTable = new int[20];

	
	
	//Music
	static public void PlayMusicInit()
	{
		// MusicLoadedStr is null only before the first load and is set below. This makes the load run
		// once; later calls keep the same SoundPool. mCurrentContext must already be set.
		if(TWord.MusicLoadedStr==null)
		{
			// Allows up to 21 sounds at once. load returns IDs right away while decoding continues
			// in the background, so a play made too early may be silent.
			soundPool = new SoundPool(21, AudioManager.STREAM_MUSIC, 0) ;
		
			ClickID = soundPool.load(mCurrentContext, R.raw.click, 1);
			
			// Index 0 holds a002 and index 1 holds a001; from index 2 on, index i holds the file
			// numbered i+1.
			zToneTable[0] = soundPool.load(mCurrentContext, R.raw.a002, 1);
			zToneTable[1] = soundPool.load(mCurrentContext, R.raw.a001, 1);
			zToneTable[2] = soundPool.load(mCurrentContext, R.raw.a003, 1);
			zToneTable[3] = soundPool.load(mCurrentContext, R.raw.a004, 1);
			zToneTable[4] = soundPool.load(mCurrentContext, R.raw.a005, 1);
			zToneTable[5] = soundPool.load(mCurrentContext, R.raw.a006, 1);
			zToneTable[6] = soundPool.load(mCurrentContext, R.raw.a007, 1);
			zToneTable[7] = soundPool.load(mCurrentContext, R.raw.a008, 1);
			zToneTable[8] = soundPool.load(mCurrentContext, R.raw.a009, 1);
			zToneTable[9] = soundPool.load(mCurrentContext, R.raw.a010, 1);
			zToneTable[10] = soundPool.load(mCurrentContext, R.raw.a011, 1);
			zToneTable[11] = soundPool.load(mCurrentContext, R.raw.a012, 1);
			zToneTable[12] = soundPool.load(mCurrentContext, R.raw.a013, 1);
			zToneTable[13] = soundPool.load(mCurrentContext, R.raw.a014, 1);
			zToneTable[14] = soundPool.load(mCurrentContext, R.raw.a015, 1);
			zToneTable[15] = soundPool.load(mCurrentContext, R.raw.a016, 1);
			zToneTable[16] = soundPool.load(mCurrentContext, R.raw.a017, 1);
			zToneTable[17] = soundPool.load(mCurrentContext, R.raw.a018, 1);
			zToneTable[18] = soundPool.load(mCurrentContext, R.raw.a019, 1);
			zToneTable[19] = soundPool.load(mCurrentContext, R.raw.a020, 1);
			
			MusicLoadedStr="Music"; //not null
			// MathWinID is the tenth tone, a010.
			MathWinID=zToneTable[9];
		}
	}
	static public void PlayMusic(int MusicId)
	{
		// Sound plays only when Music is 1. soundPool must already be built by PlayMusicInit, or
		// play throws NullPointerException.
		if(Music==1)
		{
			AudioManager mgr = (AudioManager)mCurrentContext.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
		    float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		    // Plays at the music stream's current share of its maximum; 6 of 15 gives 0.4 on both
		    // sides.
		    float volumn = streamVolumeCurrent / streamVolumeMax;
			// Priority 0, no loop and normal rate. streamID keeps only the most recent stream.
			streamID = soundPool.play(MusicId, volumn, volumn, 0, 0, 1);
		}
	}
	
	static public void MakeSureDBisOpen()
	{
		try
		{
			// If dbn is null, isOpen throws NullPointerException, and the catch below reopens the
			// database.
			if(DataBaseHelper.dbn.isOpen())
			{
				// A test query on AppUID. If it fails, the catch block reopens the database.
				Cursor  cursor = DataBaseHelper.dbn.rawQuery("SELECT COUNT(_id) FROM AppUID", null);
				cursor.close();
			}
			else
			{
				DataBaseHelper myDbHelper = new DataBaseHelper(mCurrentContext);
			
			  	myDbHelper.openDataBase();
				
				DataBaseHelper.dbn = myDbHelper.getWritableDatabase();
			}
		}catch(Exception e)
		{
			// An exception thrown while reopening here reaches the caller.
			DataBaseHelper myDbHelper = new DataBaseHelper(mCurrentContext);
					
					myDbHelper.openDataBase();
						
					DataBaseHelper.dbn = myDbHelper.getWritableDatabase();
		}
		
	}
}
