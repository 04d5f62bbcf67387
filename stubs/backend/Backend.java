// Stand-in for the app's backend server, which can't be had: an HTTPS server on localhost that
// answers the app's XML calls (POST /api/device/{token}/{kind}[/{id}][/{sub}]/{op}.html) with the
// reply envelope <r><st>OK</st><{child}>...</{child}></r> that GlobalXmlBackendResponseProcessor and
// XmlParsingUtil read. A routing table (routes.txt) maps each path to an operation on a generic
// record store; backend.xml holds the users (login), their client settings and the seed records.
//
// TLS: localhost.p12 (the server's key) and truststore.p12 (for the app's JVM:
// -Djavax.net.ssl.trustStore=stubs/backend/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit)
// were made once with:
//   keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 36500 -dname CN=localhost \
//     -ext SAN=dns:localhost,ip:127.0.0.1 -keystore localhost.p12 -storetype PKCS12 -storepass changeit
//   keytool -exportcert -alias localhost -keystore localhost.p12 -storepass changeit -file localhost.cer
//   keytool -importcert -noprompt -alias localhost -file localhost.cer -keystore truststore.p12 \
//     -storetype PKCS12 -storepass changeit
//
// Start: java backend.Backend [port] (0 = any free port; prints the port), or Backend.start(port)
// in process (returns the bound port) and Backend.stop(). The directory of these files is taken
// from -Dbackend.dir (default stubs/backend).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
	/** Ids at or above this are the app's temporary ids (Long.MAX_VALUE - |hash|). */
	static final long TEMP_ID = 9223372034707292159L;
	private static final String PASSWORD = "changeit";
	/** The fields of a line item that the item routes take out of the body. */
	private static final List<String> LINE_FIELDS = List.of("productId", "qty", "price", "umQty", "umId", "umName", "multiplier",
			"invoiceItemId", "returnItemId", "comments", "serialNumbers", "authorizedBy", "rebatePercent", "updateStock", "addToInvoice");
	private static Backend running;

	private final File dir;
	private final Node data;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, Map<String, String>> aliases = new HashMap<String, Map<String, String>>();
	private final Map<String, String> renames = new HashMap<String, String>();
	/** Related records that a store's records always carry in replies (join so=invoiceDiscount:entityId), as a route's join= does. */
	private final Map<String, String> joins = new HashMap<String, String>();
	private final Map<String, List<String>> texts = new HashMap<String, List<String>>();
	private final Map<String, Map<Long, Node>> stores = new HashMap<String, Map<Long, Node>>();
	private final Map<String, Node> sessions = new HashMap<String, Node>();
	/** Sessions of the embedding API (/api/v1/client), by session id. */
	private final Map<String, Node> apiSessions = new HashMap<String, Node>();
	private final Map<Long, byte[]> files = new HashMap<Long, byte[]>();
	private long nextId = 1000;
	private HttpsServer server;
	/** Reply elements the server holds for the devices (a <cmd> list, a configuration push), sent with the next heartbeat reply. */
	private final List<String> pushes = new ArrayList<String>();

	/** One line of routes.txt: path op reply [store=..] [id=..] [f:attr=value] [set:attr=value] [less:attr=field] [more:attr=field] [keep=part] [link=$n] [join=store:attr[:part],..] [each=store:attr] [line=key] [at=field[:setting]] [near=part] [sum=as:field:by,..]. */
	static class Route implements Cloneable {
		String op, child, item, store, join, each, line, keep, at, atSetting, near, link, sum;
		List<String> ids = new ArrayList<String>();
		Map<String, String> filters = new LinkedHashMap<String, String>();
		Map<String, String> sets = new LinkedHashMap<String, String>();
		Map<String, String> less = new LinkedHashMap<String, String>(), more = new LinkedHashMap<String, String>();
		String period;

		/** This route with the given store. */
		Route at(String store) throws CloneNotSupportedException {
			Route t = (Route) clone();
			t.store = store;
			return t;
		}
	}

	/** What one call carries: the normalized body record, the request as sent, the numeric path segments and the user of the token. */
	static class Call {
		Node body, req;
		List<String> ids = new ArrayList<String>();
		Node user;
		String token, host;
		long id;
	}

	Backend(File dir) throws Exception {
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "routes.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] w = line.trim().split("\\s+");
			if (w[0].length() == 0 || w[0].startsWith("#")) {
				continue;
			}
			if (w[0].equals("alias") || w[0].equals("rename") || w[0].equals("text") || w[0].equals("join")) {
				for (int i = 1; i < w.length; i++) {
					int eq = w[i].indexOf('=');
					String left = w[i].substring(0, eq), right = w[i].substring(eq + 1);
					if (w[0].equals("rename") || w[0].equals("join")) {
						(w[0].equals("join") ? joins : renames).put(left, right);
					} else if (w[0].equals("text")) {
						texts.put(left, List.of(right.split(",")));
					} else {
						int dot = left.indexOf('.');
						aliases.computeIfAbsent(left.substring(0, dot), k -> new LinkedHashMap<String, String>()).put(left.substring(dot + 1), right);
					}
				}
				continue;
			}
			Route r = new Route();
			r.op = w[1];
			String[] reply = w.length > 2 ? w[2].split("/") : new String[] { "-" };
			r.child = reply[0].equals("-") ? null : reply[0];
			r.item = reply.length > 1 ? reply[1] : null;
			r.store = r.item != null ? r.item : r.child;
			for (int i = 3; i < w.length; i++) {
				String o = w[i];
				String v = o.substring(o.indexOf('=') + 1);
				if (o.startsWith("store=")) {
					r.store = v;
				} else if (o.startsWith("id=")) {
					r.ids.addAll(List.of(v.split(",")));
				} else if (o.startsWith("line=")) {
					r.line = v;
				} else if (o.startsWith("join=")) {
					r.join = v;
				} else if (o.startsWith("each=")) {
					r.each = v;
				} else if (o.startsWith("keep=")) {
					r.keep = v;
				} else if (o.startsWith("link=")) {
					r.link = v;
				} else if (o.startsWith("at=")) {
					r.at = v.split(":")[0];
					r.atSetting = v.contains(":") ? v.split(":")[1] : null;
				} else if (o.startsWith("near=")) {
					r.near = v;
				} else if (o.startsWith("period=")) {
					r.period = v;
				} else if (o.startsWith("sum=")) {
					r.sum = v;
				} else if (o.startsWith("f:")) {
					r.filters.put(o.substring(2, o.indexOf('=')), v);
				} else if (o.startsWith("set:")) {
					r.sets.put(o.substring(4, o.indexOf('=')), v);
				} else if (o.startsWith("less:")) {
					r.less.put(o.substring(5, o.indexOf('=')), v);
				} else if (o.startsWith("more:")) {
					r.more.put(o.substring(5, o.indexOf('=')), v);
				}
			}
			if (r.ids.isEmpty()) {
				r.ids.add("id");
			}
			routes.put(w[0], r);
		}
		data = Node.parse(Files.readAllBytes(new File(dir, "backend.xml").toPath()));
		for (Node n : data.kids) {
			if (n.name.equals("user")) {
				store("user").put(n.num("uId"), new Node("user").set("id", n.get("uId")).set("name", n.get("uName")).set("email", n.get("email")));
			} else if (n.name.equals("seed")) {
				for (Node rec : n.kids) {
					store(n.get("store")).put(rec.num("id"), rec);
					nextId = Math.max(nextId, rec.num("id") + 1);
				}
			}
		}
		for (String seeded : new String[] { "wo", "reminder" }) {
			// a seeded work order gets its number, names and visit, a seeded reminder its customer's name (after the work orders), as an added one does
			for (Node rec : store(seeded).values()) {
				derive(rec, rec.num("id"), new Call());
			}
		}
	}

	public static synchronized int start(int port) throws Exception {
		stop();
		Backend b = new Backend(new File(System.getProperty("backend.dir", "stubs/backend")));
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(b.dir, "localhost.p12"))) {
			ks.load(in, PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		b.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		b.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		b.server.createContext("/", b::exchange);
		b.server.start();
		running = b;
		return b.server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (running != null) {
			running.server.stop(0);
			running = null;
		}
	}

	/** Queues reply elements, e.g. <cmd>LOCK_DEVICE</cmd>, for the next heartbeat reply (as the server's console would). */
	public static void push(String elements) {
		synchronized (running) {
			running.pushes.add(elements);
		}
	}

	/** The records a store holds now, as their XML (for a look at what the server got). */
	public static List<String> records(String store) {
		synchronized (running) {
			List<String> out = new ArrayList<String>();
			for (Node n : running.store(store).values()) {
				out.add(n.toString());
			}
			return out;
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private void exchange(HttpExchange ex) {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "text/xml; charset=utf-8";
			synchronized (this) {
				String file = path.startsWith("/files/") ? path.substring(7) : path.matches("/api/device/document/\\d+/view.html") ? path.split("/")[4] : "";
				if (files.containsKey(id(file))) {
					out = files.get(id(file));
					type = "application/octet-stream";
				} else if (!file.isEmpty()) {
					// a stored file or document that isn't there
					out = null;
				} else if (path.startsWith("/android/")) {
					// the app's packages for a reinstall, files of android/ (a placeholder: the app's own package is not built)
					File apk = new File(dir, path);
					out = !path.contains("..") && apk.isFile() ? Files.readAllBytes(apk.toPath()) : null;
					type = "application/vnd.android.package-archive";
				} else {
					String text;
					try {
						text = path.startsWith("/api/v1/client/") ? client(path.substring(15).replace(".html", ""), ex.getRequestURI().getQuery(), body,
								ex.getRequestHeaders().getFirst("Host")) : answer(path, ex.getRequestURI().getQuery(), body, ex.getRequestHeaders().getFirst("Host"));
					} catch (Exception e) {
						text = failed(e.toString());
					}
					type = text.startsWith("%PDF") ? "application/pdf" : text.startsWith("<html") ? "text/html; charset=utf-8" : type;
					out = text.getBytes(StandardCharsets.UTF_8);
				}
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out == null ? new byte[0] : out);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static String reply(String status, String content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r>" + status + content + "</r>";
	}

	private static String ok(Node content) {
		return reply("<st>OK</st>", content == null ? "" : content.toString());
	}

	private static String failed(String details) {
		return reply("<st errorCode=\"16\" errorDetails=\"" + Node.esc(details) + "\">FAILED</st>", "");
	}

	String answer(String path, String query, byte[] body, String host) throws Exception {
		if (!path.startsWith("/api/device/")) {
			return failed("unknown path " + path);
		}
		Call c = new Call();
		c.host = host;
		Node req = c.req = body.length > 0 ? Node.parse(body) : new Node("empty");
		List<String> seg = new ArrayList<String>(List.of(path.substring(12).replace(".html", "").split("/")));
		String key = String.join("/", seg);
		if (key.equals("user/login")) {
			return login(req);
		} else if (key.equals("user/auto/login")) {
			Node user = sessions.get(req.kid("token") == null ? "" : req.kid("token").text);
			return user == null ? failed("no session for this device") : tkn(user, req.kid("token").text);
		}
		if (!seg.get(0).equals("public")) {
			// a page the app opens in its WebView names its session in the query's tokenId, not in the path
			c.token = query != null && query.matches("(.*&)?tokenId=.*") ? query.replaceFirst("(.*&)?tokenId=([^&]*).*", "$2") : seg.remove(0);
			c.user = sessions.get(c.token);
			if (c.user == null) {
				return reply("<st>LOGIN</st>", "");
			}
		}
		StringBuilder k = new StringBuilder();
		for (String s : seg) {
			boolean num = s.matches("-?\\d+");
			if (num) {
				c.ids.add(s);
			}
			k.append(k.length() > 0 ? "/" : "").append(num ? "{id}" : s);
		}
		Route r = routes.get(k.toString());
		if (r == null) {
			return ok(null);
		} else if (r.store != null && r.store.contains(":")) {
			// store=field:value=store,...: the store follows a body field (the entity type of a tax or discount), which the record does not take
			String[] pick = r.store.split("[:,]");
			Node f = req.kid(pick[0]);
			req.kids.remove(f);
			r = r.at(r.child);
			for (int i = 1; i < pick.length; i++) {
				r.store = f != null && pick[i].startsWith(f.text + "=") ? pick[i].substring(pick[i].indexOf('=') + 1) : r.store;
			}
		}
		c.body = normalize(record(req, r.op.equals("editall") ? null : r.item != null ? r.item : r.op.equals("kid") ? r.child : r.store));
		return run(r, c);
	}

	private String run(Route r, Call c) throws Exception {
		switch (r.op) {
		case "list":
			return ok(list(r, c));
		case "kid":
		case "kids": {
			Node owner = find(r, c);
			if (r.op.equals("kid")) {
				// a new part of the owner (a customer's contact, a project's entity action): it joins the owner's parts, then the
				// reply lists them, or is the owner itself where the reply is named as the owner's store (a project)
				if (owner == null) {
					return failed("not found");
				}
				if (r.line != null) {
					// line=key: the body names by that key a part the owner holds (a work order's delivery item), which takes its fields; the reply is that part
					Node part = owner.kids.stream().filter(k -> k.name.equals(c.body.name) && k.num("id") > 0 && k.get("id").equals(c.body.get(r.line))).findFirst().orElse(null);
					if (part == null) {
						return failed("not found");
					}
					c.body.attrs.remove(r.line);
					part.attrs.putAll(c.body.attrs);
					return ok(out(part, r.child, r));
				}
				owner.add(c.body);
				derive(owner, owner.num("id"), c);
				if (r.child.equals(r.store)) {
					return ok(out(owner, r.child, r));
				}
			}
			Node list = new Node(r.child);
			for (Node k : owner == null ? new ArrayList<Node>() : owner.kids) {
				if (k.name.equals(r.item)) {
					list.add(out(k, null, r));
				}
			}
			return ok(list);
		}
		case "view": {
			Node rec = find(r, c);
			lines(rec, c);
			if (rec != null) {
				// what opening it marks (a message read; a value ending in ^ only raises it: one replied stays replied); store:attr the name of that store's record named by attr (a task's list)
				r.sets.forEach((k, v) -> rec.set(k, v.endsWith("^") ? Math.max(rec.num(k), id(value(v.replaceFirst("\\^$", ""), c, null))) : !v.contains(":") ? value(v, c, null) : store(v.split(":")[0]).getOrDefault(rec.num(v.split(":")[1]), new Node("none")).get("name")));
			}
			return rec == null ? failed("not found") : ok(out(rec, r.child, r, c));
		}
		case "add":
		case "edit": {
			Node rec = write(r, c, c.body);
			return ok(r.item != null ? list(r, c) : r.child == null ? null : out(rec, r.child, r));
		}
		case "item":
		case "unitem": {
			// a line of a cart, estimate, purchase request or return: the line's fields go into its
			// itemList, keyed by the route's line field; one sent without it is a new line (a removal, the product's)
			Node line = new Node("item");
			for (String f : LINE_FIELDS) {
				if (c.body.attrs.containsKey(f)) {
					line.set(f.equals("rebatePercent") ? "rpercent" : f, c.body.attrs.remove(f));
				}
			}
			Node rec = write(r, c, c.body);
			Node items = rec.kid("itemList");
			if (items == null) {
				rec.add(items = new Node("itemList"));
			}
			String key = line.num(r.line) > 0 ? r.line : "productId";
			// an edited line keeps its place
			int at = items.kids.size();
			if (key.equals(r.line) || r.op.equals("unitem")) {
				at = (int) items.kids.stream().takeWhile(k -> !k.get(key).equals(line.get(key))).count();
				items.kids.removeIf(k -> k.get(key).equals(line.get(key)));
			}
			if (r.op.equals("item")) {
				if (line.num(r.line) <= 0) {
					line.set(r.line, nextId++);
				}
				items.kids.add(at, line);
			}
			lines(rec, c);
			return ok(out(rec, r.child, null));
		}
		case "copyForms": {
			// copyFilledForms: each listed filled form of the source is copied onto the target entity
			for (String id : c.body.get("formIdList").split(",")) {
				Node form = store("filledForm").get(id(id));
				if (form != null) {
					long copy = nextId++;
					store("filledForm").put(copy, form.copy(null).set("id", copy).set("refId", c.body.get("toId")));
				}
			}
			return ok(null);
		}
		case "pay": {
			// a payment on an order: kept in its paymentList and booked against its balance
			Node rec = find(r, c);
			if (rec == null) {
				return failed("not found");
			}
			Node list = rec.kid("paymentList");
			if (list == null) {
				rec.add(list = new Node("paymentList"));
			}
			for (Node p : c.body.kids) {
				if (p.name.equals("payment")) {
					list.add(p.copy(null).set("id", nextId++).set("date", System.currentTimeMillis()));
					rec.set("paidAmount", dbl(rec.get("paidAmount")) + dbl(p.get("amount")));
					// one from the customer's credit (type 9) uses that much of it
					Node payer = p.num("typeId") == 9 && rec.kid("customer") != null ? store("customer").get(rec.kid("customer").num("id")) : null;
					if (payer != null) {
						useCredit(payer, p.get("amount"));
					}
				}
			}
			rec.set("balance", Math.round((dbl(rec.get("totalAmount")) - dbl(rec.get("paidAmount"))) * 100) / 100.0);
			return ok(out(rec, r.child, r));
		}
		case "clone": {
			Node rec = find(r, c);
			if (rec == null) {
				return failed("not found");
			}
			long id = nextId++;
			store(r.store).put(id, rec = rec.copy(null).set("id", id));
			return ok(out(rec, r.child, r));
		}
		case "stockAdd":
		case "stockRemove":
		case "stockZero":
		case "stockAdjust": {
			Node product = find(r, c);
			if (product == null) {
				return failed("no such product");
			}
			Node held = place(r, c).isEmpty() ? product : stock(product, where(r, c), place(r, c));
			double qty = dbl(held.get("qty")), change = dbl(c.body.get(r.op.equals("stockAdjust") ? "toQty" : "qty"));
			// an adjustment turns fromQty of the stock into toQty (both in base units): 2 of 5 adjusted to 1 leaves 4
			qty = r.op.equals("stockAdd") ? qty + change : r.op.equals("stockRemove") ? qty - change : r.op.equals("stockZero") ? 0 : qty - dbl(c.body.get("fromQty")) + change;
			held.set("qty", qty);
			return ok(at(out(product, r.child, r), r, c));
		}
		case "totals": {
			// sum=as:field:by,..: the store's records that pass the filters, one item per value of the by attributes (which it carries) holding their field summed as as
			String[] s = r.sum.split(":"), by = s[2].split(",");
			Map<String, Node> rows = new LinkedHashMap<String, Node>();
			for (Node rec : store(r.store).values()) {
				if (matches(r, c, rec)) {
					Node row = rows.computeIfAbsent(Arrays.stream(by).map(rec::get).toList().toString(), k -> new Node(r.item));
					Arrays.stream(by).forEach(b -> row.set(b, rec.get(b)));
					row.set(s[0], Math.round((dbl(row.get(s[0])) + dbl(rec.get(s[1]))) * 100) / 100.0);
				}
			}
			// join=store:attr: each row also carries the fields of that store's record of its attr that passes the filters (in any period: a project's budget of the category)
			String[] j = String.valueOf(r.join).split(":");
			Route of = new Route();
			of.filters = r.filters;
			for (Node row : r.join == null ? new ArrayList<Node>() : rows.values()) {
				store(j[0]).values().stream().filter(b -> b.get(j[1]).equals(row.get(j[1])) && matches(of, c, b)).findFirst().ifPresent(b -> b.attrs.forEach(row.attrs::putIfAbsent));
			}
			Node list = new Node(r.child);
			list.kids.addAll(rows.values());
			return ok(list);
		}
		case "editall": {
			Node list = new Node(r.child);
			for (Node k : c.body.kids) {
				if (k.name.equals(r.item)) {
					list.add(at(out(write(r, c, k), null, r), r, c));
				}
			}
			return ok(list);
		}
		case "delete": {
			Node rec = find(r, c);
			if (rec != null) {
				store(r.store).remove(rec.num("id"));
			}
			return ok(r.item != null ? list(r, c) : r.child == null ? null : rec == null ? new Node(r.child) : out(rec, r.child, r));
		}
		case "lines": // each plain line sent (a remote log's <l>) kept as a record of the store
			for (Node l : c.req.kids) {
				if (l.name.equals(r.item)) {
					write(r, c, new Node(r.store).set("text", l.text));
				}
			}
			return ok(null);
		case "pdf": { // a plain one-page PDF naming the record (the server's renderer is not rebuilt)
			Node rec = find(r, c);
			return rec == null ? failed("not found") : pdf(r.child + " " + rec.get("id") + " " + rec.get("number") + " " + rec.get("title") + rec.get("name"));
		}
		case "unpaid": // card processing is a billing service: not rebuilt, it always answers unpaid
			return failed("Card payments are not processed by this server");
		case "unpaidPage": // nor is PayPal's page: it sends the app's WebView on to the app's error address
			return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=http://" + c.host + "/api/device/payment/error.html\"/></head></html>";
		case "empty":
			return ok(r.child == null ? null : new Node(r.child));
		case "settings":
			return ok(c.user.kid("clientSettings").copy(null));
		case "logout":
			sessions.remove(c.token);
			return ok(null);
		case "shift":
			c.user.set(r.sets.keySet().iterator().next(), System.currentTimeMillis());
			if (r.sets.containsKey("sShift")) {
				c.user.set("eShift", 0);
			}
			return ok(currentActivity(c));
		case "current":
			return ok(currentActivity(c));
		case "send":
			return send(c);
		case "locs":
			return locations(c);
		case "lkl":
			return lastKnown(c);
		case "tt":
			return timeTracking(r, c);
		case "status":
			return activityStatus(c);
		case "crew":
			return crew(r, c);
		case "convert":
			return convert(r, c);
		case "notify": {
			// notification/list: the alarms, then the messages to the user
			Node list = new Node(r.child);
			for (Node a : store("alarm").values()) {
				list.add(out(a, null, null));
			}
			list.kids.addAll(list(r, c).kids);
			return ok(list);
		}
		case "counts": {
			// notification/info: the notification centre's counts (type 1 the alarms not closed, 2 the user's unread messages, 3 the reminders meant for the user)
			Node list = new Node(r.child);
			list.add(new Node(r.item).set("type", 1).set("count", store("alarm").values().stream().filter(a -> a.num("status") < 3).count()));
			list.add(new Node(r.item).set("type", 2).set("count", store("msg").values().stream().filter(m -> m.get("to").equals(c.user.get("uId")) && m.num("status") == 1).count()));
			list.add(new Node(r.item).set("type", 3).set("count", store("reminder").values().stream().filter(m -> List.of(m.get("userList").split(",")).contains("U" + c.user.get("uId"))).count()));
			return ok(list);
		}
		case "comment": {
			// task/{id}/comment/add: the comment joins the task's comments with its time and author
			Node task = store(r.store).get(id(c.ids.get(0)));
			if (task == null) {
				return failed("not found");
			}
			Node comment = new Node("comment").set("time", System.currentTimeMillis()).set("name", c.user.get("uName"));
			comment.text = c.body.get("comment");
			task.add(comment);
			return ok(null);
		}
		case "match": {
			// timesheet/updatePoi: the chosen candidate becomes the matched (first) POI
			Node ts = find(r, c);
			if (ts == null) {
				return failed("not found");
			}
			for (Node poi : new ArrayList<Node>(ts.kids)) {
				if (poi.name.equals("poi") && poi.get("id").equals(c.body.get("matchedPoiId"))) {
					ts.kids.remove(poi);
					ts.kids.add(0, poi);
					ts.set("poiName", poi.get("name"));
				}
			}
			return ok(out(ts, r.child, r));
		}
		case "ttlist": {
			if (c.body.num("entityTypeId") != 0 && c.body.num("entityTypeId") != 10) {
				return ok(list(r, c));
			}
			// a user (entity type 0 or 10): that user's entries and those the user booked for a crew (in the search's period)
			Node list = new Node(r.child);
			for (Node rec : store(r.store).values()) {
				if ((rec.get("uId").equals(c.ids.get(0)) || rec.get("byUId").equals(c.ids.get(0))) && (r.period == null || within(r.period.split(":"), c, rec))) {
					list.add(out(rec, r.item, r));
				}
			}
			return ok(list);
		}
		case "locnotes": {
			// workOrder/{id}/location/notes: the notes of every work order at the location (loc id) of work order {id}
			Node wo = store("wo").get(id(c.ids.get(0))), list = new Node(r.child);
			String at = wo == null ? "" : attr(wo, "loc.id");
			for (Node rec : store(r.store).values()) {
				Node of = store("wo").get(rec.num("woId"));
				if (of != null && at.length() > 0 && attr(of, "loc.id").equals(at)) {
					list.add(out(rec, r.item, r));
				}
			}
			return ok(list);
		}
		case "retainer": {
			// customer/{id}/retainer/list: the customer's stored retainers as one, less what the retainer payments took of them
			Node o = new Node(r.child);
			double left = 0;
			for (Node rec : store(r.store).values()) {
				if (matches(r, c, rec)) {
					o.set("id", rec.get("id"));
					left += dbl(rec.get("amount"));
					for (Node p : store("payment").values()) {
						left -= p.get("retainerId").equals(rec.get("id")) ? dbl(p.get("amount")) : 0;
					}
				}
			}
			return ok(o.set("amount", Math.round(left * 100) / 100.0));
		}
		default:
			return ok(null);
		}
	}

	/** The body's fields, merged with the attributes and parts of a child named like the item (&lt;activity .../&gt;, &lt;task&gt;). */
	private static Node record(Node req, String item) {
		Node rec = new Node(item == null ? "record" : item);
		for (Node k : req.kids) {
			if (k.name.equals("ofs") || (k.name.equals("geoTag") && !rec.name.equals("geoTag")) || (k.name.equals("id") && k.isField())) {
				continue;
			}
			if (k.name.equals(rec.name) && !k.isField()) {
				rec.attrs.putAll(k.attrs);
				rec.kids.addAll(k.kids);
			} else {
				rec.kids.add(k);
			}
		}
		return rec;
	}

	/** Plain fields become attributes, then the renames and aliases of routes.txt apply, through the whole tree. */
	private Node normalize(Node n) {
		if (renames.containsKey(n.name)) {
			n.name = renames.get(n.name);
		}
		for (Node k : new ArrayList<Node>(n.kids)) {
			if (k.isField()) {
				n.kids.remove(k);
				n.attrs.put(k.name, k.text);
			} else {
				normalize(k);
			}
		}
		Map<String, String> al = aliases.get(n.name);
		if (al != null) {
			for (Map.Entry<String, String> a : al.entrySet()) {
				String v = n.attrs.remove(a.getKey());
				int dot = a.getValue().indexOf('.');
				if (v == null || a.getValue().equals("-") || (dot > 0 && v.length() == 0)) {
					continue;
				} else if (dot < 0) {
					n.attrs.put(a.getValue(), v);
				} else {
					Node part = n.kid(a.getValue().substring(0, dot));
					if (part == null) {
						n.add(part = new Node(a.getValue().substring(0, dot)));
					}
					part.attrs.put(a.getValue().substring(dot + 1), v);
				}
			}
		}
		return n;
	}

	Map<Long, Node> store(String name) {
		return stores.computeIfAbsent(name, k -> new LinkedHashMap<Long, Node>());
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static long id(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * A route value: a body field name gives that field ("" when absent), 'word a literal word, $1/$2
	 * the path ids, $id the record's id, @user/@uname the caller, now the time; anything else is
	 * taken as written.
	 */
	private String value(String v, Call c, Node rec) {
		if (rec != null && rec.attrs.containsKey(v)) {
			return rec.get(v);
		} else if (v.startsWith("'")) {
			return v.substring(1);
		} else if (v.matches("[A-Za-z]\\w*") && !v.equals("now")) {
			return "";
		}
		for (int i = 0; i < c.ids.size(); i++) {
			v = v.replace("$" + (i + 1), c.ids.get(i));
		}
		v = v.replace("$id", String.valueOf(c.id)).replace("now", String.valueOf(System.currentTimeMillis()));
		if (c.user != null) {
			v = v.replace("@uname", c.user.get("uName")).replace("@user", c.user.get("uId"));
		}
		return v.matches(".*\\$\\d.*") ? "" : v;
	}

	/**
	 * f:a|b|c=value: any of the attributes (or part.attribute) may hold the value (a search over several fields); f:a&b=x&y:
	 * x is a's and y is b's (a search panel's number and customer name), but one text sent as both may be either's;
	 * a key ending in ~ holds it as text, ignoring case; in @ is a time on that day (M/d/yyyy or a time in ms; with the body's days, one of them from it); in ! needs a value
	 * (then empty, 0 or -1 match nothing); in , it is one of the attribute's list (a reminder's userList "U1,U2"); in ? a
	 * value -1 matches the records without one (empty or 0: a task search's "None"). Several
	 * values (x|y, or a scan's codes "A;B;") match if any does; a value
	 * part.attr is read from the request's part (a request field that an alias moved there).
	 */
	private boolean matches(Route r, Call c, Node rec) {
		if (r.period != null && !within(r.period.split(":"), c, rec)) {
			return false;
		}
		for (Map.Entry<String, String> f : r.filters.entrySet()) {
			String keys = f.getKey().replaceAll("[~@!,?]$", ""), how = f.getKey().substring(keys.length());
			String[] each = keys.split("&"), from = f.getValue().split("&");
			if (each.length > 1 && List.of(from).stream().map(src -> src.contains(".") ? attr(c.body, src) : value(src, c, c.body)).distinct().count() > 1) {
				// a&b=x&y with texts that differ: each matches its own attributes (else one text, sent in all, matches any of them)
				Route apart = new Route();
				for (int i = 0; i < each.length; i++) {
					apart.filters.put(each[i] + how, from[i]);
				}
				if (!matches(apart, c, rec)) {
					return false;
				}
				continue;
			}
			List<String> want = new ArrayList<String>();
			for (String src : f.getValue().split("[|&]")) {
				for (String w : (src.contains(".") ? attr(c.body, src) : value(src, c, c.body)).split(";")) {
					if (w.trim().length() > 0 && !w.trim().equals("0") && (!w.trim().equals("-1") || how.equals("?"))) {
						want.add(w.trim());
					}
				}
			}
			if (how.equals("@") && want.size() == 1 && want.get(0).matches("\\d{5,}")) {
				// a time in ms with the body's days (a calendar's week): any of those days from that one
				for (int d = 1; d < c.body.num("days"); d++) {
					Calendar on = Calendar.getInstance();
					on.setTimeInMillis(id(want.get(0)));
					on.add(Calendar.DAY_OF_MONTH, d);
					want.add(String.valueOf(on.getTimeInMillis()));
				}
			}
			if (want.isEmpty() ? how.equals("!") : !want.stream().anyMatch(w -> List.of(keys.split("[|&]")).stream().anyMatch(k -> attrs(rec, k).stream().anyMatch(v -> like(how, w, v))))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * period=attr:type: a record whose attr (a time) lies in the period the call asks for, type being a body field or a
	 * 'literal: 1 today, 2 yesterday, 3 this week, 4 this month, 5 last week, 6 last month, 19 this year; with any other, from the
	 * body's fromDate to its toDate (M/d/yyyy or a time in ms on that day, whole days; an end not sent, or sent as null, stays open).
	 */
	private boolean within(String[] p, Call c, Node rec) {
		long type = id(value(p[1], c, c.body)), at = rec.num(p[0]);
		SimpleDateFormat day = new SimpleDateFormat("M/d/yyyy");
		try {
			if ((type < 1 || type > 6) && type != 19) {
				String[] end = { c.body.get("fromDate"), c.body.get("toDate") };
				for (int i = 0; i < 2; i++) {
					end[i] = end[i].equals("null") ? "" : end[i].matches("\\d{5,}") ? day.format(new java.util.Date(id(end[i]))) : end[i];
				}
				return (end[0].isEmpty() || at >= day.parse(end[0]).getTime()) && (end[1].isEmpty() || at < day.parse(end[1]).getTime() + 86400000L);
			}
			Calendar start = Calendar.getInstance();
			start.setTime(day.parse(day.format(new java.util.Date())));
			int unit = type == 19 ? Calendar.YEAR : type == 3 || type == 5 ? Calendar.WEEK_OF_YEAR : type == 4 || type == 6 ? Calendar.MONTH : Calendar.DAY_OF_MONTH;
			if (unit == Calendar.YEAR) {
				start.set(Calendar.DAY_OF_YEAR, 1);
			} else if (unit == Calendar.MONTH) {
				start.set(Calendar.DAY_OF_MONTH, 1);
			} else if (unit == Calendar.WEEK_OF_YEAR) {
				start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
			}
			start.add(unit, type == 2 || type == 5 || type == 6 ? -1 : 0);
			long from = start.getTimeInMillis();
			start.add(unit, 1);
			return at >= from && at < start.getTimeInMillis();
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	private static boolean like(String how, String want, String have) {
		try {
			SimpleDateFormat day = new SimpleDateFormat("M/d/yyyy");
			return how.equals("?") && want.equals("-1") ? have.matches("0?") : how.equals("~") ? have.toLowerCase().contains(want.toLowerCase())
					: how.equals("@") ? have.length() > 0 && day.format(new java.util.Date(id(have))).equals(day.format(want.matches("\\d{5,}") ? new java.util.Date(id(want)) : day.parse(want)))
					: how.equals(",") ? List.of(have.split(",")).contains(want) : want.equals(have);
		} catch (java.text.ParseException e) {
			return false;
		}
	}

	/** A payment from a customer's credit (type 9) uses that much of it: the credit used (creditBalance) grows by its amount. */
	private void useCredit(Node customer, String amount) {
		customer.set("creditBalance", Math.round((dbl(customer.get("creditBalance")) + dbl(amount)) * 100) / 100.0);
	}

	/** An attribute of a record, or of its first part so named (part.attr; a part that is only a reference is read from its store). */
	private String attr(Node rec, String path) {
		List<String> all = attrs(rec, path);
		return all.isEmpty() ? "" : all.get(0);
	}

	/** The same attribute of each of the record's parts so named (a filter on a part matches when any of them does); a+b: each one's a and b joined by a space (a contact's name as listed). */
	private List<String> attrs(Node rec, String path) {
		int dot = path.indexOf('.'), plus = path.indexOf('+');
		if (plus > 0) {
			List<String> a = attrs(rec, path.substring(0, plus)), b = attrs(rec, path.substring(plus + 1));
			return java.util.stream.IntStream.range(0, Math.min(a.size(), b.size())).mapToObj(i -> (a.get(i) + " " + b.get(i)).trim()).toList();
		}
		if (dot < 0) {
			return List.of(rec.get(path));
		}
		List<String> all = new ArrayList<String>();
		for (Node part : rec.kids) {
			if (part.name.equals(path.substring(0, dot))) {
				Node full = part.attrs.size() == 1 && stores.containsKey(part.name) ? store(part.name).get(part.num("id")) : null;
				all.addAll(attrs(full != null ? full : part, path.substring(dot + 1)));
			}
		}
		return all;
	}

	/** Miles from the point a nearby search is around (the posted lat/lon, or the stored address its addressString names) to a record's location part. */
	private double miles(Call c, Node rec, String part) {
		String a = c.body.get("addressString").toLowerCase();
		double[] at = { dbl(c.body.get("lat")), dbl(c.body.get("lon")) };
		if (a.length() > 0) {
			Node l = store("loc").values().stream().filter(k -> k.get("add1").length() > 0 && a.contains(k.get("add1").toLowerCase())
					&& a.contains(k.get("city").toLowerCase())).findFirst().orElseThrow(() -> new IllegalArgumentException("address not found"));
			at = new double[] { dbl(l.get("lt")), dbl(l.get("ln")) };
		}
		if (attr(rec, part + ".lt").isEmpty()) {
			return Double.MAX_VALUE;
		}
		double la = Math.toRadians(dbl(attr(rec, part + ".lt"))), lb = Math.toRadians(at[0]), dl = Math.toRadians(dbl(attr(rec, part + ".ln")) - at[1]);
		return 3958.8 * Math.acos(Math.min(1, Math.sin(la) * Math.sin(lb) + Math.cos(la) * Math.cos(lb) * Math.cos(dl)));
	}

	private Node find(Route r, Call c) {
		for (String src : r.ids) {
			long id = id(value(src, c, c.body));
			if (id != 0) {
				return store(r.store).get(id);
			}
		}
		for (Node rec : store(r.store).values()) {
			if (!r.filters.isEmpty() && matches(r, c, rec)) {
				return rec;
			}
		}
		return null;
	}

	/**
	 * Stock kept per place (route option at=field[|field..][:setting], e.g. storeId: a store's own counts): the place the
	 * call names in the first of those body fields that names one, else the one the caller's client setting names, "" for none (the product's own stock).
	 */
	private String place(Route r, Call c) {
		String at = r.at == null ? "" : value(where(r, c), c, c.body);
		if (id(at) <= 0 && r.atSetting != null && c.user != null) {
			at = c.user.kid("clientSettings").get(r.atSetting);
		}
		return id(at) > 0 ? at : "";
	}

	/** The body field of the route's at= that names the call's place (the first one when none does). */
	private String where(Route r, Call c) {
		for (String f : r.at.split("\\|")) {
			if (id(value(f, c, c.body)) > 0) {
				return f;
			}
		}
		return r.at.split("\\|")[0];
	}

	/** The part of a record that holds its stock at a place (attr="place"), made (empty) when there is none yet. */
	private Node stock(Node rec, String attr, String place) {
		for (Node k : rec.kids) {
			if (k.name.equals("stock") && k.get(attr).equals(place)) {
				return k;
			}
		}
		Node k = new Node("stock").set(attr, place).set("qty", 0);
		rec.add(k);
		return k;
	}

	/** A record as seen at the call's place: its qty is its stock there. */
	private Node at(Node o, Route r, Call c) {
		if (!place(r, c).isEmpty()) {
			o.set("qty", stock(o, where(r, c), place(r, c)).get("qty"));
		}
		o.kids.removeIf(k -> k.name.equals("stock"));
		return o;
	}

	private Node list(Route r, Call c) {
		Node list = new Node(r.child);
		for (Node rec : store(r.store).values()) {
			// near=part: only records with a location part within the posted radius (miles), answered with the nearest one alone and its distance
			Node near = r.near == null ? null : rec.kids.stream().filter(k -> k.name.equals(r.near))
					.min(java.util.Comparator.comparingDouble(k -> miles(c, new Node(rec.name).add(k), r.near))).orElse(new Node(r.near));
			double d = r.near == null ? 0 : miles(c, new Node(rec.name).add(near), r.near), radius = dbl(c.body.get("radius"));
			if (matches(r, c, rec) && d < Double.MAX_VALUE && (radius <= 0 || d <= radius)) {
				lines(rec, c);
				Node o = at(out(rec, r.item, r), r, c);
				o.kids.removeIf(k -> k.name.equals(r.near) && !k.get("id").equals(near.get("id")));
				list.add(r.near == null ? o : o.set("dist", Math.round(d * 10) / 10.0));
			}
		}
		return list;
	}

	/** Adds or updates a record: a missing or temporary id gets a real one; a part named by its id updates that part, other parts replace the old parts of the same name (but the route's keep= part), new notes join the old ones. */
	private Node write(Route r, Call c, Node rec) {
		rec.kids.removeIf(k -> k.name.equals(r.keep));
		long id = 0;
		for (String src : r.ids) {
			if ((id = id(value(src, c, rec))) != 0) {
				break;
			}
		}
		for (String src : r.ids) {
			rec.attrs.remove(src);
		}
		rec.attrs.remove("id");
		if (id <= 0 || id >= TEMP_ID) {
			id = nextId++;
		}
		nextId = Math.max(nextId, id + 1);
		Map<Long, Node> st = store(r.store);
		Node old = st.get(id);
		if (old != null && r.link != null && id(value(r.link, c, null)) > 0) {
			// link=$n: a record already stored, sent on the path of a holder (its id not 0), is only linked to it: the sets apply, the body's fields and parts are not written
			rec.attrs.clear();
			rec.kids.clear();
		}
		if (old == null) {
			st.put(id, old = new Node(r.store));
			old.set("id", id).set("createdDate", System.currentTimeMillis()).set("date", System.currentTimeMillis());
		}
		if (!place(r, c).isEmpty() && rec.attrs.containsKey("qty")) {
			stock(old, where(r, c), place(r, c)).set("qty", rec.attrs.remove("qty"));
		}
		for (Map.Entry<String, String> s : r.more.entrySet()) { // a product's quantity sent on add or edit is stock added to what it holds
			rec.set(s.getKey(), dbl(old.get(s.getKey())) + dbl(rec.get(s.getValue())));
		}
		for (Map.Entry<String, String> s : r.less.entrySet()) {
			// less:store:attr:field=part.field[,attr='v]: the lines of the part (of a record whose attr is v) lower that field of the store's record each names by attr by their field, once:
			// the stored lines are put back first (an order sold from the user's own stock, sent again, takes out only what changed)
			String[] to = s.getKey().split(":"), by = s.getValue().split("[.,=]");
			for (Node held : to.length < 3 ? List.<Node>of() : List.of(old, rec)) {
				for (Node line : held.kid(by[0]) == null || by.length > 3 && !held.get(by[2]).equals(value(by[3], c, null)) ? List.<Node>of() : held.kid(by[0]).kids) {
					Node from = store(to[0]).getOrDefault(line.num(to[1]), new Node(to[0]));
					from.set(to[2], Math.round((dbl(from.get(to[2])) + (held == old ? 1 : -1) * dbl(line.get(by[1]))) * 100) / 100.0);
				}
			}
		}
		// a set attr=attr? takes the body's own attr only when it sends one (not empty or 0), else the stored value stays
		rec.attrs.keySet().removeIf(k -> (k + "?").equals(r.sets.get(k)) && rec.get(k).matches("0?"));
		old.attrs.putAll(rec.attrs);
		for (Node k : rec.kids) {
			// a part named by the id of a stored one of its name takes that one's place, the others stay
			Node same = old.kids.stream().filter(o -> o.name.equals(k.name) && o.num("id") > 0 && o.get("id").equals(k.get("id"))).findFirst().orElse(null);
			if (same == null) {
				old.kids.removeIf(o -> o.name.equals(k.name) && !rec.kids.contains(o) && !k.name.equals("note"));
				old.kids.add(k);
				continue;
			} else if (k.attrs.size() == 1 && k.kids.isEmpty()) {
				continue; // a part named by its id alone (<loc id=".."/>) keeps what is stored
			}
			// a location sent at 0,0 is to be geocoded from its address: at its unchanged address it keeps its place
			if (k.name.equals("loc") && dbl(k.get("lt")) == 0 && dbl(k.get("ln")) == 0 && same.get("add1").equals(k.get("add1")) && same.get("city").equals(k.get("city"))) {
				k.set("lt", same.get("lt")).set("ln", same.get("ln"));
			}
			old.kids.replaceAll(o -> o == same ? k : o);
		}
		c.id = id;
		for (Map.Entry<String, String> s : r.sets.entrySet()) {
			// store:attr joins the name of that store's record whose id the record's attr holds (none: the name the body gave), store:attr:field that field (part.attr, a|b the first with a value) of it;
			// store:attr+ where attr is -1 (a new one) first makes that record from the name the body gave, and attr its id;
			// store:attr+up makes it under the record's up, which it then holds too (the sets run in order: an up made new by one before has its id)
			// #attr numbers it one after the last of its list: the highest among the store's records of the same attr
			if (s.getValue().startsWith("#")) {
				String by = s.getValue().substring(1), of = old.get(by);
				old.set(s.getKey(), st.values().stream().filter(o -> o.get(by).equals(of)).mapToLong(o -> o.num(s.getKey())).max().orElse(0) + 1);
				continue;
			}
			// a value ending in ? sets only what comes out (not empty or 0), else the stored value stays
			String want = s.getValue().replaceFirst("\\?$", "");
			String[] up = want.split("\\+", -1), ref = up[0].split(":");
			if (up.length > 1 && old.num(ref[1]) == -1) {
				Node made = new Node(ref[0]).set("id", nextId).set("name", rec.get(s.getKey()));
				store(ref[0]).put(nextId, up[1].isEmpty() ? made : made.set(up[1], old.get(up[1])));
				old.set(ref[1], nextId++);
			}
			Node named = ref.length > 1 ? store(ref[0]).get(old.num(ref[1])) : null;
			String set = ref.length < 2 ? value(want, c, null) : named == null ? rec.get(s.getKey())
					: Arrays.stream((ref.length > 2 ? ref[2] : "name").split("\\|")).map(f -> attr(named, f)).filter(v -> !v.isEmpty()).findFirst().orElse("");
			if (want.equals(s.getValue()) || !set.isEmpty() && !set.equals("0")) {
				old.set(s.getKey(), set);
			}
		}
		for (Map.Entry<String, String> s : r.less.entrySet().stream().filter(l -> !l.getKey().contains(":")).toList()) {
			old.set(s.getKey(), Math.round((dbl(old.get(s.getKey())) - dbl(rec.get(s.getValue()))) * 100) / 100.0);
		}
		derive(old, id, c);
		lines(old, c);
		return old;
	}

	/**
	 * What the server fills in on the lines of a sales order, return, entity (estimate, purchase
	 * request) or invoice: the product's name and sku, a
	 * returned line's price from the order line it returns (else the product's), a taxable line's
	 * tax at the record's rate (else the client's default; on the price before rebate, as the app
	 * reckons it), and the total (less the lines' rebates and the record's discounts, plus the tax),
	 * the paid amount (of an order's paymentList, of an invoice's stored payments) and the balance.
	 */
	private void lines(Node rec, Call c) {
		Node items = rec == null ? null : rec.kid("itemList");
		if (items == null || !List.of("so", "salesReturn", "entity", "invoice").contains(rec.name)) {
			return;
		}
		boolean ret = rec.name.equals("salesReturn");
		Node so = ret ? store("so").get(rec.num("salesOrderId")) : null;
		double total = 0, tax = 0, rate = dbl(rec.get("salesTaxRate"));
		rate = rate > 0 || c == null || c.user == null ? rate : dbl(c.user.kid("clientSettings").get("defaultTaxRate"));
		for (Node line : items.kids) {
			Node product = store("product").get(line.num("productId"));
			if (product != null && line.get(ret ? "productName" : "name").isEmpty()) {
				line.set(ret ? "productName" : "name", product.get("name")).set("sku", product.get("sku"));
			}
			for (Node sold : so == null || so.kid("itemList") == null ? new ArrayList<Node>() : so.kid("itemList").kids) {
				if (line.get("price").isEmpty() && sold.get("invoiceItemId").equals(line.get("invoiceItemId"))) {
					line.set("price", sold.get("price")).set("invQty", sold.get("qty"));
				}
			}
			if (ret && product != null && line.get("price").isEmpty()) {
				line.set("price", product.get("price"));
			}
			String taxable = line.get("taxable").isEmpty() && product != null ? product.get("taxable") : line.get("taxable");
			line.set("taxable", taxable.equals("N") ? "N" : "Y");
			double amount = dbl(line.get("price")) * dbl(line.get("qty"));
			line.set("tax", taxable.equals("N") || line.get("priceInclduesTax").equals("Y") ? 0 : Math.round(amount * rate) / 100.0);
			tax += dbl(line.get("tax"));
			total += amount * (1 - dbl(line.get("rpercent")) / 100) - dbl(line.get("rebate"));
		}
		double net = total, paid = 0;
		for (Node d : store("invoiceDiscount").values()) {
			// a discount kept for this record (by its entity id): type 1 a percentage of the lines, else an amount
			total -= d.get("entityId").equals(rec.get("id")) ? d.num("discountType") == 1 ? net * dbl(d.get("discount")) / 100 : dbl(d.get("discount")) : 0;
		}
		// the payments: an order's paymentList, an invoice's stored payments
		List<Node> pays = new ArrayList<Node>(rec.kid("paymentList") == null ? List.of() : rec.kid("paymentList").kids);
		store("payment").values().stream().filter(p -> rec.name.equals("invoice") && p.get("invoiceId").equals(rec.get("id"))).forEach(pays::add);
		for (Node p : pays) {
			paid += dbl(p.get("amount"));
		}
		paid = pays.isEmpty() ? dbl(rec.get("paidAmount")) : paid;
		total = Math.round((total + tax) * 100) / 100.0;
		rec.set("tax", Math.round(tax * 100) / 100.0).set("totalAmount", total).set("paidAmount", paid).set("balance", Math.round((total - paid) * 100) / 100.0);
	}

	/** Work the server does on a stored record: ids for new parts, files for uploaded content, names of what it refers to, stock moved by load events, the work order's number and visits. */
	private void derive(Node rec, long id, Call c) {
		for (Node k : rec.kids) {
			if ((k.name.equals("loc") || k.name.equals("ct") || k.name.equals("filledForm") || k.name.equals("note") || k.name.equals("checkListItemResult") || k.name.equals("entityAction"))
					&& (k.num("id") <= 0 || k.num("id") >= TEMP_ID) && !k.attrs.isEmpty()) {
				k.set("id", nextId++);
				if (k.name.equals("note") && k.get("date").isEmpty()) {
					k.set("date", System.currentTimeMillis());
				}
				if (k.name.equals("note") && k.get("uname").isEmpty() && c.user != null) {
					k.set("uname", c.user.get("uName")); // a new note sent with its record (a work order's edit) is its writer's
				}
				if (k.name.equals("note") && rec.name.equals("wo")) {
					store("note").put(k.num("id"), k.set("woId", id)); // and a work order's is kept as a note of it, as one added from Add note
				}
			}
			if (k.name.equals("loc") && k.attrs.size() > 1) {
				store("loc").put(k.num("id"), k);
			}
			if (k.name.equals("filledForm")) {
				// a default form comes back with the fields on its screen only: the stored fields it does not send stay
				Node was = store("filledForm").get(k.num("id"));
				for (Node f : was == null || was == k ? new ArrayList<Node>() : was.kids) {
					if (f.name.equals("field") && k.kids.stream().noneMatch(s -> s.name.equals("field") && s.get("name").equals(f.get("name")))) {
						k.add(f);
					}
				}
				// and a field of its form it carries none of (a new default form sent with its ids only) is kept empty, as the server's filled forms hold every field
				Node form = store("form").get(k.num("formId"));
				for (Node d : form == null ? new ArrayList<Node>() : form.kids) {
					if (d.name.equals("field") && !d.get("typeId").equals("9") && k.kids.stream().noneMatch(s -> s.name.equals("field") && s.get("name").startsWith(d.get("id") + "i"))) {
						k.add(new Node("field").set("name", d.get("id") + "i0").set("value", ""));
					}
				}
				store("filledForm").put(k.num("id"), k.set("refId", id));
			}
			if (k.name.equals("payment") && rec.name.equals("invoice") && k.num("id") <= 0) {
				store("payment").put(nextId, k.set("id", nextId++).set("invoiceId", id)); // one taken before checkout, sent with its invoice, is kept as a payment of it
			}
			if ((k.name.equals("auditItem") || k.name.equals("auditCell")) && store("product").containsKey(k.num("productId"))) {
				k.set("productName", store("product").get(k.num("productId")).get("name")).set("competitor", store("product").get(k.num("productId")).get("competitor")); // a stock or store audit's count, or a planogram audit's cell, names its product (and whether it is a competitor's)
			}
			for (Node line : k.name.equals("itemList") ? k.kids : new ArrayList<Node>()) {
				String key = rec.name.equals("salesReturn") ? "returnItemId" : "invoiceItemId";
				if (line.num(key) <= 0) {
					line.set(key, nextId++);
				}
			}
		}
		rec.kids.removeIf(k -> k.name.equals("note") && store("note").get(k.num("id")) == k); // the view joins it from there
		rec.kids.removeIf(k -> k.name.equals("payment") && store("payment").get(k.num("id")) == k); // its balance counts it from there
		if (rec.attrs.containsKey("content")) {
			files.put(id, Base64.getMimeDecoder().decode(rec.attrs.remove("content")));
			rec.set("path", "/files/" + id).set("url", "/files/" + id);
		}
		if (rec.name.equals("activity")) {
			// the type is named from its id, a work order's from its record (number and customer); a task's view reads the user as userId/uname and the running one as current (caFlag)
			Node type = store("customActivityType").get(rec.num("catId"));
			if (type != null) {
				rec.set("catName", type.get("name"));
			}
			Node wo = store("wo").get(rec.num("wId"));
			if (wo != null) {
				rec.set("woNum", wo.get("number")).set("cust", attr(wo, "cust.cn").isEmpty() ? attr(wo, "customer.name") : attr(wo, "cust.cn"));
			}
			rec.set("userId", rec.get("uId")).set("uname", rec.get("uName")).set("caFlag", rec.num("ast") > 0 && rec.num("aet") == 0 ? "Y" : "N");
			for (Node x : rec.get("caFlag").equals("Y") ? store("activity").values() : new ArrayList<Node>()) {
				// a running one (activity/start, activity/resume) ends the user's other running activity: one runs at a time
				if (x != rec && x.get("uId").equals(rec.get("uId")) && x.num("ast") > 0 && x.num("aet") == 0) {
					derive(x.set("aet", System.currentTimeMillis()), x.num("id"), c);
				}
			}
		}
		if (rec.attrs.containsKey("shipTypeRefId")) {
			// a purchase request ships to a warehouse (ship type 2) or a customer (1): the reply names it
			Node ref = rec.num("shipTypeId") == 2 ? store("warehouse").get(rec.num("shipTypeRefId")) : rec.num("shipTypeId") == 1 ? store("customer").get(rec.num("shipTypeRefId")) : null;
			rec.set("shipTypeRefName", ref == null ? "" : ref.get("name"));
			rec.kids.removeIf(k -> k.name.equals("loc") && rec.num("shipTypeId") != 3); // only a specific location (3) has an address: one switched from it keeps none
		}
		if (rec.name.equals("task") && rec.num("tlId") == 0 && c.body != null && !c.body.get("tlName").isEmpty()) {
			// a task added under a new list (the task form's "New task list": list id 0 and the list's name) makes that list, as task/taskList/add keeps it, and is its first task
			rec.set("tlId", write(routes.get("task/taskList/add"), c, new Node("taskList").set("name", c.body.get("tlName")).set("private", c.body.get("private"))).get("id")).set("priority", 1);
		}
		if (rec.name.equals("task") && rec.num("cId") == 0 && !rec.get("cName").isEmpty()) {
			// a task under a new category (the task form's "New category": category id 0 and its name) makes that category, which then names it
			store("taskCategory").put(nextId, new Node("catg").set("id", nextId).set("name", rec.get("cName")));
			rec.set("cId", nextId++);
		}
		if (rec.name.equals("reminder")) {
			// a reminder on a customer (entity type 1) or a work order (2) names that customer, for its search by customer name
			Node on = rec.num("entityTypeId") == 1 ? store("customer").get(rec.num("entityId")) : rec.num("entityTypeId") == 2 ? store("wo").get(rec.num("entityId")) : null;
			rec.set("customerName", on == null ? "" : on.name.equals("wo") ? attr(on, "cust.cn") : on.get("name"));
		}
		Node itemWo = rec.name.equals("actionItem") && rec.num("actionItemStatusId") == 3 ? store("wo").get(rec.num("woId")) : null;
		if (itemWo != null) {
			// an action item done acts on its work order, as the app's offline path does (UpdateActionItemListRequestResponseHandler)
			if (rec.num("actionItemTypeId") == 7) {
				// a close item (type 7) closes it (status 3), as WorkOrderActivity shows it before it reloads the order
				itemWo.set("status", 3);
			}
			if ((rec.num("actionItemTypeId") == 1 || rec.num("actionItemTypeId") == 2) && rec.kid("actionItemResult") != null) {
				// a check-in (type 1) starts the visit its result names (the current one), a check-out (2) ends it
				for (Node v : itemWo.kids) {
					if (v.name.equals("activity") && v.get("id").equals(rec.kid("actionItemResult").get("entityId"))) {
						v.set(rec.num("actionItemTypeId") == 1 ? "ast" : "aet", System.currentTimeMillis()).set("current", rec.num("actionItemTypeId") == 1 ? "Y" : "N");
					}
				}
			}
			if (store("woStatus").containsKey(rec.num("newWoCsId"))) {
				// an item that names a custom status (newWoCsId) gives it to its work order
				itemWo.set("csId", rec.get("newWoCsId")).set("csName", store("woStatus").get(rec.num("newWoCsId")).get("name"));
			}
		}
		if (rec.name.equals("note") && rec.attrs.containsKey("custVisible")) {
			// a note sent as not visible to the customer (custVisible N) is an internal one, as the app's note parser reads it
			rec.set("internal", rec.get("custVisible").equals("N") ? "Y" : "N");
		}
		if (rec.name.equals("customer") && c.body != null && !c.body.get("name").trim().isEmpty()) {
			// a customer added or edited with a company name (cName) is a business one (type 2), as AddCustomerActivity makes it
			rec.set("type", 2);
		}
		if (rec.name.equals("taskList") && rec.num("ownerId") == 0 && c.user != null) {
			// a list with no owner takes the caller as its owner when it is edited (task/taskList/edit), as a new one has its maker
			rec.set("ownerId", c.user.get("uId"));
		}
		if (rec.name.equals("warehouse") && rec.get("userDefault").equals("Y")) {
			// warehouse/update ("Make default"): the warehouse becomes its user's one default
			for (Node w : store("warehouse").values()) {
				if (w != rec && w.get("entityId").equals(rec.get("entityId"))) {
					w.set("userDefault", "N");
				}
			}
			Node who = store("user").get(rec.num("entityId"));
			rec.set("entityName", who == null ? "" : who.get("name"));
		}
		Node pictured = rec.name.equals("doc") && rec.attrs.remove("picture") != null && rec.num("entityTypeId") == 7 ? store("installedProduct").get(rec.num("entityId")) : null;
		if (pictured != null) {
			// an asset's picture (entity/7/{id}/image/add) is the one its view shows (imgId, fetched as document/{id}/view)
			pictured.set("imgId", id);
		}
		if (rec.name.equals("installedProduct") && rec.attrs.containsKey("rFlag")) {
			// a status change (installedProduct/statusChangeList) installs the asset at the customer, or (rFlag Y) takes it away
			if (rec.attrs.remove("rFlag").equals("Y")) {
				rec.set("customerId", 0);
			}
			Node cust = store("customer").get(rec.num("customerId"));
			rec.set("customerName", cust == null ? "" : cust.get("name"));
		}
		Node got = rec.name.equals("stockReceival") && rec.num("statusId") == 2 ? store("product").get(rec.num("pid")) : null;
		if (got != null) {
			// an accepted receipt (it is then closed) adds its accepted quantity (in base units) to its warehouse's stock of the product
			Node held = rec.num("warehouseId") > 0 ? stock(got, "warehouseId", rec.get("warehouseId")) : got;
			held.set("qty", dbl(held.get("qty")) + dbl(rec.get("acceptedQty")));
		}
		for (Node k : rec.name.equals("stockAudit") && "Y".equals(rec.attrs.remove("apply")) ? rec.kids : new ArrayList<Node>()) {
			// a stock audit applied to the inventory (stockAudit/updateInventory, set:apply) makes each count its product's stock (at its warehouse, else the product's own); a later save of it does not
			Node counted = k.name.equals("auditItem") ? store("product").get(k.num("productId")) : null;
			if (counted != null) {
				(rec.num("warehouseId") > 0 ? stock(counted, "warehouseId", rec.get("warehouseId")) : counted).set("qty", dbl(k.get("auditQty")));
			}
		}
		Node sent = rec.name.equals("stockTransfer") ? store("product").get(rec.num("pid")) : null;
		if (sent != null) {
			// a transfer to another client moves its quantity (in base units) from the product's stock to that client's stock of it
			sent.set("qty", dbl(sent.get("qty")) - dbl(rec.get("transferQty")));
			Node to = stock(sent, "clientId", rec.get("toClientId"));
			to.set("qty", dbl(to.get("qty")) + dbl(rec.get("transferQty")));
		}
		if (rec.name.equals("loadEvent") && rec.kid("loadEventItemList") != null) {
			// the truck's stock (store loadEventItem): a load or pickup puts the event's items on it (user 0: the caller's
			// truck), taken from the loadable items (store loadItem) where they are known; an unload or delivery takes them
			// off, in the quantities given; a product's part tells how much of it is on the truck
			String user = rec.num("loadEventUserId") > 0 || c.user == null ? rec.get("loadEventUserId") : c.user.get("uId");
			for (Node it : rec.kid("loadEventItemList").kids) {
				if (it.get("entityTypeId").isEmpty()) {
					it.set("entityTypeId", 12); // a stock load (product/inventory/load) lists products only
				}
				// an asset delivered to a customer is installed there (due back on the event's due date); one picked up from a customer leaves it
				Node asset = it.get("entityTypeId").equals("6") ? store("installedProduct").get(it.num("entityId")) : null;
				Node product = it.get("entityTypeId").equals("12") ? store("product").get(it.num("entityId")) : null;
				if (product != null && rec.attrs.containsKey("inventoryTypeId") && !rec.get("truck").isEmpty()) {
					// a stock load (product/inventory/load, into the user's stock: inventory type 2) adds to the user's stock of the product, an unload takes from it, as the app's offline load does
					product.set("qty", dbl(product.get("qty")) + (rec.get("truck").equals("on") ? 1 : -1) * dbl(it.get("qty")));
				}
				if (asset != null && rec.num("customerId") > 0) {
					asset.set("customerId", rec.get("truck").equals("on") ? 0 : rec.num("customerId"));
					asset.set("dueDate", rec.get("truck").equals("on") ? 0 : rec.num("dueDate"));
					Node lentTo = store("customer").get(asset.num("customerId"));
					asset.set("customerName", lentTo == null ? "" : lentTo.get("name"));
				}
				if (rec.get("eventTypeId").equals("2")) {
					// parts used on a work order (loadEvent/addParts): each becomes a part-used record of the order, naming its product and the product's category
					long k = nextId++;
					store("workOrderPartUsed").put(k, new Node("workOrderPartUsed").set("id", k).set("woId", it.num("workOrderId") > 0 ? it.get("workOrderId") : rec.get("workOrderId"))
							.set("pId", it.get("entityId")).set("qty", it.get("qty")).set("serialNumbers", it.get("serialNumbers")).set("addToInvoice", it.get("addToInvoice"))
							.set("productName", product == null ? "" : product.get("name")).set("sku", product == null ? "" : product.get("sku"))
							.set("catId", product == null ? "" : product.get("catgId")).set("catName", product == null ? "" : product.get("category")));
				}
				if (rec.get("truck").isEmpty()) {
					continue;
				}
				Node line = store("loadEventItem").values().stream().filter(o -> o.get("entityTypeId").equals(it.get("entityTypeId"))
						&& o.get("entityId").equals(it.get("entityId")) && o.get("loadEventUserId").equals(user)).findFirst().orElse(null);
				double qty = (line == null ? 0 : dbl(line.get("qty"))) + (rec.get("truck").equals("on") ? 1 : -1) * dbl(it.get("qty"));
				if (line == null && qty > 0) {
					line = store("loadItem").values().stream().filter(o -> o.get("entityTypeId").equals(it.get("entityTypeId"))
							&& o.get("entityId").equals(it.get("entityId"))).findFirst().orElse(it).copy(null);
					line.attrs.remove("statusId"); // the event item's delivery status is not the truck line's
					if (it.get("entityTypeId").equals("6") && line.kid("installedProduct") == null && asset != null) {
						line.add(asset.copy(null));
					}
					if (product != null && line.kid("product") == null) {
						line.add(product.copy(null));
					}
					// a delivery item (type 5) is one of its work order's (the event's when the item names none)
					Node wo = it.get("entityTypeId").equals("5") && line.kid("deliveryItem") == null ? store("wo").get(it.num("workOrderId") > 0 ? it.num("workOrderId") : rec.num("workOrderId")) : null;
					for (Node d : wo == null ? new ArrayList<Node>() : wo.kids) {
						if (d.name.equals("deliveryItem") && d.get("id").equals(it.get("entityId"))) {
							line.add(d.copy(null));
						}
					}
					long k = nextId++;
					store("loadEventItem").put(k, line.set("id", k).set("loadEventId", id).set("loadEventUserId", user));
				}
				if (line != null && qty <= 0) {
					store("loadEventItem").remove(line.num("id"));
				} else if (line != null) {
					line.set("qty", qty);
					for (String part : new String[] { "product", "deliveryItem" }) {
						if (line.kid(part) != null) {
							line.kid(part).set("qty", qty);
						}
					}
				}
			}
		}
		Node wo = rec.name.equals("invoice") && rec.get("custId").isEmpty() ? store("wo").get(rec.num("workOrderId")) : null;
		Node cust = wo == null ? null : wo.kid("cust") != null ? wo.kid("cust") : wo.kid("customer");
		if (cust != null) {
			// a work order's invoice is its customer's
			rec.set("custId", cust.num("id") > 0 ? cust.get("id") : cust.get("customerId"));
		}
		Node billed = rec.name.equals("payment") && rec.num("typeId") == 9 ? store("invoice").get(rec.num("invoiceId")) : null;
		Node payer = billed == null ? null : store("customer").get(billed.num("custId"));
		if (payer != null) {
			// an invoice's payment from the customer's credit (type 9) uses that much of the invoice customer's credit, as an order's does ("pay")
			useCredit(payer, rec.get("amount"));
		}
		if (rec.name.equals("wo")) {
			if (rec.get("number").length() == 0) {
				rec.set("number", "WO-" + id);
			}
			// one made by an estimate's action (entity type 8), which sends the estimate as its asset, is one of the estimate's related entities (type 1), as convert links what it makes
			Node actions = c.user == null ? null : c.user.kid("entityActionList");
			Node est = actions != null && actions.kids.stream().anyMatch(a -> a.get("id").equals(rec.get("entityActionId")) && a.num("typeId") == 8) ? store("entity").get(rec.num("assetId")) : null;
			if (est != null && est.kids.stream().noneMatch(k -> k.name.equals("relatedEntity") && k.num("entityId") == id)) {
				est.add(new Node("relatedEntity").set("id", nextId++).set("entityId", id).set("entityTypeId", 1));
			}
			// one made for an asset (from the asset's action) has that asset among its assets; a user's action (entity type 10) sends the user as its asset
			Node asset = est == null && (actions == null || actions.kids.stream().noneMatch(a -> a.get("id").equals(rec.get("entityActionId")) && a.num("typeId") == 10)) ? store("installedProduct").get(rec.num("assetId")) : null;
			if (asset != null && rec.kids.stream().noneMatch(k -> k.name.equals("installedProduct") && k.get("id").equals(asset.get("id")))) {
				rec.add(new Node("installedProduct").set("id", asset.get("id")));
			}
			// sent with no customer (the asset's action sends none), it is the asset's customer's, at that customer's location
			Node owner = asset == null || rec.kid("customer") != null || rec.kid("cust") != null ? null : store("customer").get(asset.num("customerId"));
			if (owner != null) {
				rec.add(new Node("customer").set("id", owner.get("id")));
			}
			if (owner != null && owner.kid("loc") != null && rec.kid("loc") == null) {
				rec.add(owner.kid("loc").copy(null));
			}
			for (String[] ref : new String[][] { { "typeId", "woType", "typeName" }, { "csId", "woStatus", "csName" } }) {
				Node named = store(ref[1]).get(rec.num(ref[0]));
				if (named != null) {
					rec.set(ref[2], named.get("name"));
				}
			}
			if (rec.num("startTime") > 0) {
				// the assignment screen sends the visit's start and end as times: they become the work order's date, time and duration
				String[] at = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(rec.num("startTime")).split(" ");
				long minutes = (rec.num("endTime") - rec.num("startTime")) / 60000;
				rec.set("assignedDate", at[0]).set("assignedTime", at[1]).set("duration", minutes > 0 ? minutes / 60 + ":" + minutes % 60 : rec.get("duration"));
				rec.attrs.remove("startTime");
				rec.attrs.remove("endTime");
			}
			long start = System.currentTimeMillis(), length = 3600000L;
			try {
				start = new SimpleDateFormat("MM/dd/yyyy HH:mm").parse(rec.get("assignedDate") + " " + rec.get("assignedTime")).getTime();
			} catch (Exception e) {
				// no or partial date: the visit starts now
			}
			String[] hm = rec.get("duration").split(":");
			if (hm.length == 2) {
				length = (id(hm[0]) * 60 + id(hm[1])) * 60000L;
			}
			// assignedTo is one user id, or a list of them ("2,5,") from the assignment screen: a visit for each
			List<Long> users = new ArrayList<Long>();
			for (String u : rec.get("assignedTo").split(",")) {
				if (id(u) > 0) {
					users.add(id(u));
				}
			}
			// none sent (accept, bid) is the caller's own visit, not of an offer rejected (acceptStatusId 3); "Not assigned" (0, or the assignment screen's empty list) too when he lacks the right to assign (25; role 5 has every right), else no one's
			Node access = c.user == null ? null : c.user.kid("access");
			if (users.isEmpty() && rec.num("acceptStatusId") != 3 && (rec.get("assignedTo").isEmpty() && (c.body == null || !"".equals(c.body.attrs.get("assignedTo"))) || access == null || access.num("role") != 5 && !List.of(access.text.split(",")).contains("25"))) {
				users.add(c.user == null ? 0 : c.user.num("uId"));
			}
			List<Node> old = new ArrayList<Node>();
			rec.kids.stream().filter(k -> k.name.equals("activity")).forEach(old::add);
			rec.kids.removeAll(old);
			for (long user : users) {
				// a user keeps his visit, else takes over one of a user no longer assigned, else gets a new one
				Node visit = old.stream().filter(v -> v.num("uId") == user).findFirst().orElseGet(() -> old.stream()
						.filter(v -> !users.contains(v.num("uId"))).findFirst().orElseGet(() -> new Node("activity").set("id", nextId++).set("atId", 1)));
				Node who = store("user").get(user);
				old.remove(visit);
				rec.add(visit.set("uId", user).set("uName", who == null ? "" : who.get("name")).set("wId", id).set("st", start).set("et", start + length).set("title", rec.get("title")));
			}
			rec.kids.removeIf(k -> k.name.equals("appt"));
			rec.add(new Node("appt").set("st", start).set("et", start + length));
			if (rec.num("acceptStatusId") == 2 && store("acceptWo").get(id) == rec) {
				store("wo").put(id, rec); // an offer accepted (workOrder/changeAcceptStatus) is a work order, with the caller's visit
			}
		}
	}

	/** A stored record as a reply element: parts that are references (only an id) are filled in from their store, joins added, text fields made elements, a filled form's fields given their form field's apiName (and a picked record's name) and its form's order (textParts). */
	private Node out(Node rec, String name, Route r) {
		return out(rec, name, r, null);
	}

	/** The same, the joined records kept to those that pass the route's filters for the call c (if given). */
	private Node out(Node rec, String name, Route r, Call c) {
		Node o = rec.copy(name);
		for (int i = 0; i < o.kids.size(); i++) {
			Node k = o.kids.get(i);
			Node full = k.attrs.size() == 1 && k.num("id") > 0 && stores.containsKey(k.name) ? store(k.name).get(k.num("id")) : null;
			if (full != null) {
				o.kids.set(i, full.copy(k.name));
			}
		}
		String[] joinLists = { r == null ? null : r.join, joins.get(rec.name) };
		for (int n = 0; n < joinLists.length; n++) {
			for (String join : joinLists[n] == null ? new String[0] : joinLists[n].split(",")) {
				// store:attr[:part]: the records of store whose attr is this one's id, put in a part so named when one is given;
				// the route's own joins keep those that pass its filters for the call c (if given)
				String[] j = join.split(":");
				Node into = j.length > 2 ? new Node(j[2]) : o;
				for (Node rel : store(j[0]).values()) {
					if (rel.get(j[1]).equals(o.get("id")) && (n > 0 || c == null || matches(r, c, rel))) {
						into.add(rel.copy(null));
					}
				}
				if (into != o) {
					o.add(into);
				}
			}
		}
		if (r != null && r.each != null && c != null) {
			// each=store:attr: each record of that store passing the route's filters (a customer form of the client) that no
			// record joined of the route's first join store names by attr is named by an empty one of it (id 0)
			String[] e = r.each.split(":");
			String part = r.join.split(":")[0];
			for (Node rel : store(e[0]).values()) {
				if (matches(r, c, rel) && o.kids.stream().noneMatch(k -> k.name.equals(part) && k.get(e[1]).equals(rel.get(e[1])))) {
					o.add(new Node(part).set("id", 0).set(e[1], rel.get(e[1])));
				}
			}
		}
		return textParts(o);
	}

	private Node textParts(Node n) {
		Node form = n.name.equals("filledForm") ? store("form").get(n.num("formId")) : null;
		for (Node k : n.kids) {
			textParts(k);
			if (form != null && k.name.equals("field")) {
				// a filled form's field (form field id, "i", index) carries the apiName of its form field, as the server's filled forms do,
				// and a customer, asset, store or entity field (form field type 30, 32, 33, 43) the name of the record its value names
				form.kids.stream().filter(d -> d.name.equals("field") && k.get("name").matches(d.get("id") + "i\\d+")).forEach(d -> {
					String kind = Map.of("30", "customer", "32", "installedProduct", "33", "store", "43", "genericEntity").get(d.get("typeId"));
					Node named = kind == null ? null : store(kind).get(id(k.get("value")));
					k.set("apiName", d.get("apiName"));
					if (named != null) {
						k.set("displayValue", named.get("name"));
					}
				});
			}
		}
		if (form != null) {
			// and its fields come in its form's order (the app posts them in no order; a repeated field's entries by index)
			List<String> order = form.kids.stream().filter(d -> d.name.equals("field")).map(d -> d.get("id")).toList();
			n.kids.sort(java.util.Comparator.comparingInt((Node k) -> k.name.equals("field") ? order.indexOf(k.get("name").replaceFirst("i\\d+$", "")) : -1)
					.thenComparingLong(k -> k.name.equals("field") ? id(k.get("name").replaceFirst(".*i", "")) : 0));
		}
		List<String> t = texts.get(n.name);
		if (t != null) {
			for (String f : t) {
				String v = n.attrs.remove(f);
				if (v != null) {
					Node part = new Node(f);
					part.text = v;
					n.add(part);
				}
			}
		}
		return n;
	}

	private String login(Node req) {
		String email = req.kid("email") == null ? "" : req.kid("email").text;
		String password = req.kid("password") == null ? "" : req.kid("password").text;
		for (Node u : data.kids) {
			if (u.name.equals("user") && u.get("email").equalsIgnoreCase(email) && u.get("password").equals(password)) {
				byte[] b = new byte[16];
				new SecureRandom().nextBytes(b);
				StringBuilder token = new StringBuilder();
				for (byte x : b) {
					token.append(String.format("%02x", x));
				}
				sessions.put(token.toString(), u);
				return tkn(u, token.toString());
			}
		}
		return failed("Invalid email or password");
	}

	private static String tkn(Node user, String token) {
		Node t = user.kid("tkn").copy(null);
		t.text = token;
		StringBuilder b = new StringBuilder(t.toString());
		for (Node k : user.kids) {
			if (!k.name.equals("tkn") && !k.name.equals("clientSettings")) {
				b.append(k); // the sections the login reply carries beside <tkn> (access, masterClient, ...)
			}
		}
		return reply("<st>OK</st>", b.toString());
	}

	private Node currentActivity(Call c) {
		Node cur = new Node("currentActivity").set("sShift", c.user.num("sShift")).set("eShift", c.user.num("eShift"));
		Node last = null;
		for (Node a : store("activity").values()) {
			if (a.get("uId").equals(c.user.get("uId")) && a.num("ast") > 0 && a.num("aet") == 0) {
				last = a;
			}
		}
		return last == null ? cur : cur.add(out(last, null, null));
	}

	/** message/add: the sender keeps a sent message, each recipient (U{user id}) gets one in the inbox. */
	private String send(Call c) {
		Node m = c.body;
		long now = System.currentTimeMillis();
		Node sent = new Node("sentMsg").set("id", nextId++).set("date", now).set("fromId", c.user.get("uId")).set("confirm", "N").set("sub", m.get("sub")).set("txt", m.get("txt"));
		Node rlist = new Node("rlist");
		for (String to : m.get("to").split(",")) {
			Node user = store("user").get(id(to.replaceFirst("^U", "")));
			if (user != null) {
				rlist.add(new Node("user").set("id", user.get("id")).set("name", user.get("name")));
				long mid = nextId++;
				store("msg").put(mid, new Node("msg").set("id", mid).set("date", now).set("status", 1).set("from", c.user.get("uName"))
						.set("fromId", c.user.get("uId")).set("to", user.get("id")).set("confirm", "N").set("sub", m.get("sub")).set("txt", m.get("txt")));
			}
		}
		store("sentMsg").put(sent.num("id"), sent.add(rlist));
		// a reply (pId: the message answered, one of the caller's) marks that message replied (status 3)
		store("msg").values().stream().filter(p -> p.get("id").equals(m.get("pId")) && p.get("to").equals(c.user.get("uId"))).forEach(p -> p.set("status", 3));
		return ok(null);
	}

	/** location/add and heartbeat: the newest fix (loc la lo dt = its age in ms) is the user's last known location. */
	private String locations(Call c) {
		for (Node l : c.body.kids) {
			if (l.name.equals("loc") && l.get("la").length() > 0 && dbl(l.get("la")) != 500 && id(l.get("dt")) >= 0) {
				long ts = System.currentTimeMillis() - id(l.get("dt"));
				if (ts >= c.user.num("ts")) {
					c.user.set("lt", l.get("la")).set("ln", l.get("lo")).set("ts", ts);
				}
			}
		}
		// the caller's messages not yet told of go out once, as notifications
		Node nf = new Node("nfList");
		for (Node m : store("msg").values()) {
			if (m.get("to").equals(c.user.get("uId")) && m.get("nf").isEmpty()) {
				nf.add(out(m.set("nf", "Y"), null, null));
			}
		}
		String pushed = String.join("", pushes);
		pushes.clear();
		return reply("<st>OK</st>", (nf.kids.isEmpty() ? "" : nf.toString()) + pushed);
	}

	private String lastKnown(Call c) {
		Node list = new Node("lklList");
		List<String> who = List.of(c.body.get("userIdList").split(","));
		for (Node u : data.kids) {
			// userIdList: the users asked for (ids), or ALL
			if (u.name.equals("user") && u.attrs.containsKey("ts") && (who.contains("ALL") || who.contains("") || who.contains(u.get("uId")))) {
				list.add(new Node("lkl").set("uId", u.get("uId")).set("uName", u.get("uName")).set("lt", u.get("lt")).set("ln", u.get("ln"))
						.set("ts", u.get("ts")).set("vlt", u.get("lt")).set("vln", u.get("ln")).set("vts", u.get("ts")));
			}
		}
		return ok(list);
	}

	/**
	 * project/{id}/crew/update: a crew transaction (1 new crew, 2 edit, 3 delete, 4 and 5 the project's
	 * unassigned users and assets) moves the listed users and assets between a crew and the project;
	 * every transaction is kept in the crewTransaction store.
	 */
	private String crew(Route r, Call c) {
		Node pr = find(r, c), b = c.body, crew = pr;
		long type = b.num("crewTransactionType");
		if (pr == null) {
			return failed("not found");
		} else if (type == 1) {
			pr.add(crew = new Node("crew").set("id", nextId++));
		} else if (type == 2 || type == 3) {
			crew = pr.kids.stream().filter(k -> k.name.equals("crew") && k.get("id").equals(b.get("crewId"))).findFirst().orElse(null);
			if (crew == null) {
				return failed("no such crew");
			}
		}
		if (type <= 2) {
			Node leader = store("user").get(b.num("crewLeaderId"));
			crew.set("name", b.get("crewName")).set("leaderId", b.get("crewLeaderId")).set("leaderName", leader == null ? "" : leader.get("name"));
		}
		Node cr = crew;
		for (String[] k : new String[][] { { "user", "newUserList", "removeUserList", "user" }, { "asset", "newAssetList", "removeAssetList", "installedProduct" } }) {
			List<String> add = List.of(b.get(k[1]).split(",")), drop = new ArrayList<String>(List.of(b.get(k[2]).split(",")));
			if (type == 3) {
				cr.kids.stream().filter(m -> m.name.equals(k[0])).forEach(m -> drop.add(m.get("id")));
			}
			for (Node from : new Node[] { cr, pr }) {
				// a member leaves the crew for the project's unassigned list; an added one leaves that list for the crew
				from.kids.removeIf(m -> m.name.equals(k[0]) && (drop.contains(m.get("id")) || (from != cr && add.contains(m.get("id")))));
			}
			for (String id : add) {
				member(cr, k, id);
			}
			for (String id : cr == pr ? new ArrayList<String>() : drop) {
				member(pr, k, id);
			}
		}
		if (type == 3) {
			pr.kids.remove(cr);
		}
		store("crewTransaction").put(nextId, b.copy(null).set("id", nextId++));
		return ok(out(pr, r.child, r));
	}

	/**
	 * entityAction/update: an estimate's sales order (action type 13) or invoice (7) action makes that
	 * record from the estimate's customer and lines and relates it to the estimate; every update (an
	 * e-mail's addresses too) is kept in the entityActionUpdate store. entityAction/{id}/execute: a project's own action
	 * (entity type 14) makes a work order of the action's type for the project's customer, assigned to the action's
	 * assignee and filed under the project; the reply names it.
	 */
	private String convert(Route r, Call c) throws Exception {
		store("entityActionUpdate").put(nextId, c.body.copy(null).set("id", nextId++));
		Node est = store("entity").get(c.body.num("entityId"));
		long type = c.body.num("entityActionTypeId");
		if (est != null && (type == 13 || type == 7)) {
			long id = nextId++;
			// an open record of its own kind (an order online, type 2), not in the estimate's status
			Node made = est.copy(type == 13 ? "so" : "invoice").set("id", id).set("estimateId", est.get("id")).set("statusId", 1).set("cStatusId", 0).set("cStatus", "");
			if (type == 13) {
				made.set("typeId", 2);
			}
			made.kids.removeIf(k -> k.name.equals("relatedEntity"));
			store(made.name).put(id, made.set("custId", made.kid("customer") == null ? "" : made.kid("customer").get("id")));
			est.add(new Node("relatedEntity").set("id", nextId++).set("entityId", id).set("entityTypeId", type == 13 ? 26 : 11));
			// the order or invoice keeps the estimate's discounts
			for (Node d : new ArrayList<Node>(store("invoiceDiscount").values())) {
				if (d.get("entityId").equals(est.get("id"))) {
					store("invoiceDiscount").put(nextId, d.copy(null).set("id", nextId++).set("entityId", id).set("entityTypeId", type == 13 ? 26 : 11));
				}
			}
		}
		Node pr = c.body.num("entityTypeId") == 14 ? store("project").get(c.body.num("entityId")) : null, done = new Node(r.child);
		for (Node a : pr == null ? new ArrayList<Node>() : pr.kids) {
			if (a.name.equals("entityAction") && a.get("id").equals(c.body.get("entityActionId"))) {
				done.set("id", write(r.at("wo"), c, new Node("wo").set("title", a.get("name")).set("typeId", a.get("refId")).set("assignedTo", a.get("assignedTo"))
						.set("projectId", pr.get("id")).set("projectName", pr.get("name")).set("entityActionId", a.get("id"))
						.add(new Node("cust").set("id", pr.get("customerId")).set("cn", pr.get("customerName")))).get("id"));
			}
		}
		return ok(done);
	}

	private void member(Node to, String[] kind, String id) {
		Node named = store(kind[3]).get(id(id));
		if (id(id) > 0) {
			to.add(new Node(kind[0]).set("id", id).set("name", named == null ? "" : named.get("name")));
		}
	}

	/** activity/statusChangeList: each event starts (1), stops (2) or resumes (3) its activity; a start of none opens a new one. */
	private String activityStatus(Call c) {
		for (Node ev : c.body.kids) {
			Node a = store("activity").get(ev.num("aId"));
			if (a == null && ev.num("aId") > 0) {
				// a work order's visit, kept as a part of its work order, is started or stopped there, and is one of its user's activities from then on
				a = store("wo").values().stream().flatMap(w -> w.kids.stream()).filter(v -> v.name.equals("activity") && v.get("id").equals(ev.get("aId"))).findFirst().orElse(null);
				if (a != null) {
					store("activity").put(a.num("id"), a);
				}
			}
			if (ev.num("aId") == 0 && ev.num("statusType") == 2) {
				// a stop without an activity id stops the user's running entry of its type
				a = store("activity").values().stream().filter(x -> x.get("uId").equals(c.user.get("uId")) && x.get("catId").equals(ev.get("catId"))
						&& x.num("ast") > 0 && x.num("aet") == 0).findFirst().orElse(null);
			}
			if (!ev.name.equals("activityStatusEvent") || (a == null && ev.num("statusType") == 2)) {
				continue;
			} else if (a == null) {
				long id = nextId++;
				Node type = store("customActivityType").get(ev.num("catId"));
				store("activity").put(id, a = new Node("activity").set("id", id).set("uId", c.user.get("uId")).set("uName", c.user.get("uName"))
						.set("wId", ev.get("woId")).set("tId", ev.get("tId")).set("atId", ev.num("woId") > 0 ? 1 : ev.num("tId") > 0 ? 2 : 3)
						.set("catId", ev.get("catId")).set("catName", type == null ? "" : type.get("name")).set("st", ev.get("dt")));
				if (store("wo").containsKey(ev.num("woId"))) {
					// one opened for a work order is also one of its visits, as the first one is
					store("wo").get(ev.num("woId")).add(a);
				}
			}
			if (ev.num("statusType") == 1) {
				a.set("ast", ev.get("dt"));
			}
			if (ev.num("statusType") != 2) {
				// a start or resume ends the user's other running activity: one runs at a time
				for (Node x : store("activity").values()) {
					if (x != a && x.get("uId").equals(c.user.get("uId")) && x.num("ast") > 0 && x.num("aet") == 0) {
						derive(x.set("aet", ev.get("dt")), x.num("id"), c);
					}
				}
			}
			a.set("aet", ev.num("statusType") == 2 ? ev.get("dt") : "0");
			if (ev.get("note").length() > 0) {
				a.add(new Node("note").set("id", nextId++).set("desc", ev.get("note")).set("date", ev.get("dt")));
			}
			derive(a, a.num("id"), c);
		}
		return ok(null);
	}

	/** entity/{id}/timeTracking/update: a transaction (1 start, 2 stop, 3 add, 4 edit) for the listed users or the caller. */
	private String timeTracking(Route r, Call c) {
		Node t = c.body;
		String users = t.get("userIdList").length() > 0 ? t.get("userIdList") : c.user.get("uId");
		long now = System.currentTimeMillis(), type = t.num("transactionType");
		long st = t.num("startTime") > 0 ? t.num("startTime") : t.num("transactionTime") > 0 ? t.num("transactionTime") : now;
		long et = t.num("stopTime") > 0 ? t.num("stopTime") : t.num("transactionTime") > 0 ? t.num("transactionTime") : now;
		Map<Long, Node> tts = store("timeTracking");
		for (String u : users.split(",")) {
			for (Node rec : tts.values()) {
				boolean mine = rec.get("entityId").equals(t.get("entityId")) && rec.get("uId").equals(u.trim());
				if ((type == 2 && mine && rec.num("et") == 0) || (type == 4 && rec.num("id") == t.num("timeTrackingId"))) {
					rec.set("st", type == 4 ? st : rec.get("st")).set("et", et).set("note", t.get("note"));
				} else if (type == 1 && rec.get("uId").equals(u.trim()) && rec.num("st") > 0 && rec.num("et") == 0) {
					rec.set("et", st); // a start ends the user's running entry (of any record), as the app's offline path does: one runs at a time
				}
			}
			if (type == 1 || type == 3) {
				Node user = store("user").get(id(u));
				Node cat = store("customActivityType").get(t.num("customActivityTypeId"));
				long nid = nextId++;
				tts.put(nid, new Node("timeTracking").set("id", nid).set("entityId", t.get("entityId")).set("entityTypeId", t.get("entityTypeId"))
						.set("uId", u.trim()).set("uName", user == null ? "" : user.get("name")).set("byUId", c.user.get("uId")).set("catId", t.get("customActivityTypeId"))
						.set("catName", cat == null ? "" : cat.get("name")).set("billable", cat == null ? "" : cat.get("billable"))
						.set("st", st).set("et", type == 3 ? et : 0).set("note", t.get("note")));
			}
		}
		return ok(list(r, c));
	}

	/** A plain one-page PDF showing one line of text. */
	private static String pdf(String text) {
		String line = "BT /F1 14 Tf 72 720 Td (" + text.replaceAll("[^ -~]", "?").replaceAll("([()\\\\])", "\\\\$1") + ") Tj ET";
		String[] objs = { "<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + line.length() + " >>\nstream\n" + line + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>" };
		StringBuilder b = new StringBuilder("%PDF-1.4\n"), xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", b.length()));
			b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = b.length();
		return b.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
	}

	/**
	 * The embedding API a host app uses (/api/v1/client/{op}.html?client_token=..&session_id=..):
	 * the client token is an apiClient of backend.xml, login opens a session for a user of that
	 * client, and the users and POIs are records of the store. Replies are
	 * <response status="success">...</response>, or status="failed" with <error code="..">.
	 */
	private String client(String op, String query, byte[] body, String host) throws Exception {
		Map<String, String> q = new HashMap<String, String>();
		for (String p : query == null ? new String[0] : query.split("&")) {
			q.put(p.substring(0, Math.max(p.indexOf('='), 0)), p.substring(p.indexOf('=') + 1));
		}
		Node cl = data.kids.stream().filter(n -> n.name.equals("apiClient") && n.get("token").equals(q.get("client_token"))).findFirst().orElse(null);
		boolean empty = new String(body, StandardCharsets.UTF_8).replaceFirst("<\\?xml[^>]*\\?>", "").trim().isEmpty();
		Node req = normalize(empty ? new Node("empty") : Node.parse(body)), user = apiSessions.get(q.get("session_id"));
		Route r = new Route();
		r.ids.add("id");
		r.store = req.name.equals("poi") ? "poi" : "user";
		Map<Long, Node> st = store(r.store);
		StringBuilder out = new StringBuilder();
		if (cl == null) {
			return api(1, "Invalid client token", out);
		} else if (op.equals("login")) {
			for (Node u : data.kids) {
				if (u.name.equals("user") && u.get("email").equalsIgnoreCase(req.get("loginId")) && u.get("password").equals(req.get("password"))
						&& u.kid("tkn").get("cId").equals(cl.get("cId"))) {
					String id = UUID.randomUUID().toString().replace("-", "");
					apiSessions.put(id, u);
					return api(0, null, out.append("<sessionId>").append(id).append("</sessionId><userId>").append(u.get("uId")).append("</userId>"));
				}
			}
			return api(4, "Invalid login or password", out);
		} else if (user == null && !op.equals("user/add")) {
			return api(2, "Invalid session", out);
		} else if (op.equals("user/device/token")) {
			// a device token for the tracking service, which reaches the server that gave it
			String token = UUID.randomUUID().toString().replace("-", "");
			sessions.put(token, user);
			return api(0, null, out.append("<deviceToken>").append(token).append("</deviceToken><serverIp>").append(host).append("</serverIp>"));
		} else if (op.equals("user/list") || op.equals("user/poi/list")) {
			out.append(op.equals("user/list") ? "<userList>" : "<poiList>");
			for (Node rec : store(op.equals("user/list") ? "user" : "poi").values()) {
				boolean mine = req.get("allUsers").equals("true") || rec.get("allUsers").equals("true") || rec.get("userId").equals(req.get("userId"));
				if (op.equals("user/list") || (mine && (req.get("category").isEmpty() || req.get("category").equals(rec.get("category"))))) {
					out.append(apiRecord(rec));
				}
			}
			return api(0, null, out.append(op.equals("user/list") ? "</userList>" : "</poiList>"));
		} else if (op.equals("user/lastKnownLocation")) {
			Node u = data.kids.stream().filter(n -> n.name.equals("user") && n.get("uId").equals(req.text) && n.attrs.containsKey("ts")).findFirst().orElse(null);
			return api(0, null, u == null ? out : out.append("<lastLoc><latitude>").append(u.get("lt")).append("</latitude><longitude>").append(u.get("ln"))
					.append("</longitude><timestamp>").append(u.get("ts")).append("</timestamp></lastLoc>"));
		} else if (op.equals("user/add") && st.values().stream().anyMatch(u -> u.get("email").equalsIgnoreCase(req.get("email")))) {
			return api(10, "A user with this e-mail exists", out);
		} else if (!op.endsWith("/add") && st.get(req.num("id")) == null) {
			return api(6, "Not found", out);
		} else if (op.endsWith("/delete")) {
			st.remove(req.num("id"));
			return api(0, null, out);
		} else if (!op.endsWith("/get")) {
			String password = req.get("password");
			if (r.store.equals("user")) {
				// the user's name as the device's user lists show it; the password is not kept with the record
				req.set("name", (req.get("firstname") + " " + req.get("lastname")).trim()).attrs.remove("password");
			}
			Node rec = write(r, new Call(), req);
			if (op.equals("user/add")) {
				// an added user logs in (here and on the device) with the password given, as a user of backend.xml of this client
				data.add(new Node("user").set("email", rec.get("email")).set("password", password).set("uId", rec.get("id")).set("uName", rec.get("name"))
						.add(new Node("tkn").set("cId", cl.get("cId"))).add(new Node("clientSettings").set("uId", rec.get("id")).set("uName", rec.get("name")).set("cId", cl.get("cId"))));
			} else if (op.equals("user/edit")) {
				// an edited user logs in with the e-mail (and under the name) the edit gave; the password stays
				data.kids.stream().filter(u -> u.name.equals("user") && u.get("uId").equals(rec.get("id"))).forEach(u -> u.set("email", rec.get("email")).set("uName", rec.get("name")).kid("clientSettings").set("uName", rec.get("name")));
			}
			return api(0, null, out.append(apiRecord(rec)));
		}
		return api(0, null, out.append(apiRecord(st.get(req.num("id")))));
	}

	/** A record as the embedding API writes it: id and a geoLocation's fields as attributes, other fields (an address's too) as elements. */
	private static Node apiRecord(Node rec) {
		Node in = rec.copy(null), o = new Node(rec.name);
		if (rec.name.equals("user") && !rec.attrs.containsKey("firstname")) {
			String[] name = rec.get("name").split(" ", 2);
			in.set("firstname", name[0]).set("lastname", name.length > 1 ? name[1] : "");
		}
		for (Map.Entry<String, String> a : in.attrs.entrySet()) {
			Node f = new Node(a.getKey());
			f.text = a.getValue();
			if (a.getKey().equals("id") || rec.name.equals("geoLocation")) {
				o.set(a.getKey(), a.getValue());
			} else {
				o.add(f);
			}
		}
		for (Node k : rec.kids) {
			o.add(apiRecord(k));
		}
		return o;
	}

	private static String api(int error, String text, CharSequence content) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response status=\"" + (error == 0 ? "success\">" + content
				: "failed\"><error code=\"" + error + "\">" + Node.esc(text) + "</error>") + "</response>";
	}
}
