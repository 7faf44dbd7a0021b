/*
 * Holds one listed entry's text fields and a JSON item array, and supplies two comparators that
 * order such entries by their sort key. naturalOrder compares keys so that digit runs count by
 * value, while secondWordOrder compares the second space-separated word as plain text. Comparable
 * is implemented through compareItems, which returns 0 for any argument, so real ordering depends
 * on one of the comparators.
 */
package com.velrolor.app.android.utils;

import java.util.Comparator;

import org.json.JSONArray;

public class NaturalSortItem implements Comparable<Object> {
	private String sortKey;
	private String url;
	private String title;
	private String name;
	private JSONArray items;
	private String category;
	private String summary;
	private String date;
	private String author;

	@SuppressWarnings("rawtypes")
	public static final Comparator<NaturalSortItem> naturalOrder = new Comparator() {
		public int compare(Object o1, Object o2) {
			return compareNatural((NaturalSortItem) o1, (NaturalSortItem) o2);
		}

		/**
		 * Natural order: runs of digits compare by value, leading spaces and zeros are skipped
		 * and only decide when the keys are otherwise equal.
		 */
		public int compareNatural(NaturalSortItem o1, NaturalSortItem o2) {
			// Both keys must be non-null, because charAt calls length() on them. Example "a10"
			// against "a9": the a's match, then '1' and '9' are both digits and compareDigits
			// returns 1, so "a10" sorts after "a9".
			String s1 = o1.getSortKey();
            String s2 = o2.getSortKey();
			int thisMarker = 0;
			int thatMarker = 0;

			while (true) {
				char thisCh = charAt(s1, thisMarker);
				char thatCh = charAt(s2, thatMarker);

				// Spaces and '0' are skipped before each character; a space resets the zero count,
				// so only zeros after the last space are counted.
				int thisZeros = 0;
				while (Character.isSpaceChar(thisCh) || (thisCh == '0')) {
					if (thisCh == '0') {
						thisZeros++;
					} else {
						thisZeros = 0;
					}
					thisMarker++;
					thisCh = charAt(s1, thisMarker);
				}

				int thatZeros = 0;
				while (Character.isSpaceChar(thatCh) || (thatCh == '0')) {
					if (thatCh == '0') {
						thatZeros++;
					} else {
						thatZeros = 0;
					}
					thatMarker++;
					thatCh = charAt(s2, thatMarker);
				}

				if ((Character.isDigit(thisCh)) && (Character.isDigit(thatCh))) {
					int compared = compareDigits(s1.substring(thisMarker), s2.substring(thatMarker));
					if (compared != 0) {
						return compared;
					}
				}

				// The zero counts restart on every pass, so only zeros skipped just before the end
				// matter: "a0" against "a" returns 1, while "007" against "7" returns 0.
				if ((thisCh == 0) && (thatCh == 0)) {
					return thisZeros - thatZeros;
				}
				if (thisCh < thatCh) {
					return -1;
				}
				if (thisCh > thatCh) {
					return 1;
				}

				thisMarker++;
				thatMarker++;
			}
		}

		// A longer digit run is greater; for runs of equal length the first differing digit
		// decides. Example "12" against "9": '1' < '9' sets -1, then "12" still has a digit and
		// "9" does not, so the result is 1.
		int compareDigits(String s1, String s2) {
			int result = 0;
			int thisPos = 0;
			int thatPos = 0;
			for (; ; ) {
				char thisCh = charAt(s1, thisPos);
                char thatCh = charAt(s2, thatPos);

				boolean thisDigit = Character.isDigit(thisCh);
                boolean thatDigit = Character.isDigit(thatCh);

				if ((!thisDigit) && (!thatDigit)) {
					return result;
				}
				if (!thisDigit) {
					return -1;
				}
				if (!thatDigit) {
					return 1;
				}

				if (thisCh < thatCh) {
					if (result == 0) {
						result = -1;
					}
				} else if (thisCh > thatCh) {
					if (result == 0) {
						result = 1;
					}
				} else if ((thisCh == 0) && (thatCh == 0)) {
					return result;
				}

				thisPos++;
				thatPos++;
			}
		}

		// Returns '\000' past the end, which both loops treat as the end of the key.
		char charAt(String s, int i) {
			if (i >= s.length()) {
				return '\000';
			}
			return s.charAt(i);
		}
	};
	@SuppressWarnings("rawtypes")
	public static final Comparator<NaturalSortItem> secondWordOrder = new Comparator() {
		public int compare(Object o1, Object o2) {
			return compareBySecondWord((NaturalSortItem) o1, (NaturalSortItem) o2);
		}

		// Compares with String.compareTo, so digits sort as text and "District 12" comes before
		// "District 3". Each non-null key needs at least two space-separated words.
		public int compareBySecondWord(NaturalSortItem o1, NaturalSortItem o2) {
			// An entry without a sort key (a member without a district) goes after the named ones.
			if (o1.getSortKey() == null || o2.getSortKey() == null)
				return (o1.getSortKey() == null ? 1 : 0) - (o2.getSortKey() == null ? 1 : 0);
			String[] o1Words = o1.getSortKey().split(" ");
			String o2Word = o2.getSortKey().split(" ")[1];
			return o1Words[1].compareTo(o2Word);
		}
	};
	private String description;
	private String[] tags;

	public NaturalSortItem() {
	}

	public int compareItems(NaturalSortItem o) {
		return 0;
	}

	public int compareTo(Object o) {
		return compareItems((NaturalSortItem) o);
	}

	public JSONArray getItems() {
		return this.items;
	}

	public void setItems(JSONArray items) {
		this.items = items;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSortKey() {
		return this.sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setNote(String note) {
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String[] getTags() {
		return this.tags;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSummary() {
		return this.summary;
	}

	public String getDate() {
		return this.date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getAuthor() {
		return this.author;
	}
}
