package stubserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Everything the server holds: seeded reference data and what users made. */
public final class Store {

	/** A city of the seed; field names are the wire keys. */
	static final class City {
		String city_id;
		String city_name;
		String chinese_spell;
	}

	/** The seed file's shape. */
	private static final class Seed {
		List<City> cities = new ArrayList<>();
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

	final List<City> cities;
	private final Map<String, User> users = new LinkedHashMap<>();
	private int lastUserId;
	/** Key: phone + "/" + purpose. */
	private final Map<String, Code> codes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	/** Phones that confirmed a register code and may register now. */
	final List<String> verifiedForRegist = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();

	private Store(Seed seed) {
		cities = seed.cities;
	}

	static Store load(String seedPath) throws IOException {
		return new Store(new Gson().fromJson(Files.readString(Path.of(seedPath)), Seed.class));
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
}
