package com.kt.olleh.inapp.message;

import org.w3c.dom.Node;

/**
 * The details of one item (getDiDetail): its price, name and the value of each purchase mode.
 */
public final class DiDetailResult extends ApiResult {
	public String price = null;
	public String productName = null;
	public String defaultModeValue = null;
	public String otherModeValue = null;

	@Override
	protected final boolean parseNode(final Node node) {
		final String name = node.getNodeName();
		if (name.equalsIgnoreCase("price")) {
			price = getNodeText(node);
		} else if (name.equalsIgnoreCase("di_name")) {
			productName = getNodeText(node);
		} else if (name.equalsIgnoreCase("default_mode_value")) {
			defaultModeValue = getNodeText(node);
		} else if (name.equalsIgnoreCase("other_mode_value")) {
			otherModeValue = getNodeText(node);
		} else {
			return false;
		}
		return true;
	}
}
