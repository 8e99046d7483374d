package com.garmenia.jinmuzhi.ui.search.util;

import java.util.regex.Pattern;

/** The rules for what a user types. */
public class InputCheckUtil {

	private static final Pattern PHONE = Pattern.compile("1\\d{10}");
	/** As ChangePass tells the user: 6-20 digits, letters or underscores. */
	private static final Pattern PASSWORD = Pattern.compile("[a-zA-Z0-9_]{6,20}");

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	public static boolean isPsdValid(String password) {
		return password != null && PASSWORD.matcher(password).matches();
	}
}
