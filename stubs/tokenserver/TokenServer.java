/*
 * Stand-in for the token vendor's activation server, which can't be had here. It answers only the
 * three requests the app sends to <url>/gettokensn.jsp (url = http://127.0.0.1:<port>/otp):
 *   ?imei=..&tokensn=..                         issues a token: a 291-character init string
 *   ?type=getsmspassword&userid=U               makes a six-digit code for U and "sends" it by
 *                                               printing it on the console (the SMS gateway's stand-in)
 *   ?type=binduser&userid=U&mobilesn=..&password=P   "1" when P is the code last sent to U
 * Start: java -cp target/classes:target/test-classes tokenserver.TokenServer <port>
 */
package tokenserver;

import com.elnovik.Android.MD5;
import com.elnovik.Android.stringchange;
import com.elnovik.Android.tea;
import com.elnovik.Android.tokeninfoh;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class TokenServer {
	private final HttpServer server;
	private final PrintStream console;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> sentCodes = new HashMap<String, String>();

	public TokenServer(int port, PrintStream console) throws IOException {
		this.console = console;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/otp/gettokensn.jsp", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		byte[] body = answer(query).getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private synchronized String answer(Map<String, String> query) {
		String type = query.get("type");
		String user = query.getOrDefault("userid", "");
		if ("getsmspassword".equals(type)) {
			if (user.isEmpty()) {
				return "-1";
			}
			String code = String.format("%06d", random.nextInt(1000000));
			sentCodes.put(user, code);
			console.println("SMS to " + user + ": " + code);
			return "1";
		}
		if ("binduser".equals(type)) {
			String sent = sentCodes.get(user);
			return sent != null && sent.equals(query.get("password")) ? "1" : "-1";
		}
		String tokenSn = query.get("tokensn");
		if (type != null || query.get("imei") == null || tokenSn == null) {
			return "";
		}
		return issueToken(tokenSn);
	}

	// The token record as tokeninfoh lays it out, TEA-encrypted and framed as GetOneTimePassWord reads it.
	private String issueToken(String tokenSn) {
		tokeninfoh h = new tokeninfoh();
		byte[] secret = new byte[20];
		random.nextBytes(secret);
		System.arraycopy(secret, 0, h.Key, 0, 20);
		h.KeyLen = 20;
		h.OTPType = 1;
		h.OTPChangeTime = 60;
		String hex = new stringchange().bytesToHexString(new tea().encryptByTea(h.gettokeninfo()));
		String header = "SS0000600" + ("00000000" + tokenSn).substring(tokenSn.length());
		return header + new MD5().getMD5ofStr(header + hex + "==") + hex + "==";
	}

	public static void main(String[] args) throws IOException {
		TokenServer server = new TokenServer(Integer.parseInt(args[0]), System.out);
		System.out.println("Token server stand-in: type http://127.0.0.1:" + server.getPort() + "/otp in the app");
	}
}
