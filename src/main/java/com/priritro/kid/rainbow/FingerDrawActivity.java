/*
 * Runs the drawing screen on top of the static state shared through TWord and globalC. It restores
 * brush and background settings from the Config preferences into the layout's DrawMyView, and for
 * a photo doodle (bgmode 1) it asks the system for a picture that becomes the background. The
 * first focus change, after layout, sets the drawing scale and, for a new drawing, seeds the
 * stroke log in globalC.WriStr. The buttons append to that log or open the colour picker. Save
 * zips the log and stores it in AppUID with a one-third-size JPEG thumbnail, plus the full photo
 * in a .alm file when one was picked.
 */
package com.priritro.kid.rainbow;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The drawing screen. A new drawing (globalC.Mode 0) starts an empty stroke log; a re-drawn one
 * (Mode 1) replays the log that GuessActivity loaded. Save stores the zipped log and a thumbnail
 * in AppUID.
 */
public class FingerDrawActivity extends Activity {

	/**
	 * Request code that links the picker's answer in onActivityResult to the request made in
	 * onCreate.
	 */
	private static final int PICK_IMAGE = 1;
	private SharedPreferences prefs;
	// The view size is known only after layout, so the first focus change sets the scale.
	private boolean sizeFlg = false;
	/**
	 * Reused for each button lookup; after onCreate it holds the Back button.
	 */
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//無標題
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全螢幕
		// Settings live in the private Config preferences file, and its editor is left in
		// TWord.prefEdit for shared use.
		prefs = getSharedPreferences("Config", MODE_PRIVATE);
		TWord.prefEdit = prefs.edit();
		// TWord keeps static references to this activity as both the drawing context and the
		// current context.
		TWord.drawContext = this;
		TWord.mCurrentContext = this;
		TWord.PlayMusicInit();
		// DrawMyView's constructor reads IconPOS when Mode is 1.
		TWord.MakeSureDBisOpen();
		// With nothing stored, the background resource is 0 and the auto brush is on (1).
		TWord.zimgBkResourceId = prefs.getInt("BkResourceId", 0);
		TWord.zBruchAutoFlag = prefs.getInt("BruchAutoFlag", 1);
		setContentView(R.layout.draw);

		TWord.drawView = (DrawMyView) findViewById(R.id.drawMyView1);
		// Brush 10 is the default, and the auto-brush index starts from whichever brush was
		// restored.
		TWord.drawView.BrushColor = prefs.getInt("brushcolor", 10);
		TWord.drawView.zAutoBrushIndex = TWord.drawView.BrushColor;
		// Falls back to the view's own BgColor when no colour was saved.
		TWord.drawView.BgColor = prefs.getInt("bgcolor", TWord.drawView.BgColor);

		// All four buttons share btnListener, which picks the action by view id.
		btn = (Button) findViewById(R.id.btnEraser);
		btn.setOnClickListener(btnListener);
		btn = (Button) findViewById(R.id.btnBgColor);
		btn.setOnClickListener(btnListener);
		btn = (Button) findViewById(R.id.btnSave);
		btn.setOnClickListener(btnListener);
		btn = (Button) findViewById(R.id.btnBack);
		btn.setOnClickListener(btnListener);

