package com.itwonder.wuziqi.tools;

import com.itwonder.wuziqi.R;

/**
 * Shared settings of the screens: the game mode and, for each of the 4 skins, its drawables and
 * the menu's text colours. All skin arrays are indexed by SharePref's spinner index.
 */
public class Configuration {
	/** Set by the menu before it opens MainActivity: 1 against the computer, 2 two players. */
	public static int TYPE;
	/** Page backgrounds. */
	public static int[] wuziqi_bg_id = {R.drawable.wuziqi_bg1, R.drawable.wuziqi_bg2, R.drawable.wuziqi_bg3, R.drawable.wuziqi_bg4};
	/** Skin previews shown in ChooseSpinActivity. */
	public static int[] spinner_bg_id = {R.drawable.spinner1, R.drawable.spinner2, R.drawable.spinner3, R.drawable.spinner4};
	/** Menu title colours (ARGB values). */
	public static int[] str_color1 = {0xFF5D3A1A, 0xFF1A3D6D, 0xFF1E5A1E, 0xFF6D1A3D};
	/** Menu rating-line colours (ARGB values). */
	public static int[] str_color2 = {0xFF7A5230, 0xFF2E5A8C, 0xFF2F6F2F, 0xFF8C2E5A};
}
