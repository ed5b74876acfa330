/*
 * Gomoku view whose board array holds all game state. onTouchEvent maps a released tap to a cell
 * through the same centred square that onDraw paints. place then writes the current colour, plays
 * the stone sound when the "music" preference is on, ends the game through longestLine or the
 * stone count, and flips turn. In the computer mode, an accepted black stone that leaves the game
 * running is answered at once by bestMove and a second place for white, so the player only ever
 * places black. setTextView must run before StartGame or StartInGame, because start and end write
 * to the overlay it keeps.
 */
package com.cylelix.cn.qinghua;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itwonder.wuziqi.R;

import java.util.Arrays;

/**
 * The 15×15 Gomoku board: draws the lines and stones, places a stone on each tap, ends the game
 * on five in a row or a full board, and plays white for the computer in the one-player mode.
 */
public class Chessboard extends View {
	public static final int SIZE = 15;
	/**
	 * EMPTY is 0, so the zeroed array of a new view and the fill in start both mean an empty
	 * board; tests also write 1 and 2 straight into the array.
	 */
	private static final int EMPTY = 0, BLACK = 1, WHITE = 2;
	/**
	 * Right, down, down-right and up-right; each is also walked in reverse by negating it, so four
	 * entries cover all eight neighbours and each line is counted once.
	 */
	private static final int[][] DIRECTIONS = {{1, 0}, {0, 1}, {1, 1}, {1, -1}};

	/** board[row][col]: EMPTY, BLACK or WHITE. */
	private final int[][] board = new int[SIZE][SIZE];
	/**
	 * False until the first start and again after end, so place refuses every tap between games.
	 */
	private boolean playing;
	private boolean computer;
	/**
	 * The colour place writes next; start sets it to black and place flips it after every stone,
	 * the ending one included.
	 */
	private int turn;
	/**
	 * Counts stones since start; reaching SIZE * SIZE = 225 without five is the draw.
	 */
	private int stones;
	private TextView textView;
	private LinearLayout layout;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final SoundPool soundPool = new SoundPool.Builder().build();
	private final int soundId;

	public Chessboard(Context context, AttributeSet attrs) {
		super(context, attrs);
		soundId = soundPool.load(context, R.raw.stone, 1);
	}

	/** Keeps the status text and the overlay that holds it. */
	public void setTextView(TextView textView, LinearLayout layout) {
		this.textView = textView;
		this.layout = layout;
	}

	/** Against the computer: the player has black and moves first. */
	public void StartGame() {
		start(true);
	}

	/** Two players on one device, black first. */
	public void StartInGame() {
		start(false);
	}

	private void start(boolean againstComputer) {
		for (int[] row : board) {
			Arrays.fill(row, EMPTY);
		}
		computer = againstComputer;
		turn = BLACK;
		stones = 0;
		playing = true;
		// Throws if setTextView was not called first, since layout is still null.
		layout.setVisibility(View.GONE);
		invalidate();
	}

	/**
	 * Side of the largest square that fits the view; the board is centred in it, and onTouchEvent
	 * and onDraw both derive the cell size and offsets from it.
	 */
	private float side() {
		return Math.min(getWidth(), getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float cell = side() / SIZE;
			// floor rather than a cast keeps a tap just left of or above the board negative, so
			// the bounds check rejects it instead of rounding it to 0. Example: width 1080 and
			// height 1500 give side 1080, cell 72 and a vertical offset of 210, so y = 300 gives
			// row floor(90 / 72) = 1.
			int col = (int) Math.floor((event.getX() - (getWidth() - side()) / 2) / cell);
			int row = (int) Math.floor((event.getY() - (getHeight() - side()) / 2) / cell);
			// The && order matters: place runs only for a cell inside the board, and the computer
			// answers only if the player's stone was accepted and did not end the game.
			if (col >= 0 && col < SIZE && row >= 0 && row < SIZE && place(col, row) && computer && playing) {
				// Not null here: the game still runs, so fewer than 225 stones lie on the board
				// and an empty point exists.
				int[] answer = bestMove();
				place(answer[0], answer[1]);
			}
		}
		// Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming, so
		// the ACTION_UP that places a stone arrives.
		return true;
	}

	/** Puts the current colour at (col, row); false when no game runs or the point is taken. */
	private boolean place(int col, int row) {
		if (!playing || board[row][col] != EMPTY) {
			return false;
		}
		board[row][col] = turn;
		stones++;
		// Read on every stone, with sound on by default, so a change to "music" in the shared
		// "wuziqi" file counts from the next stone.
		if (getContext().getSharedPreferences("wuziqi", Context.MODE_PRIVATE).getBoolean("music", true)) {
			soundPool.play(soundId, 1, 1, 0, 0, 1);
		}
		// Only lines through the new stone are checked, which suffices because any new five must
		// contain it; six or more also wins.
		if (longestLine(col, row, turn) >= 5) {
			if (computer) {
				// In the computer mode black is always the player and white the computer.
				end(turn == BLACK ? "你赢了" : "电脑赢了");
			} else {
				end(turn == BLACK ? "黑棋胜" : "白棋胜");
			}
		} else if (stones == SIZE * SIZE) {
			end("平局");
		}
		turn = turn == BLACK ? WHITE : BLACK;
		invalidate();
		return true;
	}

