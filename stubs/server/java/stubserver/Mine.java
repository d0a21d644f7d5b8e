// Part of the stub server, the stand-in for the app's backend: the user's own lists.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The user's own lists on the Mine tab and what he changes there: collections, follows, comments,
 * the goods he published and bought, the crowdfunding projects he started and joined, the
 * same-city projects he started and supported. An order or support the user deletes from his list
 * stays for the other side's records (Store.hidden); an item its publisher deletes is gone, and
 * the lists that named it leave it out.
 */
final class Mine {

	private Mine() {
	}

	/** What passes, newest first (the store adds to the end). */
	private static <T> List<T> newest(List<T> all, Predicate<T> wanted) {
		List<T> found = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (wanted.test(all.get(i))) {
				found.add(all.get(i));
			}
		}
		return found;
	}

	/** One page (page from 1, page_size rows) of the rows: 100, or 101 with [] past the end. */
	private static Reply page(Request request, List<Map<String, Object>> rows) {
		return Reply.list(request.page(rows));
	}

	/** The user's orders of a kind that he did not delete from his list, newest first. */
	private static List<Orders.Order> ordersOf(Store store, String userId, String kind) {
		return newest(store.orders,
				o -> kind.equals(o.kind) && o.user_id.equals(userId) && !store.hidden.contains(o.order_id));
	}

	/** Whether an item has an order that is not through yet (unpaid, paid or shipped). */
	private static boolean openOrders(Store store, String kind, String keyId) {
		return store.orders.stream().anyMatch(o -> kind.equals(o.kind) && keyId.equals(o.key_id)
				&& Items.number(o.order_state) >= 1 && Items.number(o.order_state) <= 3);
	}

	/** The name of an item by comment/collect type (0 crowdfunding, 1 goods, 2 same city), or null when it is gone. */
	private static String itemName(Store store, String type, String keyId) {
		if (type.equals("0")) {
			Items.Crowd c = store.findCrowd(keyId);
			return c == null ? null : c.crowd_item_name;
		}
		if (type.equals("1")) {
			Items.Goods g = store.findGoods(keyId);
			return g == null ? null : g.goods_name;
		}
		Items.SameCity s = store.findSameCity(keyId);
		return s == null ? null : s.same_city_item_name;
	}

	/**
	 * mycollectlist: user_id, page, page_size: what the user collected, {type, key_id, key_name,
	 * collect_img, finish_num, num (the total), address, price}.
	 */
	static Reply collects(Store store, Request request) {
		String userId = request.get("user_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Details.Collect c : newest(store.collects, x -> x.user_id.equals(userId))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("type", c.type);
			row.put("key_id", c.key_id);
			Items.Crowd crowd = c.type.equals("0") ? store.findCrowd(c.key_id) : null;
			Items.Goods goods = c.type.equals("1") ? store.findGoods(c.key_id) : null;
			Items.SameCity same = c.type.equals("2") ? store.findSameCity(c.key_id) : null;
			if (crowd != null) {
				collectRow(row, crowd.crowd_item_name, Items.firstPhoto(store, "crowd", crowd.crowd_item_id),
						crowd.finish_num, crowd.total_num, crowd.send_address, crowd.goods_price);
			} else if (goods != null) {
				collectRow(row, goods.goods_name, Items.firstPhoto(store, "goods", goods.goods_id), goods.sale_num,
						goods.stock_num, goods.send_address, Items.presentPrice(goods));
			} else if (same != null) {
				collectRow(row, same.same_city_item_name, Items.firstPhoto(store, "samecity", same.same_city_item_id),
						same.finish_num, same.count, same.address, same.price);
			} else {
				continue;
			}
			rows.add(row);
		}
		return page(request, rows);
	}

	private static void collectRow(Map<String, Object> row, String name, String img, int finish, String num,
			String address, String price) {
		row.put("key_name", name);
		row.put("collect_img", img);
		row.put("finish_num", finish);
		row.put("num", num);
		row.put("address", address);
		row.put("price", price);
	}

	/** myattentionlist: user_id, page, page_size: the users he follows, {attention_user_id, nick_name, head_img}. */
	static Reply attentions(Store store, Request request) {
		String userId = request.get("user_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Details.Attention a : newest(store.attentions, x -> x.user_id.equals(userId))) {
			Store.User followed = store.user(a.attention_user_id);
			if (followed != null) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("attention_user_id", followed.id);
				row.put("nick_name", followed.nickName);
				row.put("head_img", Store.fileUrl(followed.headImg));
				rows.add(row);
			}
		}
		return page(request, rows);
	}

	/** mycommentlist: user_id, page, page_size: his comments, {comment_id, type, key_id, key_name, content, add_time}. */
	static Reply comments(Store store, Request request) {
		String userId = request.get("user_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Details.Comment c : newest(store.comments, x -> x.user_id.equals(userId))) {
			String name = itemName(store, c.type, c.key_id);
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("comment_id", c.comment_id);
			row.put("type", c.type);
			row.put("key_id", c.key_id);
			row.put("key_name", name == null ? "" : name);
			row.put("content", c.content);
			row.put("add_time", c.add_time);
			rows.add(row);
		}
		return page(request, rows);
	}

	/** delcomment: comment_id: 100 removed; 101 no such comment. */
	static Reply deleteComment(Store store, Request request) {
		Details.Comment c = Store.find(store.comments, request.get("comment_id"), x -> x.comment_id);
		return Reply.of(store.comments.remove(c) ? 100 : 101);
	}

	/**
	 * mygoodslist: user_id, page, page_size: the goods he published, {goods_id, goods_name, is_audit,
	 * comment_count, order_count (orders not cancelled), present_price}.
	 */
	static Reply goodsList(Store store, Request request) {
		String userId = request.get("user_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Items.Goods g : newest(store.goods, x -> x.user_id.equals(userId))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("goods_id", g.goods_id);
			row.put("goods_name", g.goods_name);
			row.put("is_audit", g.is_audit);
			row.put("comment_count", Details.comments(store, "1", g.goods_id).size());
			row.put("order_count", store.orders.stream().filter(o -> Orders.GOODS.equals(o.kind)
					&& o.key_id.equals(g.goods_id) && !o.order_state.equals("5")).count());
			row.put("present_price", Items.presentPrice(g));
			rows.add(row);
		}
		return page(request, rows);
	}

	/** deletemypublishgoods: goods_id: 100 gone; 103 while it has an order not through yet (1-3); 101 no such goods. */
	static Reply deleteGoods(Store store, Request request) {
		Items.Goods g = store.findGoods(request.get("goods_id"));
		if (g == null) {
			return Reply.of(101);
		}
		if (openOrders(store, Orders.GOODS, g.goods_id)) {
			return Reply.of(103);
		}
		store.goods.remove(g);
		return Reply.of(100);
	}

	/**
	 * mybuylist: user_id, page, page_size: his goods orders, {order_id, order_sn, add_time,
	 * order_state, goods_id, goods_name, goods_price, buy_num, total_price}.
	 */
	static Reply boughtList(Store store, Request request) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Orders.Order o : ordersOf(store, request.get("user_id"), Orders.GOODS)) {
			Items.Goods g = store.findGoods(o.key_id);
			Map<String, Object> row = orderRow(o);
			row.put("goods_id", o.key_id);
			row.put("goods_name", g == null ? "" : g.goods_name);
			row.put("total_price", o.total_price);
			rows.add(row);
		}
		return page(request, rows);
	}

	private static Map<String, Object> orderRow(Orders.Order o) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("order_id", o.order_id);
		row.put("order_sn", o.order_sn);
		row.put("add_time", o.add_time);
		row.put("order_state", o.order_state);
		row.put("goods_price", o.goods_price);
		row.put("buy_num", o.buy_num);
		return row;
	}

	/**
	 * deletemybuygoods: order_id, order_mark "1". The app sends the goods id of the row there, and no
	 * user: the orders of that goods are the asking buyer's only when one buyer has them in his list,
	 * and then those of them not paid and not shipped leave his list (100); with more buyers it is
	 * 103, as it is for an order paid or shipped. An order id is taken as that order. 101 neither.
	 */
	static Reply deleteBought(Store store, Request request) {
		String id = request.get("order_id");
		List<Orders.Order> orders = newest(store.orders, o -> Orders.GOODS.equals(o.kind)
				&& !store.hidden.contains(o.order_id) && (o.order_id.equals(id) || o.key_id.equals(id)));
		if (orders.isEmpty()) {
			return Reply.of(101);
		}
		if (orders.stream().map(o -> o.user_id).distinct().count() > 1) {
			return Reply.of(103);
		}
		orders.removeIf(o -> o.order_state.equals("2") || o.order_state.equals("3"));
		if (orders.isEmpty()) {
			return Reply.of(103);
		}
		orders.forEach(o -> store.hidden.add(o.order_id));
		return Reply.of(100);
	}

	/**
	 * mycrowdfundingitemlist: user_id, page, page_size: the projects he started, {comment_count,
	 * dynamic_count (paid orders), crowd_item_id, crowd_item_name, finish_num, is_audit, item_state,
	 * add_time, crowd_item_sn, total_num}.
	 */
	static Reply crowdList(Store store, Request request) {
		String userId = request.get("user_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Items.Crowd c : newest(store.crowds, x -> x.user_id.equals(userId))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("comment_count", Details.comments(store, "0", c.crowd_item_id).size());
			row.put("dynamic_count", Details.paidOrders(store, Orders.CROWD, c.crowd_item_id).size());
			row.put("crowd_item_id", c.crowd_item_id);
			row.put("crowd_item_name", c.crowd_item_name);
			row.put("finish_num", c.finish_num);
			row.put("is_audit", c.is_audit);
			row.put("item_state", Items.crowdState(c));
			row.put("add_time", c.add_time);
			row.put("crowd_item_sn", c.crowd_item_sn);
			row.put("total_num", c.total_num);
			rows.add(row);
		}
		return page(request, rows);
	}

	/**
	 * crowditemdel: crowd_item_id, mark. "1" deletes the project: 100; 103 while it runs (states
	 * 2-4) or has an order not through yet. "0" stops it: only before start or while open (2, 3),
	 * else 104; it is then cancelled (7), its unpaid orders cancelled and its paid ones too, with
	 * the advance given back to the buyer's balance. 101 no such project.
	 */
	static Reply deleteCrowd(Store store, Request request) {
		Items.Crowd c = store.findCrowd(request.get("crowd_item_id"));
		if (c == null) {
			return Reply.of(101);
		}
		String state = Items.crowdState(c);
		if (request.get("mark").equals("1")) {
			if (state.matches("[234]") || openOrders(store, Orders.CROWD, c.crowd_item_id)) {
				return Reply.of(103);
			}
			store.crowds.remove(c);
			return Reply.of(100);
		}
		if (!state.matches("[23]")) {
			return Reply.of(104);
		}
		c.cancelled = true;
		for (Orders.Order o : store.orders) {
			if (Orders.CROWD.equals(o.kind) && o.key_id.equals(c.crowd_item_id) && o.order_state.matches("[12]")) {
				if (o.order_state.equals("2")) {
					Wallet.changeFees(store, store.user(o.user_id), Items.money(o.advence_fees),
							"众筹" + c.crowd_item_name + "已停止，退还订单" + o.order_sn, Wallet.REFUND, o.order_id);
				}
				Orders.cancel(store, o);
				Messages.toBuyer(store, o, "已取消：众筹已停止");
			}
		}
		Messages.collected(store, "0", c.crowd_item_id, c.crowd_item_name, "已停止");
		return Reply.of(100);
	}

	/**
	 * updateordersend: crowd_item_id: the publisher ships a project that reached its target (4): its
	 * paid orders become shipped (3) and it shipped (5), 100; 103 while an order is still unpaid; 101
	 * no such project or not at its target.
	 */
	static Reply ship(Store store, Request request) {
		Items.Crowd c = store.findCrowd(request.get("crowd_item_id"));
		if (c == null || !Items.crowdState(c).equals("4")) {
			return Reply.of(101);
		}
		List<Orders.Order> orders = newest(store.orders,
				o -> Orders.CROWD.equals(o.kind) && o.key_id.equals(c.crowd_item_id));
		if (orders.stream().anyMatch(o -> o.order_state.equals("1"))) {
			return Reply.of(103);
		}
		orders.stream().filter(o -> o.order_state.equals("2")).forEach(o -> o.order_state = "3");
		orders.stream().filter(o -> o.order_state.equals("3")).forEach(o -> Messages.toBuyer(store, o, "已发货"));
		Messages.collected(store, "0", c.crowd_item_id, c.crowd_item_name, "已发货");
		c.shipped = true;
		return Reply.of(100);
	}

	/**
	 * mycrowdfundingitemorderlist: user_id, page, page_size: his orders of projects, {dynamic_count,
	 * comment_count (of the project), order_id, crowd_item_name, buy_num, goods_price, order_state,
	 * add_time, order_sn}.
	 */
	static Reply joinedList(Store store, Request request) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Orders.Order o : ordersOf(store, request.get("user_id"), Orders.CROWD)) {
			Items.Crowd c = store.findCrowd(o.key_id);
			Map<String, Object> row = orderRow(o);
			row.put("crowd_item_id", o.key_id);
			row.put("crowd_item_name", c == null ? "" : c.crowd_item_name);
			row.put("dynamic_count", Details.paidOrders(store, Orders.CROWD, o.key_id).size());
			row.put("comment_count", Details.comments(store, "0", o.key_id).size());
			rows.add(row);
		}
		return page(request, rows);
	}

	/** crowdorderdel: order_id: 100 it leaves the buyer's list; 103 paid or shipped (2, 3); 101 no such order. */
	static Reply deleteJoined(Store store, Request request) {
		Orders.Order o = Orders.find(store, request.get("order_id"));
		if (o == null || !Orders.CROWD.equals(o.kind) || store.hidden.contains(o.order_id)) {
			return Reply.of(101);
		}
		if (o.order_state.matches("[23]")) {
			return Reply.of(103);
		}
		store.hidden.add(o.order_id);
		return Reply.of(100);
	}

	/**
	 * A row of "my same-city": {comment_count, dynamic_count (supports), same_city_item_id,
	 * same_city_item_name, state, finish_num, count, is_audit, type, support_num, same_city_item_sn,
	 * add_time}.
	 */
	private static Map<String, Object> sameCityRow(Store store, Items.SameCity s, int supportNum) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("comment_count", Details.comments(store, "2", s.same_city_item_id).size());
		row.put("dynamic_count", Details.supports(store, s.same_city_item_id).size());
		row.put("same_city_item_id", s.same_city_item_id);
		row.put("same_city_item_name", s.same_city_item_name);
		row.put("state", Items.sameCityState(s));
		row.put("finish_num", s.finish_num);
		row.put("count", s.count);
		row.put("is_audit", s.is_audit);
		row.put("type", s.type);
		row.put("support_num", supportNum);
		row.put("same_city_item_sn", s.same_city_item_sn);
		row.put("add_time", s.add_time);
		return row;
	}

	/** mysamecityitemlist: user_id, page, page_size: the same-city projects he started (support_num: all supported). */
	static Reply sameCityList(Store store, Request request) {
		String userId = request.get("user_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Items.SameCity s : newest(store.sameCities, x -> x.user_id.equals(userId))) {
			rows.add(sameCityRow(store, s, s.finish_num));
		}
		return page(request, rows);
	}

	/** mysupportlist: user_id, page, page_size: the projects he supported (support_num: his part). */
	static Reply supportList(Store store, Request request) {
		String userId = request.get("user_id");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Details.Support s : newest(store.supports,
				x -> x.user_id.equals(userId) && !store.hidden.contains(x.support_id))) {
			Items.SameCity item = store.findSameCity(s.same_city_item_id);
			if (item != null) {
				rows.add(sameCityRow(store, item, s.support_num));
			}
		}
		return page(request, rows);
	}

	/** cancelsamecity: same_city_item_id, state "5": 100 cancelled; 104 it has started; 101 no such project. */
	static Reply cancelSameCity(Store store, Request request) {
		Items.SameCity s = store.findSameCity(request.get("same_city_item_id"));
		if (s == null || !request.get("state").equals("5")) {
			return Reply.of(101);
		}
		if (!Items.sameCityState(s).equals("1")) {
			return Reply.of(104);
		}
		s.cancelled = true;
		Messages.collected(store, "2", s.same_city_item_id, s.same_city_item_name, "已取消");
		return Reply.of(100);
	}

	/** delsamecityiteminfo: same_city_item_id: 100 gone; 103 while in progress (2); 101 no such project. */
	static Reply deleteSameCity(Store store, Request request) {
		Items.SameCity s = store.findSameCity(request.get("same_city_item_id"));
		if (s == null) {
			return Reply.of(101);
		}
		if (Items.sameCityState(s).equals("2")) {
			return Reply.of(103);
		}
		store.sameCities.remove(s);
		return Reply.of(100);
	}

	/** delsupportinfo: same_city_item_id, user_id: 100 his support leaves his list; 101 he has none there. */
	static Reply deleteSupport(Store store, Request request) {
		String userId = request.get("user_id");
		for (Details.Support s : Details.supports(store, request.get("same_city_item_id"))) {
			if (s.user_id.equals(userId) && !store.hidden.contains(s.support_id)) {
				store.hidden.add(s.support_id);
				return Reply.of(100);
			}
		}
		return Reply.of(101);
	}
}
