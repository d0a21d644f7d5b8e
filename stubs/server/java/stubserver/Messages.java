// Part of the stub server, the stand-in for the app's backend: notices, letters and message settings.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The message centre: the messages the server makes for a user when something happens (notify),
 * private letters between users, each user's message settings and the classes the user follows.
 * A message's `type`: 0/4 a text (opened through systeminfo), 1 crowdfunding, 2 goods, 3 same-city
 * item (logo_id the item); type 4 is a message about the user's own dealings (the "mine" tab, mark
 * "2"), the others are notices (mark "1").
 */
public final class Messages {

	/** The settings' switches, in the order of updatemessageset's mark 1-7. */
	public static final String PUSH = "is_push", SYSTEM = "is_system", NEW = "is_new", LETTER = "is_letter",
			ATTENTION = "is_attention", ATTENTION_CROWD = "is_attention_add_crowdfunding",
			COLLECT = "is_collect_change_state";
	private static final String[] SWITCHES = {PUSH, SYSTEM, NEW, LETTER, ATTENTION, ATTENTION_CROWD, COLLECT};

	/** A message to one user; field names are the wire keys of SystemMessageModel. */
	public static final class Notice {
		public String system_id;
		public String user_id;
		/** "1" a notice, "2" one of the user's own messages. */
		public String mark;
		public String type;
		public String logo_id = "";
		public String title;
		public String content;
		/** "1" unread, "2" read. */
		public String state = "1";
		public String add_time;
	}

	/** A private letter from send_user_id to user_id. */
	public static final class Letter {
		public String letter_id;
		public String user_id;
		public String send_user_id;
		public String content;
		public boolean read;
		public String add_time;
	}

	/** A user's message settings: the switches ("1" on, "0" off; absent is on) and the followed classes. */
	public static final class Settings {
		public String user_id;
		public Map<String, String> switches = new LinkedHashMap<>();
		public List<String> class_ids = new ArrayList<>();
	}

	private Messages() {
	}

	/**
	 * Gives a user a message unless the user turned off new message notices or the switch that
	 * covers it (one of the switch names above). Type 4 goes to the user's own messages. True when
	 * the message was made.
	 */
	public static boolean notify(Store store, String userId, String setting, String type, String keyId, String title,
			String content) {
		synchronized (store) {
			Settings s = settings(store, userId);
			if (s == null || "0".equals(s.switches.get(PUSH)) || "0".equals(s.switches.get(setting))) {
				return false;
			}
			Notice n = new Notice();
			n.system_id = store.nextId();
			n.user_id = userId;
			n.mark = type.equals("4") ? "2" : "1";
			n.type = type;
			n.logo_id = keyId;
			n.title = title;
			n.content = content;
			n.add_time = Store.now();
			store.notices.add(n);
			return true;
		}
	}

	/**
	 * A new item (type 1 crowdfunding, 2 goods, 3 same city): the publisher's followers and the
	 * followers of its class hear of it, each once.
	 */
	static void published(Store store, String publisher, String classId, String type, String keyId, String name) {
		String who = Items.nickName(store, publisher);
		List<String> told = new ArrayList<>();
		told.add(publisher);
		for (Details.Attention a : store.attentions) {
			if (a.attention_user_id.equals(publisher) && !told.contains(a.user_id) && notify(store, a.user_id,
					type.equals("1") ? ATTENTION_CROWD : ATTENTION, type, keyId, who + "有新发布", who + "发布了" + name)) {
				told.add(a.user_id);
			}
		}
		Store.ClassNode node = store.findClass(classId);
		for (Settings s : store.messageSettings) {
			if (!told.contains(s.user_id) && s.class_ids.stream().anyMatch(c -> store.classMatches(c, classId))) {
				notify(store, s.user_id, NEW, type, keyId, node.class_name + "有新发布",
						"您关注的类别" + node.class_name + "有新发布：" + name);
			}
		}
	}

	/** An order's change (what, e.g. "已付款") told to the seller of its item, as one of the seller's own messages. */
	static void toSeller(Store store, Orders.Order o, String what) {
		tell(store, o, what, true);
	}

	/** An order's change told to its buyer, as one of the buyer's own messages. */
	static void toBuyer(Store store, Orders.Order o, String what) {
		tell(store, o, what, false);
	}

