/*
 * Checks which phone numbers and passwords InputCheckUtil accepts, each at and just past its
 * length limits.
 */
package com.garmenia.jinmuzhi.ui.search.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InputCheckUtilTest {

	@Test
	public void phoneIsElevenDigitsStartingWithOne() {
		assertTrue(InputCheckUtil.isPhoneNumberValid("13800138000"));
		assertFalse(InputCheckUtil.isPhoneNumberValid("23800138000"));
		// Ten and twelve digits both fail, so the length must be exactly eleven.
		assertFalse(InputCheckUtil.isPhoneNumberValid("1380013800"));
		assertFalse(InputCheckUtil.isPhoneNumberValid("138001380001"));
		assertFalse(InputCheckUtil.isPhoneNumberValid("1380013800a"));
		// A null phone number gives false rather than throwing.
		assertFalse(InputCheckUtil.isPhoneNumberValid(null));
	}

	@Test
	public void passwordIsSixToTwentyDigitsLettersOrUnderscores() {
		assertTrue(InputCheckUtil.isPsdValid("ab_123"));
		assertTrue(InputCheckUtil.isPsdValid("abcdefghij0123456789"));
		// Five characters fail and six pass, while twenty pass and twenty-one fail.
		assertFalse(InputCheckUtil.isPsdValid("ab_12"));
		assertFalse(InputCheckUtil.isPsdValid("abcdefghij0123456789x"));
		assertFalse(InputCheckUtil.isPsdValid("ab 1234"));
		// Non-ASCII letters are refused even when the length is right.
		assertFalse(InputCheckUtil.isPsdValid("密码123456"));
	}
}
