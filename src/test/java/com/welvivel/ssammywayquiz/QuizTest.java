/*
 * Drives the quiz through Robolectric: the stage grid and its locks, opening stage screens, right
 * and wrong answers, the hand-over to the next stage, and the daily hearts. Helpers write the
 * preferences the app reads: cleared stages in PrefName, hearts in PrefGold under Gold, and the
 * last visit through Preferences1. Positions 192 to 199 are O/X questions on Test2Activity; all
 * others have four choices on Test1Activity.
 */
package com.welvivel.ssammywayquiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * As the last visit, today's date stops the daily top-up to 10 hearts.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy년MM월dd일").format(new Date());

	/**
	 * Clearing stage n is what unlocks stage n + 1.
	 */
	private void clear(int stage) {
		app.getSharedPreferences("PrefName", 0).edit().putBoolean(Datas.SAVE_LIST[stage], true).commit();
	}

	private boolean cleared(int stage) {
		return app.getSharedPreferences("PrefName", 0).getBoolean(Datas.SAVE_LIST[stage], false);
	}

	private void hearts(int gold, String lastVisit) {
		app.getSharedPreferences("PrefGold", 0).edit().putInt("Gold", gold).commit();
		Preferences1.setDate1(app, lastVisit);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Starts a stage's question screen: O/X for 192 to 199, four choices for the others. */
	private static ActivityController<? extends Activity> start(int position) {
		Intent intent = new Intent().putExtra("mPosition", position);
		if (position >= 192 && position <= 199) {
			return Robolectric.buildActivity(Test2Activity.class, intent).setup();
		}
		return Robolectric.buildActivity(Test1Activity.class, intent).setup();
	}

	private static Activity open(int position) {
		return start(position).get();
	}

	/** Taps the right (or a wrong) answer of the screen's stage. */
	private static void answer(Activity activity, int position, boolean right) {
		// QUESTION_ANSWER is taken as a 1-based button number.
		int choice = Datas.QUESTION_ANSWER[position];
		if (!right) {
			// choice % n + 1 steps to the next button and wraps: with four buttons, 2 becomes 3
			// and 4 becomes 1; on O/X, 1 and 2 swap.
			choice = choice % (activity instanceof Test2Activity ? 2 : 4) + 1;
		}
		int[] buttons = activity instanceof Test2Activity ? new int[] {R.id.btn_o, R.id.btn_x}
				: new int[] {R.id.btn_result1, R.id.btn_result2, R.id.btn_result3, R.id.btn_result4};
		activity.findViewById(buttons[choice - 1]).performClick();
	}

	/** The screen that comes 1.9 s after an answer, or null when none. */
	private static Intent next(Activity activity) {
		// Moves the main looper's clock on 1900 ms, so the delayed hand-over after an answer runs.
		shadowOf(Looper.getMainLooper()).idleFor(1900, TimeUnit.MILLISECONDS);
		return shadowOf(activity).getNextStartedActivity();
	}

	private String titleLine(int number) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.title)));
		// Skips number lines, so the line is counted from 0, as positions are.
		for (int i = 0; i < number; i++) {
			in.readLine();
		}
		return in.readLine();
	}

	private static View cell(GridView grid, int position) {
		// Idles first so the grid is laid out; getChildAt counts from the first visible position.
		shadowOf(Looper.getMainLooper()).idle();
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	private static int background(View cell) {
		return shadowOf(cell.findViewById(R.id.img_list).getBackground()).getCreatedFromResId();
	}

	@Test
	public void gridShowsEveryStageAndRefreshesOnReturn() {
		ActivityController<ListActivity> list = Robolectric.buildActivity(ListActivity.class).setup();
		GridView grid = list.get().findViewById(R.id.grid_view);
		// 308 stages, labelled from 1. img_box is the lock, shown while the previous stage is
		// uncleared.
		assertEquals(308, grid.getCount());
		assertEquals("2", ((TextView) cell(grid, 1).findViewById(R.id.list_name)).getText().toString());
		assertEquals(R.drawable.stage, background(cell(grid, 0)));
		assertEquals(View.GONE, cell(grid, 0).findViewById(R.id.img_box).getVisibility());
		assertEquals(View.VISIBLE, cell(grid, 1).findViewById(R.id.img_box).getVisibility());

		clear(0);
		// On resume, stage 0 shows the clear image and the lock moves from stage 1 to stage 2.
		list.pause().resume();
		assertEquals(R.drawable.clear, background(cell(grid, 0)));
		assertEquals(View.GONE, cell(grid, 1).findViewById(R.id.img_box).getVisibility());
		assertEquals(View.VISIBLE, cell(grid, 2).findViewById(R.id.img_box).getVisibility());
	}

	@Test
	public void cellOpensItsScreenOnlyAfterThePreviousStageIsCleared() {
		Activity list = Robolectric.buildActivity(ListActivity.class).setup().get();
		GridView grid = list.findViewById(R.id.grid_view);
		grid.performItemClick(null, 5, 5);
		assertNull(shadowOf(list).getNextStartedActivity());
		assertEquals("앞 스테이지를 먼저 클리어 해주세요", ShadowToast.getTextOfLatestToast());

		// Both ends of each kind: 191/192 and 199/200 are where the screen switches between four
		// choices and O/X.
		int[] positions = {0, 191, 192, 199, 200, 307};
		Class<?>[] screens = {Test1Activity.class, Test1Activity.class, Test2Activity.class, Test2Activity.class,
				Test1Activity.class, Test1Activity.class};
		for (int i = 0; i < positions.length; i++) {
			if (positions[i] > 0) {
				clear(positions[i] - 1);
			}
			grid.performItemClick(null, positions[i], positions[i]);
			// getNextStartedActivity removes the Intent it returns, so each pass sees only its
			// own.
			Intent started = shadowOf(list).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			assertEquals(positions[i], started.getIntExtra("mPosition", -1));
		}
	}

	@Test
	public void rightAnswerClearsTheStageAndOpensTheNextQuestion() throws Exception {
		Activity quiz = open(4);
		assertEquals("5", text(quiz, R.id.stage_number));
		assertEquals(titleLine(4), text(quiz, R.id.text_question));
		assertEquals(Datas.TEXT_BUTTON[4][2], text(quiz, R.id.btn_result3));
		assertEquals("10", text(quiz, R.id.heart_number));

		answer(quiz, 4, true);
		assertTrue(cleared(4));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.img_fail).getVisibility());
		Intent started = next(quiz);
		assertEquals(Test1Activity.class.getName(), started.getComponent().getClassName());
		assertEquals(5, started.getIntExtra("mPosition", -1));
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void leavingBeforeTheNextQuestionOpensNothing() {
		for (int position : new int[] {4, 195}) {
			ActivityController<? extends Activity> quiz = start(position);
			answer(quiz.get(), position, true);
			// Back and destroy come before the 1.9 s pass, so the delayed hand-over must open
			// nothing.
			quiz.get().onBackPressed();
			quiz.pause().stop().destroy();
			assertNull(next(quiz.get()));
		}
	}

	@Test
	public void wrongAnswerCostsAHeartOnBothScreens() {
		for (int position : new int[] {10, 195}) {
			Activity quiz = open(position);
			// Read from the screen, since the daily top-up decides the starting count.
			int before = Integer.parseInt(text(quiz, R.id.heart_number));
			answer(quiz, position, false);
			assertFalse(cleared(position));
			// One heart off, e.g. 10 to 9, both stored and shown.
			assertEquals(before - 1, app.getSharedPreferences("PrefGold", 0).getInt("Gold", -1));
			assertEquals(String.valueOf(before - 1), text(quiz, R.id.heart_number));
			assertNull(next(quiz));
		}
	}

	@Test
	public void oxQuestionIsJudgedByTheOAndXButtons() throws Exception {
		Activity quiz = open(193);
		assertEquals("194", text(quiz, R.id.stage_number));
		assertEquals(titleLine(193), text(quiz, R.id.text_question));
		assertEquals("O", text(quiz, R.id.btn_o));
		assertEquals("X", text(quiz, R.id.btn_x));

		answer(quiz, 193, true);
		assertTrue(cleared(193));
		Intent started = next(quiz);
		assertEquals(Test2Activity.class.getName(), started.getComponent().getClassName());
		assertEquals(194, started.getIntExtra("mPosition", -1));
	}

	@Test
	public void lastStageOfEachKindHandsOverOrCloses() {
		// The last four-choice stage hands over to 192 on Test2Activity, and the last O/X stage,
		// 199, goes back to Test1Activity.
		Activity quiz = open(191);
		answer(quiz, 191, true);
		Intent started = next(quiz);
		assertEquals(Test2Activity.class.getName(), started.getComponent().getClassName());
		assertEquals(192, started.getIntExtra("mPosition", -1));

		quiz = open(199);
		answer(quiz, 199, true);
		started = next(quiz);
		assertEquals(Test1Activity.class.getName(), started.getComponent().getClassName());
		assertEquals(200, started.getIntExtra("mPosition", -1));

		// 307 is the final stage: it is cleared, nothing follows and the screen closes.
		quiz = open(307);
		answer(quiz, 307, true);
		assertTrue(cleared(307));
		assertNull(next(quiz));
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void withNoHeartsAnAnswerOpensTheChargeDialogInstead() {
		hearts(0, TODAY);
		Activity quiz = open(0);
		assertEquals("0", text(quiz, R.id.heart_number));
		// Even a right answer neither clears the stage nor moves on.
		answer(quiz, 0, true);
		assertFalse(cleared(0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("하트가 부족해요\n무료충전소로 이동하시겠습니까?", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void heartsAreToppedUpToTenOnTheFirstVisitOfADay() {
		// A date other than today raises fewer than 10 hearts to 10 and never lowers 12; today's
		// date leaves 3 as 3.
		int[] before = {0, 3, 12, 3};
		String[] lastVisit = {"", "2026년01월01일", "2026년01월01일", TODAY};
		int[] after = {10, 10, 12, 3};
		for (int i = 0; i < before.length; i++) {
			hearts(before[i], lastVisit[i]);
			// Even cases open position 0 and odd ones position 192, so both screens apply the
			// rule.
			Activity quiz = open(i % 2 == 0 ? 0 : 192);
			assertEquals(String.valueOf(after[i]), text(quiz, R.id.heart_number));
			assertEquals(after[i], app.getSharedPreferences("PrefGold", 0).getInt("Gold", -1));
		}
	}
}