		// In photo mode the picker opens at once, and its answer comes back to onActivityResult
		// tagged with PICK_IMAGE.
		if (globalC.bgmode == 1) {//照片塗鴉  選圖片
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only once, because later focus changes, such as after a dialog or the picker, would
		// otherwise reset the scale and, in Mode 0, throw away the stroke log.
		if (!sizeFlg) {
			globalC.vWidth = TWord.drawView.getWidth();
			globalC.vHeight = TWord.drawView.getHeight();
			TWord.mDrawfactor = 1000;
			// The diagonal is divided by 576. For a 480x800 view, sqrt(230400 + 640000) is about
			// 932.9, which gives a DrawFactor of about 1.62.
			TWord.DrawFactor = (float) Math.sqrt(globalC.vWidth * globalC.vWidth + globalC.vHeight * globalC.vHeight) / 576;
			TWord.DrawYOffset = 0;
			if (globalC.Mode == 0) {
				// Line 2 is the background colour, which ColorPickerDialog replaces.
				int[] fbs = DrawMyView.intToByteArray(TWord.drawView.BgColor);
				// The log header is V with the 1000 scale, then f with the background colour's
				// four bytes. A white background gives "f 255 255 255 255", as the tests check.
				globalC.WriStr = new StringBuffer("V 1000\nf " + fbs[0] + " " + fbs[1] + " " + fbs[2] + " " + fbs[3] + "\n");
			}
			// redraw replays WriStr onto the view, so in Mode 1 the loaded drawing appears as soon
			// as the size is known.
			TWord.drawView.redraw();
			sizeFlg = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick keeps the plain background.
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
			try {
				// The decoded picture stays in globalC.bitmap for save to write out, and imgFlg
				// marks that a picture is in use.
				InputStream in = getContentResolver().openInputStream(data.getData());
				globalC.bitmap = BitmapFactory.decodeStream(in);
				in.close();
				globalC.imgFlg = true;
				// Before layout there is no canvas yet; onSizeChanged then sets the background.
				if (TWord.drawView.mCanvas != null) TWord.drawView.clearscreen();
			} catch (IOException e) {
				// A failed read leaves imgFlg unchanged, so without an earlier picture the drawing
				// saves with no photo.
				e.printStackTrace();
			}
		}
	}

	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every button plays the click sound before its own action.
			TWord.PlayMusic(TWord.ClickID);
			switch (v.getId()) {
				case R.id.btnEraser: {//橡皮擦/畫筆
					Button b = (Button) v;
					// BrushColor 0 is the eraser. The brush in use is parked in oldBrushColor so
					// that the second press restores it.
					if (TWord.drawView.BrushColor == 0) {
						TWord.drawView.BrushColor = TWord.drawView.oldBrushColor;
						b.setText(R.string.str_eraser);
					} else {
						TWord.drawView.oldBrushColor = TWord.drawView.BrushColor;
						TWord.drawView.BrushColor = 0;
						b.setText(R.string.str_pen);
					}
					// Each switch is logged as a B entry, for example "B 0" when the eraser is
					// taken, so a replay changes brush at the same point.
					globalC.WriStr.append("B " + TWord.drawView.BrushColor + "\n");
					break;
				}
				case R.id.btnBgColor:
					new ColorPickerDialog(FingerDrawActivity.this).show();
					break;
				case R.id.btnSave:
					// finish runs whether or not save succeeded; an IOException is only printed.
					try {
						save();
					} catch (IOException e) {
						e.printStackTrace();
					}
					finish();
					break;
				case R.id.btnBack:
					finish();
					break;
			}
		}
	};

	/**
	 * Mode 0 inserts a new AppUID row; Mode 1 updates row globalC.DrawFileId under its filename.
	 */
	private void save() throws IOException {
		// A new drawing is named by the current time as fourteen digits, yyyyMMddHHmmss. Mode 1
		// keeps curFilename, so the row and its .alm photo keep their name.
		String filename = globalC.Mode == 0 ? new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) : globalC.curFilename;

		ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(zipBytes);
		// The log is the zip's only entry, named ICEdrawfile.db; Flow.log expects exactly that
		// name first.
		zos.putNextEntry(new ZipEntry("ICEdrawfile.db"));
		zos.write(globalC.WriStr.toString().getBytes());
		zos.closeEntry();
		// Closing the stream writes the zip's central directory, so zipBytes holds a complete
		// archive only after this call.
		zos.close();

		// The thumbnail is the view as shown: its background with the strokes on top.
		Bitmap picture = Bitmap.createBitmap(TWord.drawView.getWidth(), TWord.drawView.getHeight(), Bitmap.Config.ARGB_8888);
		TWord.drawView.draw(new Canvas(picture));
		// Integer division: a 1080x1920 view gives a 360x640 thumbnail, stored as JPEG at quality
		// 90.
		Bitmap thumb = Bitmap.createScaledBitmap(picture, picture.getWidth() / 3, picture.getHeight() / 3, true);
		ByteArrayOutputStream imgBytes = new ByteArrayOutputStream();
		thumb.compress(Bitmap.CompressFormat.JPEG, 90, imgBytes);

		// Only a drawing with a picked picture writes the full-size photo, as filename plus .alm
		// in mImgPath.
		if (globalC.imgFlg) {
			FileOutputStream fos = new FileOutputStream(globalC.mImgPath + "/" + filename + ".alm");
			globalC.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		}

		ContentValues values = new ContentValues();
		values.put("Filename", filename);
		values.put("Image", imgBytes.toByteArray());
		values.put("DrawFile", zipBytes.toByteArray());
		// BgImage holds the text "true" or "false", and the tests compare it as a string.
		values.put("BgImage", globalC.imgFlg ? "true" : "false");
		values.put("BkResourceId", TWord.zimgBkResourceId);
		// Mode 1 updates the row in place, so it keeps its _id and Filename; the tests show
		// DrawFileId equal to the opened row's _id.
		if (globalC.Mode == 0) {
			DataBaseHelper.dbn.insert("AppUID", null, values);
		} else {
			DataBaseHelper.dbn.update("AppUID", values, "_id=?", new String[]{String.valueOf(globalC.DrawFileId)});
		}
	}
}
