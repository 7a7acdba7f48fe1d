/*
 * Stand-in for the CRM server, which cannot be had: used by the tests and for running the app here.
 * Answers POST /service/waservlet in the wire format of wa.android.common.network, computing each
 * reply from records held in memory (tables of maps, loaded at start from seed.json and the seed-*.json
 * files beside it, one per area).
 */
package crmserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CrmServer {

	public static final String SEED = "stubs/crm-server/seed.json";
	public static final String PATH = "/service/waservlet";
	/** Pictures the replies link to: GET /pics/<fileid> gives the content of that Attachment row. */
	public static final String PICS = "/pics/";
	/** WA apps to download: GET /apps/<package>.apk, the address (loadurl) of the function that opens it. */
	public static final String APPS = "/apps/";

	/** What an action returns: flag 0 = ok, desc, and the returnValue list. */
	public record Reply(int flag, String desc, List<Object> returnValue) {
		static Reply ok(Object... values) {
			return new Reply(0, "", new ArrayList<>(List.of(values)));
		}

		static Reply fail(String desc) {
			return new Reply(1, desc, new ArrayList<>());
		}
	}

	/** params: id -> String (value), List<String> (values) or List of Map/List (group). */
	public interface Action {
		Reply handle(Map<String, Object> params, String usrid);
	}

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
	public final Map<String, Action> actions = new LinkedHashMap<>();
	private HttpServer server;

	@SuppressWarnings("unchecked")
	CrmServer(Path seed) throws IOException {
		List<Path> seeds = new ArrayList<>(List.of(seed));
		try (var more = Files.list(seed.toAbsolutePath().getParent())) {
			more.filter(f -> f.getFileName().toString().matches("seed-.*\\.json")).sorted().forEach(seeds::add);
		}
		for (Path f : seeds) {
			Map<String, Object> data = (Map<String, Object>) toJava(JsonParser.parseString(Files.readString(f)));
			for (Map.Entry<String, Object> e : data.entrySet())
				table(e.getKey()).addAll((List<Map<String, Object>>) e.getValue());
		}
		actions.put("login", this::login);
		actions.put("getRelateObjectListNum", this::getRelateObjectListNum);
		// the actions of each area (one class per area, adding to this.actions)
		new ScheduleActions(this);
		new ListActions(this);
		new WorkDiaryActions(this);
		new MonthPlanActions(this);
		new CustomerActions(this);
		new VisitActions(this);
		new BoardActions(this);
		new WeekPlanActions(this);
		new DetailActions(this);
		new TaskActions(this);
		new FormActions(this);
	}

	public static CrmServer start(int port) throws IOException {
		return start(port, Path.of(SEED));
	}

	@SuppressWarnings("unchecked")
	public static CrmServer start(int port, Path seed) throws IOException {
		CrmServer s = new CrmServer(seed);
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.createContext(PATH, s::serve);
		s.server.createContext(PICS, s::picture);
		s.server.createContext(APPS, s::app);
		s.server.start();
		// a download address in the seed is a path on this server: made whole with the address it listens on
		String base = "http://" + s.server.getAddress().getHostString() + ":" + s.port();
		for (Map<String, Object> f : s.table("funcs"))
			for (Map<String, Object> u : (List<Map<String, Object>>) f.get("urls"))
				for (Map<String, Object> pi : (List<Map<String, Object>>) u.get("paramitem"))
					if ("loadurl".equals(pi.get("paramid")))
						pi.put("paramvalue", base + pi.get("paramvalue"));
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The live rows of a table (created empty when absent). */
	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** The first row of a table whose field equals value, or null. */
	public synchronized Map<String, Object> find(String name, String field, String value) {
		for (Map<String, Object> r : table(name))
			if (Objects.equals(r.get(field), value))
				return r;
		return null;
	}

	public static void main(String[] args) throws IOException {
		CrmServer s = start(Integer.parseInt(args[0]), Path.of(args.length > 1 ? args[1] : SEED));
		System.out.println("CRM stand-in on http://127.0.0.1:" + s.port() + PATH);
	}

	// ---- actions ----

	private Reply login(Map<String, Object> p, String usrid) {
		Map<String, Object> u = find("users", "usercode", (String) p.get("usercode"));
		if (u == null || !Objects.equals(u.get("password"), p.get("password")))
			return Reply.fail("用户名或密码错误");
		Map<String, Object> user = new LinkedHashMap<>(u);
		user.remove("password");
		Map<String, Object> funclist = new LinkedHashMap<>();
		for (String list : new String[] { "bottom_bar", "main_list", "header_list" }) {
			List<Object> funcs = new ArrayList<>();
			for (Map<String, Object> f : table("funcs"))
				if (list.equals(f.get("list"))) {
					Map<String, Object> func = new LinkedHashMap<>(f);
					func.remove("list");
					funcs.add(func);
				}
			funclist.put(list, funcs);
		}
		return Reply.ok(Map.of("user", user, "funclist", funclist));
	}

	/** Related records point at their main object by the field lowercase(type)+"id", e.g. customerid. */
	private Reply getRelateObjectListNum(Map<String, Object> p, String usrid) {
		String type = String.valueOf(p.get("type")), id = (String) p.get("id");
		if (!tables.containsKey(type) || find(type, "id", id) == null)
			return Reply.fail("对象不存在");
		String link = type.toLowerCase() + "id";
		List<Object> numlist = new ArrayList<>();
		for (Map<String, Object> rt : table("relatetypes")) {
			String rtype = (String) rt.get("relatetype");
			long n = table(rtype).stream().filter(r -> Objects.equals(r.get(link), id)).count();
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("relatetype", rtype);
			row.put("relatename", rt.get("relatename"));
			row.put("num", String.valueOf(n));
			row.put("paramitem", rt.getOrDefault("paramitem", new ArrayList<>()));
			numlist.add(row);
		}
		return Reply.ok(Map.of("relateobjectlistnum", Map.of("numlist", numlist)));
	}

	// ---- wire ----

	private void picture(HttpExchange ex) throws IOException {
		Map<String, Object> pic = find("Attachment", "fileid", ex.getRequestURI().getPath().substring(PICS.length()));
		byte[] b = pic == null ? new byte[0] : Base64.getDecoder().decode((String) pic.get("zipcontent"));
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(pic == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	/** A WA app's file, made from the function that opens it: a zip, as an APK is, whose manifest names it. */
	@SuppressWarnings("unchecked")
	private void app(HttpExchange ex) throws IOException {
		String pkg = ex.getRequestURI().getPath().substring(APPS.length()).replaceFirst("\\.apk$", "");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Map<String, Object> f : table("funcs"))
			for (Map<String, Object> u : (List<Map<String, Object>>) f.get("urls"))
				if (pkg.equals(u.get("url")) && b.size() == 0)
					try (ZipOutputStream zip = new ZipOutputStream(b)) {
						zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
						zip.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
								+ "\">\n  <application android:label=\"" + f.get("name") + "\"/>\n</manifest>\n")
								.getBytes(StandardCharsets.UTF_8));
					}
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(b.size() == 0 ? 404 : 200, b.size() == 0 ? -1 : b.size());
		try (OutputStream os = ex.getResponseBody()) {
			b.writeTo(os);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		String out;
		try {
			if (!"POST".equals(ex.getRequestMethod()) || !PATH.equals(ex.getRequestURI().getPath())) {
				status = 404;
				out = "{}";
			} else {
				out = gson.toJson(dispatch(JsonParser.parseString(
						new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()));
			}
		} catch (RuntimeException e) {
			status = 400;
			out = gson.toJson(Map.of("error", String.valueOf(e)));
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized Map<String, Object> dispatch(JsonObject req) {
		String usrid = req.has("usrid") && !req.get("usrid").isJsonNull() ? req.get("usrid").getAsString() : "";
		List<Object> comps = new ArrayList<>();
		for (JsonElement ce : req.getAsJsonArray("components")) {
			JsonObject c = ce.getAsJsonObject();
			List<Object> acts = new ArrayList<>();
			for (JsonElement ae : c.getAsJsonArray("actions")) {
				JsonObject a = ae.getAsJsonObject();
				String type = a.get("actiontype").getAsString();
				Map<String, Object> params = new LinkedHashMap<>();
				JsonArray pl = a.has("paramlist") ? a.getAsJsonArray("paramlist") : new JsonArray();
				for (JsonElement pe : pl) {
					JsonObject po = pe.getAsJsonObject();
					String pid = po.get("id").getAsString();
					params.put(pid, po.has("values") ? toJava(po.get("values"))
							: po.has("group") ? toJava(po.get("group")) : toJava(po.get("value")));
				}
				Action h = actions.get(type);
				Reply r = h == null ? Reply.fail("不支持的操作: " + type) : h.handle(params, usrid);
				Map<String, Object> ra = new LinkedHashMap<>();
				ra.put("actiontype", type);
				ra.put("flag", r.flag());
				ra.put("desc", r.desc() == null ? "" : r.desc());
				ra.put("responseList", List.of(Map.of("returnValue", r.returnValue() == null ? List.of() : r.returnValue())));
				acts.add(ra);
			}
			Map<String, Object> rc = new LinkedHashMap<>();
			rc.put("id", c.get("id").getAsString());
			rc.put("actions", acts);
			comps.add(rc);
		}
		return Map.of("components", comps);
	}

	/** JSON -> Map / List / String (every scalar a string, as the app sees it); null stays null. */
	static Object toJava(JsonElement e) {
		if (e == null || e.isJsonNull())
			return null;
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
				m.put(f.getKey(), toJava(f.getValue()));
			return m;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<>();
			for (JsonElement x : e.getAsJsonArray())
				l.add(toJava(x));
			return l;
		}
		return e.getAsString();
	}
}
