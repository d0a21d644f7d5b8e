// Part of the stub server, the stand-in for the app's backend: the address books.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The users' address books: field names are the wire keys of AddressModel. */
public final class Addresses {

	private Addresses() {
	}

	/** One address; type "1" receiving, "0" sending. At most one default per user and type. */
	public static final class Address {
		public String address_id;
		public String user_id;
		public String type = "1";
		public String contact = "";
		public String telephone = "";
		public String address = "";
		public String address_detail = "";
		public String latitude = "";
		public String longitude = "";
		public String is_default = "0";
	}

	/** A new address of a user, as if the user had added it (at most one default per user and type). */
	public static Address add(Store store, String userId, String type, String contact, String address, boolean isDefault) {
		Address a = new Address();
		a.user_id = userId;
		a.type = type;
		a.contact = contact;
		a.telephone = "13700090000";
		a.address = address;
		a.address_detail = "1号";
		synchronized (store) {
			a.address_id = store.nextId();
			store.addresses.add(a);
			if (isDefault) {
				makeDefault(store, a);
			}
		}
		return a;
	}

	/** The address with this id, or null. */
	static Address find(Store store, String id) {
		return Store.find(store.addresses, id, a -> a.address_id);
	}

	/**
	 * The freight of an item sent to an address: mark "1" a goods_id, "0" a crowd_item_id as key_id
	 * ("0" for none, then no freight). An item's freight is the same to every address.
	 */
	static String fee(Store store, String mark, String keyId) {
		Items.Goods g = "1".equals(mark) ? store.findGoods(keyId) : null;
		Items.Crowd c = "0".equals(mark) ? store.findCrowd(keyId) : null;
		return g != null ? g.logistics_fees : c != null ? c.logistics_fees : "0";
	}

	private static Map<String, Object> row(Store store, Address a, Request request) {
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("address_id", a.address_id);
		row.put("type", a.type);
		row.put("contact", a.contact);
		row.put("telephone", a.telephone);
		row.put("address", a.address);
		row.put("address_detail", a.address_detail);
		row.put("latitude", a.latitude);
		row.put("longitude", a.longitude);
		row.put("is_default", a.is_default);
		row.put("logistics_fees", fee(store, request.get("mark"), request.get("key_id")));
		return row;
	}

	/** Makes a the only default of its user and type. */
	private static void makeDefault(Store store, Address a) {
		for (Address other : store.addresses) {
			if (other.user_id.equals(a.user_id) && other.type.equals(a.type)) {
				other.is_default = other == a ? "1" : "0";
			}
		}
	}

	/**
	 * page, page_size, user_id, type ("1" receiving, "0" sending), mark, key_id: the user's
	 * addresses of that type, newest first, each with the freight of the item key_id names: 100, or
	 * 101 with [] when the page is empty.
	 */
	static Reply list(Store store, Request request) {
		List<Address> found = new ArrayList<>();
		for (Address a : store.addresses) {
			if (a.user_id.equals(request.get("user_id")) && a.type.equals(request.get("type"))) {
				found.add(0, a);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Address a : request.page(found)) {
			rows.add(row(store, a, request));
		}
		return Reply.list(rows);
	}

	/**
	 * addaddress and updateaddress ([address_id], user_id, contact, telephone, address, latitude,
	 * longitude, address_detail, is_default, type): 100 {user_id}; 103 bad phone; 101 no such user
	 * or address. A new default takes the place of the old one of that user and type.
	 */
	static Reply save(Store store, Request request) {
		if (store.user(request.get("user_id")) == null) {
			return Reply.of(101);
		}
		if (!Accounts.isPhone(request.get("telephone"))) {
			return Reply.of(103);
		}
		Address a;
		if (request.para.containsKey("address_id")) {
			a = find(store, request.get("address_id"));
			if (a == null || !a.user_id.equals(request.get("user_id"))) {
				return Reply.of(101);
			}
		} else {
			a = new Address();
			a.address_id = store.nextId();
			store.addresses.add(a);
		}
		Items.copy(a, request);
		a.is_default = "1".equals(a.is_default) ? "1" : "0";
		a.type = "0".equals(a.type) ? "0" : "1";
		if (a.is_default.equals("1")) {
			makeDefault(store, a);
		}
		return Reply.of(100, Map.of("user_id", a.user_id));
	}

	/** address_id: 100; 101 no such address. */
	static Reply delete(Store store, Request request) {
		Address a = find(store, request.get("address_id"));
		if (a == null) {
			return Reply.of(101);
		}
		store.addresses.remove(a);
		return Reply.of(100);
	}

	/** user_id, address_id: 100, the address is now its type's only default; 101 not the user's address. */
	static Reply setDefault(Store store, Request request) {
		Address a = find(store, request.get("address_id"));
		if (a == null || !a.user_id.equals(request.get("user_id"))) {
			return Reply.of(101);
		}
		makeDefault(store, a);
		return Reply.of(100);
	}

	/**
	 * getdefault on both hosts: user_id, and on the shop host type, mark and key_id: the user's
	 * default address of that type (receiving when none is sent) with the freight of the item; 101
	 * when there is none.
	 */
	static Reply getDefault(Store store, Request request) {
		String type = request.get("type").isEmpty() ? "1" : request.get("type");
		for (Address a : store.addresses) {
			if (a.user_id.equals(request.get("user_id")) && a.type.equals(type) && a.is_default.equals("1")) {
				return Reply.of(100, row(store, a, request));
			}
		}
		return Reply.of(101);
	}
}