	private static void tell(Store store, Orders.Order o, String what, boolean seller) {
		String owner = "";
		String name = "";
		Items.Goods g = o.kind.equals(Orders.GOODS) ? store.findGoods(o.key_id) : null;
		Items.Crowd c = o.kind.equals(Orders.CROWD) ? store.findCrowd(o.key_id) : null;
		if (g != null) {
			owner = g.user_id;
			name = g.goods_name;
		} else if (c != null) {
			owner = c.user_id;
			name = c.crowd_item_name;
		}
		notify(store, seller ? owner : o.user_id, SYSTEM, "4", o.order_id, "订单" + what,
				"订单" + o.order_sn + "（" + name + " × " + o.buy_num + "）" + what);
	}

	/** A collected item's state changed (what): its collectors hear. type as collections have it: 0 crowdfunding, 2 same city. */
	static void collected(Store store, String type, String keyId, String name, String what) {
		for (Details.Collect c : store.collects) {
			if (c.type.equals(type) && c.key_id.equals(keyId)) {
				notify(store, c.user_id, COLLECT, String.valueOf(Items.number(type) + 1), keyId, "收藏的" + name + what,
						"您收藏的" + name + what);
			}
		}
	}

	/** Marks the user's message read, when info_id names one (an item page opened from it). */
	static void read(Store store, String userId, String systemId) {
		Notice n = notice(store, userId, systemId);
		if (n != null) {
			n.state = "2";
		}
	}

	/** Unread messages of both tabs and unread letters of a user. */
	static int unread(Store store, String userId) {
		return (int) (store.notices.stream().filter(n -> n.user_id.equals(userId) && n.state.equals("1")).count()
				+ store.letters.stream().filter(l -> l.user_id.equals(userId) && !l.read).count());
	}

	/** The settings of a known user, made when first asked for; null for an unknown user. */
	private static Settings settings(Store store, String userId) {
		if (store.user(userId) == null) {
			return null;
		}
		for (Settings s : store.messageSettings) {
			if (s.user_id.equals(userId)) {
				return s;
			}
		}
		Settings s = new Settings();
		s.user_id = userId;
		store.messageSettings.add(s);
		return s;
	}

	private static Notice notice(Store store, String userId, String systemId) {
		for (Notice n : store.notices) {
			if (n.system_id.equals(systemId) && n.user_id.equals(userId)) {
				return n;
			}
		}
		return null;
	}

	private static Letter letter(Store store, String letterId) {
		for (Letter l : store.letters) {
			if (l.letter_id.equals(letterId)) {
				return l;
			}
		}
		return null;
	}

	/** {not_read_count, letterlist: one page (page from 1, page_size rows) of the rows, newest first}. */
	private static <T> Reply page(Request request, List<T> all, long unread, Function<T, Map<String, Object>> row) {
		List<T> newest = new ArrayList<>(all);
		Collections.reverse(newest);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (T t : request.page(newest)) {
			rows.add(row.apply(t));
		}
		return Reply.of(100, Map.of("not_read_count", unread, "letterlist", rows));
	}

	/** A message as a page of the template: the text, with HTML's own characters written out. */
	private static String html(String text) {
		return "<p>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</p>";
	}

	/** systemlist: user_id, mark ("1" notices, "2" own messages), page: {not_read_count, letterlist}. */
	static Reply systemList(Store store, Request request) {
		List<Notice> mine = new ArrayList<>();
		for (Notice n : store.notices) {
			if (n.user_id.equals(request.get("user_id")) && n.mark.equals(request.get("mark"))) {
				mine.add(n);
			}
		}
		return page(request, mine, mine.stream().filter(n -> n.state.equals("1")).count(), n -> {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("system_id", n.system_id);
			row.put("type", n.type);
			row.put("logo_id", n.logo_id);
			row.put("state", n.state);
			row.put("title", n.title);
			row.put("content", n.content);
			row.put("add_time", n.add_time);
			return row;
		});
	}

	/** systeminfo: user_id, system_id: {content} (HTML), and the message is read; 101 none of the user's. */
	static Reply systemInfo(Store store, Request request) {
		Notice n = notice(store, request.get("user_id"), request.get("system_id"));
		if (n == null) {
			return Reply.of(101);
		}
		n.state = "2";
		return Reply.of(100, Map.of("content", html(n.content)));
	}

