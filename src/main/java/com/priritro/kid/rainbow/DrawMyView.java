/*
 * Records finger drawing onto an offscreen bitmap and keeps a text log of each stroke so the
 * picture can be rebuilt later. Touch events flow from onTouchEvent through touch_start,
 * touch_move and touch_up, which draw onto mCanvas (backed by mBitmap) and append one-letter
 * records with scaled coordinates to globalC.WriStr; redraw parses those records and repeats the
 * same drawing calls. The brush mode in BrushColor selects the eraser (0), a piece-by-piece
 * rainbow line (1), stamped shapes (2 to 9) or striped rainbow strokes built with a path dash
 * effect (10, 11). onSizeChanged must run before any drawing, because it creates the bitmap and
 * canvas that the drawing methods write to.
 */
package com.priritro.kid.rainbow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

@SuppressLint("ParserError")
public class DrawMyView extends View {

    /**
     * Offscreen layer holding all committed strokes; it is recreated on every size change, which
     * discards what was drawn before.
     */
    public Bitmap  mBitmap;
    public Canvas  mCanvas;
    private Paint mBitmapPaint;
    public Canvas bgCanvas;//背景canvas

    public int oldBrushColor;
    /**
     * Last brush picked by zAutoChangeBrush, stepping through modes 1 to 11.
     */
    public int zAutoBrushIndex;
    /**
     * Index into TWord.zToneTable, advanced on each touch down.
     */
    private int zToneIndex;

    public Paint mPaint;//画笔
    public Paint rPaint;//(彩虹画笔)
    public Path mPath;

    public int BgColor;//背景颜色
    /**
     * Next free icon number; the constructor sets it to one more than the largest stored icon
     * number.
     */
    private int iconCount;//下一个图标编号

    /**
     * Last accepted touch point, or for the eraser and the line-rainbow brush the midpoint where
     * the current path piece starts.
     */
    private float mX, mY;//最新点
    /**
     * Minimum movement in pixels on either axis before a touch counts as a move; a touch that
     * never exceeds it ends as a dot.
     */
    private float TOUCH_TOLERANCE = 16;//移动判定阈值
    /**
     * Reset to 0 at each stroke start, so each stroke begins with the first rainbow color.
     */
    public int Cindex=0;//彩虹画笔颜色选择索引
    /**
     * Unlike Cindex this is not reset per touch, so successive dots continue through the rainbow
     * colors.
     */
    public int zCirIndex=0;//圆点彩虹画笔颜色选择索引
    public boolean MoveMode=false;//移动图标模式
    public boolean delstampflg=false;//删除图标模式
    /**
     * Set once the current touch has passed TOUCH_TOLERANCE; it decides whether touch_up commits a
     * stroke or a dot, and whether the S record has already been written.
     */
    private boolean moveflg;
    /**
     * Brush mode: 0 eraser, 1 rainbow line, 2 to 9 stamped shapes, 10 and 11 striped strokes; any
     * other value reaches only default branches, which draw nothing.
     */
    public int BrushColor;//画笔模式
    Context mycontext;
    Toast     toast;

