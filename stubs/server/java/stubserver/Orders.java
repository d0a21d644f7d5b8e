// Part of the stub server, the stand-in for the app's backend: orders and payment.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Orders of goods and crowdfunding projects: placing, paying (balance, points, and online through the
 * payment provider), the order detail and the buyer's state changes. Each change of an order's state
 * happens in one method (paid, cancel, receive), so that what follows a change can hook in there.
 */
public final class Orders {

	public static final String GOODS = "goods", CROWD = "crowd";

	private Orders() {
	}

	/**
	 * One order. order_state for goods: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 cancelled; for
	 * crowdfunding: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 finished, 6 cancelled.
	 */
	public static final class Order {
		public String order_id;
		public String order_sn;
		/** GOODS or CROWD. */
		public String kind;
		/** The goods_id or crowd_item_id. */
		public String key_id;
		/** The buyer. */
		public String user_id;
		public int buy_num;
		/** The unit price paid. */
		public String goods_price;
		public String logistics_fees = "0.00";
		/** What is paid now: the advance part of the goods plus freight. */
		public String advence_fees;
		public String total_price;
		public String order_state = "1";
		public String memo = "";
		public String add_time;
		/** The receiving address as it was when the order was placed. */
		public String address_id = "";
		public String contact = "";
		public String telephone = "";
		public String address = "";
		public String address_detail = "";
		public String latitude = "";
		public String longitude = "";
		/** The points and balance the buyer chose to pay with while the rest is paid online. */
		public int payScore;
		public String payFees = "0.00";
	}

	/** The order with this id, or null. */
	public static Order find(Store store, String orderId) {
		return Store.find(store.orders, orderId, o -> o.order_id);
	}

	/** The user's receiving address with this id, or null. */
	private static Addresses.Address address(Store store, String userId, String addressId) {
		Addresses.Address a = Addresses.find(store, addressId);
		return a != null && a.user_id.equals(userId) && a.type.equals("1") ? a : null;
	}

	private static BigDecimal decimal(String money) {
		return BigDecimal.valueOf(Items.money(money)).setScale(2, RoundingMode.HALF_UP);
	}

	/** logisticsfeesbydistance: key_id, address_id, mark ("1" goods, "0" crowdfunding): {logistics_fees}. */
	static Reply logisticsFees(Store store, Request request) {
		return Reply.of(100, Map.of("logistics_fees", Addresses.fee(store, request.get("mark"), request.get("key_id"))));
	}

	/** A new unpaid order of the user to the address; prices from the unit price and the item's terms. */
	private static Order place(Store store, String kind, String keyId, Request request, Addresses.Address to,
			double unitPrice, String advanceRate, String freight) {
		int count = Items.number(request.get("buy_num"));
		BigDecimal price = BigDecimal.valueOf(unitPrice).setScale(2, RoundingMode.HALF_UP);
		BigDecimal goodsMoney = price.multiply(BigDecimal.valueOf(count));
		BigDecimal fee = decimal(freight);
		Order o = new Order();
		o.order_id = store.nextId();
		o.order_sn = "DD" + o.order_id;
		o.kind = kind;
		o.key_id = keyId;
		o.user_id = request.get("user_id");
		o.buy_num = count;
		o.goods_price = price.toPlainString();
		o.logistics_fees = fee.toPlainString();
		o.advence_fees = goodsMoney.multiply(BigDecimal.valueOf(Items.money(advanceRate))).add(fee)
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
		o.total_price = goodsMoney.add(fee).toPlainString();
		o.memo = request.get("memo");
		o.add_time = Store.now();
		o.address_id = to.address_id;
		o.contact = to.contact;
		o.telephone = to.telephone;
		o.address = to.address;
		o.address_detail = to.address_detail;
		o.latitude = to.latitude;
		o.longitude = to.longitude;
		store.orders.add(o);
		return o;
	}

	private static Reply placed(Order o) {
		return Reply.of(100, Map.of("order_id", o.order_id, "order_sn", o.order_sn));
	}

	/**
	 * addgoodsorder: address_id, memo, user_id, buy_num, goods_id: 100 {order_id, order_sn} of a new
	 * unpaid order at the tier price; 103 more than the stock; 104 not audited; 105 off the shelf;
	 * 101 bad user, address, goods or count.
	 */
	static Reply addGoodsOrder(Store store, Request request) {
		Items.Goods g = store.findGoods(request.get("goods_id"));
		Addresses.Address to = address(store, request.get("user_id"), request.get("address_id"));
		int count = Items.number(request.get("buy_num"));
		if (g == null || to == null || count < 1) {
			return Reply.of(101);
		}
		if (!"1".equals(g.is_audit)) {
			return Reply.of(104);
		}
		if (!"1".equals(g.is_shelves)) {
			return Reply.of(105);
		}
		if (count > Items.number(g.stock_num)) {
			return Reply.of(103);
		}
		return placed(place(store, GOODS, g.goods_id, request, to, Items.unitPrice(g, count), g.advance_rate,
				g.logistics_fees));
	}

