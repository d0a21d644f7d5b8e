// Part of the stub server, the stand-in for the app's backend: publishing items and their photos.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Publishing and editing goods, crowdfunding and same-city items, and adding or removing one photo
 * of an item. A publish is multipart: the item's keys in "para" and its photos as file0..fileN (in
 * list order); a single photo comes as "file". Items are approved at once and show in the lists of
 * their city and class.
 */
final class Publishing {

	private Publishing() {
	}

	/**
	 * addgoodsinfo: the goods' keys, tiers as comma lists limit_buy_nums and goods_new_prices (in
	 * the same order), photos. 105 when the user already has goods of that name, 103 when a photo
	 * came empty.
	 */
	static Reply addGoods(Store store, Request request) {
		for (Items.Goods g : store.goods) {
			if (g.user_id.equals(request.get("user_id")) && g.goods_name.equals(request.get("goods_name").trim())) {
				return Reply.of(105);
			}
		}
		if (!photosArrived(request)) {
			return Reply.of(103);
		}
		Items.Goods g = new Items.Goods();
		Items.copy(g, request);
		g.goods_name = g.goods_name.trim();
		g.price_list = tiers(store, request);
		store.keep(g);
		keepPhotos(store, request, "goods", g.goods_id);
		Messages.published(store, g.user_id, g.class_id, "2", g.goods_id, g.goods_name);
		return Reply.of(100);
	}

	/** updategoodsinfo: goods_id and the goods' keys as addgoodsinfo has them, without photos. */
	static Reply updateGoods(Store store, Request request) {
		Items.Goods g = store.findGoods(request.get("goods_id"));
		if (g == null) {
			return Reply.of(101);
		}
		Items.copy(g, request);
		g.price_list = tiers(store, request);
		return Reply.of(100);
	}

	/** The tiers sent as two comma lists, pairs by position. */
	private static List<Items.Tier> tiers(Store store, Request request) {
		String[] counts = request.get("limit_buy_nums").split(",");
		String[] prices = request.get("goods_new_prices").split(",");
		List<Items.Tier> tiers = new ArrayList<>();
		for (int i = 0; i < Math.min(counts.length, prices.length); i++) {
			if (!counts[i].isBlank()) {
				Items.Tier t = new Items.Tier();
				t.limit_id = store.nextId();
				t.limit_buy_num = counts[i].trim();
				t.goods_new_price = prices[i].trim();
				tiers.add(t);
			}
		}
		return tiers;
	}

	/** addcrowdfundingitem: the project's keys (item_deail the description), photos; 103 as for goods. */
	static Reply addCrowd(Store store, Request request) {
		if (!photosArrived(request)) {
			return Reply.of(103);
		}
		Items.Crowd c = new Items.Crowd();
		Items.copy(c, request);
		store.keep(c);
		keepPhotos(store, request, "crowd", c.crowd_item_id);
		Messages.published(store, c.user_id, c.class_id, "1", c.crowd_item_id, c.crowd_item_name);
		return Reply.of(100);
	}

	/** crowdfundingitemedit: crowd_item_id and the project's keys. */
	static Reply updateCrowd(Store store, Request request) {
		Items.Crowd c = store.findCrowd(request.get("crowd_item_id"));
		if (c == null) {
			return Reply.of(101);
		}
		Items.copy(c, request);
		return Reply.of(100);
	}

	/** addsamecityitem: the project's keys, its description sent as item_deail; photos; 103 as for goods. */
	static Reply addSameCity(Store store, Request request) {
		if (!photosArrived(request)) {
			return Reply.of(103);
		}
		Items.SameCity s = new Items.SameCity();
		Items.copy(s, request);
		s.item_detail = request.get("item_deail");
		store.keep(s);
		keepPhotos(store, request, "samecity", s.same_city_item_id);
		Messages.published(store, s.user_id, s.class_id, "3", s.same_city_item_id, s.same_city_item_name);
		return Reply.of(100);
	}

	/** updatesamecityitem: same_city_item_id and the project's keys (item_deail the description). */
	static Reply updateSameCity(Store store, Request request) {
		Items.SameCity s = store.findSameCity(request.get("same_city_item_id"));
		if (s == null) {
			return Reply.of(101);
		}
		Items.copy(s, request);
		s.item_detail = request.get("item_deail");
		return Reply.of(100);
	}

	/** addgoodsphoto: goods_id and a file; 100 with [the new PhotoModel row]. */
	static Reply addGoodsPhoto(Store store, Request request) {
		return addPhoto(store, request, "goods", store.findGoods(request.get("goods_id")) != null,
				request.get("goods_id"));
	}

	/** crowdfundingphotoadd: crowd_item_id and a file, as addgoodsphoto. */
	static Reply addCrowdPhoto(Store store, Request request) {
		return addPhoto(store, request, "crowd",
				store.findCrowd(request.get("crowd_item_id")) != null, request.get("crowd_item_id"));
	}

	/** addsamecityphoto: same_city_item_id and a file, as addgoodsphoto. */
	static Reply addSameCityPhoto(Store store, Request request) {
		return addPhoto(store, request, "samecity",
				store.findSameCity(request.get("same_city_item_id")) != null,
				request.get("same_city_item_id"));
	}

	/** 101 for an unknown item, 103 without a file or with an empty one. */
	private static Reply addPhoto(Store store, Request request, String kind, boolean known, String keyId) {
		Request.Upload file = request.files.get("file");
		if (!known) {
			return Reply.of(101);
		}
		if (file == null || file.data.length == 0) {
			return Reply.of(103);
		}
		String id = store.addPhoto(kind, keyId, file.fileName, file.data);
		List<Map<String, Object>> rows = Items.photoRows(store, kind, keyId);
		rows.removeIf(row -> !id.equals(row.get("photo_id")));
		return Reply.of(100, rows);
	}

	static Reply deleteGoodsPhoto(Store store, Request request) {
		return deletePhoto(store, request, "goods");
	}

	static Reply deleteCrowdPhoto(Store store, Request request) {
		return deletePhoto(store, request, "crowd");
	}

	static Reply deleteSameCityPhoto(Store store, Request request) {
		return deletePhoto(store, request, "samecity");
	}

	/**
	 * photo_id: 100 when a photo of that kind went; 101 for none, or for an item's last photo (an
	 * item is published with at least one and keeps one).
	 */
	private static Reply deletePhoto(Store store, Request request, String kind) {
		Items.Photo photo = Store.find(store.photos, kind + "/" + request.get("photo_id"), p -> p.kind + "/" + p.photo_id);
		if (photo == null || store.photos.stream().filter(p -> p.kind.equals(kind) && p.key_id.equals(photo.key_id)).count() < 2) {
			return Reply.of(101);
		}
		store.photos.remove(photo);
		return Reply.of(100);
	}

	/** Whether every photo part holds bytes. */
	private static boolean photosArrived(Request request) {
		return request.files.values().stream().allMatch(f -> f.data.length > 0);
	}

	/** Keeps the photo parts in the order of their numbers. */
	private static void keepPhotos(Store store, Request request, String kind, String keyId) {
		request.files.entrySet().stream().sorted(Comparator.comparingInt(e -> Items.number(e.getKey().substring(4))))
				.forEach(e -> store.addPhoto(kind, keyId, e.getValue().fileName, e.getValue().data));
	}
}
