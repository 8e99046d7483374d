package com.garmenia.jinmuzhi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateTimeUtilsTest {

	/** A calendar day sent to the server and read back is the same calendar day. */
	@Test
	public void calendarDayRoundTripsThroughTheServerForm() {
		for (String day : new String[] { "2015-6-3", "2016-12-31", "2017-1-1" }) {
			assertEquals(day, DateTimeUtils.ymdFormat(DateTimeUtils.ymdFormatReplace(day), "-"));
		}
	}

	/** The padded date of the period screens and the calendar's unpadded one reach the server alike. */
	@Test
	public void paddedAndUnpaddedDatesGiveOneServerForm() {
		assertEquals("20150603", DateTimeUtils.ymdFormatReplace("2015-06-03"));
		assertEquals("20150603", DateTimeUtils.ymdFormatReplace("2015-6-3"));
	}

	/** The wheel picker's "y-M-d" becomes the zero-padded yyyy-MM-dd. */
	@Test
	public void pickedDateIsNormalisedToPaddedForm() {
		assertEquals("2015-06-03", DateTimeUtils.strToDatedd(DateTimeUtils.strToDateLongdd("2015-6-3")));
	}
}
