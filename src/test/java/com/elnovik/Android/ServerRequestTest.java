/*
 * Runs a JDK HttpServer on a free loopback port and makes it the HTTP proxy through system
 * properties, so mobiletoken's requests land there whatever host they name. The handler decodes
 * each query parameter into query and answers with reply, which each test sets before making its
 * call.
 */
package com.elnovik.Android;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** mobiletoken's requests against a server on this machine; the vendor's fixed host is reached through the proxy setting. */
public class ServerRequestTest {
	private HttpServer server;
	private final Map<String, String> query = new HashMap<String, String>();
	private String reply;

	@Before
	public void start() throws Exception {
		// Port 0 lets the OS choose a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			query.clear();
			for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				// Decoding the raw query shows whether the client encoded its values: unencoded,
				// "pa&ss+1" would split at & and its + would turn into a space.
				query.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		// Clearing the properties keeps later tests in the same JVM from being routed to a stopped
		// server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	@Test
	public void userAndPasswordReachTheServerAsTyped() {
		mobiletoken token = new mobiletoken();
		reply = "sninfostart0123456789sninfoend";
		// Only the text between the sninfostart and sninfoend markers is returned.
		assertEquals("0123456789", token.GetSNinfoFromServer("li wang", "pa&ss+1"));
		assertEquals("li wang", query.get("user"));
		assertEquals("pa&ss+1", query.get("pwd"));

		reply = "1";
		assertEquals("1", token.UnBindUserMobileSN("http://127.0.0.1:" + server.getAddress().getPort() + "/otp/gettokensn.jsp", "+8613800000000", "12&34", "059585339"));
		assertEquals("unbinduser", query.get("type"));
		assertEquals("+8613800000000", query.get("userid"));
		assertEquals("12&34", query.get("password"));
	}

	@Test
	public void snInfoReplyWithoutItsMarkersIsReturnedAsItIs() {
		reply = "user not found";
		assertEquals("user not found", new mobiletoken().GetSNinfoFromServer("liwang", "pass1"));
	}
}