	/** delsinglesystemuser: user_id, system_id: 100 when the user's message went; 101 none. */
	static Reply deleteNotice(Store store, Request request) {
		return Reply.of(store.notices.remove(notice(store, request.get("user_id"), request.get("system_id"))) ? 100 : 101);
	}

	/**
	 * privateletterlist: user_id, page: {not_read_count, letterlist[{letter_id, send, head_img,
	 * nick_name (the sender's), add_time, content: "1" unread, "2" read}]}.
	 */
	static Reply letterList(Store store, Request request) {
		List<Letter> mine = new ArrayList<>();
		for (Letter l : store.letters) {
			if (l.user_id.equals(request.get("user_id"))) {
				mine.add(l);
			}
		}
		return page(request, mine, mine.stream().filter(l -> !l.read).count(), l -> {
			Store.User sender = store.user(l.send_user_id);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("letter_id", l.letter_id);
			row.put("send", l.send_user_id);
			row.put("head_img", sender == null ? "" : Store.fileUrl(sender.headImg));
			row.put("nick_name", sender == null ? "" : sender.nickName);
			row.put("add_time", l.add_time);
			row.put("content", l.read ? "2" : "1");
			return row;
		});
	}

	/** letterinfo: letter_id: {content}, and the letter is read; 101 unknown. */
	static Reply letterInfo(Store store, Request request) {
		Letter l = letter(store, request.get("letter_id"));
		if (l == null) {
			return Reply.of(101);
		}
		l.read = true;
		return Reply.of(100, Map.of("content", html(l.content)));
	}

	/** addletter: user_id (the recipient), send_user_id, content: 100; 101 unknown user or empty content. */
	static Reply addLetter(Store store, Request request) {
		if (store.user(request.get("user_id")) == null || store.user(request.get("send_user_id")) == null
				|| request.get("content").isEmpty()) {
			return Reply.of(101);
		}
		Letter l = new Letter();
		l.letter_id = store.nextId();
		l.user_id = request.get("user_id");
		l.send_user_id = request.get("send_user_id");
		l.content = request.get("content");
		l.add_time = Store.now();
		store.letters.add(l);
		return Reply.of(100);
	}

	/** delletterinfo: letter_id: 100; 101 unknown. */
	static Reply deleteLetter(Store store, Request request) {
		return Reply.of(store.letters.remove(letter(store, request.get("letter_id"))) ? 100 : 101);
	}

	/** getmessageset: user_id: the seven switches and classremindlist[{class_id, class_name}]; 101 unknown user. */
	static Reply getSettings(Store store, Request request) {
		Settings s = settings(store, request.get("user_id"));
		if (s == null) {
			return Reply.of(101);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		for (String name : SWITCHES) {
			result.put(name, s.switches.getOrDefault(name, "1"));
		}
		List<Map<String, Object>> classes = new ArrayList<>();
		for (String id : s.class_ids) {
			classes.add(Map.of("class_id", id, "class_name", store.findClass(id).class_name));
		}
		result.put("classremindlist", classes);
		return Reply.of(100, result);
	}

	/** updatemessageset: user_id, mark 1-7 (the switch), is_push (its new value, "0" or "1"): 100; 101 otherwise. */
	static Reply updateSettings(Store store, Request request) {
		Settings s = settings(store, request.get("user_id"));
		int mark = Items.number(request.get("mark"));
		String value = request.get("is_push");
		if (s == null || mark < 1 || mark > SWITCHES.length || !value.matches("[01]")) {
			return Reply.of(101);
		}
		s.switches.put(SWITCHES[mark - 1], value);
		return Reply.of(100);
	}

	/** childclasslist: the classes one can follow (the second level of the tree), {class_id, class_name}. */
	static Reply followableClasses(Store store, Request request) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Store.ClassNode parent : store.classes) {
			for (Store.ClassNode child : parent.child_list) {
				rows.add(Map.of("class_id", child.class_id, "class_name", child.class_name));
			}
		}
		return Reply.list(rows);
	}

	/** addordeleteclassremind: user_id, class_id: 100 when followed or no longer followed; 101 unknown. */
	static Reply toggleClass(Store store, Request request) {
		Settings s = settings(store, request.get("user_id"));
		String classId = request.get("class_id");
		if (s == null || store.findClass(classId) == null) {
			return Reply.of(101);
		}
		if (!s.class_ids.remove(classId)) {
			s.class_ids.add(classId);
		}
		return Reply.of(100);
	}
}
