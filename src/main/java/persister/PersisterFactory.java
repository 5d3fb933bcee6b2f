/*
 * Hands out one cached persister per key, and creates the database tables that do not exist yet as
 * soon as it is built. getPersister keeps the instances in a map, so all callers share the same
 * persister per key; the typed getters, getItem and getSubtest all go through it. The database
 * product name is read once from the connection metadata and decides isDerby, isOracle,
 * isPostgreSql and the SQL dialect.
 */
package persister;

import entity.AnswerScalePoint;
import entity.Item;
import entity.Subtest;
import entity.Test;
import entity.TestSession;
import entity.TreeNode;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import persister.sqldialects.SQLDialect;

import util.DBConnection;

/**
 * Liefert die Persister (je Schlüssel einer) und hält das Datenbankschema aktuell.
 */
public class PersisterFactory {

	private final DBConnection dbConnection;
	/**
	 * Keyed by entity class, except that the norm-value persister is keyed by its own persister
	 * class. getPersister fills it lazily.
	 */
	private final Map<Class, BasePersister> persisters = new HashMap<Class, BasePersister>();
	/**
	 * Null until getProductName first reads it; later calls reuse it without another metadata
	 * call.
	 */
	private String productName;

	/**
	 * Bringt das Datenbankschema auf den aktuellen Stand.
	 */
	public PersisterFactory(DBConnection dbConnection) {
		this.dbConnection = dbConnection;
		// Runs after dbConnection is assigned, since every alterTable call goes through it.
		alterTableStructures();
	}

	public DBConnection getDbConnection() {
		return dbConnection;
	}

	/**
	 * Synchronized so two threads asking for the same key at once cannot both create and store a
	 * persister. The first call creates it, and later calls get the same instance.
	 */
	public synchronized BasePersister getPersister(Class key) {
		BasePersister p = persisters.get(key);
		if (p == null) {
			p = createPersisterForClass(key);
			persisters.put(key, p);
		}
		return p;
	}

	/**
	 * Only the seven keys listed here are known. Any other key throws IllegalArgumentException,
	 * which getPersister passes on without caching anything.
	 */
	protected BasePersister createPersisterForClass(Class entityClass) {
		if (entityClass == Test.class) {
			return new TestPersister(this);
		} else if (entityClass == TestSession.class) {
			return new TestSessionPersister(this);
		} else if (entityClass == Subtest.class) {
			return new SubtestPersister(this);
		} else if (entityClass == SubtestNormValuePersister.class) {
			return new SubtestNormValuePersister(this);
		} else if (entityClass == Item.class) {
			return new ItemPersister(this);
		} else if (entityClass == AnswerScalePoint.class) {
			return new AnswerScalePointPersister(this);
		} else if (entityClass == TreeNode.class) {
			return new TreeNodePersister(this);
		}
		throw new IllegalArgumentException("Kein Persister für " + entityClass);
	}

	public TestPersister getTestPersister() {
		return (TestPersister) getPersister(Test.class);
	}

	public SubtestPersister getSubtestPersister() {
		return (SubtestPersister) getPersister(Subtest.class);
	}

	public SubtestNormValuePersister getSubtestNormValuePersister() {
		return (SubtestNormValuePersister) getPersister(SubtestNormValuePersister.class);
	}

	public Item getItem(Test t, long itemNo) {
		return ((ItemPersister) getPersister(Item.class)).retrieveByNumber(t, itemNo);
	}

	public Subtest getSubtest(long testId, long subtestNo) {
		// A Test carrying only its id is enough, because SubtestPersister.retrieveByNumber reads
		// nothing but t.dbId.
		Test t = new Test();
		t.dbId = testId;
		return getSubtestPersister().retrieveByNumber(t, subtestNo);
	}

	private String getProductName() {
		if (productName == null) {
			try {
				productName = dbConnection.getConnection().getMetaData().getDatabaseProductName();
			} catch (SQLException e) {
				// A failing metadata call is wrapped unchecked, so isDerby and the other checks
				// throw instead of returning false.
				throw new RuntimeException(e);
			}
		}
		return productName;
	}

	public boolean isDerby() {
		// Case-insensitive substring match on the product name; for example, "Apache Derby"
		// lowercased contains "derby".
		return getProductName().toLowerCase().contains("derby");
	}

	public boolean isOracle() {
		return getProductName().toLowerCase().contains("oracle");
	}

	public boolean isPostgreSql() {
		return getProductName().toLowerCase().contains("postgres");
	}

	public SQLDialect getSQLDialect() {
		return new SQLDialect(isDerby());
	}