    /**
     * Sets up both paints with round joins and caps at width 12 and writes matching defaults into
     * the shared TWord settings. When globalC.Mode is nonzero, each IconPOS row of the current
     * file is copied under the file name 'tmp'.
     */
    public DrawMyView(Context context,AttributeSet attrs) {
        super(context,attrs);
        this.mycontext = context;

        //彩虹画笔
        rPaint=new Paint();
        rPaint.setAntiAlias(true);
        rPaint.setDither(true);
        rPaint.setStyle(Paint.Style.STROKE);
        rPaint.setStrokeJoin(Paint.Join.ROUND);
        rPaint.setStrokeCap(Paint.Cap.ROUND);
        rPaint.setColor(0xFFFF0000);
        rPaint.setStrokeWidth(12);

        //普通画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(0xFF000000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);
        TWord.PenIndex=6;
        TWord.PenStroke=12;//默认值设定
        TWord.EraserStroke=12;
        mPath = new Path();
        BgColor=0xFFFFFFFF;

        //把当前文件的图标复制为临时记录
        if(globalC.Mode!=0)
        {
            Cursor cur= DataBaseHelper.dbn.rawQuery("SELECT * FROM IconPOS WHERE Filename = ?", new String[]{String.valueOf(globalC.curFilename)});
            iconCount=cur.getCount();
            cur.moveToFirst();
            int max=0;
            for(int i=0;i<iconCount;i++)
            {
                // Column 8 holds the icon number; its first character is dropped and the rest
                // parsed, so the largest value sets the next free number, e.g. suffixes 3 and 7
                // give iconCount 8.
                int tmp=Integer.valueOf(cur.getString(8).substring(1));
                if(tmp>max)max=tmp;
                DataBaseHelper.dbn.execSQL("INSERT INTO IconPOS(Filename,IconID,StartX,StartY,EndX,EndY,IconNum) values('tmp',"+cur.getInt(2)+","+cur.getInt(3) +","+cur.getInt(4)+","+cur.getInt(5)+","+cur.getInt(6)+",?)", new Object[]{cur.getString(8)});
                cur.moveToNext();
            }
            // With no rows max stays 0, so iconCount becomes 1 here, not 0.
            iconCount=max+1;
            cur.close();
        }
        else
        {
            iconCount=0;
        }
    }

    //布局刷新(开始执行的部分)
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs before the first draw and on each resize: a fresh bitmap of the new size replaces
        // the old one, so existing strokes are lost unless redraw replays them.
        super.onSizeChanged(w, h, oldw, oldh);

        mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);

        // clearscreen draws into mCanvas, so it must follow the canvas creation above.
        clearscreen();
    }

    //清空画布并重设背景
    public void clearscreen()
    {
        // The background is set on the view itself, not painted into mBitmap, so the eraser's
        // CLEAR mode exposes it again. A loaded picture in globalC.bitmap takes precedence over
        // the resource table when globalC.imgFlg is set.
        if(globalC.imgFlg) {
            Drawable drawable=new BitmapDrawable(getResources(),globalC.bitmap);
            setBackgroundDrawable(drawable);
        }
        else {
            setBackgroundResource(TWord.imgBkResouce[TWord.zimgBkResourceId]);
        }
        // Wiping the bitmap to transparent removes all strokes while keeping the background.
        mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    //画(重写)
    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // Committed strokes come from the bitmap; the path still being traced is drawn on top
        // directly onto the screen canvas and is not stored.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        // Only modes 0, 10 and 11 produce a preview here, since AdjBrush's default branch draws
        // nothing; modes 1 to 9 were already painted into the bitmap by touch_move.
        if(BrushColor>0&&BrushColor<10)
            AdjBrush(canvas,mPath,BrushColor,rPaint,BgColor);
        else
            AdjBrush(canvas,mPath,BrushColor,mPaint,BgColor);
    }

    //点
    public void AdjCircle(Canvas myCanvas, float mX, float mY, int myBrushColor,Paint myPaint,int bgColor){
        //缓存备用
        int start_color = myPaint.getColor();
        // Draws a single dot for a tap in fill style, with the paint's stroke width times
        // TWord.DrawFactor as diameter, then puts back the paint's style, width, color and path
        // effect. Width 12 with factor 2 gives a 24-pixel dot.
        float standart_width = myPaint.getStrokeWidth();
        float BrokeW = standart_width * TWord.DrawFactor;//动态调整宽度
        if (BrokeW <= 0) {
            return;
        } else {
            myPaint.setStyle(Paint.Style.FILL);
            switch (myBrushColor) {
                // CLEAR erases the bitmap pixels under the dot so the view background shows; the
                // transfer mode is reset at once so later draws paint normally.
                case 0://橡皮擦
                    myPaint.setMaskFilter(null);
                    myPaint.setColor(Color.TRANSPARENT);
                    myPaint.setXfermode(new PorterDuffXfermode(
                            PorterDuff.Mode.CLEAR));
                    myCanvas.drawCircle(mX, mY, BrokeW / 2, myPaint);
                    myPaint.setXfermode(null);

                    break;
                // Takes the next color from globalC.rainbow; zCirIndex keeps growing and the
                // modulo wraps it into the array.
                case 1: // 彩虹画点
                    myPaint.setColor(globalC.rainbow[zCirIndex % globalC.rainbow.length]);
                    zCirIndex++;
                    myCanvas.drawCircle(mX, mY, BrokeW / 2, myPaint);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9: {
                    // draw_rainbow_type paints onto mCanvas regardless of the canvas passed here
                    // and uses the rPaint field; it receives the index by value and cannot advance
                    // zCirIndex, hence the increment below.
                    draw_rainbow_type(myBrushColor, mX, mY, myPaint, rPaint,(zCirIndex % globalC.rainbow.length));
                    zCirIndex++;
                }
                    break;
                case 10:// 横彩，纵深
                    myPaint.setMaskFilter(null);
                    // A dot in the striped modes stamps the pattern along the circle outline (type
                    // 1) and needs no path.
                    draw_rainbow(1, globalC.rainbowa, mX, mY, myCanvas, null, myPaint, BrokeW,1);
                    break;
                case 11:// 横深，纵彩
                    myPaint.setMaskFilter(null);
                    draw_rainbow(0,globalC.rainbowa,mX,mY,myCanvas,null,myPaint,BrokeW,1);
                    break;
                default:
                    myPaint.setMaskFilter(null);
            }
            myPaint.setPathEffect(null);
            myPaint.setStyle(Paint.Style.STROKE);
            myPaint.setStrokeWidth(standart_width);
            myPaint.setColor(start_color);
        }
    }

    // 生成0度的路径
    private static Path drawPath(int mode, float width, int index, int num) {
        /*** 上下彩虹 **/
        float w = width / (num * 2);
        // Builds one stamp for PathDashPathEffect, centered on the stroke line at the origin;
        // index picks which band across the stroke it covers, each w = width/(2*num) thick. In
        // mode 0 (num 3) stamps are circles of radius w at 0, 2w and -2w: width 12 gives w 2 and
        // dots spanning -6 to 6. In mode 1 (num 5) they are 2-pixel-long rectangles in bands
        // [-w,w], [w,3w], [-3w,-w], [3w,5w], [-5w,-3w], together exactly the width. Index values
        // above 4 yield an empty path.
        Path p = new Path();
        switch (index) {
            case 0:
                if (mode == 0){
                    p.addCircle(0, 0, w, Path.Direction.CCW);
                }
                else {
                    p.moveTo(0, 0 + w);
                    p.lineTo(2, 0 + w);
                    p.lineTo(2, 0 - w);
                    p.lineTo(0, 0 - w);
                }
                break;
            case 1:
                if (mode == 0){
                    p.addCircle(0, 2 * w, w, Path.Direction.CCW);
                }
                else {
                    p.moveTo(0, 3 * w);
                    p.lineTo(2, 3 * w);
                    p.lineTo(2, w);
                    p.lineTo(0, w);
                }
                break;
            case 2:
                if (mode == 0){
                    p.addCircle(0, -2 * w, w, Path.Direction.CCW);
                }
                else {
                    p.moveTo(0, -3 * w);
                    p.lineTo(2, -3 * w);
                    p.lineTo(2, -w);
                    p.lineTo(0, -w);
                }
                break;
            case 3:
                if (mode == 0){
                    p.addCircle(0, 4 * w, w, Path.Direction.CCW);
                }
                else {
                    p.moveTo(0, 5 * w);
                    p.lineTo(2, 5 * w);
                    p.lineTo(2, 3 * w);
                    p.lineTo(0, 3 * w);
                }
                break;
            case 4:
                if (mode == 0){
                    p.addCircle(0, -4 * w, w, Path.Direction.CCW);
                }
                else {
                    p.moveTo(0, -5 * w);
                    p.lineTo(2, -5 * w);
                    p.lineTo(2, -3 * w);
                    p.lineTo(0, -3 * w);
                }
                break;
        }
        return p;
    }

    /**
     * Draws the shape once per band, each pass with its own color from myColor and its own stamp,
     * so the bands stack into parallel colored stripes; ROTATE turns each stamp to follow the path
     * direction. Mode 0 spaces the dots a third of the width apart; mode 1 advances 1 pixel while
     * each rectangle is 2 pixels long, so they overlap into solid stripes. myColor needs at least
     * num entries. type 0 draws myPath; type 1 draws a circle at mX, mY and leaves myPath unused,
     * so it may be null.
     */
    private void draw_rainbow(int mode, int[] myColor, float mX, float mY, Canvas myCanvas, Path myPath, Paint myPaint,float width,int type) {
        int i;
        Path mPath;
        float dist;
        int num;
        if (mode == 0) {// 纵向
            dist = width / 3;
            num = 3;
        } else {
            dist = 1;
            num = 5;
        }
        for (i = 0; i < num; i++) {
            myPaint.setColor(myColor[i]);
            mPath = drawPath(mode,width, i, num);
            PathEffect mDash = new PathDashPathEffect(mPath, dist, 0, PathDashPathEffect.Style.ROTATE);
            myPaint.setPathEffect(mDash);
            //画圆或直线
            if (type == 0){
                myCanvas.drawPath(myPath, myPaint);
            }
            else{
                myCanvas.drawCircle(mX, mY, width / 2, myPaint);
            }
        }
    }

    //线
    public void AdjBrush(Canvas myCanvas,Path myPath,int myBrushColor,Paint myPaint,int color){
        // 缓存备用
        int start_color = myPaint.getColor();
        // Commits a path in the current mode, temporarily multiplying the paint's stroke width by
        // TWord.DrawFactor; on the drawing branch it then resets transfer mode and path effect and
        // puts back the original width and color. The color parameter is not read.
        float standart_width = myPaint.getStrokeWidth();
        myPaint.setStrokeWidth(standart_width * TWord.DrawFactor);// 动态调整宽度
        float BrokeW = myPaint.getStrokeWidth();

        if (BrokeW <= 0) {
            return;
        } else {
            switch (myBrushColor) {
                // Called from onDraw the clearing affects only the on-screen frame; called from
                // touch_up or redraw it erases bitmap pixels along the whole accumulated path.
                case 0:// 橡皮擦
                    myPaint.setMaskFilter(null);//防止与其他笔刷(彩虹)重复出现线条
                    myPaint.setColor(Color.TRANSPARENT);
                    myPaint.setXfermode(new PorterDuffXfermode(
                            PorterDuff.Mode.CLEAR));
                    myCanvas.drawPath(myPath, myPaint);
                    break;
                case 10:// 横彩，纵深
                    myPaint.setMaskFilter(null);
                    draw_rainbow(1,globalC.rainbowa,0,0,myCanvas,myPath,myPaint,BrokeW,0);
                    break;
                case 11:// 横深，纵彩
                    myPaint.setMaskFilter(null);
                    draw_rainbow(0, globalC.rainbowa, 0, 0, myCanvas, myPath, myPaint,BrokeW,0);
                    break;
                // Modes 1 to 9 and values above 11 draw nothing here.
                default:
                    myPaint.setMaskFilter(null);
            }
            myPaint.setXfermode(null);
            myPaint.setPathEffect(null);
            myPaint.setStrokeWidth(standart_width);
            myPaint.setColor(start_color);
        }
    }

    //触摸开始
    private void touch_start(float x, float y) {
        // Starts a new stroke at the touch point; moveflg is cleared so a touch that never moves
        // far enough ends as a dot.
        mPath.reset();
        mPath.moveTo(x, y);
        Cindex=0;
        mX = x;
        mY = y;
        moveflg=false;
    }


    public void draw_rainbow_type(int type,float x,float y,Paint mPaint,Paint rPaint,int Cindex){
        float w;
        switch (type) {
            case 2://空心圆
                w = mPaint.getStrokeWidth()
                        * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                rPaint.setColor(globalC.rainbow[Cindex]);
                mCanvas.drawCircle(x, y, w / 2, rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                break;
            case 3://空心矩形
                w = mPaint.getStrokeWidth() * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                rPaint.setColor(globalC.rainbow[Cindex]);
                mCanvas.drawRect(x - w/2,y - w/2, x + w/2, y + w/2, rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                break;
            case 4: { // 实心矩形
                w = mPaint.getStrokeWidth() * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                rPaint.setColor(globalC.rainbow[Cindex]);
                rPaint.setStyle(Paint.Style.FILL);
                mCanvas.drawRect(x - w / 2, y - w / 2, x + w / 2, y + w / 2,
                        rPaint);
                // Style returns to STROKE before a translucent white outline is traced over the
                // fill, leaving rPaint in stroke style for later calls.
                rPaint.setStyle(Paint.Style.STROKE);

                rPaint.setColor(0xA0ffffff);
                mCanvas.drawRect(x - w / 2, y - w / 2, x + w / 2, y + w / 2,
                        rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
            }
                break;
            case 5://对角线
                w = mPaint.getStrokeWidth()
                        * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                rPaint.setColor(globalC.rainbow[Cindex]);
                mCanvas.drawLine(x - w / 2, y - w / 2, x + w / 2, y + w / 2, rPaint);
                mCanvas.drawLine(x+ w / 2,y - w / 2, x - w / 2, y + w / 2, rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                break;
            case 6: //十字
                w = mPaint.getStrokeWidth() * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                rPaint.setColor(globalC.rainbow[Cindex]);
                mCanvas.drawLine(x - w / 2, y, x + w / 2, y, rPaint);
                mCanvas.drawLine(x, y - w / 2, x, y + w / 2, rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                break;
            case 7://反对角线
                w = mPaint.getStrokeWidth()
                        * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                rPaint.setColor(globalC.rainbow[Cindex]);
                mCanvas.drawLine(x+ w / 2,y - w / 2, x - w / 2, y + w / 2, rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                break;
            case 8://空心五角星
                w = mPaint.getStrokeWidth()
                        * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                rPaint.setColor(globalC.rainbow[Cindex]);
                // The star, inner radius w/4 and outer w/2, is stored in the mPath field and reset
                // afterwards, so during a stroke in these modes the field no longer holds the
                // traced path.
                mPath=drawStar(5,x,y,w/4,w/2);
                mCanvas.drawPath(mPath, rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                mPath.reset();
                break;
            case 9://实心五角星
                w = mPaint.getStrokeWidth()
                        * TWord.DrawFactor;
                rPaint.setStrokeWidth(TWord.DrawFactor * 1.5f);
                mPath=drawStar(5,x,y,w/4,w/2);
                rPaint.setColor(globalC.rainbow[Cindex]);
                rPaint.setStyle(Paint.Style.FILL);
                mCanvas.drawPath(mPath, rPaint);
                rPaint.setStyle(Paint.Style.STROKE);
                rPaint.setColor(0xA0ffffff);
                mCanvas.drawPath(mPath, rPaint);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                mPath.reset();
                break;
        }
    }

    /**
     * 使用目标数据画出五角星形
     *
     * @param n          顶点数
     * @param cx
     * @param cy
     * @param r          内顶点到中心的距离
     * @param r2         外顶点到中心的距离
     */
    private Path drawStar(int n,float cx,float cy,float r,float r2) {

        // Walks around the center alternating outer points at radius r2 and inner points at radius
        // r, offset by half the step angle; for n 5 the step is 72 degrees, so points lie at 0,
        // 36, 72 degrees and so on, starting at the rightmost outer tip. The last pass reaches
        // that tip again and repeats the first inner point. Coordinates are truncated to whole
        // pixels.
        double perRad = 2 * Math.PI / n;// 五角取值角度比
        double perRad2=perRad/2;
        //			 计算五角坐标
        Path pathStar=new Path();
        pathStar.moveTo((int)(Math.cos(0) * r2+cx), (int)(Math.sin(0) * r2+cy));
        pathStar.lineTo((int)(Math.cos(perRad2) * r+cx), (int)(Math.sin(perRad2) * r+cy));
        for (int i = 1; i <= n; i++) {
            pathStar.lineTo((int)(Math.cos(perRad * i) * r2+cx),
                    (int)(Math.sin(perRad * i) * r2+cy));
            pathStar.lineTo((int)(Math.cos((perRad * i)+perRad2) * r+cx),
                    (int)(Math.sin((perRad * i)+perRad2) * r+cy));
        }

        return pathStar;
    }

    //触摸移动
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE)//移动的量大于判定值，说明是移动动作
        {

            // The first accepted move also logs the start point as an S record. Coordinates are
            // scaled by TWord.mDrawfactor over the view size and rounded: x 540 on a 1080-wide
            // view with factor 1000 logs 500. TWord.DrawYOffset is removed before scaling and
            // added back in redraw.
            if(!moveflg) globalC.WriStr.append("S "+ (int)((mX * TWord.mDrawfactor)/globalC.vWidth + 0.5) +" "+ (int)(((mY-TWord.DrawYOffset) * TWord.mDrawfactor)/globalC.vHeight + 0.5)+"\n");
            globalC.WriStr.append("M "+(int)((x * TWord.mDrawfactor)/globalC.vWidth + 0.5)+" "+(int)(((y-TWord.DrawYOffset) * TWord.mDrawfactor)/globalC.vHeight + 0.5)+"\n");
            // The previous point serves as control and the midpoint to the new point as end, which
            // smooths the line between sampled points.
            mPath.quadTo(mX, mY, (mX + x) / 2, (mY + y) / 2);
            // The eraser and the line-rainbow brush paint each curve piece straight into the
            // bitmap, then restart the path at the midpoint: from mX 0 to x 20 the piece ends at
            // 10 and the next begins there, which lets each rainbow piece have its own color.
            if (BrushColor == 0) {// 橡皮擦
                rPaint.setMaskFilter(null);
                rPaint.setColor(Color.TRANSPARENT);
                rPaint.setStrokeWidth(mPaint.getStrokeWidth()
                        * TWord.DrawFactor);
                rPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                mCanvas.drawPath(mPath, rPaint);
                mX = (mX + x) / 2;
                mY = (mY + y) / 2;
                mPath.close();
                mPath = new Path();
                mPath.reset();
                mPath.moveTo(mX, mY);
                rPaint.setXfermode(null);

            } else    if (BrushColor == 1) {// 彩虹画笔(移动绘制模式)
                rPaint.setStrokeWidth(mPaint.getStrokeWidth()
                        * TWord.DrawFactor);
                rPaint.setColor(globalC.rainbow[Cindex]);
                mCanvas.drawPath(mPath, rPaint);
                Cindex = (Cindex + 1) % globalC.rainbow.length;
                mX = (mX + x) / 2;
                mY = (mY + y) / 2;
                mPath.close();
                mPath = new Path();
                mPath.reset();
                mPath.moveTo(mX, mY);
            }  else if (BrushColor > 1 && BrushColor < 10) {
                draw_rainbow_type(BrushColor, x, y, mPaint, rPaint,Cindex);
                Cindex = (Cindex+1)%globalC.rainbow.length;
                mX = x;
                mY = y;
            }
            else{
                mX = x;
                mY = y;
            }
            moveflg=true;
        }
    }

    /**
     * After a move the accumulated path is committed to the bitmap and a T record ends the stroke
     * in the log; without a move a dot is drawn at the start point and logged as a P record with
     * the same scaling as touch_move.
     */
    private void touch_up() {
        if(moveflg) {
            AdjBrush(mCanvas, mPath, BrushColor, mPaint, BgColor);
            mPath.reset();
            globalC.WriStr.append("T\n");
        }
        else {
            AdjCircle(mCanvas, mX, mY, BrushColor, mPaint, BgColor);
            int x=(int)((mX * TWord.mDrawfactor)/globalC.vWidth + 0.5);
            int y=(int)(((mY-TWord.DrawYOffset) * TWord.mDrawfactor)/globalC.vHeight + 0.5);
            globalC.WriStr.append("P "+x+" "+y+"\n");
        }
        moveflg=false;
    }

    //触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for every event so the view keeps receiving the move and up events of the
        // gesture.
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {   //判断事件表示
            case MotionEvent.ACTION_DOWN:   //按下
                touch_start(x, y);
                invalidate();
                // Keeps the index within 0 to 19: 18 becomes 19, then 19 wraps to 0. The tone is
                // picked on down and played on up, so TWord.zToneTable needs at least 20 entries.
                if(zToneIndex>=19)zToneIndex=0;
                else zToneIndex++;
                break;
            case MotionEvent.ACTION_MOVE:   //滑动
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:   //抬起
                touch_up();
                invalidate();
                TWord.PlayMusic(TWord.zToneTable[zToneIndex]);
                // The brush may change after each finished stroke or dot; the new mode is logged
                // so redraw switches at the same point.
                zAutoChangeBrush();
                break;
        }
        return true;
    }

    /**
     * Packs record fields 1 to 4 into one color int, most significant first, field 0 being the
     * record letter: "C 255 0 128 0" gives 0xFF008000. Fields are not masked, so a value above 255
     * spills into the next higher byte.
     */
    public static int byteArrayToInt(String[] parts){
        return (Integer.valueOf(parts[1]) << 24) | (Integer.valueOf(parts[2]) << 16) | (Integer.valueOf(parts[3]) << 8) | Integer.valueOf(parts[4]);
    }


    /**
     * Rebuilds the drawing by replaying globalC.WriStr line by line with local paints, path, point
     * and brush mode, so the live touch state is left alone; Cindex and BgColor are still the
     * fields. It does not clear mBitmap itself, only f and E records do, and it needs mCanvas from
     * onSizeChanged. Lines whose first word matches no record letter are skipped.
     */
    public void redraw(){

        int BrushColor=0;
        // Scale for turning logged coordinates back into pixels until a V record sets another;
        // logged 500 with width 1080 and scale 1000 gives 540.
        float factor=1000;
        float mX=0f,mY=0f;
        Path mPath=new Path();

        //彩虹画笔
        Paint rPaint=new Paint();
        rPaint.setAntiAlias(true);
        rPaint.setDither(true);
        rPaint.setStyle(Paint.Style.STROKE);
        rPaint.setStrokeJoin(Paint.Join.ROUND);
        rPaint.setStrokeCap(Paint.Cap.ROUND);

        //普通画笔
        Paint mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Record letters: V scale, f background color, C color, W width, B brush mode, S stroke
        // start, M move, T stroke end, P dot, E clear bitmap.
        final String[] temp=globalC.WriStr.toString().split("\n");
        for(int i=0;i<temp.length;i++){
            final String[] parser=temp[i].split(" ");
            if(parser[0].equals("V")==true){
                factor=Float.parseFloat(parser[1]);
            }
            else if(parser[0].equals("f")==true){
                BgColor=byteArrayToInt(parser);
                // clearscreen also wipes mBitmap, so anything replayed before an f record is
                // discarded.
                clearscreen();
            }
            else if(parser[0].equals("C")==true){
                mPaint.setColor(byteArrayToInt(parser));

            } else if(parser[0].equals("W")==true){
                mPaint.setStrokeWidth(Integer.valueOf(parser[1]));
            } else if(parser[0].equals("B")==true){
                BrushColor=Integer.valueOf(parser[1]);
            } else if(parser[0].equals("S")==true){
                // Mirrors touch_start: resets the rainbow index and starts the path at the
                // restored point, with TWord.DrawYOffset added back.
                Cindex=0;
                mPath.reset();
                float x=Integer.valueOf(parser[1])*globalC.vWidth/factor;
                float y=Integer.valueOf(parser[2])*globalC.vHeight/factor+TWord.DrawYOffset;
                mPath.moveTo(x, y);
                mX=x;
                mY=y;

            } else if(parser[0].equals("M")==true){
                float x=Integer.valueOf(parser[1])*globalC.vWidth/factor;
                float y=Integer.valueOf(parser[2])*globalC.vHeight/factor+TWord.DrawYOffset;
                // Repeats touch_move's drawing for the logged point; no threshold check is needed
                // because only accepted moves were logged.
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                if (BrushColor == 0) {// 橡皮擦
                    rPaint.setMaskFilter(null);
                    rPaint.setColor(Color.TRANSPARENT);
                    rPaint.setStrokeWidth(mPaint.getStrokeWidth()
                            * TWord.DrawFactor);
                    rPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    mCanvas.drawPath(mPath, rPaint);
                    mX = (x + mX) / 2;
                    mY = (y + mY) / 2;
                    mPath.close();
                    mPath = new Path();
                    mPath.reset();
                    mPath.moveTo(mX, mY);
                    rPaint.setXfermode(null);

                } else   if (BrushColor == 1) {// 彩虹画笔(移动绘制模式)
                    rPaint.setStrokeWidth(mPaint.getStrokeWidth()
                            * TWord.DrawFactor);
                    rPaint.setColor(globalC.rainbow[Cindex]);
                    mCanvas.drawPath(mPath, rPaint);
                    Cindex = (Cindex + 1) % globalC.rainbow.length;
                    mX = (x + mX) / 2;
                    mY = (y + mY) / 2;
                    mPath.close();
                    mPath = new Path();
                    mPath.reset();
                    mPath.moveTo(mX, mY);
                }  else if (BrushColor > 1 && BrushColor < 10) {
                    draw_rainbow_type(BrushColor, x, y, mPaint, rPaint,Cindex);
                    Cindex = (Cindex+1)%globalC.rainbow.length;

                }
                else{
                    mX = x;
                    mY = y;
                }
            } else if(parser[0].equals("T")==true){
                AdjBrush(mCanvas, mPath, BrushColor, mPaint, BgColor);
                mPath.reset();
            } else if(parser[0].equals("P")==true){
                mX=Integer.valueOf(parser[1])*globalC.vWidth/factor;
                mY=Integer.valueOf(parser[2])*globalC.vHeight/factor+TWord.DrawYOffset;
                AdjCircle(mCanvas, mX, mY, BrushColor, mPaint, BgColor);
                mPath.reset();
            }
            else if(parser[0].equals("E")==true){
                mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//clear

            }
        }
        // After replay, live settings that differ from the last logged ones are appended as C, W
        // and B records, so strokes drawn next replay with the settings actually in use.
        if(mPaint.getColor()!=this.mPaint.getColor())
        {
            int[] cbs=intToByteArray(this.mPaint.getColor());
            globalC.WriStr.append("C "+cbs[0]+" "+cbs[1]+" "+cbs[2]+" "+cbs[3]+"\n");
        }
        if(mPaint.getStrokeWidth()!=this.mPaint.getStrokeWidth())
        {
            globalC.WriStr.append("W "+(int)this.mPaint.getStrokeWidth()+"\n");
        }
        if(BrushColor!=this.BrushColor)
        {
            globalC.WriStr.append("B "+this.BrushColor+"\n");
        }
        invalidate();

    }


    /**
     * Splits a color into alpha, red, green and blue from the top byte down, the order
     * byteArrayToInt reads back: 0xFF008000 gives 255, 0, 128, 0.
     */
    public static int[] intToByteArray(int value){
        return new int[] {
                (value >> 24)&0xff,
                (value >> 16)&0xff,
                (value >> 8)&0xff,
                value &0xff};
    }



    //画笔自动转换
    private void zAutoChangeBrush() {
        // The eraser is not replaced automatically.
        if (BrushColor == 0) {
            return;
        }

        // With auto mode on, steps through modes 1 to 11 and wraps, 11 going back to 1; the choice
        // is logged as a B record.
        if (TWord.zBruchAutoFlag == 1) {

            zAutoBrushIndex++;
            if (zAutoBrushIndex > 11) {
                zAutoBrushIndex = 1;
            }
            BrushColor = zAutoBrushIndex;
            globalC.WriStr.append("B "+BrushColor+"\n");// 画笔选择
        }
    }


}
