package entity;

/**
 * Eine Testsitzung (Tabelle testsession).
 */
public class TestSession {
	public long dbId;
	public long dbTestId;
}
