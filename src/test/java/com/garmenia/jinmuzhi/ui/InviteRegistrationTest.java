/*
 * Drives invite registration end to end: phone and password, then a wrong and a right SMS code,
 * then finishing registration. It then checks that the new number and password log in and land in
 * the wizard.
 */
package com.garmenia.jinmuzhi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.garmenia.backend.BackendServer;
import com.garmenia.jinmuzhi.ui.activity.ChineseBookActivity;
import com.garmenia.start.Backoffice;
import com.garmenia.start.Phone;

/** The invite registration: VerifyInviteActivity → VerificationActivity → CourseAreaActivity. */
@RunWith(RobolectricTestRunner.class)
public class InviteRegistrationTest {

	@Test
	public void phoneAndPasswordRegisterWithTheSmsCodeAndThenLogIn() throws Exception {
		BackendServer.startOnce();
		Phone phone = new Phone();
		// A number that is new on each run: "136" plus the last eight digits of nanoTime,
		// zero-padded to eight.
		String number = "136" + String.format("%08d", System.nanoTime() % 100000000L);
		phone.open(new Intent(phone.app(), VerifyInviteActivity.class));
		phone.type("et_username", number);
		phone.type("et_password", "abc123");
		phone.tap("\"下一步\"");
		assertTrue(phone.top() instanceof VerificationActivity);
		assertFalse(phone.find("btn_send").isEnabled()); // no second code during the first countdown
		String code = Backoffice.admin("sms", "phone", number);

		// Picks a code sure to differ from the real one, so the "验证码不存在" toast is certain.
		phone.type("et_content", code.equals("000000") ? "111111" : "000000");
		phone.tap("\"下一步\"");
		assertEquals("验证码不存在", ShadowToast.getTextOfLatestToast());
		phone.type("et_content", code);
		phone.tap("\"下一步\"");
		assertTrue(phone.top() instanceof CourseAreaActivity);
		phone.tap("\"完成注册\"");
		phone.settle(500);
		// After 完成注册 and a settle, no activity is left on top.
		assertNull(phone.top());

		assertTrue(phone.startAs(number, "abc123", 1500) instanceof ChineseBookActivity);
	}
}