	/**
	 * addcrowdorderinfo: address_id, memo, user_id, buy_num, crowd_item_id: 100 {order_id, order_sn};
	 * 103 the project takes no orders (not open, or not audited); 104 more than what is left; 105
	 * below the minimum (or below what is left, when less is left); 106 above the maximum; 107 the
	 * user has joined it already; 101 bad user, address, project or count.
	 */
	static Reply addCrowdOrder(Store store, Request request) {
		Items.Crowd c = store.findCrowd(request.get("crowd_item_id"));
		String userId = request.get("user_id");
		Addresses.Address to = address(store, userId, request.get("address_id"));
		int count = Items.number(request.get("buy_num"));
		if (c == null || to == null || count < 1) {
			return Reply.of(101);
		}
		if (!"1".equals(c.is_audit) || !Items.crowdState(c).equals("3")) {
			return Reply.of(103);
		}
		int left = Items.number(c.total_num) - c.finish_num;
		if (count > left) {
			return Reply.of(104);
		}
		if (count < Math.min(Items.number(c.min_buy_num), left)) {
			return Reply.of(105);
		}
		if (count > Items.number(c.max_buy_num)) {
			return Reply.of(106);
		}
		for (Order o : store.orders) {
			if (o.kind.equals(CROWD) && o.key_id.equals(c.crowd_item_id) && o.user_id.equals(userId)
					&& !o.order_state.equals("6")) {
				return Reply.of(107);
			}
		}
		return placed(place(store, CROWD, c.crowd_item_id, request, to, Items.money(c.goods_price), c.advance_rate,
				c.logistics_fees));
	}

	/**
	 * paygoodsorder: order_id, use_score (points, "" for none), is_user_fees ("1" use the balance):
	 * see pay. 104 the goods is no longer audited; 105 off the shelf; 106 more than the stock; 107
	 * more points than the buyer has.
	 */
	static Reply payGoodsOrder(Store store, Request request) {
		Order o = find(store, request.get("order_id"));
		if (o == null || !o.kind.equals(GOODS)) {
			return Reply.of(101);
		}
		Items.Goods g = store.findGoods(o.key_id);
		int code = !"1".equals(g.is_audit) ? 104 : !"1".equals(g.is_shelves) ? 105
				: o.buy_num > Items.number(g.stock_num) ? 106 : 0;
		return pay(store, request, o, code, 107);
	}

	/**
	 * crowdorderpay: order_id, use_score, is_user_fees: see pay. 104 the project takes no more
	 * orders; 105 more than what is left; 106 more points than the buyer has.
	 */
	static Reply payCrowdOrder(Store store, Request request) {
		Order o = find(store, request.get("order_id"));
		if (o == null || !o.kind.equals(CROWD)) {
			return Reply.of(101);
		}
		Items.Crowd c = store.findCrowd(o.key_id);
		int code = !Items.crowdState(c).equals("3") ? 104
				: o.buy_num > Items.number(c.total_num) - c.finish_num ? 105 : 0;
		return pay(store, request, o, code, 106);
	}

	/**
	 * Pays the order's advence_fees with points (100 a money unit, never more than needed) and then,
	 * with is_user_fees "1", the balance: 100 {online_fees, order_sn}. When they cover it the order is
	 * paid now and online_fees is "0.00"; otherwise online_fees is what is left to pay online, and the
	 * points and balance are taken once the payment provider reports the order number paid (paid).
	 * 103 the order is not unpaid; itemCode when the item refuses it; pointsCode for too many points.
	 */
	private static Reply pay(Store store, Request request, Order o, int itemCode, int pointsCode) {
		if (!o.order_state.equals("1")) {
			return Reply.of(103);
		}
		if (itemCode != 0) {
			return Reply.of(itemCode);
		}
		Store.User buyer = store.user(o.user_id);
		int points = Math.max(Items.number(request.get("use_score")), 0);
		if (points > buyer.score) {
			return Reply.of(pointsCode);
		}
		BigDecimal due = decimal(o.advence_fees);
		points = Math.min(points, due.movePointRight(2).intValue());
		due = due.subtract(BigDecimal.valueOf(points).movePointLeft(2));
		BigDecimal fees = "1".equals(request.get("is_user_fees")) ? decimal(buyer.fees).min(due) : BigDecimal.ZERO;
		due = due.subtract(fees).setScale(2, RoundingMode.HALF_UP);
		o.payScore = points;
		o.payFees = fees.toPlainString();
		if (due.signum() == 0) {
			paid(store, o);
		}
		return Reply.of(100, Map.of("online_fees", due.toPlainString(), "order_sn", o.order_sn));
	}

	/**
	 * The payment provider's notice that an unpaid order's number was paid online (through
	 * Wallet.paid, which only a test calls): the order is paid. False when no unpaid order has it.
	 */
	static boolean paid(Store store, String orderSn) {
		for (Order o : store.orders) {
			if (o.order_sn.equals(orderSn) && o.order_state.equals("1")) {
				return paid(store, o);
			}
		}
		return false;
	}

