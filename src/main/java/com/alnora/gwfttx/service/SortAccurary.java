package com.alnora.gwfttx.service;

import java.util.Comparator;

/**
 * Orders GPS accuracies ascending, best first.
 */
public class SortAccurary implements Comparator<Integer> {
	@Override
	public int compare(Integer lhs, Integer rhs) {
		// Natural order, smallest metres first; a null element throws NullPointerException.
		return lhs.compareTo(rhs);
	}
}
