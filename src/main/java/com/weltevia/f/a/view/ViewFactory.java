/*
 * Builds and loads a Thing for a dictionary record, picking the concrete class from dbId and, for
 * dbId 4, from layout. Each branch creates the object, calls its load with the dictionary and id,
 * and returns it. The public create helpers build one layout type directly.
 */
package com.weltevia.f.a.view;

import com.weltevia.dictionary.Dictionary;

public class ViewFactory {

	public static Thing create(Dictionary dictionary, int dbId, int layout, int id) {
		// Stays null for a dbId outside 1 to 4 and for dbId 4 with a layout outside 1 to 10, so
		// callers then get null.
		Thing item = null;
		if (dbId == 1) {
			item = new KnownWordThing();
			((KnownWordThing) item).load(dictionary, id);
		} else if (dbId == 2) {
			item = new NamedThing();
			((NamedThing) item).load(dictionary, id);
		} else if (dbId == 3) {
			item = new CountedThing();
			((CountedThing) item).load(dictionary, id);
		} else if (dbId == 4) {
			// Here the layout number alone picks the class, and the helper's result is returned at
			// once instead of through item.
			switch (layout) {
			case 1:
				return createDetail(dictionary, id);
			case 2:
				return createIndex(dictionary, id);
			case 3:
				return createList(dictionary, id);
			case 4:
				return createSearch(dictionary, id);
			case 5:
				return createTable(dictionary, id);

			case 6:
				return createFooter(dictionary, id);
			case 7:
				return createHistory(dictionary, id);
			case 8:
				// Layouts 8 and 9 both produce a SingleArrayThing.
				return createGrid(dictionary, id);
			case 9:
				return createGrid(dictionary, id);

			case 10:
				return createSummary(dictionary, id);
			}
		}
		return item;
	}

	public static SingleValueThing createSummary(Dictionary dictionary, int id) {
		SingleValueThing v = new SingleValueThing();
		v.load(dictionary, id);
		return v;
	}

	public static StringThing createDetail(Dictionary dictionary, int id) {
		StringThing x = new StringThing();
		x.load(dictionary, id);
		return x;
	}

	public static TextValueThing createList(Dictionary dictionary, int id) {
		TextValueThing x = new TextValueThing();
		x.load(dictionary, id);
		return x;
	}

	public static LookupStringThing createIndex(Dictionary dictionary, int id) {
		LookupStringThing x = new LookupStringThing();
		x.load(dictionary, id);
		return x;
	}

	public static TripleArrayThing createHistory(Dictionary dictionary, int id) {
		TripleArrayThing x = new TripleArrayThing();
		x.load(dictionary, id);
		return x;
	}

	public static FlaggedArrayThing createTable(Dictionary dictionary, int id) {
		FlaggedArrayThing x = new FlaggedArrayThing();
		x.load(dictionary, id);
		return x;
	}


	public static PairArrayThing createFooter(Dictionary dictionary, int id) {
		PairArrayThing x = new PairArrayThing();
		x.load(dictionary, id);
		return x;
	}

	public static SingleArrayThing createGrid(Dictionary dictionary, int id) {
		SingleArrayThing x = new SingleArrayThing();
		x.load(dictionary, id);
		return x;
	}

	public static QuadArrayThing createSearch(Dictionary dictionary, int id) {
		QuadArrayThing x = new QuadArrayThing();
		x.load(dictionary, id);
		return x;
	}

}
