/*
 * Shows a full-screen list of nine app entries and opens the store listing of the tapped one. Each
 * row is built from parallel arrays of icons, titles and descriptions that onCreate fills.
 * MyAdapter reads those arrays straight from the enclosing activity, so they must be assigned
 * before setAdapter runs at the end of onCreate. Its row count comes from Title, so resIds and
 * subTitle need at least as many entries. The click listener maps each row position to a fixed
 * package id through nested position checks.
 */
package com.priritro.kid.rainbow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Row order is shared by resIds, Title, subTitle and the click listener: index n in each refers to
 * the same app.
 */
public class AdvActivity extends Activity {//此為介面用於顯示APP用
	/**
	 * Created before the arrays are filled, which works because getView reads them only once the
	 * list asks for rows after setAdapter.
	 */
	MyAdapter adapter=null;
	ListView lstPrefer;
	String[] Title;//標題,App名
	int[] resIds;//顯示圖片,應用程式
	String[] subTitle ;
	int[] resCoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {//系統初始化
		super.onCreate(savedInstanceState);		
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//無標題
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//全螢幕

		// The album_menu layout must contain listView1, which is looked up next.
		setContentView(R.layout.album_menu);

		// 寫法1.宣告自定義的Adapter物件
		adapter = new MyAdapter(this);
		// 讀取控制項
		lstPrefer = (ListView)findViewById(R.id.listView1);
		// 設定ListView的item點擊事件
		lstPrefer.setOnItemClickListener(lstPreferListener);
		//顯示圖片,應用程式
		resIds = new int[] {R.drawable.launcherkidpaint,R.drawable.launcherguess,R.drawable.launcherpaintpro,R.drawable.launcherkidrainbow,R.drawable.linesticker,R.drawable.launcherstamp2,R.drawable.launcherkidneon,R.drawable.launcherguessword,R.drawable.launcherkidguessword};
		//標題,App名
		Title = new String[] {
				getResources().getString(R.string.str_appl),
				getResources().getString(R.string.str_appc),
				getResources().getString(R.string.str_appe),
				getResources().getString(R.string.str_appf),
				getResources().getString(R.string.str_appg),
				getResources().getString(R.string.str_apph),
				getResources().getString(R.string.str_appi),
				getResources().getString(R.string.str_appj),
				getResources().getString(R.string.str_appk),
		};
		// Entry n describes the app titled Title[n], and it is shown under that title in the same
		// row.
		subTitle = new String[] {
				getResources().getString(R.string.str_appdescriptl),
				getResources().getString(R.string.str_appdescriptc),
				getResources().getString(R.string.str_appdescripte),
				getResources().getString(R.string.str_appdescriptf),
				getResources().getString(R.string.str_appdescriptg),
				getResources().getString(R.string.str_appdescripth),
				getResources().getString(R.string.str_appdescripti),
				getResources().getString(R.string.str_appdescriptj),
				getResources().getString(R.string.str_appdescriptk),
		};
		// 設定ListView顯示內容
		lstPrefer.setAdapter(adapter);
	}

	/**
	 * Each branch builds an ACTION_VIEW intent on a market: URI for one package id. Positions 0 to
	 * 7 are matched one by one, and anything else falls to the final branch.
	 */
	private AdapterView.OnItemClickListener lstPreferListener = new AdapterView.OnItemClickListener() {//app跳轉	
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			if (position == 0) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kid.paint"));
				startActivity(intent);
			}else{
				if (position == 1) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=your.leellc.FingerDraw"));
					startActivity(intent);
				}else{
					if (position == 2) {
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.draw.paintpad"));
						startActivity(intent);
					}else{
						if (position == 3) {
							intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kid.rainbow"));
							startActivity(intent);
						}else{
							if (position == 4) {
								intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.line.sticker"));
								startActivity(intent);
							}else{
								if (position == 5) {
									intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.stamp.draw"));
									startActivity(intent);
								}else{
									if (position == 6) {
										intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kid.doodle"));
										startActivity(intent);
									}else{
										if (position == 7) {
											intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.mydrawuguesseng"));
											startActivity(intent);
										}else{
											// Reached for position 8, the ninth and last row.
											intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.priritro.kiddrawuguesseng"));
											startActivity(intent);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	};
	// 可自訂的ＢaseAdapter
		public class MyAdapter extends BaseAdapter {
			// 畫面資源
			private LayoutInflater myInflater;
			/**
			 * Only the inflater is kept; row data comes from the outer activity's arrays.
			 */
			public MyAdapter(Context c) { myInflater = LayoutInflater.from(c);}
			@Override
			public int getCount() { return Title.length;}
			@Override
			public Object getItem(int position) { return Title[position];}
			@Override
			public long getItemId(int position) { return position;}
			// 重新定義菜單項的View
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates mylayout anew rather than taking convertView, then fills its
				// four views from index position of the shared arrays.
				View v = myInflater.inflate(R.layout.mylayout, null);
				ImageView imgLogo = (ImageView)v.findViewById(R.id.imgLogo);
				TextView txtName = (TextView)v.findViewById(R.id.txtName);
				TextView txtengName = (TextView)v.findViewById(R.id.txtengName);
				ImageView imgCoin = (ImageView)v.findViewById(R.id.imgCoine);
				imgLogo.setImageResource(resIds[position]);
				txtName.setText(Title[position]);//標題,App名
				txtengName .setText(subTitle[position]);
				// Every row shows the same download badge, whatever its app.
				imgCoin.setImageResource(R.drawable.download);
				return v;
			}
		}    
}
