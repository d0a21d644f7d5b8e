// Part of the stub server, the stand-in for the app's backend: item details, comments, follows, collections, supports.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The item detail pages and what a viewer does there: the three details with the viewer's follow
 * and collect flags, comments, the updates and purchase records tabs, following a publisher,
 * collecting an item and supporting a same-city project. Comment, collect and detail `type`: 0
 * crowdfunding, 1 goods, 2 same city.
 */
public final class Details {

	private Details() {
	}

	/** A user's collection of an item. */
	public static final class Collect {
		public String collect_id;
		public String user_id;
		public String type;
		public String key_id;
		public String add_time;
	}

	/** A user following another user (the publisher of an item). */
	public static final class Attention {
		public String attention_id;
		public String user_id;
		public String attention_user_id;
		public String add_time;
	}

	/** A comment on an item. */
	public static final class Comment {
		public String comment_id;
		public String user_id;
		public String type;
		public String key_id;
		public String content;
		public String add_time;
	}

	/** A user's support of a same-city project: support_num pieces, with a message. */
	public static final class Support {
		public String support_id;
		public String user_id;
		public String same_city_item_id;
		public int support_num;
		public String message;
		public String add_time;
	}

	private static final Gson GSON = new Gson();
	/** The info tabs' pages and the contract, served from web/mobilefiles/. */
	static final String PAGES = "http://admin.shopunion.example/mobilefiles/";

	/** crowdfundingitemdetail: crowd_item_id, user_id ("0" guest), info_id: CrowdDetailModel; 101 unknown. */
	static Reply crowdDetail(Store store, Request request) {
		Items.Crowd c = store.findCrowd(request.get("crowd_item_id"));
		if (c == null) {
			return Reply.of(101);
		}
		String userId = request.get("user_id");
		Messages.read(store, userId, request.get("info_id"));
		JsonObject o = common(store, c, userId, c.user_id, c.class_id, "0", c.crowd_item_id, "crowd");
		o.addProperty("item_state", Items.crowdState(c));
		o.addProperty("is_participation", ordered(store, "crowd", c.crowd_item_id, userId) ? "1" : "0");
		o.addProperty("dynamic_count", paidOrders(store, "crowd", c.crowd_item_id).size());
		o.addProperty("risk_tip", PAGES + "crowd_risk.html");
		o.addProperty("subscription_process", PAGES + "crowd_process.html");
		return Reply.of(100, o);
	}

	/** goodsdetail: goods_id, user_id, info_id: GoodsDetailModel with its price tiers; 101 unknown. */
	static Reply goodsDetail(Store store, Request request) {
		Items.Goods g = store.findGoods(request.get("goods_id"));
		if (g == null) {
			return Reply.of(101);
		}
		Messages.read(store, request.get("user_id"), request.get("info_id"));
		JsonObject o = common(store, g, request.get("user_id"), g.user_id, g.class_id, "1", g.goods_id, "goods");
		o.addProperty("order_count", paidOrders(store, "goods", g.goods_id).size());
		return Reply.of(100, o);
	}

	/** samecityitemdetail: same_city_item_id, user_id, info_id: SameCityModel; 101 unknown. */
	static Reply sameCityDetail(Store store, Request request) {
		Items.SameCity s = store.findSameCity(request.get("same_city_item_id"));
		if (s == null) {
			return Reply.of(101);
		}
		Messages.read(store, request.get("user_id"), request.get("info_id"));
		JsonObject o = common(store, s, request.get("user_id"), s.user_id, s.class_id, "2", s.same_city_item_id, "samecity");
		o.addProperty("state", Items.sameCityState(s));
		o.addProperty("dynamic_count", supports(store, s.same_city_item_id).size());
		o.addProperty("is_new", "0");
		o.addProperty("risk_tip", PAGES + "samecity_risk.html");
		o.addProperty("subscription_process", PAGES + "samecity_process.html");
		return Reply.of(100, o);
	}