	private void end(String result) {
		playing = false;
		textView.setText(result);
		layout.setVisibility(View.VISIBLE);
	}

	private boolean isColour(int col, int row, int colour) {
		// Points off the board are never the colour, so run stops at an edge and score treats an
		// edge as a closed end.
		return col >= 0 && col < SIZE && row >= 0 && row < SIZE && board[row][col] == colour;
	}

	/** The longest line of colour through (col, row), counting that point as the colour's. */
	private int longestLine(int col, int row, int colour) {
		int longest = 0;
		for (int[] d : DIRECTIONS) {
			// Example: same-colour stones at columns 3, 4, 6 and 7 of a row, checked at column 5,
			// give 1 + 2 + 2 = 5 horizontally.
			longest = Math.max(longest, 1 + run(col, row, d[0], d[1], colour) + run(col, row, -d[0], -d[1], colour));
		}
		return longest;
	}

	private int run(int col, int row, int dx, int dy, int colour) {
		int n = 0;
		// Counting starts at the next point and never reads (col, row) itself, so score can use it
		// on an empty point.
		while (isColour(col + dx * (n + 1), row + dy * (n + 1), colour)) {
			n++;
		}
		return n;
	}

	/** The computer's move for white: the empty point with the highest attack plus defence score. */
	private int[] bestMove() {
		int[] best = null;
		// -1 lies below every score, which is never negative, so the first empty point is always
		// taken; strict > keeps the earliest point in row order on ties.
		long bestScore = -1;
		for (int row = 0; row < SIZE; row++) {
			for (int col = 0; col < SIZE; col++) {
				if (board[row][col] == EMPTY) {
					// White's own lines count double, so making a line outranks blocking an equal
					// black one: completing a white five scores at least 2 × 10,000,000, blocking
					// a black four only 10,000,000 plus white's small share.
					long score = score(col, row, WHITE) * 2 + score(col, row, BLACK);
					if (score > bestScore) {
						bestScore = score;
						best = new int[] {col, row};
					}
				}
			}
		}
		return best;
	}

	/** What a stone of colour at (col, row) would make: summed over the four directions. */
	private long score(int col, int row, int colour) {
		long score = 0;
		for (int[] d : DIRECTIONS) {
			int before = run(col, row, -d[0], -d[1], colour);
			int after = run(col, row, d[0], d[1], colour);
			int length = 1 + before + after;
			// Number of ends, 0 to 2, where the point just beyond the run is on the board and
			// empty.
			int open = (isColour(col - d[0] * (before + 1), row - d[1] * (before + 1), EMPTY) ? 1 : 0)
					+ (isColour(col + d[0] * (after + 1), row + d[1] * (after + 1), EMPTY) ? 1 : 0);
			if (length >= 5) {
				// A line of five or more scores the same whether its ends are open or not.
				score += 10000000;
			} else if (open > 0) {
				// length is at most 4 here, so this adds at most 10^4 × 2 = 20,000; a run closed
				// at both ends adds nothing. Example: extending two stones to three with both ends
				// empty adds 10^3 × 2 = 2,000.
				score += (long) Math.pow(10, length) * open;
			}
		}
		return score;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float side = side(), cell = side / SIZE;
		// The half-cell offsets put grid point (col, row) at the centre of the cell that
		// onTouchEvent maps to it, so a tap anywhere in that cell hits it.
		float left = (getWidth() - side) / 2 + cell / 2, top = (getHeight() - side) / 2 + cell / 2;
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		for (int i = 0; i < SIZE; i++) {
			canvas.drawLine(left, top + i * cell, left + (SIZE - 1) * cell, top + i * cell, paint);
			canvas.drawLine(left + i * cell, top, left + i * cell, top + (SIZE - 1) * cell, paint);
		}
		for (int row = 0; row < SIZE; row++) {
			for (int col = 0; col < SIZE; col++) {
				if (board[row][col] != EMPTY) {
					// A radius of 0.42 cell leaves a gap between stones on neighbouring points.
					float x = left + col * cell, y = top + row * cell, r = cell * 0.42f;
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(board[row][col] == BLACK ? Color.BLACK : Color.WHITE);
					canvas.drawCircle(x, y, r, paint);
					// Redraws the same circle as a black outline, so white stones get a black
					// edge.
					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.BLACK);
					canvas.drawCircle(x, y, r, paint);
					paint.setStyle(Paint.Style.FILL);
				}
			}
		}
	}
}
