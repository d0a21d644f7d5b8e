// Part of the stub server, the stand-in for the app's backend: balances, points and their ledgers.
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The wallet: each user's balance (Store.User.fees) and points (Store.User.score), the ledgers that
 * record every change of them, recharges, withdrawals and the user's withdrawal accounts. Every
 * movement of money or points goes through changeFees or changePoints, which keep the ledgers.
 */
public final class Wallet {

	/**
	 * change_type of a fund record. An order paid with the balance is a PAYMENT (negative) and money
	 * given back for an order a REFUND, each with the order id as key_id; these two make the
	 * investment record (mark 2), and every change the fund flow (mark 1).
	 */
	public static final String RECHARGE = "1", WITHDRAWAL = "2", PAYMENT = "3", REFUND = "4";

	/** One change of a balance; field names are the wire keys of FundWaterModel. */
	public static final class FeesRecord {
		public String record_id;
		public String user_id;
		/** The signed change, e.g. "+10.00" or "-5.00". */
		public String receive_fees;
		/** The balance after the change. */
		public String account_fees;
		public String add_time;
		public String record_detail;
		/** What the money moved for: the recharge order number, account or order id. */
		public String key_id;
		public String change_type;
	}

	/** One change of a user's points; field names are the wire keys of PointDetailModel. */
	public static final class PointRecord {
		public String user_id;
		/** The points after the change. */
		public String user_point;
		/** The signed change, e.g. "+20" or "-100". */
		public String change_point;
		public String type_name;
		public String add_time;
	}

	/** A recharge order: the balance rises only once it is paid. */
	public static final class Recharge {
		public String order_no;
		public String user_id;
		public String recharge_amount;
		public boolean paid;
		public String add_time;
	}

	/** A withdrawal account; account_type "1" Alipay, "2" WeChat, "0" bank card (with holder and bank). */
	public static final class Account {
		public String user_account_id;
		public String user_id;
		public String account_type;
		public String account_no;
		public String cardholder = "";
		public String bank_name = "";
	}

	private Wallet() {
	}

	/**
	 * Changes a user's balance by change (negative to take) and records it in the fund flow. False,
	 * with nothing changed, when the balance would fall below zero; a change of zero is not recorded.
	 */
	public static boolean changeFees(Store store, Store.User user, double change, String detail, String changeType,
			String keyId) {
		synchronized (store) {
			BigDecimal delta = BigDecimal.valueOf(change).setScale(2, RoundingMode.HALF_UP);
			BigDecimal after = new BigDecimal(user.fees).add(delta);
			if (after.signum() < 0) {
				return false;
			}
			if (delta.signum() == 0) {
				return true;
			}
			user.fees = after.toPlainString();
			FeesRecord r = new FeesRecord();
			r.record_id = store.nextId();
			r.user_id = user.id;
			r.receive_fees = (delta.signum() > 0 ? "+" : "") + delta.toPlainString();
			r.account_fees = user.fees;
			r.add_time = Store.now();
			r.record_detail = detail;
			r.key_id = keyId;
			r.change_type = changeType;
			store.feesRecords.add(r);
			return true;
		}
	}

	/**
	 * Changes a user's points by change (negative to spend) and records it with its reason. False,
	 * with nothing changed, when the points would fall below zero; a change of zero is not recorded.
	 */
	public static boolean changePoints(Store store, Store.User user, int change, String typeName) {
		synchronized (store) {
			if (user.score + change < 0) {
				return false;
			}
			if (change == 0) {
				return true;
			}
			user.score += change;
			PointRecord r = new PointRecord();
			r.user_id = user.id;
			r.user_point = String.valueOf(user.score);
			r.change_point = (change > 0 ? "+" : "") + change;
			r.type_name = typeName;
			r.add_time = Store.now();
			store.pointRecords.add(r);
			return true;
		}
	}

	/**
	 * The payment provider's notice that an order number was paid (WeChat would call the server; here
	 * only a test calls this). An unpaid recharge becomes paid and its amount goes to the balance; an
	 * unpaid goods or crowdfunding order becomes paid (Orders.paid). False when neither has that number.
	 */
	public static boolean paid(Store store, String orderNo) {
		synchronized (store) {
			for (Recharge r : store.recharges) {
				if (r.order_no.equals(orderNo) && !r.paid) {
					r.paid = true;
					changeFees(store, store.user(r.user_id), Items.money(r.recharge_amount), "充值", RECHARGE, r.order_no);
					store.save();
					return true;
				}
			}
			boolean order = Orders.paid(store, orderNo);
			store.save();
			return order;
		}
	}

