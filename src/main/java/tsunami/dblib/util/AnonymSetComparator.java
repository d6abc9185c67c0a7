/*
 * Adapts any Comparator to sort AnonymElmContainer objects: doCompare unwraps both containers and
 * passes the two inner elements to the wrapped comparator.
 */
package tsunami.dblib.util;

import ddbj.util.comparator.ComparatorBase;

import java.util.Comparator;

import tsunami.dblib.anonym.AnonymElmContainer;

/**
 * Adaptor class which apply general comparator to 
 * AnonymElmContainer/AnonymElm instead of standard op java.lang.Object.
 */
public class AnonymSetComparator extends ComparatorBase {

	Comparator realComparator;
	public AnonymSetComparator(Comparator realComparator) {
		super("tsunami.dblib.anonym.AnonymElmContainer");
		this.realComparator=realComparator;
	}

	protected int doCompare(Object o1,Object o2) {
		// Either cast throws ClassCastException when an argument is not an AnonymElmContainer.
		AnonymElmContainer container1=(AnonymElmContainer)o1;
		AnonymElmContainer container2=(AnonymElmContainer)o2;
		return realComparator.compare(container1.getElm(),container2.getElm());
	}
}
