// Part of the stub server, the stand-in for the app's backend: accounts, codes and the user record.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Login, verification codes, registration, password reset and the user's own record. */
final class Accounts {

	private Accounts() {
	}

	static boolean isPhone(String phone) {
		return phone.matches("\\d{11}");
	}

	/** login_name, login_pwd, device_token: 100 {user_id, no_pass_reason}, 104-108. */
	static Reply login(Store store, Request request) {
		String phone = request.get("login_name");
		if (!isPhone(phone)) {
			return Reply.of(104);
		}
		Store.User user = store.findUserByPhone(phone);
		if (user == null) {
			return Reply.of(105);
		}
		if (!user.pwd.equalsIgnoreCase(request.get("login_pwd"))) {
			return Reply.of(106);
		}
		if ("0".equals(user.audit)) {
			return Reply.of(107);
		}
		if ("2".equals(user.audit)) {
			return Reply.of(108, Map.of("no_pass_reason", user.noPassReason));
		}
		user.deviceToken = request.get("device_token");
		return Reply.of(100, Map.of("user_id", user.id, "no_pass_reason", user.noPassReason));
	}

	/** user_tel, mark ("1" register, "0" other): 100; 104 bad phone; 105 registering a known phone. */
	static Reply getUserVerify(Store store, Request request) {
		String phone = request.get("user_tel");
		String purpose = "1".equals(request.get("mark")) ? "1" : "0";
		if (!isPhone(phone)) {
			return Reply.of(104);
		}
		if (purpose.equals("1") && store.findUserByPhone(phone) != null) {
			return Reply.of(105);
		}
		store.newCode(phone, purpose);
		return Reply.of(100);
	}

	/** user_tel, verify_code: 100; 104 bad phone; 105 wrong code; 106 expired. */
	static Reply verifyConfirm(Store store, Request request) {
		String phone = request.get("user_tel");
		if (!isPhone(phone)) {
			return Reply.of(104);
		}
		String value = request.get("verify_code");
		Store.Code code = null;
		String purpose = null;
		for (String p : new String[] {"1", "0"}) {
			Store.Code c = store.findCode(phone, p, value);
			if (c != null && (code == null || !code.alive())) {
				code = c;
				purpose = p;
			}
		}
		if (code == null) {
			return Reply.of(105);
		}
		if (!code.alive()) {
			return Reply.of(106);
		}
		code.used = true;
		if (purpose.equals("1") && !store.verifiedForRegist.contains(phone)) {
			store.verifiedForRegist.add(phone);
		}
		return Reply.of(100);
	}

	/** login_name, login_pwd, shop_name, city_id, device_token: 100 {user_id}; 104 bad or used phone;
	 *  105 phone not confirmed with a register code. */
	static Reply regist(Store store, Request request) {
		String phone = request.get("login_name");
		if (!isPhone(phone) || store.findUserByPhone(phone) != null) {
			return Reply.of(104);
		}
		if (!store.verifiedForRegist.remove(phone)) {
			return Reply.of(105);
		}
		String id = store.addUser(phone, request.get("login_pwd"), request.get("shop_name"), request.get("city_id"));
		store.findUserByPhone(phone).deviceToken = request.get("device_token");
		return Reply.of(100, Map.of("user_id", id));
	}

	/** user_tel, verify_code, new_pwd: 100; 104 bad phone; 105 no such user; 106 wrong code; 107 expired. */
	static Reply resetPwd(Store store, Request request) {
		String phone = request.get("user_tel");
		if (!isPhone(phone)) {
			return Reply.of(104);
		}
		Store.User user = store.findUserByPhone(phone);
		if (user == null) {
			return Reply.of(105);
		}
		Store.Code code = store.findCode(phone, "0", request.get("verify_code"));
		if (code == null) {
			return Reply.of(106);
		}
		if (!code.alive()) {
			return Reply.of(107);
		}
		code.used = true;
		user.pwd = request.get("new_pwd");
		return Reply.of(100);
	}

	/** user_id: {user_id, nick_name, shop_name, head_img, user_level, user_fees, user_score, not_read_count, ...}. */
	static Reply userInfo(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		if (user == null) {
			return Reply.of(101);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("user_id", user.id);
		result.put("nick_name", user.nickName);
		result.put("shop_name", user.shopName);
		result.put("head_img", Store.fileUrl(user.headImg));
		result.put("user_level", user.level);
		result.put("user_fees", user.fees);
		result.put("user_score", user.score);
		result.put("empirical_value", "0");
		result.put("type", "0");
		result.put("not_read_count", store.unreadCount(user.id));
		return Reply.of(100, result);
	}

	/** user_id, city_id: 100. */
	static Reply updateCity(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		if (user == null) {
			return Reply.of(101);
		}
		user.cityId = request.get("city_id");
		return Reply.of(100);
	}

	/** user_id, device_token: 100; the token is kept on the user. */
	static Reply updateDevice(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		if (user == null) {
			return Reply.of(101);
		}
		user.deviceToken = request.get("device_token");
		return Reply.of(100);
	}

	/** user_id: {user_fees, user_score}. */
	static Reply feesAndScore(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		if (user == null) {
			return Reply.of(101);
		}
		return Reply.of(100, Map.of("user_fees", user.fees, "user_score", user.score));
	}
}