	/** An amount the user typed, or null when it is not a positive amount of at most 2 decimals. */
	private static BigDecimal amount(String text) {
		try {
			BigDecimal a = new BigDecimal(text.trim());
			return a.signum() > 0 && a.scale() <= 2 ? a : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** recharge: user_id, recharge_amount: 100 {order_no} of a new unpaid recharge; 101 bad user or amount. */
	static Reply recharge(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		BigDecimal amount = amount(request.get("recharge_amount"));
		if (user == null || amount == null) {
			return Reply.of(101);
		}
		Recharge r = new Recharge();
		r.order_no = "CZ" + store.nextId();
		r.user_id = user.id;
		r.recharge_amount = amount.toPlainString();
		r.add_time = Store.now();
		store.recharges.add(r);
		return Reply.of(100, Map.of("order_no", r.order_no));
	}

	/**
	 * addwithdrawalsapply: user_id, withdrawals_account (the account's user_account_id),
	 * withdrawals_amount, type (the account's type), cardholder, bank_name: 100 and the balance goes
	 * down; 103 more than the balance; 101 bad user, account or amount.
	 */
	static Reply withdraw(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		Account account = account(store, request.get("withdrawals_account"));
		BigDecimal amount = amount(request.get("withdrawals_amount"));
		if (user == null || account == null || !account.user_id.equals(user.id)
				|| !account.account_type.equals(request.get("type")) || amount == null) {
			return Reply.of(101);
		}
		String to = account.account_type.equals("1") ? "支付宝" : account.account_type.equals("2") ? "微信" : account.bank_name;
		if (!changeFees(store, user, -amount.doubleValue(), "提现到" + to + " " + account.account_no, WITHDRAWAL,
				account.user_account_id)) {
			return Reply.of(103);
		}
		return Reply.of(100);
	}

	/** userfeesrecordlist: user_id, mark ("1" every change, "2" order payments and refunds), page, page_size. */
	static Reply feesRecords(Store store, Request request) {
		String userId = request.get("user_id");
		boolean orders = "2".equals(request.get("mark"));
		return page(request, store.feesRecords, r -> r.user_id.equals(userId)
				&& (!orders || r.change_type.equals(PAYMENT) || r.change_type.equals(REFUND)));
	}

	/** pointchangerecordlist: user_id, page, page_size: the user's point changes, newest first. */
	static Reply pointRecords(Store store, Request request) {
		String userId = request.get("user_id");
		return page(request, store.pointRecords, r -> r.user_id.equals(userId));
	}

	/** myaccountlist: user_id, page, page_size: the user's withdrawal accounts, newest first. */
	static Reply accounts(Store store, Request request) {
		String userId = request.get("user_id");
		return page(request, store.accounts, a -> a.user_id.equals(userId));
	}

	/**
	 * adduseraccount: user_id, account_no, account_type, cardholder and bank_name (a bank card's):
	 * 100; 103 the user has this account already; 101 bad user, type or missing fields.
	 */
	static Reply addAccount(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		String type = request.get("account_type");
		String no = request.get("account_no").trim();
		boolean bank = type.equals("0");
		if (user == null || !type.matches("[012]") || no.isEmpty()
				|| bank && (request.get("cardholder").isEmpty() || request.get("bank_name").isEmpty())) {
			return Reply.of(101);
		}
		for (Account a : store.accounts) {
			if (a.user_id.equals(user.id) && a.account_type.equals(type) && a.account_no.equals(no)) {
				return Reply.of(103);
			}
		}
		Account a = new Account();
		a.user_account_id = store.nextId();
		a.user_id = user.id;
		a.account_type = type;
		a.account_no = no;
		if (bank) {
			a.cardholder = request.get("cardholder");
			a.bank_name = request.get("bank_name");
		}
		store.accounts.add(a);
		return Reply.of(100);
	}

	/** deluseraccount: user_account_id: 100; 101 no such account. */
	static Reply deleteAccount(Store store, Request request) {
		return Reply.of(store.accounts.remove(account(store, request.get("user_account_id"))) ? 100 : 101);
	}

	private static Account account(Store store, String id) {
		for (Account a : store.accounts) {
			if (a.user_account_id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** One page (page from 1, page_size rows) of the wanted rows, newest first: 100, or 101 when empty. */
	private static <T> Reply page(Request request, List<T> all, Predicate<T> wanted) {
		List<T> found = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (wanted.test(all.get(i))) {
				found.add(all.get(i));
			}
		}
		return Reply.list(request.page(found));
	}
}
