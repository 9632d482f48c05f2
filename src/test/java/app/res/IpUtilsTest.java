package app.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The login screen's address check (LoginActivity.validateIpAddress prompts by its result). */
public class IpUtilsTest {

	@Test
	public void addressIsCheckedAgainstThePhonesNetwork() {
		assertEquals(100, IpUtils.checkSegments("127.0.0.1", "127.0.0.5"));
		// Codes as asserted: 100 for the same segment, 2 when the third part differs, 0 when the
		// first differs, -1 for a part over 255, -2 for too few parts.
		assertEquals(2, IpUtils.checkSegments("127.0.1.1", "127.0.0.5"));
		assertEquals(0, IpUtils.checkSegments("10.0.0.1", "127.0.0.5"));
		assertEquals(-1, IpUtils.checkSegments("127.0.0.256", "127.0.0.5"));
		assertEquals(-2, IpUtils.checkSegments("1.2.3", "127.0.0.5"));
		// no own address (no Wi-Fi): nothing to compare with
		assertEquals(100, IpUtils.checkSegments("127.0.0.1", ""));

		assertTrue(IpUtils.isValidFormat("127.0.0.1"));
		assertFalse(IpUtils.isValidFormat("127.0.0"));
		assertFalse(IpUtils.isValidFormat("127.0.0.x"));
	}
}
