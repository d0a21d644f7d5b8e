// Part of the stub server, the stand-in for the app's backend: the user's profile.
package stubserver;

import java.util.Map;

/** The logged-in user's own edits: head picture, nickname, login phone and password. */
final class Profile {

	private Profile() {
	}

	/** user_id, file part headimg: 100 {user_image}; 101 no such user; 104 empty upload; 105 no picture. */
	static Reply editUserImg(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		if (user == null) {
			return Reply.of(101);
		}
		Request.Upload picture = request.files.get("headimg");
		if (picture == null) {
			return Reply.of(105);
		}
		if (picture.data.length == 0) {
			return Reply.of(104);
		}
		user.headImg = store.keepFile(picture.fileName, picture.data);
		return Reply.of(100, Map.of("user_image", Store.fileUrl(user.headImg)));
	}

	/** user_id, nick_name: 100; 101 no such user or an empty name. */
	static Reply editUserInfo(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		if (user == null || request.get("nick_name").isEmpty()) {
			return Reply.of(101);
		}
		user.nickName = request.get("nick_name");
		return Reply.of(100);
	}

	/**
	 * user_id, user_tel (the new phone), verify_code (sent to the new phone): 100, the user then logs
	 * in with the new phone; 104 bad phone, taken or no such user; 105 wrong code; 106 expired.
	 */
	static Reply editUserTel(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		String phone = request.get("user_tel");
		if (user == null || !Accounts.isPhone(phone) || store.findUserByPhone(phone) != null) {
			return Reply.of(104);
		}
		Store.Code code = store.findCode(phone, "0", request.get("verify_code"));
		if (code == null) {
			return Reply.of(105);
		}
		if (!code.alive()) {
			return Reply.of(106);
		}
		code.used = true;
		user.phone = phone;
		return Reply.of(100);
	}

	/** user_id, old_pwd, new_pwd (both as the app sends them): 100; 104 wrong old password; 101 no such user. */
	static Reply editOldPwd(Store store, Request request) {
		Store.User user = store.user(request.get("user_id"));
		if (user == null) {
			return Reply.of(101);
		}
		if (!user.pwd.equalsIgnoreCase(request.get("old_pwd"))) {
			return Reply.of(104);
		}
		user.pwd = request.get("new_pwd");
		return Reply.of(100);
	}
}
