// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.imp;

/**
 * A row of IndexAdapter / HHIndexListView.
 */
public interface Indexable {
	/** Upper-case first letter of the row's A-Z section, e.g. from a pinyin spelling. */
	String getIndexLetter();

	/** The row text. */
	String getIndexName();
}