	/** The item's own fields plus publisher, class, photos, comment count and the viewer's flags. */
	private static JsonObject common(Store store, Object item, String viewer, String publisher, String classId,
			String type, String keyId, String photoKind) {
		JsonObject o = GSON.toJsonTree(item).getAsJsonObject();
		o.addProperty("nick_name", Items.nickName(store, publisher));
		Store.ClassNode node = store.findClass(classId);
		o.addProperty("class_name", node == null ? "" : node.class_name);
		o.add("photo_list", GSON.toJsonTree(Items.photoRows(store, photoKind, keyId)));
		o.addProperty("comment_count", comments(store, type, keyId).size());
		o.addProperty("is_collect", collect(store, viewer, type, keyId) != null ? "1" : "0");
		o.addProperty("is_attention", attention(store, viewer, publisher) != null ? "1" : "0");
		return o;
	}

	/** Orders of the item paid or later (goods 2-4, crowdfunding 2-5), newest first. */
	static List<Orders.Order> paidOrders(Store store, String kind, String keyId) {
		String cancelled = kind.equals("goods") ? "5" : "6";
		List<Orders.Order> found = new ArrayList<>();
		for (Orders.Order o : store.orders) {
			if (kind.equals(o.kind) && keyId.equals(o.key_id) && Items.number(o.order_state) >= 2
					&& !cancelled.equals(o.order_state)) {
				found.add(o);
			}
		}
		found.sort(Items.newest(o -> o.order_id));
		return found;
	}

	/** Whether the user has a paid order of the item. */
	static boolean ordered(Store store, String kind, String keyId, String userId) {
		return paidOrders(store, kind, keyId).stream().anyMatch(o -> o.user_id.equals(userId));
	}

	/** The supports of a same-city project, newest first. */
	static List<Support> supports(Store store, String itemId) {
		List<Support> found = new ArrayList<>();
		for (Support s : store.supports) {
			if (s.same_city_item_id.equals(itemId)) {
				found.add(s);
			}
		}
		found.sort(Items.newest(s -> s.support_id));
		return found;
	}

	static List<Comment> comments(Store store, String type, String keyId) {
		List<Comment> found = new ArrayList<>();
		for (Comment c : store.comments) {
			if (c.type.equals(type) && c.key_id.equals(keyId)) {
				found.add(c);
			}
		}
		found.sort(Items.newest(c -> c.comment_id));
		return found;
	}

	static Collect collect(Store store, String userId, String type, String keyId) {
		for (Collect c : store.collects) {
			if (c.user_id.equals(userId) && c.type.equals(type) && c.key_id.equals(keyId)) {
				return c;
			}
		}
		return null;
	}

	static Attention attention(Store store, String userId, String followed) {
		for (Attention a : store.attentions) {
			if (a.user_id.equals(userId) && a.attention_user_id.equals(followed)) {
				return a;
			}
		}
		return null;
	}

	/** A row naming a user by nick_name and head_img, with the time. */
	private static Map<String, Object> userRow(Store store, String userId, String time) {
		Store.User user = store.user(userId);
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("user_id", userId);
		row.put("nick_name", user == null ? "" : user.nickName);
		row.put("head_img", user == null ? "" : Store.fileUrl(user.headImg));
		row.put("add_time", time);
		return row;
	}

