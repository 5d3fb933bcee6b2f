package entity;

/**
 * Eine Rolle zwischen Dienstleister und Patient (Tabelle zpt_rollen).
 */
public class ZPT_Rollen {
	public long dbRollenNr;
	public String dbRolle;

	public boolean equals(Object o) {
		return o instanceof ZPT_Rollen && ((ZPT_Rollen) o).dbRollenNr == dbRollenNr;
	}

	public int hashCode() {
		return (int) dbRollenNr;
	}

	public String toString() {
		return dbRolle;
	}
}
