/*
 * Robolectric tests of the game screen. open sets Configuration.TYPE, builds MainActivity and
 * presses start; tap sends an ACTION_UP at the centre of a cell, using the same centred square as
 * Chessboard; result reads the overlay. Two tests reach Chessboard's private board and soundPool
 * by reflection, to set up positions or to watch sounds.
 */
package com.cylelix.cn.qinghua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.itwonder.wuziqi.R;
import com.itwonder.wuziqi.tools.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;
	private Chessboard board;

	/** Opens the game screen in a mode, as the menu does, and presses 开始游戏. */
	private void open(int type) {
		Configuration.TYPE = type;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		board = activity.findViewById(R.id.snake);
		activity.findViewById(R.id.main_startButton).performClick();
	}

	private void tap(int col, int row) {
		float side = Math.min(board.getWidth(), board.getHeight()), cell = side / 15;
		// (col + 0.5) cells from the board's corner is the cell centre, which Chessboard's floor
		// maps back to (col, row).
		float x = (board.getWidth() - side) / 2 + (col + 0.5f) * cell, y = (board.getHeight() - side) / 2 + (row + 0.5f) * cell;
		board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The result on the overlay, or null while the overlay is hidden. */
	private String result() {
		boolean shown = activity.findViewById(R.id.main_mainLLayout).getVisibility() == View.VISIBLE;
		return shown ? ((TextView) activity.findViewById(R.id.main_coutentText)).getText().toString() : null;
	}

	@Test
	public void computerAnswersEachStoneAndWins() {
		open(1);
		assertNull(result());
		for (int i = 0; result() == null; i++) {
			// 7 and 11 share no factor with 15, so each group of 15 taps covers 15 different
			// columns and rows; taps on taken points place nothing and get no answer.
			tap(i * 7 % 15, i * 11 % 15);
		}
		assertEquals("电脑赢了", result());
		activity.findViewById(R.id.main_startButton).performClick();
		assertNull(result());
	}

	@Test
	public void twoPlayersAlternateColours() {
		open(2);
		// Black takes row 0 at columns 0 to 3 and then (10, 10); white's row 1 at columns 0 to 4
		// makes five on the tenth tap.
		int[][] taps = {{0, 0}, {0, 1}, {1, 0}, {1, 1}, {2, 0}, {2, 1}, {3, 0}, {3, 1}, {10, 10}, {4, 1}};
		for (int[] t : taps) {
			assertNull(result());
			tap(t[0], t[1]);
		}
		assertEquals("白棋胜", result());
	}

	@Test
	public void restartClearsTheBoardInTheSameModeAndBackCloses() {
		open(2);
		tap(0, 0);
		tap(0, 1);
		// If (0, 0) stayed taken, the first tap below would place nothing and shift the colours,
		// so black's win shows that the board was cleared and the mode kept.
		shadowOf(activity).clickMenuItem(R.id.restart_item);
		for (int c = 0; c < 5; c++) {
			tap(c, 0);
			tap(c, 2);
		}
		assertEquals("黑棋胜", result());
		activity.findViewById(R.id.main_quxiaoButton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fiveWinsInEachDirectionAndFourDoesNot() {
		int[][] directions = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};
		for (int[] d : directions) {
			open(2);
			for (int k = 0; k < 5; k++) {
				assertNull(result());
				tap(5 + k * d[0], 5 + k * d[1]);
				// White answers on row 14 at columns 0, 3, 6 and 9, never four in a row; after
				// four black stones the result is still null.
				tap(k * 3, 14);
			}
			assertEquals("黑棋胜", result());
		}
	}

	@Test
	public void fullBoardWithoutFiveIsADraw() {
		open(2);
		int[][] stones = new int[2][226];
		int[] counts = new int[2];
		for (int i = 0; i < 225; i++) {
			// Pairs of columns alternate colour, shifted by one each row: no five anywhere.
			int colour = (i % 15 / 2 + i / 15) % 2;
			// Example: point 0 (row 0, column 0) is colour 0 and point 15 (row 1, column 0) is
			// colour 1; colour 0 ends with 113 points and colour 1 with 112.
			stones[colour][counts[colour]++] = i;
		}
		for (int i = 0; i < 225; i++) {
			// Even taps are black's and take colour 0's points in order, odd taps are white's and
			// take colour 1's, so 113 black and 112 white stones fill all 225 points.
			int point = stones[i % 2][i / 2];
			tap(point % 15, point / 15);
		}
		assertEquals("平局", result());
	}

	@Test
	public void computerBlocksAFourAndPrefersItsOwnFive() {
		open(1);
		// The live array, so writes set up a position without placing stones, changing turn or
		// adding to the count.
		int[][] b = ReflectionHelpers.getField(board, "board");
		for (int k = 0; k < 4; k++) {
			// A black four on row 0 touching the left edge, so (4, 0) is the only point that makes
			// it five; the tap elsewhere lets white answer there.
			b[0][k] = 1;
		}
		tap(12, 5);
		assertEquals(2, b[0][4]);
		for (int k = 0; k < 4; k++) {
			// Black gets another four on row 10 and white one on row 14; white's doubled own score
			// makes (4, 14) win over blocking at (4, 10).
			b[10][k] = 1;
			b[14][k] = 2;
		}
		tap(12, 7);
		assertEquals(2, b[14][4]);
		assertEquals("电脑赢了", result());
	}

	@Test
	public void placementSoundFollowsTheMusicSetting() {
		open(2);
		SoundPool pool = ReflectionHelpers.getField(board, "soundPool");
		tap(0, 0);
		// Robolectric's SoundPool shadow records which resources were played.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.stone));
		shadowOf(pool).clearPlayed();
		// Chessboard reads "music" on every stone, so the change counts from the next tap.
		activity.getSharedPreferences("wuziqi", Context.MODE_PRIVATE).edit().putBoolean("music", false).commit();
		tap(1, 1);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.stone));
	}
}