	/** One page (page from 1, page_size rows) of the rows: 100, or 101 with [] past the end. */
	private static <T> Reply page(Request request, List<T> all, Function<T, Map<String, Object>> row) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (T t : request.page(all)) {
			rows.add(row.apply(t));
		}
		return Reply.list(rows);
	}

	/** commentlist: type, key_id, page, page_size: {head_img, nick_name, content, add_time}, newest first. */
	static Reply commentList(Store store, Request request) {
		return page(request, comments(store, request.get("type"), request.get("key_id")), c -> {
			Map<String, Object> row = userRow(store, c.user_id, c.add_time);
			row.put("comment_id", c.comment_id);
			row.put("content", c.content);
			return row;
		});
	}

	/**
	 * addcommentinfo: user_id, key_id, content, type: 100; 103 unless the user joined (0), bought (1)
	 * or supported (2) the item; 101 for an unknown user or empty content.
	 */
	static Reply addComment(Store store, Request request) {
		String userId = request.get("user_id");
		String type = request.get("type");
		String keyId = request.get("key_id");
		if (store.user(userId) == null || request.get("content").trim().isEmpty()) {
			return Reply.of(101);
		}
		boolean may;
		if (type.equals("0")) {
			may = ordered(store, "crowd", keyId, userId);
		} else if (type.equals("1")) {
			may = ordered(store, "goods", keyId, userId);
		} else {
			may = supports(store, keyId).stream().anyMatch(s -> s.user_id.equals(userId));
		}
		if (!may) {
			return Reply.of(103);
		}
		Comment c = new Comment();
		c.comment_id = store.nextId();
		c.user_id = userId;
		c.type = type;
		c.key_id = keyId;
		c.content = request.get("content").trim();
		c.add_time = Store.now();
		store.comments.add(c);
		return Reply.of(100);
	}

	/** crowddynamiclist: crowd_item_id, page: who joined, {head_img, nick_name, add_time, buy_num}. */
	static Reply crowdDynamics(Store store, Request request) {
		return orderRows(store, request, "crowd", request.get("crowd_item_id"));
	}

	/** goodsbuyrecord: goods_id, page: who bought, {head_img, nick_name, add_time, buy_num}. */
	static Reply goodsBuyRecord(Store store, Request request) {
		return orderRows(store, request, "goods", request.get("goods_id"));
	}

	private static Reply orderRows(Store store, Request request, String kind, String keyId) {
		return page(request, paidOrders(store, kind, keyId), o -> {
			Map<String, Object> row = userRow(store, o.user_id, o.add_time);
			row.put("buy_num", o.buy_num);
			return row;
		});
	}

	/** samecitydynamiclist: same_city_item_id, page: the supports, {support_id, user_id, ..., support_num, message}. */
	static Reply sameCityDynamics(Store store, Request request) {
		return page(request, supports(store, request.get("same_city_item_id")), s -> {
			Map<String, Object> row = userRow(store, s.user_id, s.add_time);
			row.put("support_id", s.support_id);
			row.put("support_num", s.support_num);
			row.put("message", s.message);
			return row;
		});
	}

	/** addattentioninfo: user_id, attention_user_id: 100 now followed, 104 now not; 105 oneself; 101 unknown user. */
	static Reply attend(Store store, Request request) {
		String userId = request.get("user_id");
		String followed = request.get("attention_user_id");
		if (store.user(userId) == null || store.user(followed) == null) {
			return Reply.of(101);
		}
		if (userId.equals(followed)) {
			return Reply.of(105);
		}
		Attention a = attention(store, userId, followed);
		if (a != null) {
			store.attentions.remove(a);
			return Reply.of(104);
		}
		a = new Attention();
		a.attention_id = store.nextId();
		a.user_id = userId;
		a.attention_user_id = followed;
		a.add_time = Store.now();
		store.attentions.add(a);
		return Reply.of(100);
	}

	/** collectaddordel: user_id, key_id, type: 100 now collected, 104 now not; 101 unknown user. */
	static Reply collect(Store store, Request request) {
		String userId = request.get("user_id");
		if (store.user(userId) == null) {
			return Reply.of(101);
		}
		Collect c = collect(store, userId, request.get("type"), request.get("key_id"));
		if (c != null) {
			store.collects.remove(c);
			return Reply.of(104);
		}
		c = new Collect();
		c.collect_id = store.nextId();
		c.user_id = userId;
		c.type = request.get("type");
		c.key_id = request.get("key_id");
		c.add_time = Store.now();
		store.collects.add(c);
		return Reply.of(100);
	}

	/**
	 * addsupport: user_id, same_city_item_id, message, support_num: 100 (the project's finish_num
	 * grows); 103 the user supported it already; 104 more than is left of its count; 101 not in
	 * progress, unknown or a number below 1.
	 */
	static Reply support(Store store, Request request) {
		String userId = request.get("user_id");
		Items.SameCity s = store.findSameCity(request.get("same_city_item_id"));
		int num = Items.number(request.get("support_num"));
		if (s == null || store.user(userId) == null || num < 1 || !"2".equals(Items.sameCityState(s))) {
			return Reply.of(101);
		}
		if (supports(store, s.same_city_item_id).stream().anyMatch(x -> x.user_id.equals(userId))) {
			return Reply.of(103);
		}
		int count = Items.number(s.count);
		if (count > 0 && num > count - s.finish_num) {
			return Reply.of(104);
		}
		Support support = new Support();
		support.support_id = store.nextId();
		support.user_id = userId;
		support.same_city_item_id = s.same_city_item_id;
		support.support_num = num;
		support.message = request.get("message");
		support.add_time = Store.now();
		store.supports.add(support);
		s.finish_num += num;
		return Reply.of(100);
	}
}
