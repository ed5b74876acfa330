/*
 * Game screen that hosts the Chessboard view with a start/cancel panel over it. onCreate applies
 * the saved skin background and passes contentText and mainLLayout to the board through
 * setTextView. The start button and the restart menu item both pick StartGame or StartInGame from
 * the static Configuration.TYPE, which GameActivity sets before launching this screen. Cancel
 * simply finishes back to the menu. MobclickAgent is told about each resume and pause.
 */
package com.cylelix.cn.qinghua;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itwonder.wuziqi.R;
import com.itwonder.wuziqi.tools.Configuration;
import com.itwonder.wuziqi.tools.SharePref;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends Activity {
	private LinearLayout mainLLayout;
	private Button startButton;
	private Button quxiaoButton;
	private TextView contentText;
	private Chessboard gameView;
	private FrameLayout mainFLayout;

	/**
	 * Static reference that onCreate sets to each new instance, so it points to the most recently
	 * created MainActivity.
	 */
	public static MainActivity app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.five_game_view);
		app = this;
		gameView = findViewById(R.id.snake);
		mainLLayout = findViewById(R.id.main_mainLLayout);
		startButton = findViewById(R.id.main_startButton);
		quxiaoButton = findViewById(R.id.main_quxiaoButton);
		contentText = findViewById(R.id.main_coutentText);
		mainFLayout=findViewById(R.id.main_mianFLayout);
		mainFLayout.setBackgroundResource(Configuration.wuziqi_bg_id[SharePref.getSpinnerIndex(this)]);
		// Gives the board the text view and panel it works with; this must happen after both views
		// are found above.
		gameView.setTextView(contentText, mainLLayout);

		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A TYPE other than 1 or 2 leaves the start button doing nothing.
				if (Configuration.TYPE==1) {
					gameView.StartGame();
				}else if (Configuration.TYPE==2) {
					gameView.StartInGame();
				}

			}
		});
		quxiaoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initInterstitialAdparams();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Restart uses the same TYPE dispatch as the start button and consumes the menu event by
		// returning true.
		if (id == R.id.restart_item) {
			if (Configuration.TYPE==1) {
				gameView.StartGame();
			}else if (Configuration.TYPE==2) {
				gameView.StartInGame();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		setFullScreen();
		// Paired with MobclickAgent.onPause in onPause so each visible period is reported.
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Delegates to loadImgAd.
	 */
	public void showChapingAD(){
		loadImgAd();
	}

	/**
	 * Hides the system bars in sticky immersive mode and, on P and later, lets the board extend
	 * into the short-edge cutout; onResume calls it on every return.
	 */
	public void setFullScreen(){
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.P){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}
	private void loadImgAd() {

	}
	private void showInterstitialAd() {

	}

	protected void initInterstitialAdparams(){

	}
}
