/*
 * Robolectric tests of the menu, the skin chooser and the document screen, driven through clicks,
 * key events, permission answers and the sign-in kit. launch starts whatever launcher activity the
 * manifest names, optionally with the two permissions granted. It idles the main looper so the
 * kit's posted startup answer has run before any assertion. The kit keeps its state in static
 * fields, so signOut clears them before each test and inside loops that launch more than once. The
 * state checked lives in the "wuziqi" and "ADS" preference files.
 */
package com.cylelix.cn.qinghua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.itwonder.wuziqi.R;
import com.itwonder.wuziqi.tools.Configuration;
import com.itwonder.wuziqi.tools.SharePref;
import com.tapsdk.antiaddiction.AntiAddictionKit;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
// Instrumented so that the menu's System.currentTimeMillis follows Robolectric's clock.
@Config(instrumentedPackages = "com.cylelix.cn.qinghua")
public class GameActivityTest {
	/**
	 * The two permissions the menu is expected to request; launch(true) grants them so the sign-in
	 * check runs without asking.
	 */
	private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = app.getSharedPreferences("wuziqi", Context.MODE_PRIVATE);
	/**
	 * The last launched activity's controller, kept so a test can pause and resume it to stand for
	 * leaving and coming back.
	 */
	private ActivityController<? extends Activity> controller;

	@Before
	public void signOut() {
		// exit clears inGame and puts the age limit back to -1, and the identifier is cleared by
		// hand, so no user counts as signed in.
		AntiAddictionUIKit.exit();
		AntiAddictionUIKit.userIdentifier = null;
	}

