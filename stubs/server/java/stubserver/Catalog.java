// Part of the stub server, the stand-in for the app's backend: seeded reference data.
package stubserver;

import java.util.LinkedHashMap;
import java.util.Map;

/** Seeded reference data. */
final class Catalog {

	private Catalog() {
	}

	/** No parameters: every city {city_id, city_name, chinese_spell}; 101 [] when none. */
	static Reply getCityList(Store store, Request request) {
		return Reply.list(store.cities);
	}

	/** No parameters: the class tree, each {class_id, class_name, class_img, child_list[]}. */
	static Reply getClassList(Store store, Request request) {
		return Reply.list(store.classes);
	}

	/** version_id: the newest version {version_num, version_name, update_content, update_time, itunes_url}. */
	static Reply checkSoftVersion(Store store, Request request) {
		Store.Version newest = null;
		for (Store.Version v : store.versions) {
			if (newest == null || Items.number(v.version_num) > Items.number(newest.version_num)) {
				newest = v;
			}
		}
		if (newest == null) {
			return Reply.of(101);
		}
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("version_num", newest.version_num);
		result.put("version_name", newest.version_name);
		result.put("update_content", newest.update_content);
		result.put("update_time", newest.update_time);
		result.put("itunes_url", Store.fileUrl(newest.apk));
		return Reply.of(100, result);
	}
}
