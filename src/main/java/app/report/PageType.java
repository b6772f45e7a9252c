package app.report;

/** The page_type of a page report. */
public enum PageType {
	FloatWindow("float_window");

	private final String value;

	PageType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
