// Part of the stub server, the stand-in for the app's backend: the items users publish, their lists and home.
package stubserver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * The three kinds of item users publish (goods, crowdfunding projects, same-city projects), their
 * photos, and the lists and home page computed from them. Entity fields carry the wire names, so
 * a publish request's values are copied by name.
 */
public final class Items {

	private Items() {
	}

	/** A price tier: from limit_buy_num pieces on, goods_new_price each. */
	public static final class Tier {
		public String limit_id;
		public String limit_buy_num;
		public String goods_new_price;
	}

	public static final class Goods {
		public String goods_id;
		public String user_id;
		public String city_id;
		public String class_id;
		public String goods_name;
		public String goods_price = "0";
		public String stock_num = "0";
		public int sale_num;
		public String discount = "";
		public String advance_rate = "1";
		public String is_new = "1";
		/** "1" on sale, "0" taken off the shelf. */
		public String is_shelves = "1";
		public String logistics_fees = "0";
		public String latitude = "";
		public String longitude = "";
		public String send_address = "";
		public String address_detail = "";
		public String goods_detail = "";
		public String is_audit = "1";
		public String no_pass_reason = "";
		public String add_time;
		public List<Tier> price_list = new ArrayList<>();
	}

	public static final class Crowd {
		public String crowd_item_id;
		public String crowd_item_sn;
		public String user_id;
		public String city_id;
		public String class_id;
		public String crowd_item_name;
		public String total_num = "0";
		public String goods_price = "0";
		public String max_buy_num = "0";
		public String min_buy_num = "1";
		public String logistics_fees = "0";
		public String advance_rate = "1";
		public String send_address = "";
		public String address_detail = "";
		public String longitude = "";
		public String latitude = "";
		public String start_time;
		public String end_time;
		public String arrive_time = "";
		public String item_deail = "";
		public String memo = "";
		public String is_new = "1";
		public String is_audit = "1";
		public String no_pass_reason = "";
		public int finish_num;
		public boolean shipped;
		public boolean cancelled;
		public String add_time;
	}

	public static final class SameCity {
		public String same_city_item_id;
		public String same_city_item_sn;
		public String user_id;
		public String city_id;
		public String class_id = "0";
		public String same_city_item_name;
		/** 1 buying in, 2 selling out, 3 other (count "0", price "0.0"). */
		public String type = "1";
		public String count = "0";
		public String price = "0";
		public String start_time;
		public String end_time;
		public String memo = "";
		/** Sent as item_deail, read back as item_detail. */
		public String item_detail = "";
		public String latitude = "";
		public String longitude = "";
		public String address = "";
		public String addressDetail = "";
		public String is_audit = "1";
		public String no_pass_reason = "";
		public int finish_num;
		public boolean cancelled;
		public String add_time;
	}

	/** A photo of an item; kind "goods", "crowd" or "samecity". */
	static final class Photo {
		String photo_id;
		String kind;
		String key_id;
		String file;
	}

