package net.zalvovan.m.common;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser
{
	public XMLParser() {
	}
	
	/**
	 * Builds an Element tree from an XML string. Text becomes a child Element whose key is the
	 * text, which getValue reads. Returns null when there is no start tag.
	 */
	public Element parse(String              s) throws IOException, XmlPullParserException
	{
		Element newElement = null;
		Element root = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();

	    xpp.setInput(new StringReader(s));
	    int eventType = xpp.getEventType();

	    boolean isRootSetted = false;
	    String temp;

	    List<Element> elementList = null;
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	    	switch (eventType) {
	    		case XmlPullParser.START_DOCUMENT:
	    			break;
	    		case XmlPullParser.START_TAG:
	    			temp = xpp.getName();

	    			// 최초일때는 root만 만들고
	    			if (!isRootSetted) {
	    				newElement = new Element(temp);
	    				root = newElement;
	    				isRootSetted = true;

	    				elementList = new ArrayList<Element>();

	    				break;
	    			}

	    			Element preElement = newElement;
	    			newElement = new Element(temp);
	    			preElement.addItem(newElement);

	    			// elementList is a stack of parents. Each END_TAG pops it back to the
	    			// enclosing element, and the root's end tag finds it empty.
	    			elementList.add(preElement);

		    		break;
		    	case XmlPullParser.END_TAG:
		    		xpp.getName();

		    		int index = elementList.size() - 1;
		    		if (index >= 0) {
		    			newElement = elementList.get(index);
		    			elementList.remove(index);
		    		}

		    		break;
		    	case XmlPullParser.TEXT:
		    		String text = xpp.getText();
		    		
	    			// Whitespace between tags also arrives as TEXT. Indented XML therefore adds
	    			// whitespace children, which getValue may return.
	    			newElement.addItem(new Element(text));

	    			break;
    			default:
    				break;
	    	}
	    	eventType = xpp.next();
	    }
	    
		return root; 
	}
	
    public class Element
    {
        private String key;
        private List<Element> items;

		public Element(String key)
        {
            this.key = key;
            this.items = new ArrayList<Element>();
        }
		
		public void addItem(Element item)
		{
			this.items.add(item);
		}
		
		public List<Element> getItemList() {
			return this.items;
		}
		
		public int getItemSize() {
			return this.items.size();
		}
		
		public String getKey() {
			return this.key;
		}

		public String getValue() {
			if (this.items.size() == 0) {
				return null;
			}
			return this.items.get(0).key;
		}

		/**
		 * Depth-first, case-insensitive search that returns the first match, including this
		 * element. Text children are compared too.
		 */
		public Element search(String key)
		{
			if (this.key.equalsIgnoreCase(key)) {
				return this;
			}
			
			Iterator<Element> iter = items.iterator();
			while (iter.hasNext()) {
				Element e = ((Element) iter.next()).search(key);
				if (e != null) return e;
			}
			
			return null;
		}
    }
}
