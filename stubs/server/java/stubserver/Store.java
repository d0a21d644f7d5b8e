// Part of the stub server, the stand-in for the app's backend: everything the server holds.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * Everything the server holds: the seed's reference data and what users made. The whole store is
 * one JSON document: the seed file gives its first form, and with the setting stub.data the store
 * is read from that file at start and written back after each change.
 */
public final class Store {

	/** A city of the seed; field names are the wire keys. */
	static final class City {
		String city_id;
		String city_name;
		String chinese_spell;
	}

	/** A class of the seed's two-level tree; children have no class_img and no children. */
	public static final class ClassNode {
		public String class_id;
		public String class_name;
		public String class_img = "";
		public List<ClassNode> child_list = new ArrayList<>();
	}

	/** A home advert of the seed: position_id "1" the banner, "2"/"3"/"4" the three slots. */
	static final class Advert {
		String advert_id;
		String position_id;
		String title;
		/** A file served under /files/ (all three image fields show it). */
		String image;
		/** 0 web page (advert_content), 1/2/3 crowdfunding/goods/same-city item key_id, 4 link_url. */
		String type;
		String advert_content = "";
		String key_id = "";
		String link_url = "";
		/** "" for every city, else a city_id. */
		String city_id = "";
	}

	/** A released version of the app; the newest is the one with the highest version_num. */
	public static final class Version {
		public String version_num;
		public String version_name;
		public String update_content;
		public String update_time;
		/** A file served under /files/. */
		public String apk;
	}

	public static final class User {
		public final String id;
		public String phone;
		/** The password as the app sends it (MD5 of MD5, hex). */
		public String pwd;
		public String nickName;
		public String shopName;
		public String cityId;
		public String deviceToken = "";
		/** "1" approved, "0" under review, "2" rejected (with noPassReason). */
		public String audit = "1";
		public String noPassReason = "";
		/** A file served under /files/, or "". */
		public String headImg = "";
		public String level = "1";
		/** The balance, a decimal string ("0.00"). */
		public String fees = "0.00";
		public int score;

		User(String id) {
			this.id = id;
		}
	}

	/** A verification code sent to a phone for one purpose ("1" register, "0" other). */
	static final class Code {
		final String value;
		final long expiresAt;
		boolean used;

		Code(String value, long expiresAt) {
			this.value = value;
			this.expiresAt = expiresAt;
		}

		boolean alive() {
			return System.currentTimeMillis() < expiresAt;
		}
	}

	static final long CODE_LIFE_MS = 120_000;
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	// seed
	List<City> cities = new ArrayList<>();
	public List<ClassNode> classes = new ArrayList<>();
	List<Advert> adverts = new ArrayList<>();
	public List<Version> versions = new ArrayList<>();

	// made by users
	private Map<String, User> users = new LinkedHashMap<>();
	private int lastUserId;
	/** One sequence for every other id, so that ids of different kinds never meet. */
	private int lastId;
	public final List<Items.Goods> goods = new ArrayList<>();
	public final List<Items.Crowd> crowds = new ArrayList<>();
	public final List<Items.SameCity> sameCities = new ArrayList<>();
	public final List<Details.Collect> collects = new ArrayList<>();
	public final List<Details.Attention> attentions = new ArrayList<>();
	public final List<Details.Comment> comments = new ArrayList<>();
	public final List<Details.Support> supports = new ArrayList<>();
	/** Ids of orders and supports that their user deleted from his own list; they stay for the other side. */
	public final List<String> hidden = new ArrayList<>();
	final List<Items.Photo> photos = new ArrayList<>();
	public final List<Orders.Order> orders = new ArrayList<>();
	public final List<Addresses.Address> addresses = new ArrayList<>();
	public final List<Help.Feedback> feedbacks = new ArrayList<>();
	/** The fund flow of every user, oldest first (Wallet.changeFees). */
	final List<Wallet.FeesRecord> feesRecords = new ArrayList<>();
	/** The point changes of every user, oldest first (Wallet.changePoints). */
	final List<Wallet.PointRecord> pointRecords = new ArrayList<>();
	final List<Wallet.Recharge> recharges = new ArrayList<>();
	final List<Wallet.Account> accounts = new ArrayList<>();
	/** Every user's messages, oldest first (Messages.notify). */
	public final List<Messages.Notice> notices = new ArrayList<>();
	public final List<Messages.Letter> letters = new ArrayList<>();
	final List<Messages.Settings> messageSettings = new ArrayList<>();
	/** Key: phone + "/" + purpose. */
	private Map<String, Code> codes = new HashMap<>();
	private Map<String, String> lastCodes = new HashMap<>();
	/** Phones that confirmed a register code and may register now. */
	final List<String> verifiedForRegist = new ArrayList<>();

