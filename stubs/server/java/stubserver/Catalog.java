package stubserver;

/** Seeded reference data. */
final class Catalog {

	private Catalog() {
	}

	/** No parameters: every city {city_id, city_name, chinese_spell}; 101 [] when none. */
	static Reply getCityList(Store store, Request request) {
		return Reply.list(store.cities);
	}
}
