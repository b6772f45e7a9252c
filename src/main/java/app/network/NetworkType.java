package app.network;

/** The connection kinds NetworkUtils tells apart; the name is what requests send as apn. */
public enum NetworkType {
	UN_DETECT("undetect"), NO_NETWORK("nonetwork"), WIFI("wifi"), CMWAP("cmwap"), CMNET("cmnet"),
	UNIWAP("uniwap"), UNINET("uninet"), CTWAP("ctwap"), CTNET("ctnet"), WAP3G("3gwap"), NET3G("3gnet"),
	WAP4G("4gwap"), NET4G("4gnet"), UNKNOWN("unknown"), UNKNOW_WAP("unknown_wap");

	private final String name;

	NetworkType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
