/*
 * Splits a raw pay result on ';' and picks out the resultStatus, memo and result fields by prefix.
 * A field keeps "" when it is absent or malformed, and toString rebuilds the key={value} form.
 */
package com.fentano.login;

/**
 * 支付宝 PayTask.pay 的返回结果：resultStatus={…};memo={…};result={…}
 */
public class PayResult {
	private String resultStatus = "";
	private String memo = "";
	private String result = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			// resultStatus is tested before result because "resultStatus" also starts with
			// "result" and would otherwise be taken as the result field.
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part);
			} else if (part.startsWith("memo")) {
				memo = valueOf(part);
			} else if (part.startsWith("result")) {
				result = valueOf(part);
			}
		}
	}

	/** 取 key={value} 中花括号内的值 */
	private static String valueOf(String part) {
		// For "memo={ok}" start is 4 and end is 8, giving "ok"; "memo={}" gives ""; a missing
		// closing brace makes end -1 and also yields "".
		int start = part.indexOf("={");
		int end = part.lastIndexOf('}');
		if (start < 0 || end < start + 2) {
			return "";
		}
		return part.substring(start + 2, end);
	}

	/** "9000" 表示支付成功 */
	public String getResultStatus() {
		return resultStatus;
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
