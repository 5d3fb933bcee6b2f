/*
 * Supplies persisters for several entity types and extends the inherited schema setup with SQL
 * that differs per database. createPersisterForClass maps a requested class to a new persister
 * bound to this factory and hands any other class to the parent; the two getters fetch through
 * getPersister and cast the result. alterTableStructures first runs the inherited changes, then
 * sends views, functions, triggers and indexes through alterTable, choosing statements with
 * isOracle, isDerby and isPostgreSql. On Derby and PostgreSQL a per-client session counter lives
 * in the table sitzungen_zaehler and is kept current by triggers, while on Oracle the view
 * computes it.
 */
package persister;

import entity.Klient;
import entity.PIT;
import entity.Therapeut;
import entity.ZPT_Rollen;

import ralritix.FGSettings;

import util.DBConnection;

public class PersisterFactory2 extends PersisterFactory {

    /**
     * Passes the connection straight to the parent factory.
     */
    public PersisterFactory2(DBConnection dbConnection) {
	super(dbConnection);
    }

    /**
     * Builds a second factory on the connection of an existing one; only the connection is taken
     * from pf.
     */
    public PersisterFactory2(PersisterFactory pf) {
	super(pf.getDbConnection());
    }

    /**
     * Classes are compared by identity with ==, so a subclass of a listed entity is not matched
     * here and goes to the parent.
     */
    @Override
    protected BasePersister createPersisterForClass (Class entityClass) {
	if (entityClass == ZPT_Rollen.class) {
	    return new ZPT_RollenPersister (this);
	}
	else if (entityClass == Therapeut.class) {
	    return new TherapeutPersister (this);
	}
	else if (entityClass == Klient.class) {
	    return new KlientPersister (this);
	}
	else if (entityClass == PIT.class) {
	    return new PITPersister (this);
	}
	else if (entityClass == EvaluationPersister.class) {
	    return new EvaluationPersister (this);
	}
	else {
	    // Any class not listed above keeps the persister the parent factory would create.
	    return super.createPersisterForClass(entityClass);
	}
    }

    
    /**
     * Setzt Änderungen in der
     * Tabellenstruktur
     * um
     */
    @Override
    public void alterTableStructures() {
		// The inherited structure changes run before the views, functions, triggers and indexes
		// added below.
		super.alterTableStructures();
		
		// Registers TO_CHAR for Derby as a Java static method, declared DETERMINISTIC and NO SQL,
		// so the same SQL calling TO_CHAR can run on Derby.
		if (isDerby()) {
		    alterTable("create function TO_CHAR(d DATE, pattern VARCHAR(100)) \n" +
			    "returns VARCHAR(100) \n" +
			    "language java parameter style java \n" +
			    "DETERMINISTIC \n" +
			    "external name 'persister.sqldialects.DerbyFuncs.TO_CHAR' \n" +
			    "NO SQL \n");
		}
	
		if (isOracle()||isPostgreSql()) { // Für Oracle und PostgreSQL: CREATE OR REPLACE
		    // Yields one row per session of a client that is linked to a test session, joining
		    // klient, sitzungen, the link table zpt_sitzung_testsession and testsession.
		    alterTable("CREATE OR REPLACE VIEW klient2Test "
				+ "AS SELECT klient.klient_nr, sitzungen.sitzungs_nr, testsession.testid, "
				+ "testsession.id AS testsessionid, "
				+ "sitzungen.sitzungs_datum, klient.therapeut_nr, sitzungen.sitzungstypen_nr, "
				+ "testsession.testcompleted, klient.musterfall "
				+ "FROM klient JOIN sitzungen ON klient.klient_nr=sitzungen.klient_nr "
				+ "JOIN zpt_sitzung_testsession ON sitzungen.sitzungs_nr=zpt_sitzung_testsession.sitzungs_nr "
				+ "JOIN testsession ON zpt_sitzung_testsession.testsessionid = testsession.id");
		}   
		else if (isDerby()) {
		    // Derby gets an explicit drop before the create, so a view left over from an earlier
		    // run is replaced by the definition below.
		    alterTable("DROP VIEW klient2Test");
		    alterTable("CREATE VIEW klient2Test "
				+ "AS SELECT klient.klient_nr, sitzungen.sitzungs_nr, testsession.testid, "
				+ "testsession.id AS testsessionid, "
				+ "sitzungen.sitzungs_datum, klient.therapeut_nr, sitzungen.sitzungstypen_nr, "
				+ "testsession.testcompleted, klient.musterfall "
				+ "FROM klient JOIN sitzungen ON klient.klient_nr=sitzungen.klient_nr "
				+ "JOIN zpt_sitzung_testsession ON sitzungen.sitzungs_nr=zpt_sitzung_testsession.sitzungs_nr "
				+ "JOIN testsession ON zpt_sitzung_testsession.testsessionid = testsession.id");
		}
	
		/*
		 * Sicht sitzung2typ mit Zählung der Sitzungen je Kategorie
		 */

		if (isOracle()) {
		    // On Oracle the counter is computed when the view is read: for a category whose
		    // mit_zaehlung is 'J', ROW_NUMBER numbers a client's sessions of that category by
		    // date, so sessions on days 1, 5 and 9 get 1, 2 and 3; other categories get 0.
		    alterTable(
				"create or replace view sitzung2typ as select x.testsessionid, y.* "
					+ "FROM zpt_sitzung_testsession X JOIN "
					+ "(SELECT a.sitzungs_nr, a.sitzungs_datum, a.klient_nr, a.sitzungstypen_nr, "
					+ "kat2.id AS kat2nr, kat2.name AS kat2name, CASE kat2.mit_zaehlung "
					+ "WHEN 'J' THEN ROW_NUMBER() OVER (PARTITION BY klient_nr, kat2.id ORDER BY sitzungs_datum) "
					+ "\t ELSE 0 END AS sitzungstyp_zaehler, sitzungstypen_name "
					+ "FROM sitzungen A LEFT JOIN sitzungstypen st "
					+ "ON (a.sitzungstypen_nr = st.sitzungstypen_nr) "
					+ "JOIN zpt_sitzungstypen_kat2 kat2 ON (st.kategorie_nr = kat2.id)) Y "
					+ "ON X.sitzungs_nr=Y.sitzungs_nr");
		} else if (isDerby()) {
		    // Holds one counter row per session (sitzungs_nr is the primary key); the procedure
		    // and triggers below fill it and the Derby view reads it.
		    alterTable(
				    "CREATE TABLE sitzungen_zaehler("
				    + "sitzungs_nr integer PRIMARY KEY,"
				    + "sitzungs_typ integer,"
				    + "klient_nr integer,"
				    + "zaehler integer,"
				    + "kategorie_nr integer)");
	
		    // Declared MODIFIES SQL DATA because the Java procedure writes to sitzungen_zaehler;
		    // its two arguments bound the range of client numbers to recount.
		    alterTable(
				    "create procedure sitzungen_zaehlen(von integer, bis integer) \n"
				    + "language java parameter style java \n"
				    + "MODIFIES SQL DATA \n"
				    + "external name 'persister.sqldialects.DerbyFuncs.sitzungen_zaehlen'");
	
		    // Each trigger recounts only the one client whose row changed, passing that client
		    // number as both bounds.
		    alterTable(
				    "create trigger sitzungen_zaehlen_trigger_insert\n"
				    + "after insert \n"
				    + "on sitzungen\n"
				    + "REFERENCING NEW AS NEW\n"
				    + "for each row\n"
				    + "CALL sitzungen_zaehlen(NEW.klient_nr, NEW.klient_nr)\n");
	
		    // On update two triggers fire, one with the old and one with the new client number, so
		    // a session moved to another client leaves both clients recounted.
		    alterTable(
				"create trigger sitzungen_zaehlen_trigger_update_OLD\n"
				+ "after update\n"
				+ "on sitzungen\n"
				+ "REFERENCING OLD AS OLD\n"
				+ "for each row\n"
				+ "CALL sitzungen_zaehlen(OLD.klient_nr, OLD.klient_nr)\n");
		    alterTable(
				"create trigger sitzungen_zaehlen_trigger_update_NEW\n"
				+ "after update\n"
				+ "on sitzungen\n"
				+ "REFERENCING NEW AS NEW\n"
				+ "for each row\n"
				+ "CALL sitzungen_zaehlen(NEW.klient_nr, NEW.klient_nr)\n");
	
		    // The full recount runs only when alterTable returns true for this last trigger; it
		    // covers every client numbered from 1 to 99999999.
		    if (alterTable(
				"create trigger sitzungen_zaehlen_trigger_delete\n"
				+ "after delete\n"
				+ "on sitzungen\n"
				+ "REFERENCING OLD AS OLD\n"
				+ "for each row\n"
				+ "CALL sitzungen_zaehlen(OLD.klient_nr, OLD.klient_nr)\n")) {
			// Da bei Änderung an einem Trigger + Stored Procedure die Triggerfunktion
			// nur auf neu angelegte Daten angewendet wird, muss
			// sie manuell für alle bestehenden Daten ausgeführt werden.
			alterTable("CALL sitzungen_zaehlen(1,99999999)");
		    }
	
		    // Dropped and rebuilt for the same reason as klient2Test above; this version reads the
		    // stored counter through a LEFT JOIN on sitzungen_zaehler.
		    alterTable("drop view sitzung2typ");
		    alterTable(
				"create view sitzung2typ as select x.testsessionid, y.* "
					+ "FROM zpt_sitzung_testsession X JOIN "
					+ "(SELECT a.sitzungs_nr, a.sitzungs_datum, a.klient_nr, a.sitzungstypen_nr, sz.kategorie_nr AS kat2nr, kat2.name AS kat2name, "
					+ "CASE WHEN kat2.mit_zaehlung='J' THEN sz.zaehler\t "
					+ "ELSE 0 END AS sitzungstyp_zaehler, sitzungstypen_name "
					+ "FROM sitzungen A LEFT JOIN sitzungen_zaehler sz ON (a.sitzungs_nr=sz.sitzungs_nr)"
					+ "LEFT JOIN sitzungstypen st "
					+ "ON (a.sitzungstypen_nr = st.sitzungstypen_nr) "
					+ "JOIN zpt_sitzungstypen_kat2 kat2 ON (st.kategorie_nr = kat2.id)) Y "
					+ "ON X.sitzungs_nr=Y.sitzungs_nr");
		} else if (isPostgreSql()) {
		    // Rebuilds the counters for clients klnr1 to klnr2: it deletes their rows, then walks
		    // sessions of counted categories ordered by client, category, date and session number,
		    // restarting at 1 whenever client or category changes; for one client with two
		    // sessions in category 3 and one in category 4 it stores 1, 2 and 1. The quotes around
		    // J are doubled because the whole body is itself a single-quoted string.
		    alterTable(
				new StringBuilder().
					append("create or replace function sitzungen_zaehlen(integer, integer) returns void as '\n").
					append("declare\n").
					append("\t-- Parameter\n").
					append("\tklnr1 alias for $1;\n").
					append("\tklnr2 alias for $2;\n\n").
					append("\t-- Lokale Variablen\n").
					append("\tz record;\n").
					append("\takttyp integer := null;\n").
					append("\taktklnr integer := null;\n").
					append("\tzaehl integer := 1;\n").
					append("begin\n").
					append("\tdelete from sitzungen_zaehler where klient_nr between klnr1 and klnr2;\n").
					append("\tfor z in select s.sitzungs_nr, s.sitzungs_datum, s.sitzungstypen_nr, st.kategorie_nr, s.klient_nr\n").
					append("\t\tfrom sitzungen s\n").
					append("\t\tjoin sitzungstypen st on s.sitzungstypen_nr = st.sitzungstypen_nr\n").
					append("\t\tjoin zpt_sitzungstypen_kat2 k on st.kategorie_nr = k.id\n").
					append("\t\twhere\ts.klient_nr between klnr1 and klnr2\n").
					append("\t\t\tand k.mit_zaehlung =''J''\n").
					append("\t\torder by s.klient_nr, st.kategorie_nr, s.sitzungs_datum, s.sitzungs_nr\n").
					append("\tloop\n").
					append("\t\tif akttyp = z.kategorie_nr and aktklnr=z.klient_nr then\n").
					append("\t\t\tzaehl := zaehl + 1;\n").
					append("\t\telse\n").
					append("\t\t\tzaehl := 1;\n").
					append("\t\t\takttyp := z.kategorie_nr;\n").
					append("\t\t\taktklnr := z.klient_nr;\n").
					append("\t\tend if;\n").
					append("\t\tinsert into sitzungen_zaehler (sitzungs_nr, kategorie_nr, sitzungs_typ, zaehler, klient_nr) values (z.sitzungs_nr, z.kategorie_nr, z.sitzungstypen_nr, zaehl, z.klient_nr);\n").
					append("\tend loop;\n").
					append("end;\n").
					append("' language 'plpgsql'").toString()
			    );
	
		    // Trigger function that recounts the client of the OLD row, used for delete and
		    // update.
		    alterTable(
				new StringBuilder().
					append("create or replace function sitzungen_zaehler_trig_fun_delete_update() returns trigger as '\n").
					append("declare\n").
					append("begin\n").
					append("\tperform sitzungen_zaehlen(OLD.klient_nr, OLD.klient_nr);\n").
					append("\treturn new;\n").
					append("end;\n").
					append("' language 'plpgsql'").toString()
			    );
	
		    // Trigger function that recounts the client of the NEW row, used for insert and
		    // update.
		    alterTable(
				new StringBuilder().
					append("create or replace function sitzungen_zaehler_trig_fun_insert_update() returns trigger as '\n").
					append("declare\n").
					append("begin\n").
					append("\tperform sitzungen_zaehlen(NEW.klient_nr, NEW.klient_nr);\n").
					append("\treturn new;\n").
					append("end;\n").
					append("' language 'plpgsql'").toString()
			    );
	
		    // With this trigger and the next both firing on update, the old and the new client of
		    // a changed session are each recounted.
		    alterTable(
				new StringBuilder().
					append("create trigger sitzungen_zaehlen_trigger_delete_update\n").
					append("after delete or update\n").
					append("on sitzungen for each row\n").
					append("execute procedure sitzungen_zaehler_trig_fun_delete_update()\n").toString()
			    );
	
		    // As on Derby, all clients from 1 to 99999999 are recounted only when alterTable
		    // returns true for the last trigger; SELECT is used because sitzungen_zaehlen is a
		    // function here.
		    if (alterTable(
				new StringBuilder().
					append("create trigger sitzungen_zaehlen_trigger_insert_update\n").
					append("after insert or update\n").
					append("on sitzungen for each row\n").
					append("execute procedure sitzungen_zaehler_trig_fun_insert_update()").toString()
			    )) {
			// Da bei Änderung an einem Trigger + Stored Procedure die Triggerfunktion
			// nur auf neu angelegte Daten angewendet wird, muss
			// sie manuell für alle bestehenden Daten ausgeführt werden.
			alterTable("SELECT sitzungen_zaehlen(1,99999999)");
		    }
	
		    // Same shape as the Derby view: counted categories show the stored counter, all others
		    // 0.
		    alterTable("create or replace view sitzung2typ as select x.testsessionid, y.* "
				    + "FROM zpt_sitzung_testsession X JOIN "
				    + "(SELECT a.sitzungs_nr, a.sitzungs_datum, a.klient_nr, a.sitzungstypen_nr, sz.kategorie_nr AS kat2nr, kat2.name AS kat2name, "
				    + "CASE kat2.mit_zaehlung WHEN 'J' THEN sz.zaehler\t ELSE 0 END AS sitzungstyp_zaehler, sitzungstypen_name "
				    + "FROM sitzungen A LEFT JOIN sitzungen_zaehler sz ON (a.sitzungs_nr=sz.sitzungs_nr)"
				    + "LEFT JOIN sitzungstypen st "
				    + "ON (a.sitzungstypen_nr = st.sitzungstypen_nr) "
				    + "JOIN zpt_sitzungstypen_kat2 kat2 ON (st.kategorie_nr = kat2.id)) Y "
				    + "ON X.sitzungs_nr=Y.sitzungs_nr");
	
		}
		
		//DIAGNUMS VIEW
		FGSettings fgs = FGSettings.getInstance();
		// The test number and answer scale number come from the FGSettings instance and are
		// written into the view text, so changing those settings needs this method to run again
		// before the view follows them.
		if (isOracle()) {
		    // Oracle numbers a session's diagnoses per art with ROW_NUMBER over client, session
		    // and art.
		    alterTable(
	    		"CREATE OR REPLACE VIEW diagnums AS "
				+ "SELECT diag.*, "
				+ "ROW_NUMBER() OVER (PARTITION BY diag.klient_nr, diag.sitzungs_nr, diag.art ORDER BY diag.klient_nr, diag.sitzungs_nr, diag.art) AS diagnum, "
				+ "kat1.id kat1id, kat2.id kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
				+ "FROM zpt_diagnose diag "
				+ "JOIN answerscalepoint ans ON diag.diagnose = ans.scalevalue "
				+ "AND ans.testid = " + fgs.getDiagnosisTestNo() + " AND ans.scaleno = " + fgs.getDiagnosisAnswerScaleNo()
				+ " JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
				+ "JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
				+ "JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
				+ "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");
		} else if (isDerby()) {
		    // Derby drops and recreates the view; diagnum is the constant 1 here instead of a row
		    // number.
		    alterTable("drop view diagnums");
		    alterTable(
				"CREATE VIEW diagnums AS "
				+ "SELECT diag.*, 1 AS diagnum, "
				+ "kat1.id AS kat1id, kat2.id AS kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
				+ "FROM zpt_diagnose diag "
				+ "JOIN answerscalepoint ans ON diag.diagnose = ans.scalevalue "
				+ "AND ans.testid = " + fgs.getDiagnosisTestNo() + " AND ans.scaleno = " + fgs.getDiagnosisAnswerScaleNo()
				+ " JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
				+ "JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
				+ "JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
				+ "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");
		} else if (isPostgreSql()) {
		    // PostgreSQL uses the same constant diagnum of 1 as Derby.
		    alterTable(
				"CREATE OR REPLACE VIEW diagnums AS "
				+ "SELECT diag.*, 1 AS diagnum, "
				+ "kat1.id AS kat1id, kat2.id AS kat2id, sitz.sitzungstypen_nr AS sitztypnum, ans.answertext AS diagText "
				+ "FROM zpt_diagnose diag "
				+ "JOIN answerscalepoint ans ON diag.diagnose = ans.scalevalue "
				+ "AND ans.testid = " + fgs.getDiagnosisTestNo() + " AND ans.scaleno = " + fgs.getDiagnosisAnswerScaleNo()
				+ " JOIN sitzungen sitz ON diag.sitzungs_nr = sitz.sitzungs_nr "
				+ "JOIN sitzungstypen st ON sitz.sitzungstypen_nr = st.sitzungstypen_nr "
				+ "JOIN zpt_sitzungstypen_kat2 kat2 ON kat2.id = st.kategorie_nr "
				+ "JOIN zpt_sitzungstypen_kat kat1 ON kat1.id = kat2.kat_1_id");
		}
		// Load Indexes
		alterTable("CREATE INDEX answer_testid_itemno_idx ON answer (testid, itemno)");
		// The index statements run for every dialect on every call, and the result of alterTable
		// is not checked for any of them.
		alterTable("CREATE INDEX answer_testid_treenodepath_idx ON answer (testid, treenodepath)");
		alterTable("CREATE INDEX answer_testsessionid_itemno_idx ON answer (testsessionid, itemno)");
		alterTable("CREATE INDEX answerscale_id ON answerscale (id)");
		alterTable("CREATE INDEX answerscalepoint_id ON answerscalepoint (id)");
		alterTable("CREATE INDEX instruction_id ON instruction (id)");
		alterTable("CREATE INDEX item_id ON item (id)");
		alterTable("CREATE INDEX klient_klient_nr_idx ON klient (klient_nr)");
		alterTable("CREATE INDEX sitzungen_klient_nr_idx ON sitzungen (klient_nr)");
		alterTable("CREATE INDEX sitzungen_sitzungs_nr_idx ON sitzungen(sitzungs_nr)");
		alterTable("CREATE INDEX sitzungen_therapeut_nr_idx ON sitzungen (therapeut_nr)");
		// This index is on the counter table filled by the triggers above.
		alterTable("CREATE INDEX sitzungs_zaehler_klient_nr_idx ON sitzungen_zaehler (klient_nr)");
		alterTable("CREATE INDEX testsession_testid ON testsession (testid)");
		alterTable("CREATE INDEX treenode_id ON treenode (id)");
		alterTable("CREATE INDEX treenode_nodeno ON treenode (testid, treenodeno)");
		alterTable("CREATE INDEX s2t_sitzungs_nr ON zpt_sitzung_testsession (sitzungs_nr)");
		alterTable("CREATE INDEX s2t_testsessionid ON zpt_sitzung_testsession (testsessionid)");
		alterTable("CREATE INDEX subtest_testid_idx ON subtest (testid)");
		alterTable("CREATE INDEX subtestnormvalue_testid_subtestno_idx ON subtestnormvalue (testid, subtestno)");
		// The WHERE clause makes this a partial index that covers only test sessions whose
		// testcompleted is not 'N'.
		alterTable("CREATE INDEX testsession_completed_testids ON testsession(testid) WHERE testcompleted <> 'N'");	
    }
    
    

    public EvaluationPersister getEvaluationPersister() {
	return (EvaluationPersister) getPersister(EvaluationPersister.class);
    }
    
     /**
      * Looks up by the entity class PIT, which createPersisterForClass maps to a PITPersister.
      */
     public PITPersister getPITPersister() {
	return (PITPersister) getPersister(PIT.class);
    }
    
}
