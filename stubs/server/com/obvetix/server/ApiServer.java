package com.obvetix.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * Stand-in for the app's HTTP API (the paths of com.brisatix.forum.common.ApiUrls below the
 * server-address setting's base URL), and for the web pages the app opens. It keeps the forum,
 * notes, gifts, albums, pictures and attributes in memory, logs users in against the shared
 * UserStore with a session cookie, and answers 403 to the calls that need a session without one.
 * Billing stays unpaid: the pay pages never pay, so coins (yunbi) come only from the forum's
 * rewards (posts, replies, praise, sign-in) and pay for gifts and trade images.
 * Listens on 127.0.0.1 only; replies are UTF-8 JSON with Content-Length.
 */
public class ApiServer implements HttpHandler {
	static final int PAGE_SIZE = 20;
	static final int NOTE_POSTS = 3, NOTE_SHARES = 1;
	static final String COOKIE = "ILOVESESSION";

	final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	final UserStore users;
	private final HttpServer server;
	final String base;

	// sessions and users
	final Map<String, String> sessions = new HashMap<String, String>();
	final List<String> uidJids = new ArrayList<String>();
	final Map<String, Integer> coins = new HashMap<String, Integer>();
	final Map<String, Integer> meili = new HashMap<String, Integer>();
	final Map<String, Map<String, String>> attributes = new HashMap<String, Map<String, String>>();
	final Map<String, String> inviteCodes = new HashMap<String, String>();
	final Map<String, List<Long>> signIns = new HashMap<String, List<Long>>();
	final Map<String, Integer> shares = new HashMap<String, Integer>();
	final List<String> feedback = new ArrayList<String>();
	// forum
	final List<TopicRecord> topics = new ArrayList<TopicRecord>();
	final List<ReplyRecord> replies = new ArrayList<ReplyRecord>();
	final List<NoteRecord> notes = new ArrayList<NoteRecord>();
	// media
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	final Map<String, List<PhotoRecord>> albums = new HashMap<String, List<PhotoRecord>>();
	final List<GiftRecord> giftRecords = new ArrayList<GiftRecord>();
	final Map<String, TradeRecord> tradeImages = new HashMap<String, TradeRecord>();
	final List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
	int nextId = 1;
	// the chat server's port, where a gift is delivered from its sender
	int xmppPort = 5222;

