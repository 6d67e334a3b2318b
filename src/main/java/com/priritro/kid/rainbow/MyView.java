/*
 * A drawing view that keeps finished strokes in an offscreen ARGB bitmap and shows that bitmap
 * over a background picture. onSizeChanged creates the bitmap and its canvas, then calls
 * clearscreen to set the background and wipe the bitmap. onDraw copies the bitmap to the screen
 * and passes the live mPath to AdjBrush. AdjCircle stamps one spot chosen by a brush number: 0
 * erases, 1 draws a solid dot, 2 to 9 draw outline shapes through draw_rainbow_type, and 10 and 11
 * draw stripe or dot bands through draw_rainbow and drawPath. Both brush methods change the shared
 * paint while drawing and restore its width and color at the end.
 */
package com.priritro.kid.rainbow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MyView extends View  {
	/**
	 * Holds the committed drawing. It is recreated on every size change, so earlier content is
	 * lost when the view resizes. Cleared pixels are transparent, so the view background shows
	 * through them.
	 */
	public Bitmap  mBitmap;
	/**
	 * Draws into mBitmap. It stays null until onSizeChanged runs, so clearscreen, clearReg and
	 * draw_rainbow_type need the first layout to have happened.
	 */
	public Canvas  mCanvas;
    /**
     * The stroke that onDraw renders live. draw_rainbow_type cases 8 and 9 replace this field with
     * a star path and then reset it.
     */
    public Path    mPath;
    public Paint   mPaint, mBitmapPaint;
    /**
     * Outline paint that AdjCircle passes to draw_rainbow_type. Its style is STROKE, except during
     * the filled parts of types 4 and 9, which set it back.
     */
    public Paint   rPaint;
    public Context context;

    public int  iWidth;
    public int  iHeight;
    /**
     * Brush mode that onDraw hands to AdjBrush. The default 0 selects the erase case.
     */
    int BrushColor=0;
    public int BgColor;
    public int Cindex=0;
    /**
     * Counts the stamps made by AdjCircle cases 1 to 9. It is taken modulo the 12 rainbow colors,
     * so the 13th stamp reuses the first color.
     */
    public int zCirIndex=0;

    public MyView(Context c, AttributeSet attrs) {
        super(c, attrs);
        context = c;
       
        rPaint = new Paint();
        rPaint.setAntiAlias(true);
        rPaint.setDither(true);
        rPaint.setStyle(Paint.Style.STROKE);
        rPaint.setStrokeJoin(Paint.Join.ROUND);
        rPaint.setStrokeCap(Paint.Cap.ROUND);
        rPaint.setStrokeWidth(6);
        
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(6);
        mPath = new Path();
    }
 
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        iWidth=w;
        iHeight=h;
        // ARGB_8888 keeps an alpha channel, so the CLEAR mode can make pixels fully transparent.
        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        // Needs the mCanvas created above, because clearscreen draws on it.
        clearscreen();
    }

    @Override
    protected void onDraw(Canvas canvas) {
       // Draws the bitmap first and the live path over it. The path is drawn on the screen canvas
       // and is not stored in the bitmap here.
       canvas.drawBitmap(mBitmap, 0,0, mBitmapPaint);
       AdjBrush(canvas, mPath , BrushColor, mPaint, BgColor);
    }
    
    public void clearscreen() {
		// globalC.imgFlg chooses the user bitmap. Otherwise the built-in background at
		// zimgBkResourceId is used, which must be between 0 and 14.
		if(globalC.imgFlg) 
		{
			Drawable mdrawable = new BitmapDrawable(this.getResources(), globalC.bitmap);
			this.setBackgroundDrawable(mdrawable);
		} else 
		{
			this.setBackgroundResource(TWord.imgBkResouce [TWord.zimgBkResourceId]);
		}
		
		// Wiping to transparent removes every stroke and exposes the background.
		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }
    
    public void  clearReg( float  lx,float ly,float  x,float y) {
		// This local paint hides the field of the same name. It fills opaque white, which covers
		// the background, while the eraser reveals it.
		Paint mPaint = new Paint();
    	mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.WHITE);
		mCanvas.drawRect (lx, ly, x, y, mPaint);
    
        invalidate();
    }
    
    /**
     * Reads b[1] to b[4] as decimal numbers and packs them most significant first; b[0] is
     * ignored. For example {"?","1","2","3","4"} gives 0x01020304. Each value should be 0 to 255,
     * or its bits spill into the higher byte. Fewer than five elements throw an index error, and
     * non-numeric text throws NumberFormatException.
     */
    public static int byteArrayToInt(String[] b) {  
        return Integer.valueOf(b[4])
                | (Integer.valueOf(b[3]) << 8)
                | (Integer.valueOf(b[2]) << 16)
                | (Integer.valueOf(b[1]) << 24);  
    } 
    
    /**
     * Splits a into four values from 0 to 255, most significant first. 0x01020304 gives {1,2,3,4},
     * so output index i matches input b[i+1] of byteArrayToInt.
     */
    public static int[] intToByteArray(int a) {  
        return new int[] {  
        		(a >> 24) & 0xFF,
                (a >> 16) & 0xFF,
                (a >> 8) & 0xFF,
                (a & 0xFF)};  
    }
    
    /**
     * Draws num colored bands one after another with the same paint. Each band stamps the shape
     * from drawPath along a line with a PathDashPathEffect. myColor needs at least num entries.
     * The last band's effect and color stay on the paint, and the callers reset them.
     */
    private void draw_rainbow(int mode, int[] myColor, float mX, float mY, Canvas myCanvas, Path myPath, Paint myPaint, float width, int type  ) {
    	
    	int num ; 
    	float dist;
    	if(mode ==0) {
    		 // The step of width/3 equals a dot's diameter 2w, with w = width/6, so the dots
    		 // touch. For width 30: w=5, radius 5, step 10.
    		 num = 3; dist =  width/3 ;
    	} else {
    		 // Each stamp is 2 long but advances by only 1, so stamps overlap into solid stripes.
    		 num = 5; dist =  1 ;
    	}
    	
    	for(int i = 0; i< num; i++ ) {
    		// ROTATE turns each stamp with the line's direction, so bands keep their sideways
    		// offset on curves.
    		PathEffect mDash = new PathDashPathEffect(drawPath(mode, width , i , num), dist, 0, PathDashPathEffect.Style.ROTATE);
    		myPaint.setPathEffect(mDash); 
    		myPaint.setColor(myColor[i]);
    		// Type 0 follows myPath. Any other type follows the outline of a circle of radius
    		// width/2 at (mX, mY), and myPath may then be null.
    		if(type==0)
    			myCanvas.drawPath(myPath, myPaint);
    		else
    			myCanvas.drawCircle(mX, mY, width/2, myPaint);
    	}
    }
    
    /**
     * Builds the stamp for band index, with x along the line and y across it, where w =
     * width/(2*num).
     */
    private static Path drawPath(int mode, float width, int index, int num) {
        float w = width / ( num *2 ) ; // 计算宽度 
        float x = 2;
        float y = 0;
        Path p = new Path();
        // Mode 1 with width 20 gives w=2 and bands at y [-2,2], [2,6], [-6,-2], [6,10] and
        // [-10,-6]. Band 0 is centred and the later bands alternate outward, together covering the
        // full width. Mode 0 puts circles of radius w at 0, +2w and -2w, covering -3w to 3w. An
        // index outside 0 to 4 gives an empty path.
        switch (index) {
        case 0:
        	if(mode ==0) {
        		p.addCircle(0 ,y ,  w , Path.Direction.CCW);
        	} else {
        		p.moveTo(0, y+w);
        		p.lineTo(x, y+w);
        		p.lineTo(x, y-w);
        		p.lineTo(0, y-w);
        	}
            break;
        case 1:
        	if(mode ==0) {
        		p.addCircle(0 ,y + 2*w , w , Path.Direction.CCW);
        	} else {
        		p.moveTo(0, y+3*w);
        		p.lineTo(x, y+3*w);
        		p.lineTo(x, y+w);
        		p.lineTo(0, y+w);
        	}
            break;
        case 2:
        	if(mode ==0) {
        		p.addCircle(0 ,y - 2* w , w , Path.Direction.CCW);
        	} else {
        		p.moveTo(0, y-3*w);
        		p.lineTo(x, y-3*w);
        		p.lineTo(x, y-w);
        		p.lineTo(0, y-w);
        	}
            break;
        case 3:
        	if(mode ==0) {
        		p.addCircle(0 ,y +  4* w , w , Path.Direction.CCW);
        	} else {
        		p.moveTo(0, y+5*w);
        		p.lineTo(x, y+5*w);
        		p.lineTo(x, y+3*w);
        		p.lineTo(0, y+3*w);
        	}
            break;
        case 4:
        	if(mode ==0) {
        		p.addCircle(0 ,y -  4* w , w , Path.Direction.CCW);
        	} else {
        		p.moveTo(0, y-5*w);
        		p.lineTo(x, y-5*w);
        		p.lineTo(x, y-3*w);
        		p.lineTo(0, y-3*w);
        	}
            break;
        }
        return p;
    
    }
    
    //画彩虹形状
  	public void draw_rainbow_type(int type,float x,float y,Paint mPaint,Paint roPaint, int Cindex)
  	{
  		// Stamps one shape into mBitmap through mCanvas, whatever canvas AdjCircle received. Size
  		// is mPaint's stroke width, the outline is TWord.GuessFactor*1.5 wide, and the color is
  		// rainbow[Cindex], so Cindex must be 0 to 11. Type 4 fills the square and type 9 fills the
  		// star, then each traces the outline in translucent white.
  		float size;
  		switch(type)
  		{
  		case 2:
              size = mPaint.getStrokeWidth();
              roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
              roPaint.setColor(globalC.rainbow[Cindex]);
              mCanvas.drawCircle( x , y ,  size/2 ,roPaint); //画空心圆
  			break;
  		case 3:
             size = mPaint.getStrokeWidth();
             roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
             roPaint.setColor(globalC.rainbow[Cindex]);
             mCanvas.drawRect( x - size/2 , y - size/2 , x + size/2 , y + size/2, roPaint); //画空心方形
  			break;
  		case 4:
             size = mPaint.getStrokeWidth();
             roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
             roPaint.setColor(globalC.rainbow[Cindex]);
             
             roPaint.setStyle(Paint.Style.FILL); //Style.FILL为实心
             mCanvas.drawRect( x - size/2 , y - size/2 , x + size/2 , y + size/2, roPaint); //画实心方形
             
             // Going back to STROKE keeps later types hollow. The white color left on the paint is
             // replaced by the next call's setColor.
             roPaint.setStyle(Paint.Style.STROKE);
             roPaint.setColor(0xA0FFFFFF); //第一个为A,二到四为RGB
             mCanvas.drawRect( x - size/2 , y - size/2 , x + size/2 , y + size/2, roPaint); //画空心方形
             
  			break;
  		case 5:
             size = mPaint.getStrokeWidth();
             roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
             roPaint.setColor(globalC.rainbow[Cindex]);
             mCanvas.drawLine(x - size/2 , y - size/2,  x + size/2 , y + size/2, roPaint); //画线1
             mCanvas.drawLine(x + size/2 , y - size/2,  x - size/2 , y + size/2, roPaint); //画线2
  			break;
  		case 6:
             size = mPaint.getStrokeWidth();
             roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
             roPaint.setColor(globalC.rainbow[Cindex]);
             mCanvas.drawLine(x-size/2 , y , x+size/2 , y, roPaint); //画线1
             mCanvas.drawLine(x , y-size/2 , x , y+size/2, roPaint); //画线2
  			break;
  		case 7:
             size = mPaint.getStrokeWidth();
             roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
             roPaint.setColor(globalC.rainbow[Cindex]);
             mCanvas.drawLine( x + size/2 , y - size/2,  x - size/2 , y + size/2, roPaint); //画线
  			break;
  		case 8:
             size = mPaint.getStrokeWidth();
             roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
             roPaint.setColor(globalC.rainbow[Cindex]);
             // Inner radius is size/4 and outer radius size/2; stroke width 40 gives 10 and 20.
             // The star is assigned to the mPath field that onDraw renders, and the reset below
             // leaves that field empty.
             mPath = drawStar(5, x , y , size/4,size/2 );
             mCanvas.drawPath(mPath, roPaint);
             mPath.reset();
  			break;
  		case 9:
             size = mPaint.getStrokeWidth();
             roPaint.setStrokeWidth(TWord.GuessFactor*1.5f);
             
             mPath = drawStar(5, x , y , size/4,size/2 );
             roPaint.setColor(globalC.rainbow[Cindex]);
             roPaint.setStyle(Paint.Style.FILL); //Style.FILL为实心
             mCanvas.drawPath(mPath, roPaint);
             
             roPaint.setStyle(Paint.Style.STROKE);
             roPaint.setColor(0xA0FFFFFF); //第一个为A,二到四为RGB
             mCanvas.drawPath(mPath, roPaint);
             
             mPath.reset();
  			break;
  			
  		// Types outside 2 to 9 draw nothing.
  		default:
  				break;	
  		}
  	}
  	private Path drawStar(int vertex, float x, float y, float innerRadius,
			float outterRadius)
	{
		double unitRadian = Math.PI * 2 / vertex; // 外部顶点的角度增量
		double halfUnitRadian = unitRadian / 2;	// 内部顶点的角度增量
		Path p = new Path();
		// The first outer point lies at angle 0, along +x. Coordinates are cut to whole pixels, so
		// small stars come out uneven.
		p.moveTo((int) (x + outterRadius * Math.cos(0)), (int) (y + outterRadius * Math.sin(0)));
		p.lineTo((int) (x + innerRadius * Math.cos(halfUnitRadian)),
				(int) (y + innerRadius * Math.sin(halfUnitRadian)));
		// For i = vertex, the outer point lands back at the start angle, and the last inner point
		// repeats the first one. The outline is therefore closed by overlap without close(). Five
		// vertices give one move and eleven line segments.
		for (int i = 1; i <= vertex; i++)
		{
			double radian1 = i * unitRadian;
			p.lineTo((int) (x + outterRadius * Math.cos(radian1)),
					(int) (y + outterRadius * Math.sin(radian1)));
			double radian2 = i * unitRadian + halfUnitRadian;
			p.lineTo((int) (x + innerRadius * Math.cos(radian2)),
					(int) (y + innerRadius * Math.sin(radian2)));
		}
		return p;
	}
    
  	/**
  	 * Stamps one spot at (mX, mY) in the style chosen by myBrushColor. It saves the paint's color
  	 * and stroke width first and restores them, along with STROKE style and no path effect, at the
  	 * end.
  	 */
  	public void AdjCircle (Canvas myCanvas, float mX, float mY, int myBrushColor, Paint myPaint, int bgColor)

	{		
		int start_color;
		 /* Initial drawpath settings */
	    start_color = myPaint.getColor();
	    float BrokeW =  myPaint.getStrokeWidth();
	    
        // With a zero or negative width nothing is drawn and the paint is not changed.
        if(BrokeW<=0 )
        	return;
        
        // FILL makes the dots solid; STROKE is restored at the end.
        myPaint.setStyle(Paint.Style.FILL);
        
        switch(myBrushColor) {
          case 0:
        	 myPaint.setMaskFilter(null);
        	 myPaint.setColor(Color.TRANSPARENT);
        	 // CLEAR with a transparent color punches a hole that shows the background. The mode
        	 // is removed right after, so later draws blend normally.
        	 myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
             myCanvas.drawCircle( mX , mY , BrokeW/2 ,myPaint);
             myPaint.setXfermode(null);
         break;
          case 1:
        	  // The modulo keeps the index from 0 to 11; a zCirIndex of 13 gives color 1.
        	  myPaint.setColor(globalC.rainbow[zCirIndex%globalC.rainbow.length] );
        	  zCirIndex++;
        	  myCanvas.drawCircle( mX , mY , BrokeW/2 ,myPaint);
            break;
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
          case 8:
          case 9:
        	// Shapes use the same counter, so dots and shapes share one color cycle.
        	draw_rainbow_type(myBrushColor, mX, mY, myPaint, rPaint,zCirIndex%globalC.rainbow.length);
            zCirIndex++;
           break;
          case 10://彩虹 线
        	 	myPaint.setMaskFilter(null);
        	 	// A null path with type 1 sends the five stripes round a circle of radius
        	 	// BrokeW/2.
        	 	draw_rainbow(1, globalC.rainbowa, mX, mY, myCanvas, null, myPaint, BrokeW, 1);
        	     break;
          case 11://彩虹 圆
        	 	myPaint.setMaskFilter(null);
	        	draw_rainbow(0, globalC.rainbowa, mX, mY, myCanvas, null, myPaint, BrokeW, 1);
    	     break;
          default:
             /* Normal brush */
        	  myPaint.setMaskFilter(null);
          break;
	      }


	     /* Reset parameters */
		myPaint.setPathEffect(null);
		// The previous line clears the dash effect that draw_rainbow leaves on the paint. Here
		// style, width and the color saved at entry are put back.
		myPaint.setStyle(Paint.Style.STROKE);
		myPaint.setStrokeWidth( BrokeW );
		myPaint.setColor( start_color );
		

	}
  
  	/**
  	 * Draws myPath on the given canvas for modes 0, 10 and 11. Every other mode only clears the
  	 * mask filter and draws nothing. onDraw calls it with the screen canvas.
  	 */
  	public void AdjBrush(Canvas myCanvas, Path myPath, int myBrushColor, Paint myPaint, int color)

	{
		
		int start_color;
		 /* Initial drawpath settings */
	    start_color = myPaint.getColor();
	    float BrokeW =  myPaint.getStrokeWidth();
	    
        if(BrokeW<=0 )
        	return;
        switch(myBrushColor) {
          case 0:
        	 myPaint.setMaskFilter(null);
        	 myPaint.setColor(Color.TRANSPARENT);
        	 
        	 // CLEAR stays on the paint until the reset at the end of the method.
        	 myPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
             myCanvas.drawPath (myPath,myPaint );
         break;
          case 10://彩虹 线
        	myPaint.setMaskFilter(null);
	        // With type 0 the path is followed, so the 0,0 position is not used.
	        draw_rainbow(1, globalC.rainbowa, 0,0, myCanvas, myPath, myPaint, BrokeW, 0);
        	     break;
          case 11://彩虹 圆
        	 	myPaint.setMaskFilter(null);
	        	draw_rainbow(0, globalC.rainbowa, 0,0, myCanvas, myPath, myPaint, BrokeW, 0);
    	     break;
          default:
             /* Normal brush */
        	  myPaint.setMaskFilter(null);
          break;
	      }


	     /* Reset parameters */
		myPaint.setPathEffect(null);
		myPaint.setStrokeWidth( BrokeW );
		myPaint.setColor( start_color );
		
        // The transfer mode is removed after every case, but the paint style is left as the caller
        // set it.
        myPaint.setXfermode(null);
	}
}