	/** Copies every request value whose key names a String field of the entity. */
	static void copy(Object entity, Request request) {
		for (Field field : entity.getClass().getDeclaredFields()) {
			if (field.getType() == String.class && !Modifier.isStatic(field.getModifiers())
					&& request.para.containsKey(field.getName())) {
				try {
					field.set(entity, request.para.get(field.getName()));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/** The photos of an item in the order they were added, as PhotoModel rows. */
	static List<Map<String, Object>> photoRows(Store store, String kind, String keyId) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Photo p : store.photos) {
			if (p.kind.equals(kind) && p.key_id.equals(keyId)) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("photo_id", p.photo_id);
				row.put("thumb_img", Store.fileUrl(p.file));
				row.put("big_img", Store.fileUrl(p.file));
				row.put("source_img", Store.fileUrl(p.file));
				rows.add(row);
			}
		}
		return rows;
	}

	static String firstPhoto(Store store, String kind, String keyId) {
		for (Photo p : store.photos) {
			if (p.kind.equals(kind) && p.key_id.equals(keyId)) {
				return Store.fileUrl(p.file);
			}
		}
		return "";
	}

	static long time(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	static int number(String text) {
		try {
			return (int) Double.parseDouble(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	static double money(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}

	/** 2 before start, 3 open, 4 target reached, 5 shipped, 6 ended unfilled, 7 cancelled. */
	static String crowdState(Crowd c) {
		long now = System.currentTimeMillis();
		if (c.cancelled) {
			return "7";
		}
		if (c.shipped) {
			return "5";
		}
		if (c.finish_num >= number(c.total_num)) {
			return "4";
		}
		if (now < time(c.start_time)) {
			return "2";
		}
		return now < time(c.end_time) ? "3" : "6";
	}

	/** 1 not started, 2 in progress, 3 completed, 4 ended, 5 cancelled; a count of 0 has no limit. */
	static String sameCityState(SameCity s) {
		long now = System.currentTimeMillis();
		if (s.cancelled) {
			return "5";
		}
		int count = number(s.count);
		if (count > 0 && s.finish_num >= count) {
			return "3";
		}
		if (now < time(s.start_time)) {
			return "1";
		}
		return now < time(s.end_time) ? "2" : "4";
	}

	/** Unit price of goods: the highest tier whose limit count reaches, else goods_price. */
	static double unitPrice(Goods g, int count) {
		double price = money(g.goods_price);
		int best = -1;
		for (Tier t : g.price_list) {
			int limit = number(t.limit_buy_num);
			if (limit <= count && limit > best) {
				best = limit;
				price = money(t.goods_new_price);
			}
		}
		return price;
	}

	static String presentPrice(Goods g) {
		double price = money(g.goods_price);
		for (Tier t : g.price_list) {
			price = Math.min(price, money(t.goods_new_price));
		}
		return format(price);
	}

	static int minBuyNum(Goods g) {
		int min = 0;
		for (Tier t : g.price_list) {
			int limit = number(t.limit_buy_num);
			min = min == 0 ? limit : Math.min(min, limit);
		}
		return Math.max(min, 1);
	}

	static String format(double money) {
		return String.format("%.2f", money);
	}

	static String nickName(Store store, String userId) {
		Store.User user = store.user(userId);
		return user == null ? "" : user.nickName;
	}

	static Map<String, Object> goodsRow(Store store, Goods g) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("goods_id", g.goods_id);
		row.put("goods_name", g.goods_name);
		row.put("goods_img", firstPhoto(store, "goods", g.goods_id));
		row.put("nick_name", nickName(store, g.user_id));
		row.put("goods_price", g.goods_price);
		row.put("present_price", presentPrice(g));
		row.put("min_buy_num", minBuyNum(g));
		row.put("sale_num", g.sale_num);
		row.put("send_address", g.send_address);
		row.put("address_detail", g.address_detail);
		row.put("is_new", g.is_new);
		return row;
	}

	static Map<String, Object> crowdRow(Store store, Crowd c) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("crowd_item_id", c.crowd_item_id);
		row.put("crowd_item_name", c.crowd_item_name);
		row.put("crowd_item_img", firstPhoto(store, "crowd", c.crowd_item_id));
		row.put("nick_name", nickName(store, c.user_id));
		row.put("item_state", crowdState(c));
		row.put("total_num", c.total_num);
		row.put("finish_num", c.finish_num);
		row.put("goods_price", c.goods_price);
		row.put("min_buy_num", c.min_buy_num);
		row.put("send_address", c.send_address);
		row.put("is_new", c.is_new);
		return row;
	}

	static Map<String, Object> sameCityRow(Store store, SameCity s) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("same_city_item_id", s.same_city_item_id);
		row.put("same_city_item_name", s.same_city_item_name);
		row.put("same_city_item_img", firstPhoto(store, "samecity", s.same_city_item_id));
		row.put("nick_name", nickName(store, s.user_id));
		row.put("type", s.type);
		row.put("count", s.count);
		row.put("finish_num", s.finish_num);
		row.put("price", s.price);
		row.put("address", s.address);
		row.put("is_new", "0");
		return row;
	}

	/** Completion as a fraction, for ordering. */
	static double rate(int finish, String total) {
		int n = number(total);
		return n <= 0 ? 0 : (double) finish / n;
	}

	/** Newest first: ids grow with time. */
	static <T> Comparator<T> newest(Function<T, String> id) {
		return Comparator.comparingInt((T t) -> number(id.apply(t))).reversed();
	}

	/** crowdfundingitemlist: class_id, city_id, key_words, state (0 all, else item_state), order_mark, page. */
	static Reply crowdList(Store store, Request request) {
		int state = number(request.get("state"));
		Predicate<Crowd> wanted = c -> shown(store, request, c.is_audit, c.city_id, c.class_id, c.crowd_item_name)
				&& (state == 0 || crowdState(c).equals(String.valueOf(state)));
		Comparator<Crowd> order = newest(c -> c.crowd_item_id);
		switch (number(request.get("order_mark"))) {
		case 1:
			order = Comparator.comparingDouble((Crowd c) -> -rate(c.finish_num, c.total_num)).thenComparing(order);
			break;
		case 2:
			order = Comparator.comparingDouble((Crowd c) -> money(c.goods_price)).thenComparing(order);
			break;
		default:
			break;
		}
		return page(store, request, "crowd_list", store.crowds, wanted, order, c -> crowdRow(store, c));
	}

	/** goodslist: as crowdfundingitemlist, with buy_num_limit (0 any, 1 up to 10, 2 11-50, 3 over 50). */
	static Reply goodsList(Store store, Request request) {
		int limit = number(request.get("buy_num_limit"));
		Predicate<Goods> wanted = g -> shown(store, request, g.is_audit, g.city_id, g.class_id, g.goods_name)
				&& "1".equals(g.is_shelves) && buyLimitMatches(limit, minBuyNum(g));
		Comparator<Goods> order = newest(g -> g.goods_id);
		switch (number(request.get("order_mark"))) {
		case 1:
			order = Comparator.comparingInt((Goods g) -> -g.sale_num).thenComparing(order);
			break;
		case 2:
			order = Comparator.comparingDouble((Goods g) -> money(presentPrice(g))).thenComparing(order);
			break;
		default:
			break;
		}
		return page(store, request, "goods_list", store.goods, wanted, order, g -> goodsRow(store, g));
	}

	private static boolean buyLimitMatches(int limit, int minBuy) {
		switch (limit) {
		case 1:
			return minBuy <= 10;
		case 2:
			return minBuy > 10 && minBuy <= 50;
		case 3:
			return minBuy > 50;
		default:
			return true;
		}
	}

	/** samecityitemlist: as crowdfundingitemlist, with type (0 all, else the published type). */
	static Reply sameCityList(Store store, Request request) {
		String type = request.get("type");
		Predicate<SameCity> wanted = s -> shown(store, request, s.is_audit, s.city_id, s.class_id, s.same_city_item_name)
				&& (number(type) == 0 || s.type.equals(type));
		Comparator<SameCity> order = newest(s -> s.same_city_item_id);
		switch (number(request.get("order_mark"))) {
		case 1:
			order = Comparator.comparingDouble((SameCity s) -> -rate(s.finish_num, s.count)).thenComparing(order);
			break;
		case 2:
			order = Comparator.comparingDouble((SameCity s) -> money(s.price)).thenComparing(order);
			break;
		default:
			break;
		}
		return page(store, request, "same_city_list", store.sameCities, wanted, order, s -> sameCityRow(store, s));
	}

	/** Audited, in the asked city and class, and its name holds the key words. */
	private static boolean shown(Store store, Request request, String audit, String cityId, String classId, String name) {
		String keyWords = request.get("key_words").trim().toLowerCase();
		return "1".equals(audit) && request.get("city_id").equals(cityId)
				&& store.classMatches(request.get("class_id"), classId)
				&& (keyWords.isEmpty() || (name != null && name.toLowerCase().contains(keyWords)));
	}

	/** One page of the rows (page from 1, page_size rows), with the class tree: 100, or 101 when empty. */
	private static <T> Reply page(Store store, Request request, String key, List<T> all, Predicate<T> wanted,
			Comparator<T> order, Function<T, Map<String, Object>> row) {
		List<T> found = new ArrayList<>();
		for (T t : all) {
			if (wanted.test(t)) {
				found.add(t);
			}
		}
		found.sort(order);
		List<Map<String, Object>> rows = new ArrayList<>();
		for (T t : request.page(found)) {
			rows.add(row.apply(t));
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("class_list", store.classes);
		result.put(key, rows);
		return Reply.of(rows.isEmpty() ? 101 : 100, result);
	}

	/** gethomelist: user_id ("0" guest), city_id: banner, classes, ad slots, the city's newest items. */
	static Reply home(Store store, Request request) {
		String cityId = request.get("city_id");
		Map<String, Object> result = new LinkedHashMap<>();
		Store.User user = store.user(request.get("user_id"));
		result.put("not_read_count", String.valueOf(user == null ? 0 : store.unreadCount(user.id)));
		List<Map<String, Object>> top = new ArrayList<>();
		List<Map<String, Object>> second = new ArrayList<>();
		for (Store.Advert a : store.adverts) {
			if (a.city_id.isEmpty() || a.city_id.equals(cityId)) {
				("1".equals(a.position_id) ? top : second).add(advertRow(a));
			}
		}
		result.put("top_advert_list", top);
		List<Map<String, Object>> classes = new ArrayList<>();
		for (Store.ClassNode c : store.classes) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("class_id", c.class_id);
			row.put("class_name", c.class_name);
			row.put("class_img", Store.fileUrl(c.class_img));
			classes.add(row);
		}
		result.put("class_list", classes);
		result.put("second_advert_list", second);
		List<Map<String, Object>> goods = new ArrayList<>();
		store.goods.stream().filter(g -> "1".equals(g.is_audit) && "1".equals(g.is_shelves) && cityId.equals(g.city_id))
				.sorted(newest(g -> g.goods_id)).limit(HOME_GOODS).forEach(g -> goods.add(goodsRow(store, g)));
		result.put("goods_list", goods);
		List<Map<String, Object>> crowds = new ArrayList<>();
		store.crowds.stream().filter(c -> "1".equals(c.is_audit) && cityId.equals(c.city_id))
				.sorted(newest(c -> c.crowd_item_id)).limit(HOME_CROWDS).forEach(c -> crowds.add(crowdRow(store, c)));
		result.put("crowd_list", crowds);
		return Reply.of(100, result);
	}

	/** The home grid shows two rows of four goods, and the newest few crowdfunding projects. */
	private static final int HOME_GOODS = 8;
	private static final int HOME_CROWDS = 5;

	private static Map<String, Object> advertRow(Store.Advert a) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("advert_id", a.advert_id);
		row.put("position_id", a.position_id);
		row.put("title", a.title);
		row.put("thumb_image", Store.fileUrl(a.image));
		row.put("source_image", Store.fileUrl(a.image));
		row.put("big_image", Store.fileUrl(a.image));
		row.put("type", a.type);
		row.put("advert_content", a.advert_content);
		row.put("key_id", a.key_id);
		row.put("link_url", a.link_url);
		return row;
	}
}
