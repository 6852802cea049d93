/*
 * Checks the course-activation tab of a logged-in user against StubServer: a class is chosen from
 * the list, a phone number gets an SMS code, and the code together with the card's permission
 * decides whether activation succeeds. Before each test the tab is opened in MainActivity's
 * content frame and its course list loaded. requestCode reads the code the server logged as sent,
 * and asked searches the request log to show that refused input never reached the server.
 */
package com.example.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.stub.ActivationActs;
import com.example.stub.Catalogue;
import com.example.stub.StubServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Course activation with a study card (tab 5, ActivationActivity) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
	/**
	 * Eleven digits; also part of the log line that requestCode searches for the sent code.
	 */
	private static final String PHONE = "13912345678";
	private MainActivity main;
	private ActivationActivity act;

	@Before
	public void openActivationTab() throws Exception {
		AppHost.prepare();
		main = AppHost.logIn("pupil", "secret");
		assertEquals(View.VISIBLE, MainActivity.fivethRadioButton.getVisibility());
		MainActivity.fivethRadioButton.performClick();
		act = (ActivationActivity) main.getLocalActivityManager().getCurrentActivity();
		// The tab's window hangs inside MainActivity.contentFrame rather than opening on its own.
		assertSame(MainActivity.contentFrame, act.getWindow().getDecorView().getParent());
		// The course list arrives in the background; the adapter is set only once it does.
		assertTrue(AppHost.waitFor(() -> act.courseAdapter != null));
	}

	/** The row of the list at the position, laid out as the user sees it. */
	private View row(int position) {
		ListView list = (ListView) act.findViewById(R.id.avtivation_list);
		// Rows exist only after layout; if they never appear, getChildAt returns null and the
		// caller fails.
		AppHost.waitFor(() -> list.getChildCount() > position);
		return list.getChildAt(position);
	}

	private void tap(int id) {
		act.findViewById(id).performClick();
	}

	private void type(int id, String text) {
		((TextView) act.findViewById(id)).setText(text);
	}

	private boolean toast(String text) {
		// Compares with the latest toast only, so an earlier toast with the same text does not
		// count.
		return AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Chooses the class shown in the row, types the phone and asks for a code; returns the code sent. */
	private String requestCode(int position) {
		row(position).findViewById(R.id.activation_imging).performClick();
		type(R.id.phoneedit, PHONE);
		tap(R.id.activationbut);
		assertTrue(toast("验证码已发送，请查收短信!"));
		// The server logs each SMS as "sms to <phone>: <six digits>"; logged takes the last match,
		// so a repeated request gives the newest code.
		return AppHost.logged("sms to " + PHONE + ": (\\d{6})");
	}

	private static boolean asked(String path) {
		return StubServer.log().stream().anyMatch(line -> line.contains(path));
	}

	@Test
	public void activatesChosenClassWithSmsCode() {
		// Row 0 is a heading, so row 2 shows the class at index 1 of Catalogue.classes, named by
		// grade and then class.
		assertEquals("课程激活", ((TextView) row(0).findViewById(R.id.activation_texting)).getText().toString());
		Catalogue.MyClass chosen = new ArrayList<>(Catalogue.classes.values()).get(1);
		assertEquals(chosen.grade.name + chosen.name,
				((TextView) row(2).findViewById(R.id.activation_txting)).getText().toString());
		type(R.id.codeedit, requestCode(2));
		tap(R.id.activationsum);
		// A correct code is not enough: the card must also be allowed for the chosen class.
		assertTrue(toast("该学习卡不能激活此课程!"));
		assertEquals(View.VISIBLE, MainActivity.fivethRadioButton.getVisibility());

		ActivationActs.allow(chosen.id);
		tap(R.id.activationsum);
		assertTrue(toast("课程激活成功!"));
		// Success hides the activation tab and returns to the first tab, with FirstActivity in the
		// content frame.
		assertEquals(View.GONE, MainActivity.fivethRadioButton.getVisibility());
		assertEquals(R.id.firstRadioBtn, MainActivity.menuGroup.getCheckedRadioButtonId());
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(home instanceof FirstActivity);
		assertSame(MainActivity.contentFrame, home.getWindow().getDecorView().getParent());
		assertEquals(View.GONE, act.findViewById(R.id.loadingLayout).getVisibility());
	}

	@Test
	public void getCodeNeedsRightPhoneAndChosenClass() {
		type(R.id.phoneedit, "12345678901");
		tap(R.id.activationbut);
		// The local check refuses this number even though it has eleven digits.
		assertTrue(toast("请输入正确的电话号码!"));
		type(R.id.phoneedit, PHONE);
		tap(R.id.activationbut);
		assertTrue(toast("请选择要激活的课程!"));
		// Both refusals stay local: no code request was sent.
		assertFalse(asked("SendPhoneValidate"));
	}

	@Test
	public void activateNeedsSixCharactersAndShowsSetPhoneRefusal() {
		type(R.id.codeedit, "12345");
		tap(R.id.activationsum);
		assertTrue(toast("验证码为6位数，请重新输入!"));
		assertFalse(asked("SetPhone"));

		String code = requestCode(1);
		// Types a code that cannot be the real one: 111111 if the real one is 000000, else 000000.
		type(R.id.codeedit, code.equals("000000") ? "111111" : "000000");
		tap(R.id.activationsum);
		assertTrue(toast("验证码错误!"));
		// The wrong code stops before the activation request, and the loading layer is hidden
		// again.
		assertFalse(asked("CourseActive"));
		assertEquals(View.GONE, act.findViewById(R.id.loadingLayout).getVisibility());
	}
}
