/*
 * Checks isHGTCode against a list stored with setHGT and, when the stored text can't be parsed,
 * against the built-in list.
 */
package com.fennoto.common.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceUtilTest {

	@Test
	public void storedListAnswersIsHGTCode() {
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		// A code in either the hgt or the ggt array under data counts; a code in neither does not.
		util.setHGT("{\"result\":1,\"msg\":\"\",\"data\":{\"ver\":\"1\",\"hgt\":[\"B601398\"],\"ggt\":[\"E00700\"]}}");
		assertTrue(util.isHGTCode("B601398"));
		assertTrue(util.isHGTCode("E00700"));
		assertFalse(util.isHGTCode("B600000"));
	}

	@Test
	public void unreadableStoredValueFallsBackToBuiltInList() {
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		// Unparseable text must neither throw nor empty the answer; the checks expect built-in
		// codes to be accepted and an unknown one refused.
		util.setHGT("not json {");
		assertTrue(util.isHGTCode("B600000"));
		assertTrue(util.isHGTCode("E06863"));
		assertFalse(util.isHGTCode("E99999"));
	}
}
