package stubserver;

/** Orders of goods and crowdfunding projects: field names are the wire keys of the order models. */
public final class Orders {

	private Orders() {
	}

	/**
	 * One order. order_state for goods: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 cancelled; for
	 * crowdfunding: 1 unpaid, 2 paid, 3 shipped, 4 received, 5 finished, 6 cancelled.
	 */
	public static final class Order {
		public String order_id;
		public String order_sn;
		/** "goods" or "crowd". */
		public String kind;
		/** The goods_id or crowd_item_id. */
		public String key_id;
		/** The buyer. */
		public String user_id;
		public int buy_num;
		/** The unit price paid. */
		public String goods_price;
		public String logistics_fees = "0.00";
		/** What is paid now: the advance part of the goods plus freight. */
		public String advence_fees;
		public String total_price;
		public String order_state = "1";
		public String memo = "";
		public String add_time;
		/** The receiving address as it was when the order was placed. */
		public String address_id = "";
		public String contact = "";
		public String telephone = "";
		public String address = "";
		public String address_detail = "";
		public String latitude = "";
		public String longitude = "";
	}
}
