/*
 * Compares any two objects by their toString text, so the result is the plain String order of
 * those texts.
 */
package mc.ambientocclusion.xray;

import java.util.Comparator;

/**
 * Orders block names by their text, so two different names never compare equal.
 */
class BlockNameComparator implements Comparator
{
	public int compare(Object a, Object b) {
		return a.toString().compareTo(b.toString());
	}
}
