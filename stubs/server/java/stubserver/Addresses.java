package stubserver;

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
}