	/**
	 * 1 → 2: the buyer's chosen points and balance are taken, the order is paid, and the goods' sales
	 * (less stock) or the project's progress go up. False, with nothing changed, when the buyer has
	 * no longer the points or balance chosen.
	 */
	static boolean paid(Store store, Order o) {
		Store.User buyer = store.user(o.user_id);
		if (buyer.score < o.payScore || decimal(buyer.fees).compareTo(decimal(o.payFees)) < 0) {
			return false;
		}
		String what = "订单" + o.order_sn;
		Wallet.changePoints(store, buyer, -o.payScore, what + "抵扣");
		Wallet.changeFees(store, buyer, -Items.money(o.payFees), what + "支付", Wallet.PAYMENT, o.order_id);
		o.order_state = "2";
		if (o.kind.equals(GOODS)) {
			Items.Goods g = store.findGoods(o.key_id);
			g.sale_num += o.buy_num;
			g.stock_num = String.valueOf(Items.number(g.stock_num) - o.buy_num);
		} else {
			store.findCrowd(o.key_id).finish_num += o.buy_num;
		}
		Messages.toSeller(store, o, "已付款");
		return true;
	}

	/** 1 → cancelled (5 goods, 6 crowdfunding). Only an unpaid order is cancelled: nothing was taken. */
	static void cancel(Store store, Order o) {
		o.order_state = o.kind.equals(GOODS) ? "5" : "6";
	}

	/** 3 → 4: the buyer confirms receipt. */
	static void receive(Store store, Order o) {
		o.order_state = "4";
	}

	/** getgoodsorderdetail: order_id: the order with goods_id and goods_name; 101 no such goods order. */
	static Reply goodsOrderDetail(Store store, Request request) {
		Order o = find(store, request.get("order_id"));
		if (o == null || !o.kind.equals(GOODS)) {
			return Reply.of(101);
		}
		Map<String, Object> row = detailRow(o);
		row.put("goods_id", o.key_id);
		Items.Goods g = store.findGoods(o.key_id); // gone when the seller deleted it after the order ended
		row.put("goods_name", g == null ? "" : g.goods_name);
		return Reply.of(100, row);
	}

	/** getcrowdorderdetail: order_id: the order with crowd_item_id and crowd_item_name; 101 no such order. */
	static Reply crowdOrderDetail(Store store, Request request) {
		Order o = find(store, request.get("order_id"));
		if (o == null || !o.kind.equals(CROWD)) {
			return Reply.of(101);
		}
		Map<String, Object> row = detailRow(o);
		row.put("crowd_item_id", o.key_id);
		Items.Crowd c = store.findCrowd(o.key_id);
		row.put("crowd_item_name", c == null ? "" : c.crowd_item_name);
		return Reply.of(100, row);
	}

	private static Map<String, Object> detailRow(Order o) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("order_id", o.order_id);
		row.put("order_sn", o.order_sn);
		row.put("order_state", o.order_state);
		row.put("add_time", o.add_time);
		row.put("contact", o.contact);
		row.put("telephone", o.telephone);
		row.put("address", o.address);
		row.put("address_detail", o.address_detail);
		row.put("latitude", o.latitude);
		row.put("longitude", o.longitude);
		row.put("goods_price", o.goods_price);
		row.put("buy_num", o.buy_num);
		row.put("memo", o.memo);
		row.put("advence_fees", o.advence_fees);
		row.put("logistics_fees", o.logistics_fees);
		row.put("total_price", o.total_price);
		return row;
	}

	/** updategoodsorderstate: order_id, order_state "4" (receipt) or "5" (cancel): see changeState. */
	static Reply updateGoodsOrder(Store store, Request request) {
		return changeState(store, request, GOODS, "5");
	}

	/** updatecrowdorder: order_id, order_state "4" (receipt) or "6" (cancel): see changeState. */
	static Reply updateCrowdOrder(Store store, Request request) {
		return changeState(store, request, CROWD, "6");
	}

	/**
	 * The buyer confirms receipt of a shipped order (3 → 4; else 103) or cancels an unpaid one
	 * (1 → cancelled; else 104): 100; 101 no such order of the kind or another state asked.
	 */
	private static Reply changeState(Store store, Request request, String kind, String cancelled) {
		Order o = find(store, request.get("order_id"));
		String wanted = request.get("order_state");
		if (o == null || !o.kind.equals(kind) || !(wanted.equals("4") || wanted.equals(cancelled))) {
			return Reply.of(101);
		}
		if (wanted.equals("4")) {
			if (!o.order_state.equals("3")) {
				return Reply.of(103);
			}
			receive(store, o);
		} else {
			if (!o.order_state.equals("1")) {
				return Reply.of(104);
			}
			cancel(store, o);
			Messages.toSeller(store, o, "已被买家取消");
		}
		return Reply.of(100);
	}
}
