import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.security.MessageDigest;

import org.junit.Test;

/** What a request rests on: the MD5 that signs it, and the post that waits for its answer. */
public class RequestTest {
	@Test
	public void md5CountsTheLengthOfLongStreams() throws Exception {
		byte[] chunk = new byte[1 << 20];
		for (int i = 0; i < chunk.length; i++) {
			chunk[i] = (byte) (i * 31 + 7);
		}
		Md5Digest md5 = new Md5Digest();
		MessageDigest jdk = MessageDigest.getInstance("MD5");
		// Past 256 MiB the low word of the bit count reads negative.
		for (int n = 0; n < 257; n++) {
			md5.feed(chunk, chunk.length);
			jdk.update(chunk);
		}
		assertEquals(Md5Digest.toHex(jdk.digest()), md5.hexDigest());
	}

	@Test
	public void postWithNoAnswerInTimeIsNoSuccess() throws Exception {
		try (ServerSocket silent = new ServerSocket(0)) {
			HttpPoster poster = new HttpPoster(new String[] { "http://127.0.0.1:" + silent.getLocalPort() + "/xml" });
			assertEquals(-1, poster.request("<request/>".getBytes("UTF-8"), 1000));
		}
	}
}
