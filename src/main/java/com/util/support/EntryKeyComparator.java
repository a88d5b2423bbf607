/*
 * Orders map entries by their String keys in ascending order; it never returns 0, so equal keys
 * compare as -1 both ways.
 */
package com.util.support;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyComparator implements Comparator{

	public int compare(Object arg0, Object arg1) {
		Map.Entry mapping0 = (Map.Entry) arg0;
		Map.Entry mapping1 = (Map.Entry) arg1;
		return ((String) mapping0.getKey()).compareTo((String) mapping1
				.getKey()) > 0? 1: -1;	
	}	
}
