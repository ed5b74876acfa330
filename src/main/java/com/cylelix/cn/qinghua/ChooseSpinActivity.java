/*
 * Lets the user page through skins in a wrapping list and save one as the chosen skin. onCreate
 * reads the saved index from SharePref and shows the matching spinner image, background and
 * 1-based number. The left and right buttons step currentIndex with wrap-around and refresh those
 * same three views. The choose button writes the index back and closes the screen only when its
 * label matches the select string. Configuration.wuziqi_bg_id is indexed with the same values as
 * spinner_bg_id, so it needs at least as many entries.
 */
package com.cylelix.cn.qinghua;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itwonder.wuziqi.R;
import com.itwonder.wuziqi.tools.Configuration;
import com.itwonder.wuziqi.tools.SharePref;

import java.util.Random;

public class ChooseSpinActivity extends Activity implements OnClickListener{

	private ImageView spinnerView;
	private Button choose_chooseButton;
	/**
	 * Position in Configuration.spinner_bg_id, kept within 0..length-1 by the wrap checks in
	 * onClick; it is saved only when select is pressed, so paging alone changes nothing stored.
	 */
	private int currentIndex;
	private TextView numText;
	private RelativeLayout mainRLayout;
	private SharedPreferences sp;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose);

		spinnerView=findViewById(R.id.spinner);
		numText=findViewById(R.id.choose_numText);
		mainRLayout=findViewById(R.id.choose_mainRLayout);
		// The background is set from the saved index here, before currentIndex is assigned from
		// the same source two steps later.
		mainRLayout.setBackgroundResource(Configuration.wuziqi_bg_id[SharePref.getSpinnerIndex(this)]);
		View leftView=findViewById(R.id.move_left);
		leftView.setOnClickListener(this);
		View rightView=findViewById(R.id.move_right);
		rightView.setOnClickListener(this);
		choose_chooseButton=findViewById(R.id.choose_chooseButton);
		choose_chooseButton.setOnClickListener(this);
		currentIndex=SharePref.getSpinnerIndex(this);
		spinnerView.setImageResource(Configuration.spinner_bg_id[currentIndex]);
		// The number shown is 1-based: index 0 shows "1".
		numText.setText((currentIndex+1)+"");

		sp = getSharedPreferences("wuziqi", Context.MODE_PRIVATE);


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_chooseButton:
			// The action is chosen by comparing the button's current label with string resources,
			// so changing either the label or those strings changes what a click does.
			String choose_btnStr = choose_chooseButton.getText().toString();
			if (choose_btnStr.equals(getResources().getString(R.string.str_unlock))) {
			} else if (choose_btnStr.equals(getResources().getString(R.string.str_select))) {
				// The saved index is what GameActivity and MainActivity read for their
				// backgrounds, so the chosen skin appears when those screens resume or are
				// created.
				SharePref.setSpinnerIndex(currentIndex, ChooseSpinActivity.this);
				finish();
			}
			break;
		case R.id.move_left:
			currentIndex--;
			// Wrap example: with 4 skins, stepping left from 0 gives -1, which is reset to 3.
			if(currentIndex<0){
				currentIndex=Configuration.spinner_bg_id.length-1;
			}
			spinnerView.setImageResource(Configuration.spinner_bg_id[currentIndex]);
			mainRLayout.setBackgroundResource(Configuration.wuziqi_bg_id[currentIndex]);
			numText.setText((currentIndex+1)+"");
			// nextInt(2) returns 0 or 1, so showChapingAD is called on about half of the steps.
			int leftRandom = new Random().nextInt(2);
			if(leftRandom ==1){
				showChapingAD();
			}
			break;
		case R.id.move_right:
			currentIndex++;
			// Wrap example: with 4 skins, stepping right from 3 gives 4, which is reset to 0.
			if(currentIndex>=Configuration.spinner_bg_id.length){
				currentIndex=0;
			}
			spinnerView.setImageResource(Configuration.spinner_bg_id[currentIndex]);
			mainRLayout.setBackgroundResource(Configuration.wuziqi_bg_id[currentIndex]);
			numText.setText((currentIndex+1)+"");
			int rightRandom = new Random().nextInt(2);
			if(rightRandom ==1){
				showChapingAD();
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setFullScreen();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void loadVideoAd() {
	}

	public void showChapingAD(){
	}
	/**
	 * Hides the status and navigation bars in sticky immersive mode, and on Android P and later
	 * lets the layout extend into the display cutout on the short edges; onResume calls it on
	 * every return to this screen.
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
}
