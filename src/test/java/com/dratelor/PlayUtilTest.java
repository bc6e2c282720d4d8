/*
 * Tests PlayUtil's parsers. genMsgMap splits "k=v;" settings text into a map. getRemoteList turns
 * record-file XML into RemoteVideo rows for one channel, and getPlayFileString turns such a row
 * back into the file path a play request names. The tests share no state, and their order does not
 * matter.
 */
package com.dratelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratelor.bean.RemoteVideo;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;

/** The JV screens read the device's "k=v;" settings text and record-file XML through PlayUtil. */
public class PlayUtilTest {

	@Test
	public void settingsTextBecomesAMap() {
		// Besides four ordinary pairs, the text has a key with an empty value and a segment
		// "broken" with no "=". A size of 5 shows the empty value is kept and the segment without
		// "=" is dropped.
		HashMap<String, String> map = PlayUtil.genMsgMap("effect_flag=4;MobileCH=2;MainStreamQos=3;MobileQuality=2;empty=;broken;");
		assertEquals("4", map.get("effect_flag"));
		assertEquals("2", map.get("MobileCH"));
		assertEquals("3", map.get("MainStreamQos"));
		assertEquals("2", map.get("MobileQuality"));
		assertEquals("", map.get("empty"));
		assertEquals(5, map.size());
		// Empty input gives an empty map, not null.
		assertTrue(PlayUtil.genMsgMap("").isEmpty());
	}

	@Test
	public void recordFilesOfTheChannelAskedAreListedInOrder() {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><recordfiles total=\"3\">"
				+ "<filehead type=\"A\" disk=\"C\" channel=\"01\">20240105071203</filehead>"
				+ "<filehead type=\"M\" disk=\"D\" channel=\"02\">20240105113000</filehead>"
				+ "<filehead type=\"T\" disk=\"D\" channel=\"01\">20240105152959</filehead>"
				+ "</recordfiles>";
		// The channel argument 1 matches channel "01", so the channel "02" file is left out and
		// two rows stay, in document order.
		ArrayList<RemoteVideo> list = PlayUtil.getRemoteList(xml.getBytes(), 4, 1);
		assertEquals(2, list.size());
		assertEquals("A", list.get(0).remoteKind);
		// remoteDate keeps only the time of the timestamp: 20240105071203 gives 07:12:03. The disk
		// letter gets a colon.
		assertEquals("07:12:03", list.get(0).remoteDate);
		assertEquals("C:", list.get(0).remoteDisk);
		assertEquals("01", list.get(0).remoteChannel);
		assertEquals("T", list.get(1).remoteKind);
		assertEquals("15:29:59", list.get(1).remoteDate);
		// the play request names the same file on the device's disk
		assertEquals("D:/20240105/T01152959.mp4", PlayUtil.getPlayFileString(list.get(1), true, 4, 2024, 1, 5, 1));
	}

	@Test
	public void anEmptyListIsEmptyAndAnUnreadableOneIsNull() {
		assertEquals(0, PlayUtil.getRemoteList("<recordfiles total=\"0\"></recordfiles>".getBytes(), 4, 1).size());
		// Truncated XML, a wrong root element and null bytes all give null. A well-formed list
		// with no files gives an empty list, which keeps "no records" apart from "unreadable".
		assertNull(PlayUtil.getRemoteList("<recordfiles><filehead".getBytes(), 4, 1));
		assertNull(PlayUtil.getRemoteList("<other/>".getBytes(), 4, 1));
		assertNull(PlayUtil.getRemoteList(null, 4, 1));
	}
}
