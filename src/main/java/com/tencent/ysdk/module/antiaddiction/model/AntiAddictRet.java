package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/** An anti-addiction instruction handed to the game: a notice, a limit or a page to open. */
public class AntiAddictRet {
	public int type;
	public String ruleFamily;
	public String title;
	public String content;
	public String url;
	public int modal;
	private final String ruleName;
	private final String traceId;

	public AntiAddictRet(SingleInstructionModel model, String traceId) {
		type = model.type;
		ruleFamily = model.ruleFamily;
		title = model.title;
		content = model.msg;
		url = model.url;
		modal = model.modal;
		ruleName = model.ruleName;
		this.traceId = traceId;
	}

	public String getTraceRuleName() {
		return ruleName;
	}

	public String getTraceId() {
		return traceId;
	}
}
