/*
 * Orders String objects by String.compareTo, which is case-sensitive and uses UTF-16 code units. A
 * non-String argument throws ClassCastException.
 */
package com.obvetix.ilove.chat;

import java.util.Comparator;

public class LetterComparator implements Comparator {

	final ContactsFragment owner;

	public LetterComparator(ContactsFragment owner) {
		this.owner = owner;
	}

	public int compareStrings(String s1, String s2) {
		return s1.compareTo(s2);
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareStrings((String) o1, (String) o2);
	}
}
