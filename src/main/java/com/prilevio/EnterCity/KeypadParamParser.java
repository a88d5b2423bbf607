/*
 * Parses a semicolon-separated keypad display table into at most two records of name, value,
 * integer type and extra, and exposes the first record. Each parse call discards the previous
 * result.
 */
package com.prilevio.EnterCity;

/**
 * For parsing LE_KeyPad display param:display_param_table
 */
public class KeypadParamParser {

	protected class KeyPadParam {
		String name;
		String value;
		int type;
		String extra;

		public final String getName() {
			return name;
		}

		public final void setType(int type) {
			this.type = type;
		}

		public final void setName(String value) {
			this.name = value;
		}

		public final String getValue() {
			return value;
		}

		public final void setValue(String value) {
			this.value = value;
		}

		public final int getType() {
			return type;
		}

		public final void setExtra(String extra) {
			this.extra = extra;
		}

		public final String getExtra() {
			return extra;
		}
	}

	private int count;
	private KeyPadParam[] params;

	public final KeyPadParam getFirst() {
		// Before the first parse, count is zero, so this returns null.
		if (count <= 0) {
			return null;
		}
		return params[0];
	}

	/**
	 * 解析参数表, 最多两项, 每项格式为 name:value:type:extra, 以 ; 分隔
	 * 
	 * @param string
	 */
	public final void parse(String string) {
		count = 0;
		params = new KeyPadParam[2];
		String[] displayParamTable = string.split(";");
		for (int i = 0; i < displayParamTable.length; i++) {
			// Entries after the second are skipped: "a:1:0:x;b:2:1:y;c:3:2:z" yields two records.
			if (count >= 2) {
				break;
			}
			String displayParam = displayParamTable[i];
			// Each entry needs at least four colon fields and an integer third field; otherwise
			// the indexing or Integer.parseInt throws out of parse.
			String[] kvPair = displayParam.split(":");
			params[count] = new KeyPadParam();
			params[count].setName(kvPair[0]);
			params[count].setValue(kvPair[1]);
			params[count].setType(Integer.parseInt(kvPair[2]));
			params[count].setExtra(kvPair[3]);
			count++;
		}
	}
}
