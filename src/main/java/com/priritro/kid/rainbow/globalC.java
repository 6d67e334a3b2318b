/*
 * Static values shared between screens: the background bitmap and its flag, size and icon values,
 * and the color tables used by the brushes.
 */
package com.priritro.kid.rainbow;

import android.graphics.Bitmap;

public class globalC 
{
	public static String curFilename =null;
	public static String mImgPath=null;
	public static String mImgPathRoot=null;
	public static Bitmap bitmap = null;
	/**
	 * When true, MyView.clearscreen uses bitmap as the background instead of a built-in drawable.
	 */
	public static boolean imgFlg = false;
	
	public static int vWidth;
	public static int vHeight;
	
	public static int aWidth;
	public static int aHeight;
	
	public static int rWidth;
	public static int rHeight;
	
	public static int advindex = 0;
	
	public static StringBuffer WriStr;
	
	public static int IconWidth;
	public static int IconHeight;
	public static int IconIndex;
	public static boolean IconIntentFlg;
	
	public static int MoveIndex;
	public static int num;
	public static String MoveNumStr;
	
	public static int Mode;
	
	public static int bgmode;
	
	public static int DrawFileId;
	public static int BgIndex=0;
	
	/**
	 * Twelve colors that MyView cycles through with zCirIndex modulo 12 for dots and shapes.
	 */
	public static final int[] rainbow = { 0xFFFF0000, 0xFFFF7F00, 0xFFFFBB00, 0xFFFFFF00,
			0xFFAFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF007FFF, 0xFF0000FF, 0xFF6600FF ,
			 0xFFFF00FF, 0xFF9F009F}; 
	
	/**
	 * Band colors for draw_rainbow, with entry 0 as the centre band. Mode 1 uses all five and mode
	 * 0 uses the first three.
	 */
	public static final int[] rainbowa = { 0xffFFFF00, 0xffffA500, 0xff00ff00, 0xffff0000, 0xff0000ff}; 
	
	public static final int[] rainbowb = { 0xFFFF69B4, 0xFFff00ff, 0xFFFF00FF, 0xFF9400D3, 0xFF9400D3}; 
	
	public static final int[] BgColor = { 0xFF000000, 0xFFFFFFFF, 0xFF804000, 0xFF666666, 0xFF700080}; 

}
