package util;

import java.util.List;

public class SQLString {

	/**
	 * Verbindet die Elemente der Liste mit dem Trennzeichen.
	 * @param quote true: jedes Element wird als SQL-String in Hochkommata gesetzt
	 */
	public static String concat(List l, String separator, boolean quote) {
		StringBuilder s = new StringBuilder();
		for (Object o : l) {
			if (s.length() > 0) s.append(separator);
			s.append(quote ? "'" + String.valueOf(o).replace("'", "''") + "'" : String.valueOf(o));
		}
		return s.toString();
	}
}
