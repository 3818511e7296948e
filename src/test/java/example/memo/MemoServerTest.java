/*
 * Tests the memo server replacement directly, without the app's screens. Memos are seeded through
 * the app's NoteApi upload; the test then reads them back with memoPage, or with the `call`
 * helper, which goes through the server's SOAP method switch but skips HTTP. The first test checks
 * paging, newest-first order and filters. The second checks that SOAP parameters are decrypted
 * with the apptoken and that deletion takes comma-joined ids.
 */
package example.memo;

import com.belsario.core.util.EncryptUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the server replacement that the list jobs rest on. */
public class MemoServerTest extends ServerTestCase {

	/**
	 * Sends apptoken in plain text and encrypts every other value with it, as the server expects;
	 * arguments must come in name, value pairs.
	 */
	private String call(String method, String... namesAndValues) throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("apptoken", token);
		for (int i = 0; i < namesAndValues.length; i += 2) {
			params.put(namesAndValues[i], EncryptUtil.encrypt(namesAndValues[i + 1], token));
		}
		return server.call(method, params);
	}

	/**
	 * Joins titles, each followed by ';', so an empty list gives "".
	 */
	private static String titles(List<MemoServer.Memo> memos) {
		StringBuilder titles = new StringBuilder();
		for (MemoServer.Memo memo : memos) {
			titles.append(memo.title).append(';');
		}
		return titles.toString();
	}

	@Test
	public void pagesCountFromOneNewestChangeFirstAndFilterByTitleAndLabelName() throws Exception {
		seedMemo("a.rtfd", "apple", "x", "1");
		seedMemo("b.rtfd", "banana", "x", "1");
		seedMemo("c.rtfd", "cherry apple", "x", "1");
		// Same file name as the first seed, so the server updates that memo instead of adding one.
		// The memo also gets a fresh sequence number, which makes it the newest change.
		seedMemo("a.rtfd", "apple again", "y", "1");

		assertEquals("apple again;cherry apple;", titles(server.memoPage(USER, 1, 2, "", "")));
		assertEquals("banana;", titles(server.memoPage(USER, 2, 2, "", "")));
		// Page 3 starts at (3-1)*2 = 4, past the three memos, so it is empty.
		assertEquals("", titles(server.memoPage(USER, 3, 2, "", "")));
		assertEquals("apple again;cherry apple;", titles(server.memoPage(USER, 1, 6, "apple", "")));
		// Every seed used labelId(0), so filtering by that label's name finds all three memos.
		assertEquals(3, server.memoPage(USER, 1, 6, "", label(0).catalogName).size());
		assertEquals(0, server.memoPage(USER, 1, 6, "", label(1).catalogName).size());
		assertEquals(0, server.memoPage("someone else", 1, 6, "", "").size());
	}

	@Test
	public void soapParametersAreDecryptedWithTheApptokenAndDeleteTakesCommaJoinedIds() throws Exception {
		seedMemo("a.rtfd", "one", "x", "1");
		seedMemo("b.rtfd", "two", "x", "1");
		seedMemo("c.rtfd", "three", "x", "1");
		List<MemoServer.Memo> all = memos();

		String page = call("getMyMemoList", "userId", USER, "start", "1", "size", "6", "title", "t", "memoCatalogName", "");
		assertTrue(page, page.contains("\"three\"") && page.contains("\"two\"") && !page.contains("\"one\""));

		// memos() is newest first (three, two, one), so indexes 0 and 2 delete "three" and "one".
		assertEquals("{\"success\":\"200\"}", call("deleteMyMemoList", "memoFileNameList", all.get(0).memoId + "," + all.get(2).memoId));
		assertEquals("two;", titles(memos()));

		try {
			// The userId was encrypted under `token`, but the server decrypts it with the other
			// token's key; the test expects this to throw.
			server.call("getMemoCatalogList", Map.of("apptoken", "another token", "userId", EncryptUtil.encrypt(USER, token)));
			fail("a value encrypted with another apptoken was read");
		} catch (Exception expected) {
		}
	}
}
