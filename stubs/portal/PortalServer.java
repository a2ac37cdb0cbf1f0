/*
 * Stand-in for the parts portal's server, which can't be had here. It serves the
 * distributiondivision/android/*.php endpoints that the app calls on 127.0.0.1:80 (stubs/hosts
 * points the portal's host names here), keeps users, sessions, addresses, orders, password
 * resets and mails in memory, and seeds them from the files in stubs/data.
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortalServer {
	public static final String BASE = "http://partsportal.example/distributiondivision/android/";
	private static final String PREFIX = "/distributiondivision/android/";
	private static final File DATA = new File("stubs/data");
	private static final File APK = new File("target/resources.ap_");
	private static final List<String> US_STATES = Arrays.asList(("AL AK AZ AR CA CO CT DE DC FL GA HI ID IL IN IA KS KY LA ME MD MA MI MN MS MO "
			+ "MT NE NV NH NJ NM NY NC ND OH OK OR PA RI SC SD TN TX UT VT VA WA WV WI WY").split(" "));
	private static final String[] USER_FIELDS = {"company", "name", "address", "address2", "city", "country", "state", "zip", "phone", "email", "fax", "username"};
	private static final String[] ADDRESS_FIELDS = {"addressName", "address", "address2", "city", "zip", "state", "country"};

	/** The versionCode that autoupdate.php offers; a run or a test may raise it. */
	public static volatile int versionCode = Integer.getInteger("portal.versionCode", 1);
	public static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();
	public static final List<Map<String, String>> mails = new ArrayList<Map<String, String>>();
	public static final List<Map<String, String>> resets = new ArrayList<Map<String, String>>();

	private static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, String> sessions = new HashMap<String, String>();
	private static HttpServer server;
	private static int nextId = 100;

	public static synchronized void start() throws IOException, JSONException {
		if (server != null) {
			return;
		}
		if (users.isEmpty()) {
			JSONArray seed = new JSONArray(read("users.json"));
			for (int i = 0; i < seed.length(); i++) {
				JSONObject user = seed.getJSONObject(i);
				users.put(user.getString("username"), user);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext(PREFIX, PortalServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public static synchronized JSONObject user(String username) {
		return users.get(username);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
			byte[] body;
			String type = "application/json";
			if (path.startsWith("files/")) {
				File file = dataFile(path.substring("files/".length()));
				if (file == null) {
					send(exchange, 404, new byte[0], "text/plain");
					return;
				}
				body = Files.readAllBytes(file.toPath());
				type = "application/octet-stream";
			} else if (path.equals("BoxService.apk")) {
				body = Files.readAllBytes(APK.toPath());
				type = "application/vnd.android.package-archive";
			} else {
				Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
				JSONObject answer;
				synchronized (PortalServer.class) {
					answer = answer(path, form, cookie(exchange.getRequestHeaders().getFirst("Cookie")));
				}
				if (answer == null) {
					send(exchange, 404, new byte[0], "text/plain");
					return;
				}
				body = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
			send(exchange, 200, body, type);
		} catch (JSONException e) {
			send(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static JSONObject answer(String path, Map<String, String> form, String sid) throws JSONException, IOException {
		switch (path) {
			case "login.php": {
				JSONObject user = users.get(form.get("login"));
				if (user != null && user.getString("password").equals(form.get("pass"))) {
					return ok().put("session_id", open(user.getString("username")));
				}
				return fail();
			}
			case "register.php": {
				JSONObject errors = checkUser(form, null);
				if (users.containsKey(form.get("username"))) {
					errors.put("username", list("This username is already taken"));
				}
				if (errors.length() > 0) {
					return fail().put("errors", errors);
				}
				JSONObject user = new JSONObject();
				copy(form, user, USER_FIELDS);
				user.put("password", form.get("password")).put("boxer", form.get("boxer"));
				JSONObject billing = address(form, "", "").put("addressName", "Billing address");
				user.put("addresses", new JSONArray().put(billing));
				users.put(form.get("username"), user);
				return ok();
			}
			case "resetpassword.php": {
				String opened = open("");
				if (byEmail(form.get("email")) == null) {
					return fail("email", "No user with this email").put("session_id", opened);
				}
				resets.add(form);
				System.out.println("portal: password reset " + form);
				return ok().put("session_id", opened);
			}
			case "autoupdate.php":
				return ok().put("versionCode", versionCode).put("url", BASE + "BoxService.apk");
		}
		JSONObject user = users.get(sid == null ? null : sessions.get(sid));
		if (user == null) {
			return fail();
		}
		JSONObject answer;
		switch (path) {
			case "getaddresses.php":
				answer = ok().put("addresses", user.getJSONArray("addresses"));
				break;
			case "addresses.php":
				answer = changeAddress(user.getJSONArray("addresses"), form);
				break;
			case "parts_order.php":
				answer = order(user, form);
				break;
			case "webstore.php":
				answer = links(new JSONObject(read("catalogue.json")), "image", "images/").put("success", true);
				break;
			case "videos.php":
				answer = links(links(new JSONObject(read("videos.json")), "url", "videos/"), "url_hd", "videos/").put("success", true);
				break;
			case "downloads.php":
				answer = folder(new File(DATA, "brochures"), "Downloads", "brochures/").put("success", true);
				break;
			case "userupdate.php":
				answer = updateUser(user, form);
				break;
			case "sendbrochure.php":
				answer = shareBrochure(form);
				break;
			default:
				return null;
		}
		return answer.put("session_id", sid);
	}

	private static JSONObject checkUser(Map<String, String> form, JSONObject self) throws JSONException {
		JSONObject errors = new JSONObject();
		String email = form.get("email");
		JSONObject owner = byEmail(email);
		if (!isEmail(email)) {
			errors.put("email", list("Email is not valid"));
		} else if (owner != null && owner != self) {
			errors.put("email", list("Email is already taken"));
		}
		String country = form.get("country") == null ? "" : form.get("country").toLowerCase();
		if ((country.contains("usa") || country.contains("united states")) && !US_STATES.contains(form.get("state"))) {
			errors.put("state", list("Unknown state"));
		}
		return errors;
	}

	private static JSONObject updateUser(JSONObject user, Map<String, String> form) throws JSONException {
		if (!"ok".equals(form.get("change_data"))) {
			JSONObject view = new JSONObject();
			for (String field : USER_FIELDS) {
				view.put(field, user.optString(field));
			}
			return ok().put("user", view);
		}
		JSONObject errors = checkUser(form, user);
		if (errors.length() > 0) {
			return fail().put("errors", errors);
		}
		copy(form, user, "name", "address", "city", "country", "state", "zip", "phone", "email", "fax", "password");
		return ok();
	}

	private static JSONObject changeAddress(JSONArray addresses, Map<String, String> form) throws JSONException {
		String action = form.get("action");
		int index = indexOf(addresses, form.get("id"));
		if ("delete".equals(action) || "update".equals(action)) {
			if (index < 0) {
				return fail("id", "No such address");
			}
			if ("delete".equals(action)) {
				if (index == 0) {
					return fail("id", "The billing address can't be deleted");
				}
				addresses.remove(index);
				return ok();
			}
		} else if (!"new".equals(action)) {
			return fail("action", "Unknown action");
		}
		if (!validName(addresses, form.get("addressName"), index)) {
			return fail("addressName", "Address name is empty or taken");
		}
		save(addresses, address(form, "", ""), index);
		return ok();
	}

	private static JSONObject order(JSONObject user, Map<String, String> form) throws JSONException {
		String serial = form.get("boxer_sn");
		if (serial != null && !serial.matches("\\d{5}")) {
			return fail("boxer_sn", "Serial number must be 5 digits");
		}
		if ("ok".equals(form.get("address_save"))) {
			JSONArray addresses = user.getJSONArray("addresses");
			int index = indexOf(addresses, form.get("address_id"));
			JSONObject address = address(form, "address[", "]");
			if (!validName(addresses, address.getString("addressName"), index)) {
				JSONObject error = new JSONObject().put("addressName", list("Address name is empty or taken"));
				return fail().put("errors", new JSONObject().put("address", error));
			}
			save(addresses, address, index);
		}
		orders.add(form);
		System.out.println("portal: order from " + user.getString("username") + " " + form);
		return ok();
	}

	private static JSONObject shareBrochure(Map<String, String> form) throws JSONException, IOException {
		if (dataFile("brochures/" + form.get("id")) == null) {
			return fail("id", "No such brochure");
		}
		String email = form.get("email");
		if (!isEmail(email)) {
			return fail("email", "Email is not valid");
		}
		mails.add(form);
		System.out.println("portal: mail " + form.get("id") + " to " + email);
		return ok();
	}

	private static JSONObject folder(File dir, String name, String path) throws JSONException {
		JSONObject folder = new JSONObject().put("name", name);
		JSONArray files = new JSONArray();
		JSONArray folders = new JSONArray();
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				folders.put(folder(child, child.getName(), path + child.getName() + "/"));
			} else {
				String id = path.substring("brochures/".length()) + child.getName();
				files.put(new JSONObject().put("fileName", child.getName()).put("size", child.length())
						.put("lastModified", child.lastModified()).put("id", id).put("url", BASE + "files/" + path + child.getName()));
			}
		}
		return folder.put("files", files).put("folders", folders);
	}

	/** Turns the file names under key, in the files of every folder, into URLs that this server serves. */
	private static JSONObject links(JSONObject folder, String key, String path) throws JSONException {
		JSONArray files = folder.optJSONArray("files");
		for (int i = 0; files != null && i < files.length(); i++) {
			JSONObject file = files.getJSONObject(i);
			file.put(key, BASE + "files/" + path + file.getString(key));
		}
		JSONArray folders = folder.optJSONArray("folders");
		for (int i = 0; folders != null && i < folders.length(); i++) {
			links(folders.getJSONObject(i), key, path);
		}
		return folder;
	}

	private static JSONObject address(Map<String, String> form, String pre, String post) throws JSONException {
		JSONObject address = new JSONObject();
		for (String field : ADDRESS_FIELDS) {
			String value = form.get(pre + field + post);
			address.put(field, value == null ? "" : value);
		}
		return address;
	}

	private static void save(JSONArray addresses, JSONObject address, int index) throws JSONException {
		if (index < 0) {
			addresses.put(address.put("id", Integer.toString(nextId++)));
		} else {
			addresses.put(index, address.put("id", addresses.getJSONObject(index).getString("id")));
		}
	}

	private static boolean validName(JSONArray addresses, String name, int self) throws JSONException {
		if (name == null || name.isEmpty()) {
			return false;
		}
		for (int i = 0; i < addresses.length(); i++) {
			if (i != self && addresses.getJSONObject(i).getString("addressName").equals(name)) {
				return false;
			}
		}
		return true;
	}

	private static int indexOf(JSONArray addresses, String id) throws JSONException {
		for (int i = 0; i < addresses.length(); i++) {
			if (addresses.getJSONObject(i).getString("id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** The file under stubs/data at this path, or null when there is none or the path leads outside. */
	private static File dataFile(String path) throws IOException {
		File file = new File(DATA, path);
		return file.getCanonicalPath().startsWith(DATA.getCanonicalPath() + File.separator) && file.isFile() ? file : null;
	}

	private static boolean isEmail(String email) {
		return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private static JSONObject byEmail(String email) throws JSONException {
		for (JSONObject user : users.values()) {
			if (user.getString("email").equalsIgnoreCase(email)) {
				return user;
			}
		}
		return null;
	}

	private static void copy(Map<String, ?> from, JSONObject to, String... fields) throws JSONException {
		for (String field : fields) {
			if (from.get(field) != null) {
				to.put(field, from.get(field));
			}
		}
	}

	private static String open(String username) {
		String id = Long.toHexString(Double.doubleToLongBits(Math.random())) + sessions.size();
		sessions.put(id, username);
		return id;
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String part : header.split(";")) {
				if (part.trim().startsWith("PHPSESSID=")) {
					return part.trim().substring("PHPSESSID=".length());
				}
			}
		}
		return null;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], StandardCharsets.ISO_8859_1),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.ISO_8859_1) : "");
			}
		}
		return form;
	}

	private static String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8);
	}

	private static JSONArray list(String message) {
		return new JSONArray().put(message);
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("success", true);
	}

	private static JSONObject fail() throws JSONException {
		return new JSONObject().put("success", false);
	}

	/** A failure whose errors hold one message for one field. */
	private static JSONObject fail(String field, String message) throws JSONException {
		return fail().put("errors", new JSONObject().put(field, list(message)));
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
