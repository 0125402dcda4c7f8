// Stand-in for the web portal's HTTP answers to the app (usi.json invites) and for the app store's details page.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valbetro.mvm.app.StoreUpdateManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP server on 127.0.0.1. Any path prefix is accepted (the web server URL may carry one):
 * POST .../usi.json answers {"inviteResult":[{"shortUrl":...}]} for the posted userId, confcode and inviteUser,
 * GET /i/CODE redirects a short URL to the invite link it stands for,
 * GET .../store/apps/details?id=PKG is the store page whose ".htlgb" holds the newest version (only the app's own package has one).
 * start() points StoreUpdateManager at this server.
 */
public class PortalServer {

	private static volatile String sStoreVersion;

	private final HttpServer mServer;
	private final Map<String, String> mInvites = new HashMap<String, String>();

	/** The store's newest version; null (the default) answers the installed version. Only a test sets it. */
	public static void setStoreVersion(String version) {
		sStoreVersion = version;
	}

	public static PortalServer start() throws IOException {
		PortalServer portal = new PortalServer();
		StoreUpdateManager.STORE_DETAILS_URL = portal.url() + "/store/apps/details?id=";
		return portal;
	}

	private PortalServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** http://127.0.0.1:PORT, to be given as the web server URL. */
	public String url() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = parse(ex.getRequestURI().getRawQuery());
		form.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		if (path.endsWith("/usi.json")) {
			String invite = url() + path.substring(0, path.length() - 9) + "/m/invite.do?p1=" + enc(form.get("confcode"))
					+ "&p2=" + enc(form.getOrDefault("inviteUser", "").replaceAll("-", ""));
			String code = Integer.toString((form.get("userId") + "\n" + invite).hashCode() & 0x7fffffff, 36);
			synchronized (mInvites) {
				mInvites.put(code, invite);
			}
			send(ex, 200, "application/json", "{\"inviteResult\":[{\"shortUrl\":\"" + url() + "/i/" + code + "\"}]}");
		} else if (path.startsWith("/i/")) {
			String invite;
			synchronized (mInvites) {
				invite = mInvites.get(path.substring(3));
			}
			if (invite != null) {
				ex.getResponseHeaders().set("Location", invite);
			}
			send(ex, invite == null ? 404 : 302, "text/plain", invite == null ? "unknown short URL" : invite);
		} else if (path.endsWith("/store/apps/details") && manifest("package").equals(form.get("id"))) {
			String version = sStoreVersion != null ? sStoreVersion : manifest("android:versionName");
			send(ex, 200, "text/html", "<html><body><h1>" + form.get("id") + "</h1><div class=\"htlgb\">" + version
					+ "</div></body></html>");
		} else {
			send(ex, 404, "text/plain", "not served: " + path);
		}
	}

	/** An attribute of the manifest Robolectric installs (its build-system file names it). */
	private static String manifest(String attribute) throws IOException {
		Properties config = new Properties();
		try (InputStream in = PortalServer.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
			config.load(in);
		}
		Matcher m = Pattern.compile("\\s" + attribute + "=\"([^\"]*)\"")
				.matcher(Files.readString(Path.of(config.getProperty("android_merged_manifest"))));
		return m.find() ? m.group(1) : "";
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> fields = new HashMap<String, String>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	private static String enc(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
