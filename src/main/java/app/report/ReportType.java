package app.report;

/** The event_type of a report. */
public enum ReportType {
	Default("default"), Click("click"), Show("show");

	private final String value;

	ReportType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
