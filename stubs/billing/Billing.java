package billing;

import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;

/**
 * Stand-in for the billing service the "pay" module hands its orders to (billing is not rebuilt here).
 * Every order is answered at once as not paid; only a test's own call to setPaid makes it answer paid.
 * The answer's extendInfo is the order as billing took it.
 */
public final class Billing {
	private static boolean paid;

	private Billing() {
	}

	/** For tests only. */
	public static void setPaid(boolean paid) {
		Billing.paid = paid;
	}

	public static void order(String kind, String params, PayListener listener) {
		PayRet ret = new PayRet();
		ret.flag = paid ? 0 : 1;
		ret.payState = paid ? 0 : 1;
		ret.msg = paid ? "paid" : "unpaid";
		ret.extendInfo = kind + "?" + params;
		listener.OnPayNotify(ret);
	}
}
