/*
 * Checks that CommonTools.checkIP accepts dotted addresses with parts from 0 to 255 and rejects a
 * part above 255, too few or too many parts, an empty part and a host name.
 */
package com.soltafen.gzdg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.soltafen.gzdg.util.CommonTools;

import org.junit.Test;

public class CommonToolsTest {

	@Test
	public void checkIpTakesFourPartsOfZeroTo255() {
		assertTrue(CommonTools.checkIP("127.0.0.1"));
		assertTrue(CommonTools.checkIP("255.255.255.0"));
		assertFalse(CommonTools.checkIP("127.0.0.256"));
		assertFalse(CommonTools.checkIP("127.0.1"));
		assertFalse(CommonTools.checkIP("127.0.0.1.1"));
		assertFalse(CommonTools.checkIP("127..0.1"));
		assertFalse(CommonTools.checkIP("localhost"));
	}
}
