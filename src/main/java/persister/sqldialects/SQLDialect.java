package persister.sqldialects;

/**
 * SQL-Bausteine, die je Datenbank anders geschrieben werden.
 */
public class SQLDialect {

	private final boolean derby;

	/**
	 * @param derby true für Derby, das keine Zeilenwerte wie (a, b) IN ((1, 2)) kennt
	 */
	public SQLDialect(boolean derby) {
		this.derby = derby;
	}

	/**
	 * Ein Tupel als eine Seite eines IN-Vergleichs, z.B. inTuple(true, 11, {"a", "b"}) IN
	 * (inTuple(true, 11, {"1", "2"})). Wo die Datenbank keine Zeilenwerte kennt, werden die Teile
	 * zu einem Wert verbunden: jeder Teil belegt width Stellen.
	 * @param numeric true: die Teile sind ganze Zahlen (Spalten oder Werte)
	 * @param width Stellen je Teil (höchstens 18 / Anzahl der Teile)
	 * @param parts Spaltennamen oder Werte
	 */
	public String inTuple(boolean numeric, int width, String[] parts) {
		StringBuilder s = new StringBuilder();
		if (!derby) {
			s.append("(");
			for (int i = 0; i < parts.length; i++) {
				s.append(i == 0 ? "" : ", ").append(parts[i]);
			}
			return s.append(")").toString();
		}
		for (int i = 0; i < parts.length; i++) {
			// (((p0) * 10^width + p1) * 10^width + p2) ...
			s.insert(0, "(");
			if (i > 0) s.append(" * 1").append(zeros(width)).append(" + ");
			s.append("CAST(").append(parts[i]).append(" AS BIGINT))");
		}
		return s.toString();
	}

	private static String zeros(int width) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < width; i++) s.append('0');
		return s.toString();
	}
}
