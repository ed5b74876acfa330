/*
 * Main menu that blocks play until the anti-addiction kit reports a verified user. onCreate wires
 * the buttons, turns the two agreement phrases in tv_yinsi into underlined links, and then starts
 * the permission request. AntiAddictionUIKit is initialised in afterAgree with a callback and
 * started with a user identifier kept in the "wuziqi" preferences. The rate button records a time
 * and a flag, and onResume uses them to decide whether the store visit lasted long enough to store
 * an isAds flag. Configuration.TYPE is a static value set just before MainActivity is launched; it
 * selects the game mode there.
 */
package com.cylelix.cn.qinghua;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itwonder.wuziqi.R;
import com.itwonder.wuziqi.tools.Configuration;
import com.itwonder.wuziqi.tools.SharePref;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.tapsdk.antiaddictionui.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * Main menu. The generated GameActivityPermissionsDispatcher runs the permission request, and
 * every outcome ends in afterAgree.
 */
@RuntimePermissions
public class GameActivity extends Activity {
	private Button oneButton;
	private Button twoButton;
	private Button skinButton;
	private Button game_exitButton;
	private Button game_musicButton;
	private Button rateButton;
	private TextView wuziqiText;
	private TextView adsText;
	private RelativeLayout mainRLayout;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Shared by the sound toggle, afterAgree and showNotLogin; it holds the "music" and
	 * "userIdentifier" keys.
	 */
	SharedPreferences sp;
	private boolean good=false;//判断是五星好评是否成功
	private long elapsedTime=0;
	/**
	 * Set when the store page is opened; onResume measures the time away from this value.
	 */
	private long shopOpenTime=0;
	private TextView tv_yinsi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);


		oneButton=findViewById(R.id.game_oneButton);
		twoButton=findViewById(R.id.game_twoButton);
		skinButton=findViewById(R.id.game_shareButton);
		game_exitButton=findViewById(R.id.game_exitButton);
		game_musicButton = findViewById(R.id.game_musicButton);
		rateButton=findViewById(R.id.game_setButton);
		wuziqiText=findViewById(R.id.game_wuziqiText);
		adsText = findViewById(R.id.game_adsText);
		mainRLayout=findViewById(R.id.game_mainRLayout);
		tv_yinsi = findViewById(R.id.tv_yinsi);
		sp = getSharedPreferences("wuziqi", Context.MODE_PRIVATE);

		// Defaults to true, so a fresh install shows sound as on.
		if (sp.getBoolean("music",true)) {
			game_musicButton.setText("音效开");
		} else {
			game_musicButton.setText("音效关");
		}

		oneButton.setOnClickListener(new OnClickListener() {
			@Override

			public void onClick(View v) {
				// The code treats -1 as no verified user yet and only prompts; the play-one,
				// play-two, skin and sound buttons all begin with this same guard.
				if (AntiAddictionKit.currentUserAgeLimit() == -1) {
					ToastUtils.safeToast(GameActivity.this, "请先完成实名认证");
					return;
				}
				Intent intent=new Intent(GameActivity.this,MainActivity.class);
				// TYPE is read by MainActivity's start button and restart item: 1 calls StartGame
				// and 2 calls StartInGame.
				Configuration.TYPE=1;
				startActivity(intent);


			}
		});
		twoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AntiAddictionKit.currentUserAgeLimit() == -1) {
					ToastUtils.safeToast(GameActivity.this, "请先完成实名认证");
					return;
				}
				Intent intent=new Intent(GameActivity.this,MainActivity.class);
				Configuration.TYPE=2;
				startActivity(intent);

			}
		});
		skinButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AntiAddictionKit.currentUserAgeLimit() == -1) {
					ToastUtils.safeToast(GameActivity.this, "请先完成实名认证");
					return;
				}
				Intent intent=new Intent(GameActivity.this,ChooseSpinActivity.class);
				startActivity(intent);


			}
		});
		game_exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Exit tells AntiAddictionUIKit before finishing, which is the same pair of calls
				// as the double back press.
				AntiAddictionUIKit.exit();
				finish();
			}
		});
		game_musicButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AntiAddictionKit.currentUserAgeLimit() == -1) {
					ToastUtils.safeToast(GameActivity.this, "请先完成实名认证");
					return;
				}
				// Reads the stored value and writes its opposite; commit writes synchronously, so
				// the next click reads the new value.
				if(sp.getBoolean("music",true)){
					game_musicButton.setText("音效关");
					sp.edit().putBoolean("music",false).commit();
				}else {
					game_musicButton.setText("音效开");
					sp.edit().putBoolean("music",true).commit();
				}
			}
		});
		rateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag and time are set before the store is opened; the catch resets good, so
				// a failed open is not judged in onResume.
				good=true;
				shopOpenTime=System.currentTimeMillis();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
				    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
				    startActivity(intent);
				} catch (Exception e) {
				    e.printStackTrace();
				    good=false;
				    Toast.makeText(GameActivity.this, R.string.str_openshop, Toast.LENGTH_LONG).show();
				}
			}
		});

		// The text must contain both phrases, because setSpan rejects the negative start that
		// indexOf returns for a missing phrase. Example: in "同意服务协议和隐私政策", "服务协议" starts at 2, so
		// idx1 is 6 and both spans cover 2..6.
		String s1 = tv_yinsi.getText().toString();
		SpannableString spanableInfo = new SpannableString(s1);
		UnderlineSpan un = new UnderlineSpan();
		UnderlineSpan un1 = new UnderlineSpan();
		int idx1 = s1.indexOf("服务协议") +"服务协议".length();
		int idx2  = s1.indexOf("隐私政策") +"隐私政策".length();
		spanableInfo.setSpan(un,s1.indexOf("服务协议")  , idx1 , Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(GameActivity.this, WebActivity.class);
				intent.putExtra("title", "服务协议");
				startActivity(intent);
			}

		} , idx1-"服务协议".length() ,idx1, Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);

		spanableInfo.setSpan(un1,s1.indexOf("隐私政策") , idx2 , Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
		spanableInfo.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View widget) {
				Intent intent = new Intent(GameActivity.this, WebActivity.class);
				intent.putExtra("title", "隐私政策");
				startActivity(intent);
			}

		} , idx2-"隐私政策".length() ,idx2, Spannable. SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_yinsi.setText(spanableInfo);
		// LinkMovementMethod is needed for the ClickableSpans to receive taps.
		tv_yinsi.setMovementMethod(LinkMovementMethod.getInstance());
		tv_yinsi.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮

		// The generated dispatcher calls requestPermission directly if both permissions are
		// already granted; otherwise it asks, and the result arrives in
		// onRequestPermissionsResult.
		GameActivityPermissionsDispatcher.requestPermissionWithPermissionCheck(this);

	}

	private void initOnLineParam() {
		OkGo.<String>get("http://game.example/json/wuziqi_xiaomi.json")
				.execute(new StringCallback() {
					@Override
					public void onSuccess(Response<String> response) {
						Log.e("hel", "onSuccess: "+response.body() );
						try {
							JSONObject jsonObject = new JSONObject(response.body());
							if(jsonObject.has("hp")){
								Constants.HP = jsonObject.getString("hp");
							}
							Log.e("hel", "onSuccess: "+Constants.HP );
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Response<String> response) {
						super.onError(response);
						Log.e("hel", "onError: "+response.body() );
					}
				});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The app exits on two back presses within 2000 ms. Example: a press at t shows the
			// toast; a second at t+1500 exits; a second at t+2500 shows the toast again and
			// restarts the window.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, R.string.str_exit, Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				AntiAddictionUIKit.exit();
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		setFullScreen();
		// When good is false, elapsedTime is computed but ignored. Example: returning 12 s after
		// opening the store gives 12 > 10, which stores isAds; returning after 8 s only shows
		// str_ads2.
		elapsedTime=System.currentTimeMillis()-shopOpenTime;
		int elapsedSeconds=(int) (elapsedTime/1000);
		if(good){
			if(elapsedSeconds>10){
				Toast.makeText(this, R.string.str_ads1, Toast.LENGTH_SHORT).show();
				SharedPreferences sharedPreferences=getSharedPreferences("ADS",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor=sharedPreferences.edit();
				// clear removes every other key in the "ADS" file before isAds is written.
				editor.clear();
				editor.putBoolean("isAds", true);
				editor.commit();
			}else {
				Toast.makeText(this, R.string.str_ads2,Toast.LENGTH_LONG).show();
			}
		}
		// Resetting here stops a later resume from judging the same store visit again.
		good=false;
		MobclickAgent.onResume(this);
		// Reapplied on every resume, so a skin chosen in ChooseSpinActivity shows on return;
		// str_color1 and str_color2 need an entry for every skin index.
		mainRLayout.setBackgroundResource(Configuration.wuziqi_bg_id[SharePref.getSpinnerIndex(this)]);
		wuziqiText.setTextColor(Configuration.str_color1[SharePref.getSpinnerIndex(this)]);
		adsText.setTextColor(Configuration.str_color2[SharePref.getSpinnerIndex(this)]);
		// The superclass onResume is called last here, after the toasts, analytics and colour
		// updates.
		super.onResume();
	}


	//权限
	@NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})
	public void requestPermission() {

		// Reached once both permissions are granted; the denied and never-ask paths call the same
		// method.
		afterAgree();


	}

	@Override
	@SuppressLint("NeedOnRequestPermissionsResult")
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Passes the result to the generated dispatcher, which routes it to requestPermission,
		// multiDenied or multiNeverAsk.
		GameActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
	}

	/**
	 * Denial and never-ask-again still go on to afterAgree, so setup runs whether or not the
	 * permissions are granted.
	 */
	@OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})
	public void multiNeverAsk() {

		afterAgree();

	}

	@OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE})
	public void multiDenied() {
		afterAgree();
	}

	/**
	 * init runs first, so the callback is registered before startup reports anything. In the
	 * callback, 500 enters the game and confirms verification, 1001 saves a fresh identifier and
	 * starts again with it, and 9002 opens showNotLogin; other codes are ignored.
	 */
	public void afterAgree(){
		AntiAddictionUIKit.init(this, new Config.Builder()
				.withClientId("YOUR_TAP_CLIENT_ID")
				.enableTapLogin(false)
				.showSwitchAccount(true)
				.build(), new AntiAddictionUICallback() {
			@Override
			public void onCallback(int code, @Nullable Map<String, Object> result) {
				if (code == 500) {
					AntiAddictionUIKit.enterGame();
					ToastUtils.safeToast(GameActivity.this, "已实名认证");
				}

				if (code == 1001) {
					// This replaces the stored identifier with a new time-based one, so later
					// launches also use the new value.
					String userId = "tap" + System.currentTimeMillis();
					sp.edit().putString("userIdentifier", userId).commit();
					AntiAddictionUIKit.startup(GameActivity.this,false,userId);
				}

				if (code == 9002) {
					showNotLogin();
				}
			}
		});

		// The identifier is stored so the same one is reused across launches; the first launch
		// creates "tap" followed by the current time in milliseconds.
		String userIdentifier = sp.getString("userIdentifier", "");
		if(TextUtils.isEmpty(userIdentifier)){
			userIdentifier = "tap" + System.currentTimeMillis();
			sp.edit().putString("userIdentifier", userIdentifier).commit();
		}

		AntiAddictionUIKit.startup(this, userIdentifier);

	}

	/**
	 * Blocking dialog for code 9002. Cancel finishes the activity and ends the process with
	 * System.exit(0). OK dismisses the dialog and restarts the kit with the stored identifier.
	 */
	public void showNotLogin() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_common, null);

		final Dialog dialogSystem = new Dialog(this, R.style.DiyDialog);
		dialogSystem.setContentView(view);
		// With both cancel routes off, back presses and outside touches cannot close the dialog,
		// so the user must choose one of the two buttons.
		dialogSystem.setCancelable(false);
		dialogSystem.setCanceledOnTouchOutside(false);

		TextView msgText = view.findViewById(R.id.diy_dialog_msg);
		TextView cancelText = view.findViewById(R.id.diy_dialog_cancle);
		TextView okText = view.findViewById(R.id.diy_dialog_ok);

		cancelText .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialogSystem.dismiss();
				GameActivity.this.finish();
				System.exit(0);

			}
		});


		okText .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				dialogSystem.dismiss();
				String userIdentifier = sp.getString("userIdentifier", "");
				AntiAddictionUIKit.startup(GameActivity.this,false,userIdentifier);

			}
		});

		dialogSystem.show();
	}

	/**
	 * Hides the system bars in sticky immersive mode and, on Android P and later, allows drawing
	 * into the short-edge display cutout; onResume calls it on every return.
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
