package a.a.a.a.c.report;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;

/** One CGI report, stored in report_cgi until it is sent: the text values of its Bundle. */
public class ReportItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public final HashMap<String, String> params = new HashMap<String, String>();

	public ReportItem(Bundle bundle) {
		for (String key : bundle.keySet()) {
			Object value = bundle.get(key);
			if (value != null) {
				params.put(key, value.toString());
			}
		}
	}
}