	public ApiServer(UserStore users, int port) throws Exception {
		this.users = users;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// the gift catalogue: name, price in yunbi, meili it gives
		String[][] catalogue = { { "rose", "10", "1" }, { "kiss", "50", "6" }, { "ring", "200", "25" } };
		for (String[] g : catalogue) {
			gifts.add(map("id", g[0], "name", g[0], "description", g[0], "image", base + "img/gift_" + g[0], "price",
					Integer.parseInt(g[1]), "unit", "个", "meili", Integer.parseInt(g[2])));
		}
		server.createContext("/", this);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void close() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			ApiRequest request = new ApiRequest(this, exchange);
			synchronized (this) {
				route(request, exchange.getRequestURI().getPath().substring(1));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private void route(ApiRequest r, String path) throws Exception {
		String me = r.sessionJid();
		// calls made through AuthenticatedHttp: 403 makes the app log in and retry
		Set<String> needSession = new HashSet<String>(Arrays.asList("ad/list", "gift/available", "gift/received",
				"gift/received_by_topic", "gift/send", "gift/send_by_topic", "gift/top_sender", "user/extra",
				"user/extra/set", "album/list", "album/add", "album/test", "album/delete", "im/private", "im/trade_image"));
		if (me == null && needSession.contains(path)) {
			send(r.exchange, 403, "application/json; charset=utf-8", "{\"success\":\"false\",\"msg\":\"login\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (path.equals("bbs/login") || path.equals("forum/login")) {
			String jid = r.get("account");
			if (!users.checkPassword(jid, r.get("passwd"))) {
				r.json(fail("wrong account or password"));
				return;
			}
			String sid = UUID.randomUUID().toString();
			sessions.put(sid, jid);
			uid(jid);
			r.exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sid + "; Path=/");
			Map<String, Object> reply = ok("logged in");
			if (path.equals("forum/login")) {
				Map<String, Object> user = user(jid);
				user.put("account", jid);
				user.put("coin", map("coin", coins(jid), "action", "login"));
				user.put("meili", map("meili", meili(jid), "action", "login"));
				reply.put("datas", user);
			}
			r.json(reply);
		} else if (path.equals("forum/section")) {
			r.json(ok("datas", map("section_id", "1", "shop_url", base + "web/exchange")));
		} else if (path.equals("app/update")) {
			update(r);
		} else if (path.equals("app/ilove.apk")) {
			apk(r);
		} else if (path.equals("user/invite_code")) {
			String jid = jidOf(r.get("uid"));
			if (jid == null) {
				r.json(fail("no such user"));
				return;
			}
			if (!inviteCodes.containsKey(jid)) {
				inviteCodes.put(jid, Integer.toString(100000 + uid(jid) * 7919 % 900000));
			}
			r.json(ok("datas", map("code", inviteCodes.get(jid))));
		} else if (path.startsWith("forum/")) {
			forum(r, path.substring(6));
		} else if (path.startsWith("gift/")) {
			gift(r, path.substring(5), me);
		} else if (path.startsWith("web/")) {
			page(r, path.substring(4));
		} else if (path.equals("ADPlatfrom") || path.equals("hytest/a.html")) {
			// the code's fixed addresses, moved here by ILove.serverUrl
			page(r, path);
		} else {
			media(r, path, me);
		}
	}

	// ---- forum ----

	private void forum(ApiRequest r, String path) throws Exception {
		if (path.equals("topic/list")) {
			List<Object> top = new ArrayList<Object>(), normal = new ArrayList<Object>();
			String type = r.get("type");
			List<TopicRecord> list = new ArrayList<TopicRecord>();
			for (TopicRecord t : topics) {
				String sex = users.vcardField(t.jid, "SEX");
				// filter 6 and 7: the boys' and the girls' topics
				if (("6".equals(type) && !"M".equals(sex)) || ("7".equals(type) && !"F".equals(sex))) {
					continue;
				}
				if (r.get("section_id") != null && !r.get("section_id").equals(t.sectionId)) {
					continue;
				}
				if ("huodong".equals(r.get("action")) && !String.valueOf(r.get("hd_id")).equals(t.hdId)) {
					continue;
				}
				list.add(t);
			}
			for (TopicRecord t : page(list, r.getInt("page", 1))) {
				(t.tag == 2 ? top : normal).add(topic(t, r.get("uid")));
			}
			r.json(ok("datas", map("not top", normal, "top", top)));
		} else if (path.equals("topic/praise") || path.equals("topic/info")) {
			TopicRecord t = findTopic(r.get("tid"));
			String jid = jidOf(r.get("uid"));
			if (t == null || jid == null) {
				r.json(fail("no such topic"));
			} else if (!t.praises.add(jid)) {
				r.json(fail("praised already"));
			} else {
				addTo(meili, t.jid, 1);
				r.json(ok("datas", reward(jid, 1)));
			}
		} else if (path.equals("topic/detail")) {
			TopicRecord t = findTopic(r.get("topic_id"));
			r.json(t == null ? fail("no such topic") : ok("datas", topic(t, r.get("uid"))));
		} else if (path.equals("topic/send")) {
			String jid = jidOf(r.get("uid"));
			String content = r.get("content");
			if (jid == null || content == null || content.isEmpty()) {
				r.json(fail("nothing to post"));
				return;
			}
			TopicRecord t = new TopicRecord(String.valueOf(nextId++), jid, r.get("section_id"), r.get("title"), content);
			t.anonymous = r.getInt("anonymous", 0);
			t.hdId = r.get("hd_id");
			if (r.get("images") != null) {
				t.images.addAll(Arrays.asList(gson.fromJson(r.get("images"), String[].class)));
			}
			topics.add(0, t);
			r.json(ok("datas", reward(jid, 5)));
		} else if (path.equals("topic/delete")) {
			TopicRecord t = findTopic(r.get("topic_id") != null ? r.get("topic_id") : r.get("tid"));
			if (t == null || !t.jid.equals(jidOf(r.get("uid")))) {
				r.json(fail("not your topic"));
			} else {
				topics.remove(t);
				r.json(ok("deleted"));
			}
		} else if (path.equals("pic/upload")) {
			byte[] file = r.files.get("file");
			r.json(file == null ? fail("no file") : ok("datas", map("url", store(file))));
		} else if (path.equals("reply/list")) {
			replyList(r);
		} else if (path.equals("reply/send")) {
			TopicRecord t = findTopic(r.get("topic_id"));
			String jid = jidOf(r.get("user_id"));
			if (t == null || jid == null || r.get("content") == null) {
				r.json(fail("nothing to reply to"));
				return;
			}
			ReplyRecord reply = new ReplyRecord(String.valueOf(nextId++), t.mid, r.get("reply_id"), jid, r.get("content"));
			replies.add(reply);
			Map<String, Object> datas = reward(jid, 1);
			datas.put("rid", reply.rid);
			r.json(ok("datas", datas));
		} else if (path.equals("favorite")) {
			TopicRecord t = findTopic(r.get("topic_id"));
			String jid = jidOf(r.get("uid"));
			if (t == null || jid == null) {
				r.json(fail("no such topic"));
			} else if ("add".equals(r.get("action"))) {
				r.json(t.favorites.add(jid) ? ok("added") : fail("added already"));
			} else {
				r.json(t.favorites.remove(jid) ? ok("removed") : fail("not a favourite"));
			}
		} else if (path.equals("report") || path.equals("feedback")) {
			String content = r.get("content");
			if (content == null || content.trim().isEmpty()) {
				r.json(fail("empty"));
			} else {
				feedback.add(content);
				r.json(ok("thanks"));
			}
		} else if (path.equals("share/log")) {
			String jid = jidOf(r.get("uid"));
			if (jid != null) {
				addTo(shares, jid, 1);
			}
			r.json(jid == null ? fail("no such user") : ok("logged"));
		} else if (path.equals("user/auth")) {
			String jid = jidOf(r.get("uid"));
			if (jid == null) {
				r.json(fail("no such user"));
				return;
			}
			r.json(ok("datas", map("xiaozhitiao", noteRight(jid), "jiahaoyou", 1)));
		} else if (path.equals("user/topics") || path.equals("user/favorites")) {
			String jid = jidOf(r.get("uid"));
			List<TopicRecord> list = new ArrayList<TopicRecord>();
			for (TopicRecord t : topics) {
				if (path.equals("user/topics") ? t.jid.equals(jid) : t.favorites.contains(jid)) {
					list.add(t);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (TopicRecord t : page(list, r.getInt("page", 1))) {
				out.add(topic(t, r.get("uid")));
			}
			// the app reads the page from info and the list's author from userInfo
			r.json(jid == null ? fail("no such user") : ok("datas", map("info", out, "userInfo", user(jid))));
		} else if (path.equals("user/replies")) {
			// replies to the user's topics and replies
			String jid = jidOf(r.get("uid"));
			List<Object> out = new ArrayList<Object>();
			for (ReplyRecord reply : replies) {
				TopicRecord t = findTopic(reply.topicId);
				ReplyRecord parent = findReply(reply.parentRid);
				if (t != null && !reply.jid.equals(jid) && (parent != null ? parent.jid.equals(jid) : t.jid.equals(jid))) {
					out.add(0, map("type", "reply", "org1", topic(t, r.get("uid")), "org2", parent == null ? null : reply(parent, false),
							"section_id", t.sectionId, "topic_id", t.mid, "from", uid(reply.jid), "reply", reply(reply, false),
							"user", user(reply.jid)));
				}
			}
			r.json(ok("datas", page(out, r.getInt("page", 1))));
		} else if (path.startsWith("note/")) {
			note(r, path.substring(5));
		} else if (path.equals("signin")) {
			signIn(r);
		} else if (path.equals("mission/daily") || path.equals("mission/friend_add")) {
			missions(r, path);
		} else {
			r.notFound();
		}
	}

	private void replyList(ApiRequest r) {
		String parent = r.get("reply_id");
		List<ReplyRecord> list = new ArrayList<ReplyRecord>();
		for (ReplyRecord reply : replies) {
			if (reply.topicId.equals(r.get("topic_id")) && (parent == null ? reply.parentRid == null : parent.equals(reply.parentRid))) {
				list.add(reply);
			}
		}
		List<Object> out = new ArrayList<Object>();
		for (ReplyRecord reply : page(list, r.getInt("page", 1))) {
			out.add(reply(reply, parent == null));
		}
		Map<String, Object> reply = ok("datas", out);
		reply.put("err_msg", "");
		r.json(reply);
	}

	private void note(ApiRequest r, String path) {
		if (path.equals("send")) {
			String from = jidOf(r.get("fuid")), to = jidOf(r.get("tuid"));
			if (from == null || to == null || r.get("content") == null) {
				r.json(fail("no such user"));
				return;
			}
			notes.add(new NoteRecord(String.valueOf(nextId++), from, to, r.get("content")));
			r.json(ok("sent"));
		} else if (path.equals("detail")) {
			String me = jidOf(r.get("user_id")), other = jidOf(r.get("another_uid"));
			List<Object> out = new ArrayList<Object>();
			for (NoteRecord n : notes) {
				if ((n.from.equals(me) && n.to.equals(other)) || (n.from.equals(other) && n.to.equals(me))) {
					out.add(note(n));
				}
			}
			r.json(ok("datas", map("messages", out)));
		} else if (path.equals("list")) {
			String me = jidOf(r.get("uid"));
			Map<String, NoteRecord> latest = new LinkedHashMap<String, NoteRecord>();
			for (NoteRecord n : notes) {
				if (n.from.equals(me) || n.to.equals(me)) {
					String other = n.from.equals(me) ? n.to : n.from;
					latest.remove(other);
					latest.put(other, n);
				}
			}
			List<Object> out = new ArrayList<Object>();
			for (Map.Entry<String, NoteRecord> e : latest.entrySet()) {
				out.add(0, map("messages", note(e.getValue()), "messagerInfo", user(e.getKey())));
			}
			r.json(ok("datas", out));
		} else if (path.equals("delete")) {
			String me = jidOf(r.get("uid")), other = jidOf(r.get("another_uid"));
			int before = notes.size();
			for (NoteRecord n : new ArrayList<NoteRecord>(notes)) {
				if (n.pmid.equals(r.get("pmid")) || (other != null && ((n.from.equals(me) && n.to.equals(other))
						|| (n.from.equals(other) && n.to.equals(me))))) {
					notes.remove(n);
				}
			}
			r.json(notes.size() < before ? ok("deleted") : fail("no such note"));
		} else {
			r.notFound();
		}
	}

	/** Daily sign-in: once a day; seven days in a row make a round, each day gives more coins. */
	private void signIn(ApiRequest r) {
		String jid = jidOf(r.get("uid"));
		if (jid == null) {
			r.json(fail("no such user"));
			return;
		}
		List<Long> days = signIns.get(jid);
		if (days == null) {
			signIns.put(jid, days = new ArrayList<Long>());
		}
		long today = System.currentTimeMillis() / 86400000L;
		int streak = 0;
		while (days.contains(today - 1 - streak)) {
			streak++;
		}
		List<Object> project = new ArrayList<Object>();
		for (int d = 1; d <= 7; d++) {
			project.add(map("behave_des", "day " + d, "coin_count", String.valueOf(d * 5)));
		}
		if (days.contains(today)) {
			r.json(fail("signed in today"));
			return;
		}
		days.add(today);
		int history = streak % 7;
		Map<String, Object> datas = reward(jid, (history + 1) * 5);
		datas.put("history_count", history);
		datas.put("coins_project", gson.toJson(project));
		r.json(ok("datas", datas));
	}

	/** The daily missions, counted from today's posts, replies, praises and sign-in. */
	private void missions(ApiRequest r, String path) {
		String jid = jidOf(r.get("uid"));
		long today = System.currentTimeMillis() / 86400000L;
		int posts = 0, answers = 0, praised = 0;
		for (TopicRecord t : topics) {
			posts += t.jid.equals(jid) && t.time / 86400000L == today ? 1 : 0;
			praised += t.praises.contains(jid) ? 1 : 0;
		}
		for (ReplyRecord reply : replies) {
			answers += reply.jid.equals(jid) && reply.time / 86400000L == today ? 1 : 0;
		}
		List<Long> days = signIns.get(jid);
		// action is the name the row shows
		List<Object> coinTasks = Arrays.<Object>asList(mission("签到", 1, days != null && days.contains(today) ? 1 : 0, 5),
				mission("发帖", 3, posts, 5), mission("回复", 5, answers, 1), mission("点赞", 5, praised, 1));
		List<Object> friendTasks = Arrays.<Object>asList(mission("搜索好友", 1, 0, 0), mission("邀请好友", 1, inviteCodes.containsKey(jid) ? 1 : 0, 0));
		if (path.equals("mission/friend_add")) {
			r.json(ok("datas", friendTasks));
		} else {
			r.json(ok("datas", map("coin", map("task_list", coinTasks), "meili", map("task_list", new ArrayList<Object>()),
					"howToChat", friendTasks)));
		}
	}

	private Map<String, Object> mission(String action, int condition, int process, int reward) {
		return map("action", action, "condition", String.valueOf(condition), "num", String.valueOf(reward),
				"process", String.valueOf(Math.min(process, condition)), "priase", String.valueOf(reward));
	}

	// ---- gifts ----

	private void gift(ApiRequest r, String path, String me) throws Exception {
		if (path.equals("available")) {
			r.json(ok("datas", gifts));
		} else if (path.equals("send") || path.equals("send_by_topic")) {
			String to = path.equals("send") ? r.get("jid") : null;
			TopicRecord t = path.equals("send") ? null : findTopic(r.get("mid"));
			if (t != null) {
				to = t.jid;
			}
			Map<String, Object> gift = findGift(r.get("gift_id"));
			if (gift == null || to == null || !users.exists(to)) {
				r.json(fail("no such gift or user"));
				return;
			}
			int price = (Integer) gift.get("price");
			if (coins(me) < price) {
				r.json(fail("not enough coins"));
				return;
			}
			coins.put(me, coins(me) - price);
			int change = (Integer) gift.get("meili");
			addTo(meili, to, change);
			giftRecords.add(new GiftRecord(nextId++, me, to, t == null ? null : t.mid, gift));
			if (path.equals("send")) {
				deliverGift(me, to, gift);
			}
			r.json(ok("datas", gson.toJson(map("meili_change", change))));
		} else if (path.equals("received") || path.equals("received_by_topic")) {
			List<Object> list = new ArrayList<Object>();
			for (GiftRecord g : giftRecords) {
				if (path.equals("received") ? g.to.equals(r.get("jid")) : String.valueOf(g.mid).equals(r.get("mid"))) {
					Map<String, Object> sender = user(g.from);
					sender.put("jid", g.from);
					sender.put("avatar_url", sender.get("touxiang"));
					sender.putAll(medals(g.from));
					list.add(0, map("id", (long) g.id, "time", g.time / 1000, "price", g.gift.get("price"), "gift_id", g.gift.get("id"),
							"name", g.gift.get("name"), "image", g.gift.get("image"), "unit", g.gift.get("unit"), "sender", sender));
				}
			}
			int size = Math.max(1, r.getInt("page_size", PAGE_SIZE)), from = r.getInt("page", 0) * size;
			List<Object> page = list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()));
			r.json(ok("datas", map("total", list.size(), "gift", page)));
		} else if (path.equals("top_sender")) {
			Map<String, Integer> totals = new LinkedHashMap<String, Integer>();
			for (GiftRecord g : giftRecords) {
				if (g.to.equals(r.get("jid"))) {
					addTo(totals, g.from, (Integer) g.gift.get("price"));
				}
			}
			List<Object> list = new ArrayList<Object>();
			for (Map.Entry<String, Integer> e : sorted(totals)) {
				Map<String, Object> user = user(e.getKey());
				list.add(map("jid", e.getKey(), "nickname", user.get("nickname"), "sex", user.get("sex"), "avatar_url",
						user.get("touxiang"), "yunbi_total", e.getValue()));
			}
			r.json(ok("datas", list));
		} else {
			r.notFound();
		}
	}

	/**
	 * Sends the receiver the gift message that the sender's app keeps for itself (an attachment of
	 * type "gift" with the gift's fields), through the chat server from the sender's JID.
	 */
	private void deliverGift(String from, String to, Map<String, Object> gift) throws Exception {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", xmppPort, users.domain);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		try {
			connection.login(users.localPart(from), users.password(from), "gift");
			DefaultPacketExtension attachment = new DefaultPacketExtension("message_attachment", "com:obvetix:ilove:message_attachment");
			attachment.setValue("fileExtName", "gift");
			attachment.setValue("fileData", Base64.getEncoder().encodeToString("nouse".getBytes(StandardCharsets.UTF_8)));
			attachment.setValue("extra", gson.toJson(map("giftId", gift.get("id"), "name", gift.get("name"), "description",
					gift.get("description"), "price", gift.get("price"), "unit", gift.get("unit"), "image", gift.get("image"))));
			Message message = new Message(to, Message.Type.chat);
			message.setBody("[附件]");
			message.addExtension(attachment);
			connection.sendPacket(message);
		} finally {
			connection.disconnect();
		}
	}

	private Map<String, Object> findGift(String id) {
		for (Map<String, Object> g : gifts) {
			if (g.get("id").equals(id)) {
				return g;
			}
		}
		return null;
	}

	/** Medals and ranks from the gifts: tuhao by yunbi given, meili by meili. */
	Map<String, Object> medals(String jid) {
		Map<String, Integer> given = new HashMap<String, Integer>();
		for (GiftRecord g : giftRecords) {
			addTo(given, g.from, (Integer) g.gift.get("price"));
		}
		int tuhaoRank = rank(given, jid), meiliRank = rank(meili, jid);
		return map("tuhao_medal", tuhaoRank > 0 && tuhaoRank <= 3 ? "1" : "0", "meili_medal", meiliRank > 0 && meiliRank <= 3 ? "1" : "0",
				"tuhao_rank", String.valueOf(tuhaoRank), "meili_rank", String.valueOf(meiliRank));
	}

	private int rank(Map<String, Integer> totals, String jid) {
		List<Map.Entry<String, Integer>> list = sorted(totals);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getKey().equals(jid)) {
				return i + 1;
			}
		}
		return 0;
	}

	static List<Map.Entry<String, Integer>> sorted(Map<String, Integer> totals) {
		List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(totals.entrySet());
		list.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		return list;
	}

	// ---- users, albums, pictures ----

	private void media(ApiRequest r, String path, String me) throws Exception {
		if (path.equals("ad/list")) {
			// one banner of each type: the ads page in the app's web view, the remote-play page in the
			// browser, the newest topic (once there is one) and event 1, whose topics are listed by hd_id
			List<Object> ads = new ArrayList<Object>(Arrays.asList(map("id", "1", "section_id", "1", "mid", "", "title", "Ads",
					"type", "webview", "pic_url", base + "img/gift_ad", "href", base + "web/ads", "content", "", "check_login", 0,
					"status", 1, "created_at", "0"), map("id", "2", "section_id", "1", "mid", "", "title", "Remote play", "type",
					"browser", "pic_url", base + "img/gift_ad", "href", base + "web/hudong", "content", "", "check_login", 0,
					"status", 1, "created_at", "0")));
			if (!topics.isEmpty()) {
				ads.add(map("id", "3", "section_id", topics.get(0).sectionId, "mid", topics.get(0).mid, "title", "Newest topic",
						"type", "forum", "pic_url", base + "img/gift_ad", "href", "", "content", "", "check_login", 0, "status", 1,
						"created_at", "0"));
			}
			ads.add(map("id", "4", "section_id", "1", "mid", "1", "title", "Event", "type", "huodong", "pic_url",
					base + "img/gift_ad", "href", "", "content", "Post a topic to join the event.", "check_login", 0, "status", 1,
					"created_at", "0"));
			r.json(ok("datas", ads));
		} else if (path.equals("user/my")) {
			String jid = r.get("jid");
			if (!users.exists(jid)) {
				r.json(fail("no such user"));
				return;
			}
			Map<String, Object> datas = medals(jid);
			datas.put("yunbi", String.valueOf(coins(jid)));
			datas.put("meili", String.valueOf(meili(jid)));
			r.json(ok("datas", datas));
		} else if (path.equals("user/extra")) {
			Map<String, String> map = attributes.get(r.get("jid"));
			r.json(users.exists(r.get("jid")) ? ok("datas", map == null ? new HashMap<String, String>() : map) : fail("no such user"));
		} else if (path.equals("user/extra/set")) {
			if (!me.equals(r.get("jid"))) {
				r.json(fail("not your attributes"));
				return;
			}
			if (!attributes.containsKey(me)) {
				attributes.put(me, new LinkedHashMap<String, String>());
			}
			attributes.get(me).put(r.get("key"), r.get("value"));
			r.json(ok("saved"));
		} else if (path.equals("album/list")) {
			List<Object> out = new ArrayList<Object>();
			List<PhotoRecord> album = albums.get(r.get("jid"));
			for (PhotoRecord p : album == null ? new ArrayList<PhotoRecord>() : album) {
				String url = base + "img/" + p.key;
				out.add(map("id", p.id, "created_at", p.time, "small_size", url, "medium_size", url, "original_size", url));
			}
			r.json(ok("datas", out));
		} else if (path.equals("album/add")) {
			byte[] file = r.files.get("file");
			if (file == null) {
				r.json(fail("no file"));
				return;
			}
			if (!albums.containsKey(me)) {
				albums.put(me, new ArrayList<PhotoRecord>());
			}
			String url = store(file);
			albums.get(me).add(0, new PhotoRecord(String.valueOf(nextId++), url.substring(url.lastIndexOf('/') + 1)));
			r.json(ok("added"));
		} else if (path.equals("album/delete")) {
			List<PhotoRecord> album = albums.get(me);
			boolean removed = false;
			for (PhotoRecord p : album == null ? new ArrayList<PhotoRecord>() : new ArrayList<PhotoRecord>(album)) {
				if (p.id.equals(r.get("id"))) {
					removed = album.remove(p);
				}
			}
			r.json(removed ? ok("deleted") : fail("no such photo"));
		} else if (path.equals("album/test")) {
			r.json(map("account", me, "uid", String.valueOf(uid(me))));
		} else if (path.equals("im/upload")) {
			// the message carries the picture's key; the receiver asks im/get for its address
			byte[] file = r.files.get("file");
			String key = file == null ? null : store(file).substring(base.length() + 4);
			r.json(file == null ? fail("no file") : ok("datas", map("url", map("original", key, "resized", key))));
		} else if (path.equals("im/get")) {
			String key = r.get("key");
			r.json(key != null && images.containsKey(key) ? ok("datas", base + "img/" + key) : fail("no such picture"));
		} else if (path.equals("im/trade_image")) {
			byte[] file = r.files.get("file");
			Map<String, Object> gift = findGift(r.get("gift_id"));
			if (file == null || r.get("key") == null || r.get("jids") == null) {
				r.json(fail("missing file or key"));
				return;
			}
			Map<String, Object> datas = new LinkedHashMap<String, Object>();
			String url = store(file);
			for (String to : gson.fromJson(r.get("jids"), String[].class)) {
				TradeRecord t = new TradeRecord(String.valueOf(nextId++), me, to.toLowerCase(), url, r.get("key"), gift);
				tradeImages.put(t.id, t);
				datas.put(to, t.id);
			}
			r.json(ok("datas", datas));
		} else if (path.equals("im/private")) {
			tradeSecret(r, me);
		} else if (path.startsWith("img/")) {
			byte[] bytes = images.get(path.substring(4));
			if (bytes == null && path.startsWith("img/gift_")) {
				bytes = giftPicture();
			}
			if (bytes == null) {
				r.notFound();
			} else {
				send(r.exchange, 200, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
			}
		} else if (path.equals("avatar")) {
			String photo = users.vcardField(r.get("jid"), "BINVAL");
			if (photo == null) {
				r.notFound();
			} else {
				send(r.exchange, 200, "image/jpeg", Base64.getMimeDecoder().decode(photo));
			}
		} else {
			r.notFound();
		}
	}

	/**
	 * The key of a trade image: the recipient pays the gift's price once, which is given to the
	 * sender as a gift; the sender sees it free.
	 */
	private void tradeSecret(ApiRequest r, String me) throws Exception {
		TradeRecord t = tradeImages.get(r.get("id"));
		if (t == null || !(me.equals(t.from) || me.equals(t.to))) {
			r.json(fail("no such image"));
			return;
		}
		if (me.equals(t.to) && !t.paid) {
			int price = t.gift == null ? 0 : (Integer) t.gift.get("price");
			if (coins(me) < price) {
				r.json(fail("not enough coins"));
				return;
			}
			coins.put(me, coins(me) - price);
			if (t.gift != null) {
				addTo(meili, t.from, (Integer) t.gift.get("meili"));
				// as gift/send: the sender's givers list and chat show the gift
				giftRecords.add(new GiftRecord(nextId++, me, t.from, null, t.gift));
				deliverGift(me, t.from, t.gift);
			}
			t.paid = true;
		}
		r.json(ok("datas", map("url", t.url, "key", t.key)));
	}

	// ---- update ----

	/** The APK of the update: the build's resource package, which carries the app's manifest. */
	private File apkFile() {
		return new File(System.getProperty("stub.apk", "target/resources.ap_"));
	}

	private void update(ApiRequest r) throws Exception {
		File apk = apkFile();
		byte[] bytes = apk.isFile() ? Files.readAllBytes(apk.toPath()) : new byte[0];
		StringBuilder md5 = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			md5.append(String.format("%02x", b & 0xff));
		}
		r.json(map("url", base + "app/ilove.apk", "description", "New version", "checksum", md5.toString(),
				"versionCode", Integer.getInteger("stub.versionCode", 2), "versionName", System.getProperty("stub.versionName", "2.0"),
				"size", String.format("%.2fM", bytes.length / 1048576.0), "forceupdate", System.getProperty("stub.forceUpdate", "0-0")));
	}

	/** Sends the APK with Content-Length, or the asked part of it for "Range: bytes=a-[b]". */
	private void apk(ApiRequest r) throws Exception {
		File apk = apkFile();
		if (!apk.isFile()) {
			r.notFound();
			return;
		}
		byte[] bytes = Files.readAllBytes(apk.toPath());
		String range = r.exchange.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(r.exchange, 200, "application/vnd.android.package-archive", bytes);
			return;
		}
		String[] ends = range.substring(6).split("-", -1);
		int from = Integer.parseInt(ends[0].trim());
		int to = ends[1].trim().isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), bytes.length - 1);
		if (from >= bytes.length || from > to) {
			r.exchange.getResponseHeaders().add("Content-Range", "bytes */" + bytes.length);
			send(r.exchange, 416, "text/plain", new byte[0]);
			return;
		}
		r.exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		send(r.exchange, 206, "application/vnd.android.package-archive", Arrays.copyOfRange(bytes, from, to + 1));
	}

	// ---- web pages ----

	private void page(ApiRequest r, String path) {
		StringBuilder body = new StringBuilder();
		String title;
		if (path.equals("ranklist/meili") || path.equals("ranklist/tuhao")) {
			Map<String, Integer> totals = meili;
			if (path.endsWith("tuhao")) {
				totals = new HashMap<String, Integer>();
				for (GiftRecord g : giftRecords) {
					addTo(totals, g.from, (Integer) g.gift.get("price"));
				}
			}
			title = path.endsWith("tuhao") ? "Tuhao ranking" : "Meili ranking";
			body.append("<ol>");
			for (Map.Entry<String, Integer> e : sorted(totals)) {
				body.append("<li>").append(escape(String.valueOf(user(e.getKey()).get("nickname")))).append(": ")
						.append(e.getValue()).append("</li>");
			}
			body.append("</ol>");
		} else if (path.equals("hudong")) {
			title = "Remote play";
			body.append("<p>Bind your Wolkamo in My device, open a chat with a contact and start remote play."
					+ " When both accept, each of you drives the other's toy; the call runs beside it.</p>");
		} else if (path.equals("pay") || path.equals("recharge") || path.equals("exchange")) {
			// billing stays unpaid: the button reports a failure to the app's bridge
			title = path.equals("exchange") ? "Gift shop" : path.equals("pay") ? "Pay" : "Recharge";
			String order = gson.toJson(map("appid", "stub", "partnerid", "stub", "prepayid", UUID.randomUUID().toString(),
					"package", "Sign=WXPay", "noncestr", Long.toHexString(System.nanoTime()), "timestamp",
					String.valueOf(System.currentTimeMillis() / 1000), "sign", "unsigned"));
			body.append("<p id=\"state\">Not paid.</p><button onclick='Android.wxPay(JSON.stringify(" + escape(order)
					+ "))'>Pay</button><script>function paySuccess(){document.getElementById('state').innerHTML='Paid.'}</script>");
		} else if (path.equals("ads") || path.equals("ADPlatfrom")) {
			title = "Ads";
			body.append("<p>No ads.</p>");
		} else if (path.equals("hytest/a.html")) {
			// TestActivity's page: its first button calls ALERT with percent-encoded text, which the
			// page hands to the bridge Android (test/JsBridge)
			title = "Test";
			body.append("<script>function ALERT(text){Android.showToast(decodeURIComponent(text))}</script>");
		} else {
			r.notFound();
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1>" + body + "</body></html>";
		send(r.exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ---- JSON of the records ----

	/** The forum's user object, the same for authors, login and note partners. */
	Map<String, Object> user(String jid) {
		String nick = users.vcardField(jid, "NICKNAME");
		String sex = users.vcardField(jid, "SEX");
		return map("uid", String.valueOf(uid(jid)), "nickname", nick == null ? jid.split("@")[0] : nick, "sex",
				sex == null ? "U" : sex, "touxiang", base + "avatar?jid=" + encode(jid), "avatar", base + "avatar?jid=" + encode(jid),
				"email", jid, "coin_total", String.valueOf(coins(jid)), "level", String.valueOf(1 + coins(jid) / 100),
				"meilis", String.valueOf(meili(jid)), "xiaozhitiao", noteRight(jid) == null ? 1 : 0, "jiahaoyou", 1, "nicknameSearch", 1,
				"is_vip", "1".equals(users.vcardField(jid, "VIP")) ? 1 : 0, "device", users.vcardField(jid, "DEVICES"));
	}

	/**
	 * Notes may be sent after NOTE_POSTS topics or NOTE_SHARES shares: null then, else how many of
	 * each are still wanted.
	 */
	Map<String, Object> noteRight(String jid) {
		int posts = 0;
		for (TopicRecord t : topics) {
			posts += t.jid.equals(jid) ? 1 : 0;
		}
		Integer shared = shares.get(jid);
		int sharesLeft = NOTE_SHARES - (shared == null ? 0 : shared);
		if (posts >= NOTE_POSTS || sharesLeft <= 0) {
			return null;
		}
		return map("post_num", NOTE_POSTS - posts, "share_num", sharesLeft);
	}

	Map<String, Object> topic(TopicRecord t, String uid) {
		String jid = jidOf(uid);
		Map<String, Object> author = t.anonymous == 1 ? map("uid", "0", "nickname", "anonymous", "sex", "U") : user(t.jid);
		Map<String, Object> json = map("mid", t.mid, "section_id", t.sectionId, "title", t.title == null ? "" : t.title,
				"content", t.content, "c_time", String.valueOf(t.time), "author", author, "is_anonymous", t.anonymous,
				"praise", t.praises.contains(jid), "praise_count", t.praises.size(), "reply_count", countReplies(t.mid),
				"favorite", t.favorites.contains(jid), "tag", t.tag, "href", "", "images", t.images,
				"images_src", gson.toJson(t.images));
		if (!t.images.isEmpty()) {
			json.put("cover_info", gson.toJson(map("url", t.images.get(0), "width", 300, "height", 300)));
		}
		return json;
	}

	Map<String, Object> reply(ReplyRecord reply, boolean withSons) {
		List<Object> sons = new ArrayList<Object>();
		int count = 0;
		for (ReplyRecord r : replies) {
			if (reply.rid.equals(r.parentRid)) {
				count++;
				if (withSons && sons.size() < 3) {
					sons.add(reply(r, false));
				}
			}
		}
		return map("uid", String.valueOf(uid(reply.jid)), "rid", reply.rid, "rd_id", Integer.parseInt(reply.rid), "reply_time",
				String.valueOf(reply.time), "content", reply.content, "title", "1", "author", user(reply.jid), "son_reply_count",
				count, "son_reply", sons);
	}

	Map<String, Object> note(NoteRecord n) {
		return map("to_uid", String.valueOf(uid(n.to)), "from_uid", String.valueOf(uid(n.from)), "content", n.content, "pmid",
				n.pmid, "sendtime", String.valueOf(n.time));
	}

	private int countReplies(String mid) {
		int n = 0;
		for (ReplyRecord r : replies) {
			n += r.topicId.equals(mid) ? 1 : 0;
		}
		return n;
	}

	// ---- helpers ----

	TopicRecord findTopic(String mid) {
		for (TopicRecord t : topics) {
			if (t.mid.equals(mid)) {
				return t;
			}
		}
		return null;
	}

	ReplyRecord findReply(String rid) {
		for (ReplyRecord r : replies) {
			if (r.rid.equals(rid)) {
				return r;
			}
		}
		return null;
	}

	/** The forum uid of an account: its place in the order of first use, from 1. */
	int uid(String jid) {
		int i = uidJids.indexOf(jid);
		if (i < 0) {
			uidJids.add(jid);
			i = uidJids.size() - 1;
		}
		return i + 1;
	}

	/** The account of a forum uid; the bare JID itself is taken too. */
	String jidOf(String uid) {
		if (uid == null) {
			return null;
		}
		if (uid.contains("@")) {
			return users.exists(uid) ? uid : null;
		}
		try {
			int i = Integer.parseInt(uid.trim()) - 1;
			return i >= 0 && i < uidJids.size() ? uidJids.get(i) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	int coins(String jid) {
		Integer n = coins.get(jid);
		return n == null ? 0 : n;
	}

	int meili(String jid) {
		Integer n = meili.get(jid);
		return n == null ? 0 : n;
	}

	/** The coins just earned, as ForumManager.showRewardToast reads them: {coin{coin,action}, meili{meili,action}}. */
	private Map<String, Object> reward(String jid, int n) {
		addTo(coins, jid, n);
		return map("coin", map("coin", String.valueOf(n), "action", "add"), "meili", map("meili", "0", "action", "add"));
	}

	static int addTo(Map<String, Integer> totals, String key, int n) {
		Integer old = totals.get(key);
		totals.put(key, (old == null ? 0 : old) + n);
		return totals.get(key);
	}

	/** Page numbers start at 1. */
	static <T> List<T> page(List<T> list, int page) {
		int from = Math.max(0, page - 1) * PAGE_SIZE;
		return new ArrayList<T>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
	}

	/** Keeps a picture and gives its address. */
	String store(byte[] bytes) {
		String key = UUID.randomUUID().toString().replace("-", "");
		images.put(key, bytes);
		return base + "img/" + key;
	}

	static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	static Map<String, Object> ok(String msg) {
		return map("success", true, "msg", msg);
	}

	static Map<String, Object> ok(String key, Object datas) {
		return map("success", true, "msg", "ok", key, datas);
	}

	/** A failure still carries msg and datas, which some callers read before success. */
	static Map<String, Object> fail(String msg) {
		return map("success", false, "msg", msg, "datas", new HashMap<String, Object>());
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) {
		try {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			if (body.length > 0) {
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** The picture of each catalogue gift and of the ad: a plain red square. */
	static byte[] giftPicture() throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new java.awt.Color(0xcc3333));
		g.fillRect(0, 0, 48, 48);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}

/** One request: its query, form or multipart parameters, its files and its session. */
class ApiRequest {
	final ApiServer that;
	final HttpExchange exchange;
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	ApiRequest(ApiServer that, HttpExchange exchange) throws IOException {
		this.that = that;
		this.exchange = exchange;
		parseForm(exchange.getRequestURI().getRawQuery());
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	/** JIDs ("jid", "account") come lower-cased, as the chat server keeps them. */
	String get(String name) {
		String value = params.get(name);
		return value != null && (name.equals("jid") || name.equals("account")) ? value.toLowerCase() : value;
	}

	int getInt(String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	String sessionJid() {
		List<String> cookies = exchange.getRequestHeaders().get("Cookie");
		for (String header : cookies == null ? new ArrayList<String>() : cookies) {
			for (String cookie : header.split(";")) {
				String[] kv = cookie.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(ApiServer.COOKIE) && that.sessions.containsKey(kv[1])) {
					return that.sessions.get(kv[1]);
				}
			}
		}
		return null;
	}

	void json(Object reply) {
		ApiServer.send(exchange, 200, "application/json; charset=utf-8", that.gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
	}

	void notFound() {
		ApiServer.send(exchange, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private void parseForm(String form) throws IOException {
		if (form == null) {
			return;
		}
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
	}

	/** Text parts become parameters, parts with a filename files. */
	private void parseMultipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length + 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0 || start >= body.length) {
				return;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (name != null) {
				if (attribute(headers, "filename") != null) {
					files.put(name, content);
				} else {
					params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String name) {
		int i = headers.indexOf(" " + name + "=\"");
		if (i < 0) {
			i = headers.indexOf(";" + name + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int start = i + name.length() + 3;
		return headers.substring(start, headers.indexOf('"', start));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}

class TopicRecord {
	final String mid, jid, sectionId, title, content;
	final long time = System.currentTimeMillis();
	final List<String> images = new ArrayList<String>();
	final Set<String> praises = new HashSet<String>();
	final Set<String> favorites = new HashSet<String>();
	int anonymous;
	int tag;
	String hdId;

	TopicRecord(String mid, String jid, String sectionId, String title, String content) {
		this.mid = mid;
		this.jid = jid;
		this.sectionId = sectionId;
		this.title = title;
		this.content = content;
	}
}

class ReplyRecord {
	final String rid, topicId, parentRid, jid, content;
	final long time = System.currentTimeMillis();

	ReplyRecord(String rid, String topicId, String parentRid, String jid, String content) {
		this.rid = rid;
		this.topicId = topicId;
		this.parentRid = parentRid == null || parentRid.isEmpty() ? null : parentRid;
		this.jid = jid;
		this.content = content;
	}
}

class NoteRecord {
	final String pmid, from, to, content;
	final long time = System.currentTimeMillis();

	NoteRecord(String pmid, String from, String to, String content) {
		this.pmid = pmid;
		this.from = from;
		this.to = to;
		this.content = content;
	}
}

class PhotoRecord {
	final String id, key;
	final long time = System.currentTimeMillis();

	PhotoRecord(String id, String key) {
		this.id = id;
		this.key = key;
	}
}

class GiftRecord {
	final int id;
	final String from, to, mid;
	final Map<String, Object> gift;
	final long time = System.currentTimeMillis();

	GiftRecord(int id, String from, String to, String mid, Map<String, Object> gift) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.mid = mid;
		this.gift = gift;
	}
}

/** An encrypted trade image sent to one user, and the key that the gift's price buys. */
class TradeRecord {
	final String id, from, to, url, key;
	final Map<String, Object> gift;
	boolean paid;

	TradeRecord(String id, String from, String to, String url, String key, Map<String, Object> gift) {
		this.id = id;
		this.from = from;
		this.to = to;
		this.url = url;
		this.key = key;
		this.gift = gift;
	}
}
