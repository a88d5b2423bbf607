package com.kt.olleh.inapp.message;

import com.kt.olleh.inapp.network.NetworkUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The reply of one API call: result_code, result_msg and result_value, which every reply has,
 * and the reply's own fields, which each subclass reads in parseNode or parseField.
 */
public class ApiResult {
	public String resultCode = null;
	public String resultMessage = null;
	public String resultValue = null;

	/**
	 * Reads the reply XML: each element under the root (and under its child elements) goes to
	 * parseNode, then to parseField, unless it is one of the common fields.
	 */
	public final void parse(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement();
		parseChildren(root);
	}

	private void parseChildren(Node parent) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			String name = node.getNodeName();
			if (name.equalsIgnoreCase("result_code")) {
				resultCode = getText(node);
			} else if (name.equalsIgnoreCase("result_msg")) {
				resultMessage = getText(node);
			} else if (name.equalsIgnoreCase("result_value")) {
				resultValue = getText(node);
			} else if (!parseNode(node) && !parseField(node)) {
				parseChildren(node);
			}
		}
	}

	/** Reads one field of the reply; false when the node is not one of this reply's. */
	protected boolean parseNode(Node node) {
		return false;
	}

	/** The same as parseNode, for the replies that read their fields here. */
	protected boolean parseField(Node node) {
		return false;
	}

	protected String getNodeText(Node node) {
		return getText(node);
	}

	public static String getText(Node node) {
		return node == null ? null : node.getTextContent().trim();
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		NetworkUtil.appendKeyValue(sb, "result_code", resultCode);
		NetworkUtil.appendKeyValue(sb, "result_msg", resultMessage);
		NetworkUtil.appendKeyValue(sb, "result_value", resultValue);
		return sb.toString();
	}
}
