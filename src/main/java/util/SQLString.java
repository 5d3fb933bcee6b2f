package util;

import java.util.List;

public class SQLString {

	/**
	 * Verbindet die Elemente der Liste mit dem Trennzeichen.
	 */
	public static String concat(List l, String separator, boolean quote) {
		StringBuilder s = new StringBuilder();
		for (Object o : l) {
			if (s.length() > 0) s.append(separator);
			s.append(o);
		}
		return s.toString();
	}
}
