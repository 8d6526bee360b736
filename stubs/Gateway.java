// A small stand-in for the operator's XML gateway, for development and tests. It answers the app's
// requests in the format its ResponseParser reads, computed from its data file. JDK 17, no build step:
//   java stubs/Gateway.java [port=8765] [data=stubs/gateway-data.xml] [jad=target/app.jad]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves XML answers on loopback at /xml, built from a data file that is loaded once at startup,
 * and serves the JAD and JAR files from disk. Each /xml request is accepted only if an account
 * matches its login, the MD5 of the password in its sign, and its client terminal. Each element in
 * the request's other sections then goes through element(), which adds one result element to the
 * answer and logs one line. The per-request statics now, zone, account and note are read by the
 * helpers, which is why xml() is synchronized. Commands change terminals in live, which the status
 * and statistics answers then show; payment queries are stored and paged by id.
 */
public class Gateway {
	static final DateTimeFormatter WALL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static Element data;
	static Path jad;
	static final Map<String, Element> agents = new HashMap<>(), terminals = new HashMap<>(), providers = new HashMap<>();
	static final List<Payment> payments = new ArrayList<>();
	static final Map<String, Query> queries = new LinkedHashMap<>();
	static final Map<String, Live> live = new HashMap<>();
	static int queryCount;

	// Set per request; the handlers are synchronized.
	static Instant now;
	static ZoneId zone;
	static Element account;
	static String note;

	record Payment(long secondsAgo, Map<String, String> keys) {}
	record Query(String login, List<String> rows) {}

	/** What the commands changed on a terminal. */
	static class Live {
		boolean locked;
		Instant restart, reboot;
		int event;
		String eventText;
	}

	static class Err extends Exception {
		final int code;

		Err(int code) {
			super(codeText(code));
			this.code = code;
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		data = parse(Files.readAllBytes(Path.of(args.length > 1 ? args[1] : "stubs/gateway-data.xml")));
		jad = Path.of(args.length > 2 ? args[2] : "target/app.jad");
		for (Element e : all(data, "agent")) agents.put(e.getAttribute("id"), e);
		for (Element e : all(data, "terminal")) terminals.put(e.getAttribute("id"), e);
		for (Element e : all(data, "provider")) providers.put(e.getAttribute("id"), e);
		generatePayments(all(data, "payments").get(0));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/xml", Gateway::xml);
		server.createContext("/app.jad", ex -> file(ex, jad));
		server.createContext("/app.jar", ex -> file(ex, jad.resolveSibling("app.jar")));
		server.start();
		log("gateway on http://127.0.0.1:" + port + "/xml, " + payments.size() + " payments, JAD " + jad.toAbsolutePath());
	}

