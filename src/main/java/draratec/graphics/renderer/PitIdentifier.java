/*
 * Value object that names a measured pit by counter and description and also carries a session
 * type number. Equality and hashing ignore the session type, so two identifiers that differ only
 * in it are equal and collapse in hash-based sets.
 */
package draratec.graphics.renderer;

import persister.sqldialects.SQLDialect;

public class PitIdentifier {
    
	private int pitCounter; 
	private String pitDescription;
	private int pitSessionTypeNo; // Session Typ der durchgeführten Messung

	public PitIdentifier(int pitCounter, String pitDescription, int pitSessionTypeNo) {
		super();
		// Rejected here because equals, hashCode and toString all dereference the description.
		if (pitDescription == null) {
			throw new NullPointerException("pitDescription darf nicht NULL sein");
		}
		this.pitDescription = pitDescription;
		this.pitCounter = pitCounter;
		this.pitSessionTypeNo = pitSessionTypeNo;
	}

	public int getPitCounter() {
		return pitCounter;
	}

	public String getPitDescription() {
		return pitDescription;
	}

	
	@Override
	public boolean equals(Object other) {
		if (! (other instanceof PitIdentifier) ||
			pitCounter != ((PitIdentifier)other).pitCounter ||
			!pitDescription.equals(((PitIdentifier)other).pitDescription)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return pitCounter + pitDescription.hashCode();
	}
	
	public int getPitTypeNo() {
		return pitSessionTypeNo;
	}

	public String toString() {
		// Counter 2 with description "Pre" gives "2. Pre"; counter 0 gives just "Pre".
		return (pitCounter == 0 ? "" : pitCounter + ". ") + pitDescription;
	}

	public String getPitIdPair(SQLDialect sql) {
		// Passes the counter and the session type, not the description, as strings.
		return sql.inTuple(true, 11, new String[] { getPitCounter() + "", getPitTypeNo() + ""});
	}

}
