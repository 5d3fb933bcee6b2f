/*
 * Opens the researcher mask in a modal dialog. Each public startResearch overload casts its Dialog
 * or Frame parent to Component and delegates to the private overload. That overload builds a
 * persister factory from the connection and password, creates an empty ResearchConfigDetails and
 * passes both to showMainPanel. showMainPanel wraps a ResearchMainPanel in an 800x600 centered
 * dialog, owned by the parent when the parent is a Dialog or Frame; main does the same after a
 * database login.
 */
package ralritix;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.SQLException;

import javax.swing.JDialog;

import draratec.config.ResearchConfigDetails;
import draratec.research.ResearchMainPanel;

import persister.PersisterFactory2;

import screen.dialogs.dbLoginDialog;

import util.DBConnection;
import util.SwingUtil;

/**
 * Ruft den Auswerter-/Forschermodus des Psychotools auf.
 * 
 */
public class Research extends CommonStarter {

	
	@Deprecated
	public static void startResearch(Connection dbConn, Dialog parentDialog)
	throws IllegalArgumentException, SQLException {
		// The cast picks the private Component overload; this deprecated variant passes a null
		// password.
		startResearch(dbConn, null, (Component) parentDialog);
	}
	
	public static void startResearch(Connection dbConn, String password, Dialog parentDialog)
	throws IllegalArgumentException, SQLException {
		// Without the cast, overload resolution would pick this same method, and it would call
		// itself endlessly.
		startResearch(dbConn, password, (Component) parentDialog);
	}

	@Deprecated
	public static void startResearch(Connection dbConn, Frame parentFrame)
	throws IllegalArgumentException, SQLException {
		startResearch(dbConn, null, (Component) parentFrame);
	}
	
	public static void startResearch(Connection dbConn, String password, Frame parentFrame)
	throws IllegalArgumentException, SQLException {
		startResearch(dbConn, password, (Component) parentFrame);
	}
	
	private static void startResearch(Connection dbConn, String password, Component parentDialog)
	throws IllegalArgumentException, SQLException {
		// The configuration starts empty here, so the panel opens with no preset selection.
		PersisterFactory2 pf = initPersisterFactory(dbConn, password);
		
		ResearchConfigDetails conf = new ResearchConfigDetails();
		
		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, parentDialog);
	}

	/**
	 * Zum Testen: Forschermaske nach Datenbank-Login starten
	 */
	public static void main(String[] args) {
		// Drivers are registered before the login dialog creates the persister factory that the
		// mask reads from.
		DBConnection.registerDBDrivers();
		dbLoginDialog loginDialog = new dbLoginDialog();
		PersisterFactory2 pf = new PersisterFactory2(loginDialog.getPersisterFactory());
		ResearchConfigDetails conf = new ResearchConfigDetails();
		
		showMainPanel(pf, conf, JDialog.DISPOSE_ON_CLOSE, null);
	}

	/**
	 * pf != null, conf != null, parentDialog darf null sein
	 */
	private static void showMainPanel(PersisterFactory2 pf, ResearchConfigDetails conf,
			int defaultCloseOperation, Component parentDialog) {
		JDialog rframe;
		// Only Dialog and Frame parents become owners; any other Component, like null, gives an
		// ownerless dialog.
		if (parentDialog != null) {
			if (parentDialog instanceof Dialog)
				rframe = new JDialog((Dialog)parentDialog);
			else if (parentDialog instanceof Frame)
				rframe = new JDialog((Frame)parentDialog);
			else
				rframe = new JDialog();
		} else rframe = new JDialog();
		rframe.setTitle("Forschermaske");
		
		ResearchMainPanel rp = new ResearchMainPanel(pf);
		rp.setConfig(conf);
		
		rframe.getContentPane().add(rp);
		rframe.setSize(800, 600);
		SwingUtil.centerWindow(rframe);
		rframe.setDefaultCloseOperation(defaultCloseOperation);
		// Being modal, setVisible blocks the caller until the researcher closes the mask.
		rframe.setModal(true);
		rframe.setVisible(true);
	}
}