	/**
	 * Führt eine Anweisung zur Änderung der Tabellenstruktur aus.
	 * @return false, wenn sie fehlschlägt (z.B. weil die Tabelle schon existiert)
	 */
	public boolean alterTable(String sql) {
		try {
			Statement st = dbConnection.getConnection().createStatement();
			try {
				st.execute(sql);
			} finally {
				// Closed in finally so a failing statement is still closed; the SQLException still
				// reaches the outer catch.
				st.close();
			}
			return true;
		} catch (SQLException e) {
			// Any SQLException counts here, not only an existing table, so a malformed statement
			// also just yields false.
			return false;
		}
	}

	/**
	 * Legt die Tabellen an, die noch fehlen.
	 */
	public void alterTableStructures() {
		// Each CREATE TABLE runs on its own and its result is ignored. A table that already exists
		// is kept as it is, the others are still created, and existing tables get no new columns.
		alterTable("CREATE TABLE therapeut (therapeut_nr INTEGER PRIMARY KEY, name VARCHAR(100), "
				+ "vorname VARCHAR(100), login VARCHAR(100))");
		alterTable("CREATE TABLE zpt_rollen (rollennr INTEGER PRIMARY KEY, rolle VARCHAR(100))");
		alterTable("CREATE TABLE klient (klient_nr INTEGER PRIMARY KEY, therapeut_nr INTEGER, "
				+ "name VARCHAR(100), vorname VARCHAR(100), musterfall CHAR(1))");
		alterTable("CREATE TABLE zpt_sitzungstypen_kat (id INTEGER PRIMARY KEY)");
		alterTable("CREATE TABLE zpt_sitzungstypen_kat2 (id INTEGER PRIMARY KEY, kat_1_id INTEGER, "
				+ "name VARCHAR(100), mit_zaehlung CHAR(1))");
		alterTable("CREATE TABLE sitzungstypen (sitzungstypen_nr INTEGER PRIMARY KEY, "
				+ "sitzungstypen_name VARCHAR(100), kategorie_nr INTEGER)");
		alterTable("CREATE TABLE sitzungen (sitzungs_nr INTEGER PRIMARY KEY, klient_nr INTEGER, "
				+ "therapeut_nr INTEGER, sitzungs_datum DATE, sitzungstypen_nr INTEGER)");
		alterTable("CREATE TABLE sitzungen_zaehler (sitzungs_nr INTEGER PRIMARY KEY, sitzungs_typ INTEGER, "
				+ "klient_nr INTEGER, zaehler INTEGER, kategorie_nr INTEGER)");
		alterTable("CREATE TABLE test (id INTEGER PRIMARY KEY, testname VARCHAR(200), "
				+ "graphicsdefaultsettings VARCHAR(4000), graphicsdefaultsettings2 VARCHAR(4000))");
		alterTable("CREATE TABLE testsession (id INTEGER PRIMARY KEY, testid INTEGER, testcompleted CHAR(1))");
		alterTable("CREATE TABLE zpt_sitzung_testsession (sitzungs_nr INTEGER, testsessionid INTEGER)");
		alterTable("CREATE TABLE item (id INTEGER PRIMARY KEY, testid INTEGER, itemno INTEGER, "
				+ "itemname VARCHAR(200), scaleno INTEGER)");
		alterTable("CREATE TABLE subtest (testid INTEGER, subtestno INTEGER, subtestname VARCHAR(200))");
		alterTable("CREATE TABLE subtestitem (testid INTEGER, subtestno INTEGER, itemno INTEGER)");
		alterTable("CREATE TABLE subtestnormvalue (testid INTEGER, subtestno INTEGER, datasource VARCHAR(100), "
				+ "mittelwert DOUBLE PRECISION, standardabweichung DOUBLE PRECISION)");
		alterTable("CREATE TABLE answerscalepoint (id INTEGER PRIMARY KEY, testid INTEGER, scaleno INTEGER, "
				+ "scalevalue INTEGER, answertext VARCHAR(200))");
		alterTable("CREATE TABLE treenode (id INTEGER PRIMARY KEY, testid INTEGER, treenodeno INTEGER, "
				+ "parentno INTEGER, name VARCHAR(200))");
		alterTable("CREATE TABLE answer (testid INTEGER, testsessionid INTEGER, itemno INTEGER, "
				+ "treenodepath VARCHAR(100), answervalue DOUBLE PRECISION)");
		alterTable("CREATE TABLE zpt_diagnose (klient_nr INTEGER, sitzungs_nr INTEGER, art INTEGER, "
				+ "diagnose INTEGER)");
	}
}
