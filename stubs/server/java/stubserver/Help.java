// Part of the stub server, the stand-in for the app's backend: feedback and help pages.
package stubserver;

import java.nio.file.Files;
import java.util.Map;

/** Feedback from users and the help pages (help, about, agreement, points rule) under web/userhelper/. */
public final class Help {

	/** A feedback a user (or "0", nobody logged in) sent; field names are the wire keys. */
	public static final class Feedback {
		public String feed_back_id;
		public String user_id;
		public String feed_back_content;
		public String tel_phone_or_email;
		public String add_time;
	}

	private Help() {
	}

	/** user_id, feed_back_content, tel_phone_or_email (may be empty): 100; 101 without content. */
	static Reply addFeedback(Store store, Request request) {
		if (request.get("feed_back_content").trim().isEmpty()) {
			return Reply.of(101);
		}
		Feedback f = new Feedback();
		f.feed_back_id = store.nextId();
		f.user_id = request.get("user_id");
		f.feed_back_content = request.get("feed_back_content");
		f.tel_phone_or_email = request.get("tel_phone_or_email");
		f.add_time = Store.now();
		store.feedbacks.add(f);
		return Reply.of(100);
	}

	/** mark (2 about, 4 help, 5 agreement, 8 points rule): 100 {url} of its page; 101 when it has none. */
	static Reply userHelper(Store store, Request request) {
		String mark = request.get("mark");
		if (!mark.matches("\\d+") || !Files.isRegularFile(store.filesDir.resolve("userhelper/" + mark + ".html"))) {
			return Reply.of(101);
		}
		return Reply.of(100, Map.of("url", "http://www.portal.example/userhelper/" + mark + ".html"));
	}
}