	/** Starts the launcher activity that the manifest declares, as the device would. */
	private GameActivity launch(boolean granted) throws Exception {
		if (granted) {
			shadowOf(app).grantPermissions(PERMISSIONS);
		}
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Class.forName resolves the class named by the launch intent, so the test follows the
		// manifest; setup runs create, start and resume.
		controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		// Runs tasks posted to the main thread, such as the kit's startup answer with code 500.
		shadowOf(Looper.getMainLooper()).idle();
		// Fails with ClassCastException if the manifest's launcher is not GameActivity.
		return (GameActivity) controller.get();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int background(Activity activity, int id) {
		// The resource id the background drawable was loaded from, compared with Configuration's
		// skin arrays.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private String started(Activity activity) {
		// Takes the oldest started intent off Robolectric's queue, so each call consumes one
		// start.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void launcherOpensMenuInStoredSkinAndSound() throws Exception {
		// Stored before launch so the menu finds them when it is created.
		sp.edit().putBoolean("music", false).commit();
		SharePref.setSpinnerIndex(2, app);
		GameActivity menu = launch(true);
		assertEquals("五子棋", text(menu, R.id.game_wuziqiText));
		assertEquals("人机对战", text(menu, R.id.game_oneButton));
		assertEquals("音效关", text(menu, R.id.game_musicButton));
		assertEquals(Configuration.wuziqi_bg_id[2], background(menu, R.id.game_mainRLayout));
		assertEquals(Configuration.str_color1[2], ((TextView) menu.findViewById(R.id.game_wuziqiText)).getCurrentTextColor());
		assertEquals(Configuration.str_color2[2], ((TextView) menu.findViewById(R.id.game_adsText)).getCurrentTextColor());
		Spanned yinsi = (Spanned) ((TextView) menu.findViewById(R.id.tv_yinsi)).getText();
		// Two underlined, clickable links; agreementAndPrivacyOpenTheirDocuments clicks them.
		assertEquals(2, yinsi.getSpans(0, yinsi.length(), UnderlineSpan.class).length);
		assertEquals(2, yinsi.getSpans(0, yinsi.length(), ClickableSpan.class).length);
	}

	@Test
	public void everyPermissionAnswerGoesOnToTheRealNameCheck() throws Exception {
		// 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, one value per
		// entry of PERMISSIONS.
		int[][] answers = {{0, 0}, {-1, -1}, {-1, -1}};
		for (int i = 0; i < answers.length; i++) {
			// The second answer is a plain denial, the third one with never-ask-again.
			for (String permission : PERMISSIONS) {
				shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, i == 1);
			}
			signOut();
			GameActivity menu = launch(false);
			// Without granted permissions no check starts before the answer arrives.
			assertNull(AntiAddictionUIKit.userIdentifier);
			// The request code is read back from the last request, so the answer matches whatever
			// code the menu used.
			menu.onRequestPermissionsResult(shadowOf(menu).getLastRequestedPermission().requestCode, PERMISSIONS, answers[i]);
			shadowOf(Looper.getMainLooper()).idle();
			// The identifier handed to startup is the one the menu stored in "userIdentifier".
			assertEquals(sp.getString("userIdentifier", ""), AntiAddictionUIKit.userIdentifier);
			assertEquals("已实名认证", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void realNameCheckKeepsOneIdentifierAndRenewsItOn1001() throws Exception {
		launch(true);
		String first = sp.getString("userIdentifier", "");
		// The first launch stores a new identifier beginning with "tap", and the kit's 500 answer
		// leads the menu into enterGame.
		assertTrue(first.startsWith("tap") && AntiAddictionUIKit.inGame);
		launch(true);
		// A second launch reuses the stored identifier instead of making a new one.
		assertEquals(first, AntiAddictionUIKit.userIdentifier);
		// With "old" stored, code 1001 must produce and store a fresh identifier rather than
		// restart with the stored one.
		sp.edit().putString("userIdentifier", "old").commit();
		AntiAddictionUIKit.callback.onCallback(1001, null);
		assertNotEquals("old", AntiAddictionUIKit.userIdentifier);
		assertEquals(sp.getString("userIdentifier", ""), AntiAddictionUIKit.userIdentifier);
	}

	@Test
	public void notVerifiedDialogStartsUpAgainWithStoredIdentifier() throws Exception {
		launch(true);
		sp.edit().putString("userIdentifier", "stored").commit();
		// exit puts the age limit back to -1, so the value asserted last proves that a new startup
		// ran after the dialog.
		AntiAddictionUIKit.exit();
		AntiAddictionUIKit.callback.onCallback(9002, null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Code 9002 is expected to open a dialog that the user cannot cancel.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.findViewById(R.id.diy_dialog_ok).performClick();
		// Runs the restarted startup's posted answer, which sets the kit's age limit.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("stored", AntiAddictionUIKit.userIdentifier);
		assertNotEquals(-1, AntiAddictionKit.currentUserAgeLimit());
	}

	@Test
	public void buttonsWaitForRealNameCheck() throws Exception {
		GameActivity menu = launch(false);
		// Drops anything started during launch, so the check below sees only starts caused by the
		// clicks.
		shadowOf(menu).clearNextStartedActivities();
		for (int id : new int[] {R.id.game_oneButton, R.id.game_twoButton, R.id.game_shareButton, R.id.game_musicButton}) {
			ShadowToast.reset();
			click(menu, id);
			assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(menu).getNextStartedActivity());
		// The sound label did not change, so the click on it did nothing.
		assertEquals("音效开", text(menu, R.id.game_musicButton));

		menu = launch(true);
		click(menu, R.id.game_oneButton);
		// Appending TYPE to both sides checks the started class and the mode set before the start
		// in one assertion: 1 for one player, 2 for two.
		assertEquals(MainActivity.class.getName() + 1, started(menu) + Configuration.TYPE);
		click(menu, R.id.game_twoButton);
		assertEquals(MainActivity.class.getName() + 2, started(menu) + Configuration.TYPE);
		click(menu, R.id.game_shareButton);
		assertEquals(ChooseSpinActivity.class.getName(), started(menu));
	}

	@Test
	public void soundButtonTogglesAndStoresMusic() throws Exception {
		GameActivity menu = launch(true);
		click(menu, R.id.game_musicButton);
		assertEquals("音效关", text(menu, R.id.game_musicButton));
		assertFalse(sp.getBoolean("music", true));
		click(menu, R.id.game_musicButton);
		assertEquals("音效开", text(menu, R.id.game_musicButton));
		assertTrue(sp.getBoolean("music", false));
	}

	@Test
	public void ratingRewardsOnlyAStayOfMoreThanTenSeconds() throws Exception {
		GameActivity menu = launch(true);
		int[] stays = {5, 12};
		int[] toasts = {R.string.str_ads2, R.string.str_ads1};
		for (int i = 0; i < 2; i++) {
			// Each click opens the store page; the looper time is then advanced by the stay, and
			// pause plus resume stands for coming back.
			click(menu, R.id.game_setButton);
			assertEquals("market://details?id=com.itwonder.wuziqi", shadowOf(menu).getNextStartedActivity().getDataString());
			// A stay of 5 seconds earns str_ads2 and leaves "isAds" unset; a stay of 12 seconds
			// earns str_ads1 and sets it.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(stays[i]));
			controller.pause().resume();
			assertEquals(app.getString(toasts[i]), ShadowToast.getTextOfLatestToast());
			assertEquals(i == 1, app.getSharedPreferences("ADS", Context.MODE_PRIVATE).getBoolean("isAds", false));
		}
		// From here startActivity fails when no activity handles the intent, as on a device
		// without a store, so the menu is expected to toast str_openshop.
		shadowOf(app).checkActivities(true);
		// Clears the reward from the loop so the last assertion can see it stay unset.
		app.getSharedPreferences("ADS", Context.MODE_PRIVATE).edit().clear().commit();
		click(menu, R.id.game_setButton);
		assertEquals(app.getString(R.string.str_openshop), ShadowToast.getTextOfLatestToast());
		// With no store opened, a later return earns no reward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		controller.pause().resume();
		assertFalse(app.getSharedPreferences("ADS", Context.MODE_PRIVATE).getBoolean("isAds", false));
	}

	@Test
	public void agreementAndPrivacyOpenTheirDocuments() throws Exception {
		GameActivity menu = launch(true);
		TextView yinsi = menu.findViewById(R.id.tv_yinsi);
		Spanned text = (Spanned) yinsi.getText();
		String[][] pages = {{"服务协议", "agreement.html"}, {"隐私政策", "privacy.html"}};
		for (String[] page : pages) {
			int at = text.toString().indexOf(page[0]);
			// Clicks the span found at the link's first character, so each link is tested on its
			// own.
			text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(yinsi);
			// Built from the intent the menu started, so its extras reach WebActivity as on a
			// device.
			WebActivity web = Robolectric.buildActivity(WebActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
			assertEquals(page[0], web.getTitle().toString());
			assertEquals("file:///android_asset/" + page[1], shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
			// read gives the first byte, or -1 at the end, so a positive value shows the asset
			// exists and is not empty.
			assertTrue(web.getAssets().open(page[1]).read() > 0);
		}
	}

	@Test
	public void skinChooserWrapsBothWaysAndStoresTheChoice() throws Exception {
		// Built with no intent and no stored index, so the chooser starts from index 0.
		ChooseSpinActivity choose = Robolectric.buildActivity(ChooseSpinActivity.class).setup().get();
		int[] moves = {R.id.move_left, R.id.move_right, R.id.move_left};
		// From index 0, left wraps to 3, right wraps back to 0 and left reaches 3 again; the label
		// shows the index plus one.
		int[] shown = {3, 0, 3};
		for (int i = 0; i < moves.length; i++) {
			click(choose, moves[i]);
			assertEquals(String.valueOf(shown[i] + 1), text(choose, R.id.choose_numText));
			assertEquals(Configuration.spinner_bg_id[shown[i]], shadowOf(((ImageView) choose.findViewById(R.id.spinner)).getDrawable()).getCreatedFromResId());
			assertEquals(Configuration.wuziqi_bg_id[shown[i]], background(choose, R.id.choose_mainRLayout));
		}
		click(choose, R.id.choose_chooseButton);
		// Choosing stores index 3 and closes; a new menu and a new game screen both show
		// background 3.
		assertTrue(choose.isFinishing());
		assertEquals(Configuration.wuziqi_bg_id[3], background(launch(true), R.id.game_mainRLayout));
		assertEquals(Configuration.wuziqi_bg_id[3], background(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.main_mianFLayout));
	}

	@Test
	public void exitButtonAndSecondBackWithinTwoSecondsLeave() throws Exception {
		GameActivity menu = launch(true);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Robolectric's clock starts near 0; a device's is long past 2 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The first back only shows str_exit; the second comes with no clock advance, well within
		// 2 seconds, and finishes.
		menu.dispatchKeyEvent(back);
		assertEquals(app.getString(R.string.str_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.dispatchKeyEvent(back);
		assertTrue(menu.isFinishing());

		menu = launch(true);
		click(menu, R.id.game_exitButton);
		assertTrue(menu.isFinishing());
		// The exit button finishes and signs out, which puts the kit's age limit back to -1.
		assertEquals(-1, AntiAddictionKit.currentUserAgeLimit());
	}
}