	static synchronized void xml(HttpExchange ex) throws IOException {
		String out;
		try {
			out = answer(parse(ex.getRequestBody().readAllBytes()));
		} catch (Exception e) {
			log("malformed request: " + e.getMessage());
			out = "<response" + attrs("result", 1, "message", codeText(1)) + "/>";
		}
		send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + out + "\n").getBytes(StandardCharsets.UTF_8));
	}

	static void file(HttpExchange ex, Path path) throws IOException {
		if (!Files.isRegularFile(path)) {
			log("GET " + ex.getRequestURI() + " -> 404, no " + path.toAbsolutePath());
			send(ex, 404, "text/plain", ("Not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Files.readAllBytes(path);
		log("GET " + ex.getRequestURI() + " -> " + body.length + " bytes");
		send(ex, 200, path.toString().endsWith(".jad") ? "text/vnd.sun.j2me.app-descriptor; charset=utf-8" : "application/java-archive", body);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static String answer(Element request) throws Exception {
		now = Instant.now();
		Element client = child(request, "client"), auth = child(request, "auth");
		try {
			zone = ZoneOffset.of(client.getAttribute("timezone").replace("GMT", ""));
		} catch (Exception e) {
			zone = ZoneOffset.UTC;
		}
		String login = auth == null ? "?" : auth.getAttribute("login");
		account = null;
		for (Element a : all(data, "account")) {
			if (a.getAttribute("login").equals(login) && md5(a.getAttribute("password")).equals(auth.getAttribute("sign"))
					&& client != null && a.getAttribute("terminal").equals(client.getAttribute("terminal"))) {
				account = a;
			}
		}
		if (account == null) {
			log(login + ": refused, wrong login, sign or client terminal");
			return "<response" + attrs("result", 150, "message", codeText(150)) + "/>";
		}
		StringBuilder out = new StringBuilder("<response result=\"0\">\n");
		for (Element section : children(request, null)) {
			String name = section.getTagName();
			if (!name.equals("client") && !name.equals("auth")) {
				out.append("<").append(name).append(">\n");
				for (Element e : children(section, null)) out.append(element(name, e)).append("\n");
				out.append("</").append(name).append(">\n");
			}
		}
		return out.append("</response>").toString();
	}

	/** One request element: its answer element, and a line on the console. */
	static String element(String section, Element e) {
		String name = e.getTagName(), result;
		StringBuilder b = new StringBuilder();
		note = "";
		try {
			switch (name) {
				case "getAgentInfo" -> b.append(row("agt_id", agentOf(account).getAttribute("id"), "agt_name", agentOf(account).getAttribute("name")));
				case "getAgents" -> {
					for (Element a : all(agentOf(account), "agent"))
						b.append(row("agt_id", a.getAttribute("id"), "agt_distributor_id", ((Element) a.getParentNode()).getAttribute("id"), "agt_name", a.getAttribute("name")));
				}
				case "getBalance" -> {
					String id = param(e, "target-agent");
					Element a = id == null ? agentOf(account) : agents.get(id);
					if (a == null || !subtree(agentOf(account)).contains(a)) throw new Err(301);
					b.append(text("balance", a.getAttribute("balance"))).append(text("overdraft", a.getAttribute("overdraft"))).append(text("agent-id", a.getAttribute("id")));
				}
				case "getPersonInfo" -> {
					b.append("<person").append(attrs("agent", account.getAttribute("agent"), "enabled", "true", "id", account.getAttribute("person"),
							"login", account.getAttribute("login"), "name", account.getAttribute("name"))).append(">");
					for (String role : words(account, "roles")) b.append(text("role", role));
					b.append("</person>");
				}
				case "getTerminalsStatus" -> {
					for (Element t : terminals(e)) b.append(row(status(t)));
				}
				case "getTerminalsCash" -> {
					for (Element t : terminals(e)) b.append("<terminal").append(attrs("id", t.getAttribute("id"), "agent", t.getAttribute("agent"))).append(">").append(cash(t)).append("</terminal>\n");
				}
				case "getTerminalsSettings" -> {
					for (Element t : terminals(e)) b.append(row(keys(t, "settings", "trmId", t.getAttribute("id"), "agtId", t.getAttribute("agent"), "lastPaymentTime", wall(minutes(t, "payment") * 60))));
				}
				case "getTerminalsStatisticalData" -> {
					for (Element t : terminals(e)) b.append(row(stats(t)));
				}
				case "getTerminals" -> {
					for (Element t : terminals(e))
						b.append(row("trm_id", t.getAttribute("id"), "agt_id", t.getAttribute("agent"), "trm_display", t.getAttribute("display"), "address", t.getAttribute("address"),
								"trm_info", t.getAttribute("info"), "ttp_id", t.getAttribute("type"), "union_code", t.getAttribute("union")));
				}
				case "getTerminalInfo" -> {
					for (Element t : terminals(e))
						b.append(row("id", t.getAttribute("id"), "agent", t.getAttribute("agent"), "agent-name", agents.get(t.getAttribute("agent")).getAttribute("name"),
								"address", t.getAttribute("address"), "configuration", t.getAttribute("config"), "info", t.getAttribute("info"), "phone", t.getAttribute("phone"),
								"receipt-address", t.getAttribute("receipt"), "region_id", t.getAttribute("region"), "region_name", t.getAttribute("regionName"), "type", t.getAttribute("type")));
				}
				case "getResultCodes" -> {
					for (Element c : all(data, "code")) b.append(row("err_id", c.getAttribute("id"), "err_text", c.getAttribute("text")));
				}
				case "getProviders" -> {
					for (Element p : all(data, "provider")) b.append(row("prv-id", p.getAttribute("id"), "short-name", p.getAttribute("name")));
				}
				case "getCashouts" -> cashouts(e, b);
				case "getPayments" -> payments(e, b);
				case "restartClientSoftware", "rebootTerminal", "disableTerminal" -> command(name, e);
				case "requestZReport", "requestProcessList", "requestLog" -> {
					String trm = target(e).getAttribute("id"), what = name.equals("requestZReport") ? "Z-report " + param(e, "id")
							: name.equals("requestLog") ? "log " + param(e, "date-from") + " .. " + param(e, "date-to") : "process list";
					note = "\n  ACK " + what + " of terminal " + trm + " would be mailed to " + param(e, "e-mail") + " (no mail here)";
				}
				default -> throw new Err(3);
			}
			result = "0";
			String body = b.toString();
			if (note.isEmpty() && body.endsWith("\n")) note = ", " + body.split("\n").length + " rows";
			b.setLength(0);
			b.append("<").append(name).append(" result=\"0\"").append(body.isEmpty() ? "/>" : (body.endsWith("\n") ? ">\n" : ">") + body + "</" + name + ">");
		} catch (Err x) {
			result = x.code + " " + x.getMessage();
			b.setLength(0);
			b.append("<").append(name).append(attrs("result", x.code, "message", x.getMessage())).append("/>");
		}
		StringBuilder params = new StringBuilder();
		NamedNodeMap at = e.getAttributes();
		for (int i = 0; i < at.getLength(); i++) params.append(" ").append(at.item(i).getNodeName()).append("=").append(at.item(i).getNodeValue());
		for (Element p : children(e, null)) params.append(" ").append(p.getTagName()).append("=").append(p.getTextContent());
		log(account.getAttribute("login") + " " + section + "/" + name + params + " -> " + result + note);
		return b.toString();
	}

	static Map<String, String> status(Element t) {
		Live l = live.get(t.getAttribute("id"));
		Map<String, String> m = keys(t, "status", "trmId", t.getAttribute("id"), "agtId", t.getAttribute("agent"),
				"lastActivityTime", wall(minutes(t, "activity") * 60), "lastPaymentTime", wall(minutes(t, "payment") * 60));
		if (l != null && l.locked) {
			String flags = m.get("machineStatus");
			m.put("machineStatus", flags.substring(0, 6) + "1" + flags.substring(7));
		}
		if (l != null) {
			m.put("wdtEvent", String.valueOf(l.event));
			m.put("wdtEventText", l.eventText);
		}
		return m;
	}

	static Map<String, String> stats(Element t) {
		Live l = live.get(t.getAttribute("id"));
		Map<String, String> m = keys(t, "stats", "trmId", t.getAttribute("id"), "agtId", t.getAttribute("agent"));
		if (l != null && l.reboot != null) m.put("systemUpTime", String.valueOf((now.getEpochSecond() - l.reboot.getEpochSecond()) / 60));
		Instant start = l == null ? null : l.restart == null || (l.reboot != null && l.reboot.isAfter(l.restart)) ? l.reboot : l.restart;
		if (start != null) m.put("progUpTime", String.valueOf((now.getEpochSecond() - start.getEpochSecond()) / 60));
		return m;
	}

	static void command(String name, Element e) throws Err {
		String trm = target(e).getAttribute("id");
		Live l = live.computeIfAbsent(trm, k -> new Live());
		switch (name) {
			case "restartClientSoftware" -> l.restart = now;
			case "rebootTerminal" -> l.reboot = now;
			default -> l.locked = true;
		}
		l.event = name.equals("restartClientSoftware") ? 1 : name.equals("rebootTerminal") ? 2 : 3;
		l.eventText = (l.event == 1 ? "Client software restarted" : l.event == 2 ? "Rebooted" : "Disabled") + " by " + account.getAttribute("login");
		note = "\n  ACK terminal " + trm + ": " + l.eventText;
	}

	static void cashouts(Element e, StringBuilder b) throws Err {
		LocalDate from = LocalDate.parse(date(e, "date-from").substring(0, 10)), to = LocalDate.parse(date(e, "date-to").substring(0, 10));
		String terminal = param(e, "terminal");
		List<Element> list = all(data, "cashout");
		list.sort(Comparator.comparingLong(c -> minutes(c, "minutesAgo")));
		for (Element c : list) {
			LocalDate day = LocalDate.parse(wall(minutes(c, "minutesAgo") * 60).substring(0, 10));
			if (mine(c.getAttribute("terminal")) && (terminal == null || terminal.equals(c.getAttribute("terminal"))) && !day.isBefore(from) && !day.isAfter(to)) {
				b.append("<cashout").append(attrs("date", wall(minutes(c, "minutesAgo") * 60), "id", c.getAttribute("id"), "status", c.getAttribute("status"),
						"terminal", c.getAttribute("terminal"))).append(">").append(cash(c)).append("</cashout>\n");
			}
		}
	}

	/** First request: a query over the filters, answered with its header only. Later: page offset..offset+99. */
	static void payments(Element e, StringBuilder b) throws Err {
		String id = param(e, "query-id");
		if (id == null) {
			LocalDateTime from = LocalDateTime.parse(date(e, "date-from").substring(0, 19)), to = LocalDateTime.parse(date(e, "date-to").substring(0, 19));
			List<String> rows = new ArrayList<>();
			for (Payment p : payments) {
				Map<String, String> k = p.keys;
				LocalDateTime at = LocalDateTime.parse(wall(p.secondsAgo));
				if (mine(k.get("trm-id")) && !at.isBefore(from) && !at.isAfter(to) && matches(e, "terminal", k.get("trm-id"))
						&& matches(e, "account-number", k.get("to-account")) && matches(e, "provider", k.get("to-prv-id")) && matches(e, "trm-txn-id", k.get("receipt-id"))) {
					Map<String, String> r = new LinkedHashMap<>(k);
					for (String date : new String[] {"txn-date", "booking-date", "receipt-date"}) r.put(date, wall(p.secondsAgo));
					if ("2".equals(k.get("status"))) r.put("payment-date", wall(p.secondsAgo - 20));
					rows.add(row(r));
				}
			}
			id = "q" + ++queryCount;
			queries.put(id, new Query(account.getAttribute("login"), rows));
			if (queries.size() > 50) {
				Iterator<String> oldest = queries.keySet().iterator();
				oldest.next();
				oldest.remove();
			}
			b.append("<header").append(attrs("id", id, "count", rows.size(), "status", 1)).append("/>\n");
			note = ", query " + id + " has " + rows.size() + " rows";
			return;
		}
		Query q = queries.get(id);
		if (q == null || !q.login.equals(account.getAttribute("login"))) throw new Err(302);
		int offset;
		try {
			offset = Math.max(1, Integer.parseInt(param(e, "offset")));
		} catch (Exception x) {
			throw new Err(5);
		}
		int end = Math.min(q.rows.size(), offset + 99);
		b.append("<header").append(attrs("id", id, "count", q.rows.size(), "status", 3)).append("/>\n");
		for (int i = offset - 1; i < end; i++) b.append(q.rows.get(i));
		note = ", rows " + offset + ".." + end + " of " + q.rows.size();
	}

	/** The payment rows, from the rules of the data file's <payments>. */
	static void generatePayments(Element r) {
		String[] trm = words(r, "terminals"), prv = all(data, "provider").stream().map(p -> p.getAttribute("id")).toArray(String[]::new);
		String[] statuses = words(r, "statuses"), amounts = words(r, "amounts"), errors = words(r, "errors");
		int rows = Integer.parseInt(r.getAttribute("rows")), step = Integer.parseInt(r.getAttribute("everyMinutes"));
		long id = Long.parseLong(r.getAttribute("firstId")), receipt = Long.parseLong(r.getAttribute("firstReceipt"));
		for (int i = 0; i < rows; i++) {
			long ago = (long) i * step * 60 + 90 + i * 37 % 60;
			Element t = null;
			for (int k = 0; t == null && k < trm.length; k++) {
				Element c = terminals.get(trm[(i + k) % trm.length]);
				if (ago >= minutes(c, "payment") * 60) t = c;
			}
			if (t == null) continue;
			Element p = providers.get(prv[i % prv.length]);
			String status = statuses[i % statuses.length];
			BigDecimal from = new BigDecimal(amounts[i % amounts.length]);
			BigDecimal to = from.multiply(BigDecimal.valueOf(100 - Integer.parseInt(p.getAttribute("fee")))).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
			Map<String, String> k = new LinkedHashMap<>();
			k.put("id", String.valueOf(id + i));
			k.put("receipt-id", String.valueOf(receipt + i));
			k.put("trm-id", t.getAttribute("id"));
			k.put("from-agt-id", t.getAttribute("agent"));
			k.put("status", status);
			if (status.equals("0")) k.put("error-code", errors[i % errors.length]);
			k.put("txn-type", "1");
			k.put("from-amount", money(from));
			k.put("from-curr", r.getAttribute("currency"));
			k.put("to-amount", money(to));
			k.put("to-curr", r.getAttribute("currency"));
			k.put("to-prv-id", p.getAttribute("id"));
			k.put("to-prv-short-name", p.getAttribute("name"));
			if (p.hasAttribute("toAgent")) {
				k.put("to-agt-id", p.getAttribute("toAgent"));
			} else {
				String digits = String.valueOf((i / prv.length % 5 + 1) * 2718281828459L), account = p.getAttribute("account");
				for (int j = 0, d = 0; j < account.length(); j++) if (account.charAt(j) == '#') account = account.substring(0, j) + digits.charAt(d++) + account.substring(j + 1);
				k.put("to-account", account);
			}
			payments.add(new Payment(ago, k));
		}
	}

	/** A terminal's <currency> elements: notes and coins with their nominals, from "value x count" lists. */
	static String cash(Element owner) {
		StringBuilder b = new StringBuilder();
		for (Element c : children(owner, "cash")) {
			b.append("<currency").append(attrs("id", c.getAttribute("cur"))).append(">");
			for (String kind : new String[] {"notes", "coins"}) {
				int count = 0;
				BigDecimal sum = BigDecimal.ZERO;
				StringBuilder nominals = new StringBuilder();
				for (String pair : words(c, kind)) {
					String[] vc = pair.split("x");
					int n = Integer.parseInt(vc[1]);
					count += n;
					sum = sum.add(new BigDecimal(vc[0]).multiply(BigDecimal.valueOf(n)));
					nominals.append("<nominal").append(attrs("value", money(new BigDecimal(vc[0])), "count", n)).append("/>");
				}
				b.append("<").append(kind).append(attrs("count", count, "sum", money(sum))).append(nominals.isEmpty() ? "/>" : ">" + nominals + "</" + kind + ">");
			}
			b.append("</currency>");
		}
		return b.toString();
	}

	/** The account's terminals, or the one target-terminal (an error if it is not the account's). */
	static List<Element> terminals(Element e) throws Err {
		String id = param(e, "target-terminal");
		if (id != null) {
			if (!mine(id)) throw new Err(300);
			return List.of(terminals.get(id));
		}
		return terminals.values().stream().filter(t -> mine(t.getAttribute("id"))).sorted(Comparator.comparing(t -> t.getAttribute("id"))).toList();
	}

	static Element target(Element e) throws Err {
		if (param(e, "target-terminal") == null) throw new Err(5);
		return terminals(e).get(0);
	}

	static boolean mine(String terminal) {
		Element t = terminals.get(terminal);
		return t != null && subtree(agentOf(account)).contains(agents.get(t.getAttribute("agent")));
	}

	static Element agentOf(Element account) {
		return agents.get(account.getAttribute("agent"));
	}

	static List<Element> subtree(Element agent) {
		List<Element> list = all(agent, "agent");
		list.add(0, agent);
		return list;
	}

	/** Defaults of <defaults><kind>, then the terminal's own <kind>, after the given keys. */
	static Map<String, String> keys(Element t, String kind, String... first) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < first.length; i += 2) m.put(first[i], first[i + 1]);
		for (Element source : new Element[] {all(child(data, "defaults"), kind).get(0), child(t, kind)}) {
			NamedNodeMap at = source == null ? null : source.getAttributes();
			for (int i = 0; at != null && i < at.getLength(); i++) m.put(at.item(i).getNodeName(), at.item(i).getNodeValue());
		}
		return m;
	}

	static boolean matches(Element e, String param, String value) {
		String p = param(e, param);
		return p == null || p.isEmpty() || p.equals(value);
	}

	static String date(Element e, String name) throws Err {
		String s = param(e, name);
		if (s == null || s.length() < 19) throw new Err(5);
		return s;
	}

	static String param(Element e, String name) {
		Element p = child(e, name);
		return p == null ? null : p.getTextContent().trim();
	}

	static long minutes(Element e, String name) {
		return Long.parseLong(e.getAttribute(name));
	}

	/** The client's wall-clock time, the given seconds before the request. */
	static String wall(long secondsAgo) {
		return LocalDateTime.ofInstant(now.minusSeconds(secondsAgo), zone).format(WALL);
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String codeText(int code) {
		for (Element c : all(data, "code")) if (c.getAttribute("id").equals(String.valueOf(code))) return c.getAttribute("text");
		return "Error " + code;
	}

	static String row(Object... keys) {
		return "<row" + attrs(keys) + "/>\n";
	}

	static String row(Map<String, String> keys) {
		return row(keys.entrySet().stream().flatMap(k -> java.util.stream.Stream.of(k.getKey(), k.getValue())).toArray());
	}

	static String text(String name, String value) {
		return "<" + name + ">" + esc(value) + "</" + name + ">";
	}

	static String attrs(Object... keys) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < keys.length; i += 2) if (keys[i + 1] != null) b.append(' ').append(keys[i]).append("=\"").append(esc(String.valueOf(keys[i + 1]))).append('"');
		return b.toString();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String md5(String s) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
		return b.toString();
	}

	static String[] words(Element e, String name) {
		String s = e.getAttribute(name).trim();
		return s.isEmpty() ? new String[0] : s.split("\\s+");
	}

	static Element parse(byte[] xml) throws Exception {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(null);
		return builder.parse(new ByteArrayInputStream(xml)).getDocumentElement();
	}

	static List<Element> all(Element e, String name) {
		NodeList list = e.getElementsByTagName(name);
		List<Element> out = new ArrayList<>();
		for (int i = 0; i < list.getLength(); i++) out.add((Element) list.item(i));
		return out;
	}

	static List<Element> children(Element e, String name) {
		List<Element> out = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element c && (name == null || c.getTagName().equals(name))) out.add(c);
		return out;
	}

	static Element child(Element e, String name) {
		List<Element> list = children(e, name);
		return list.isEmpty() ? null : list.get(0);
	}

	static void log(String line) {
		System.out.println(LocalTime.now().withNano(0) + " " + line);
	}
}