	private transient SecureRandom random = new SecureRandom();
	/** Where the store is kept between runs, or null. */
	private transient Path dataFile;
	private transient String saved;
	/** Served files, seeded from web/ beside the seed: a file a/b.html is served at /a/b.html on every host. */
	transient Path filesDir;

	private Store() {
	}

	/** The seed, or the data file when it exists; files are kept beside the data file. */
	static Store load(String seedPath, String dataPath) throws IOException {
		Path data = dataPath == null || dataPath.isEmpty() ? null : Path.of(dataPath);
		String json = Files.readString(data != null && Files.exists(data) ? data : Path.of(seedPath));
		Store store = GSON.fromJson(json, Store.class);
		store.dataFile = data;
		store.filesDir = data == null ? Files.createTempDirectory("stub-files")
				: data.resolveSibling(data.getFileName() + ".files");
		Files.createDirectories(store.filesDir.resolve("files"));
		Path seedFiles = Path.of(seedPath).resolveSibling("web");
		if (Files.isDirectory(seedFiles)) {
			try (var walk = Files.walk(seedFiles)) {
				for (Path p : (Iterable<Path>) walk::iterator) {
					Path target = store.filesDir.resolve(seedFiles.relativize(p).toString());
					if (Files.isDirectory(p)) {
						Files.createDirectories(target);
					} else if (!Files.exists(target)) {
						Files.copy(p, target);
					}
				}
			}
		}
		store.save();
		return store;
	}

