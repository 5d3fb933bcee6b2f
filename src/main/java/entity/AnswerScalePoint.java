/*
 * A point of an answer scale whose identity is its database id alone and whose display text is its
 * answer text.
 */
package entity;

/**
 * Ein Punkt einer Antwortskala (Tabelle answerscalepoint).
 */
public class AnswerScalePoint {
	public long dbId;
	public long dbScaleValue;
	public String dbAnswerText;

	public boolean equals(Object o) {
		return o instanceof AnswerScalePoint && ((AnswerScalePoint) o).dbId == dbId;
	}

	public int hashCode() {
		// Ids that are equal under equals always give equal hashes.
		return (int) dbId;
	}

	public String toString() {
		return dbAnswerText;
	}
}