	/** Writes the store to its data file, if it has one and it changed. */
	synchronized void save() {
		if (dataFile == null) {
			return;
		}
		String json = GSON.toJson(this);
		if (json.equals(saved)) {
			return;
		}
		try {
			Path tmp = dataFile.resolveSibling(dataFile.getFileName() + ".tmp");
			Files.createDirectories(tmp.toAbsolutePath().getParent());
			Files.writeString(tmp, json, StandardCharsets.UTF_8);
			Files.move(tmp, dataFile, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			saved = json;
		} catch (IOException e) {
			StubServer.log("cannot write " + dataFile + ": " + e);
		}
	}

	/** The time that many days from now, as the app's times are written. */
	static String later(int days) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86_400_000L));
	}

	/** A new id from the shared sequence. */
	synchronized String nextId() {
		return String.valueOf(++lastId);
	}

	/** Now, as the app's times are written. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Adds an approved user; pwd as the app sends it. Returns the new user id. */
	public synchronized String addUser(String phone, String pwd, String name, String cityId) {
		User user = new User(String.valueOf(++lastUserId));
		user.phone = phone;
		user.pwd = pwd;
		user.nickName = name;
		user.shopName = name;
		user.cityId = cityId;
		users.put(user.id, user);
		return user.id;
	}

	/** A new audited goods item on sale, published now by a user in a city and class. */
	public synchronized Items.Goods addGoods(String userId, String cityId, String classId, String name, String price) {
		Items.Goods g = new Items.Goods();
		g.user_id = userId;
		g.city_id = cityId;
		g.class_id = classId;
		g.goods_name = name;
		g.goods_price = price;
		return keep(g);
	}

	/** Keeps a newly published goods item, giving it its id and time. */
	synchronized Items.Goods keep(Items.Goods g) {
		g.goods_id = nextId();
		g.add_time = now();
		goods.add(g);
		return g;
	}

	/** Keeps a newly published crowdfunding project, giving it its id, number and time. */
	synchronized Items.Crowd keep(Items.Crowd c) {
		c.crowd_item_id = nextId();
		c.crowd_item_sn = "ZC" + c.crowd_item_id;
		c.add_time = now();
		crowds.add(c);
		return c;
	}

	/** Keeps a newly published same-city project, giving it its id, number and time. */
	synchronized Items.SameCity keep(Items.SameCity s) {
		s.same_city_item_id = nextId();
		s.same_city_item_sn = "TC" + s.same_city_item_id;
		s.add_time = now();
		sameCities.add(s);
		return s;
	}

	/** A new audited crowdfunding project, open from now for 30 days. */
	public synchronized Items.Crowd addCrowd(String userId, String cityId, String classId, String name, String price,
			String totalNum) {
		Items.Crowd c = new Items.Crowd();
		c.user_id = userId;
		c.city_id = cityId;
		c.class_id = classId;
		c.crowd_item_name = name;
		c.goods_price = price;
		c.total_num = totalNum;
		c.start_time = now();
		c.end_time = later(30);
		c.arrive_time = later(60);
		return keep(c);
	}

	/** A new audited same-city project of a type (1 in, 2 out, 3 other), open from now for 30 days. */
	public synchronized Items.SameCity addSameCity(String userId, String cityId, String classId, String name,
			String type, String price, String count) {
		Items.SameCity s = new Items.SameCity();
		s.user_id = userId;
		s.city_id = cityId;
		s.class_id = classId;
		s.same_city_item_name = name;
		s.type = type;
		s.price = price;
		s.count = count;
		s.start_time = now();
		s.end_time = later(30);
		return keep(s);
	}

	/** A photo file of an item: kind "goods", "crowd" or "samecity". Returns the photo id. */
	public synchronized String addPhoto(String kind, String keyId, String fileName, byte[] data) {
		Items.Photo p = new Items.Photo();
		p.photo_id = nextId();
		p.kind = kind;
		p.key_id = keyId;
		p.file = keepFile(fileName, data);
		photos.add(p);
		return p.photo_id;
	}

	/** The first of all whose id (idOf) is id, or null. */
	static <T> T find(List<T> all, String id, Function<T, String> idOf) {
		for (T t : all) {
			if (idOf.apply(t).equals(id)) {
				return t;
			}
		}
		return null;
	}

	/** The goods item with this id, or null. */
	public synchronized Items.Goods findGoods(String id) {
		return find(goods, id, g -> g.goods_id);
	}

	/** The crowdfunding project with this id, or null. */
	public synchronized Items.Crowd findCrowd(String id) {
		return find(crowds, id, c -> c.crowd_item_id);
	}

	/** The same-city project with this id, or null. */
	public synchronized Items.SameCity findSameCity(String id) {
		return find(sameCities, id, s -> s.same_city_item_id);
	}

	/** The user with this id, or null. */
	public synchronized User user(String id) {
		return id == null ? null : users.get(id);
	}

	/** The user with this login phone, or null. */
	public synchronized User findUserByPhone(String phone) {
		for (User user : users.values()) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** The last verification code sent to this phone, or null. */
	public synchronized String lastCode(String phone) {
		return lastCodes.get(phone);
	}

	/** Makes, keeps and logs a new 6-digit code for phone and purpose. */
	synchronized String newCode(String phone, String purpose) {
		String value = String.format("%06d", random.nextInt(1_000_000));
		codes.put(phone + "/" + purpose, new Code(value, System.currentTimeMillis() + CODE_LIFE_MS));
		lastCodes.put(phone, value);
		StubServer.log("SMS to " + phone + " (" + ("1".equals(purpose) ? "regist" : "other") + "): " + value);
		return value;
	}

	/** The unused code for phone and purpose if it equals value, else null. */
	synchronized Code findCode(String phone, String purpose, String value) {
		Code code = codes.get(phone + "/" + purpose);
		return code != null && !code.used && code.value.equals(value) ? code : null;
	}

	/** Unread notices and letters of a user. */
	int unreadCount(String userId) {
		return Messages.unread(this, userId);
	}

	/** The URL under which the phone fetches a file kept in files/files/ (uploads and seeded pictures). */
	static String fileUrl(String name) {
		return name == null || name.isEmpty() ? "" : "http://shop.example/files/" + name;
	}

	/** Keeps bytes as a served file and returns its name. */
	String keepFile(String suggestedName, byte[] data) {
		String ext = suggestedName != null && suggestedName.matches(".*\\.[A-Za-z0-9]{1,5}")
				? suggestedName.substring(suggestedName.lastIndexOf('.')) : ".jpg";
		String name = "upload" + nextId() + ext;
		try {
			Files.write(filesDir.resolve("files").resolve(name), data);
		} catch (IOException e) {
			throw new IllegalStateException("cannot keep " + name, e);
		}
		return name;
	}

	/** The class with this id anywhere in the tree, or null. */
	public synchronized ClassNode findClass(String id) {
		for (ClassNode parent : classes) {
			if (parent.class_id.equals(id)) {
				return parent;
			}
			for (ClassNode child : parent.child_list) {
				if (child.class_id.equals(id)) {
					return child;
				}
			}
		}
		return null;
	}

	/** Whether classId is wanted or lies under it; "0" or "" wants every class. */
	boolean classMatches(String wanted, String classId) {
		if (wanted == null || wanted.isEmpty() || wanted.equals("0") || wanted.equals(classId)) {
			return true;
		}
		ClassNode node = findClass(wanted);
		if (node != null) {
			for (ClassNode child : node.child_list) {
				if (child.class_id.equals(classId)) {
					return true;
				}
			}
		}
		return false;
	}
}
