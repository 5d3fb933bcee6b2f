package screen.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;

import persister.PersisterFactory2;

import testutil.Gui;
import testutil.SampleDb;

/**
 * The login as GraphicsEval.main and Research.main use it.
 */
public class dbLoginDialogTest {

	@Rule
	public Gui gui = new Gui();

	@Test
	public void wrongUrlShowsWhyThenRightUrlGivesTheFactory() throws Exception {
		String url = SampleDb.open().getMetaData().getURL();
		FutureTask<dbLoginDialog> login = Gui.start(dbLoginDialog::new);
		Dialog d = Gui.dialog("Datenbank-Anmeldung");
		JTextField urlField = Gui.find(d, JTextField.class, null);
		urlField.setText("jdbc:derby:memory:gibtsnicht");
		JButton ok = Gui.find(d, JButton.class, "Anmelden");
		// the message is modal: click without waiting for it
		SwingUtilities.invokeLater(ok::doClick);
		Dialog error = Gui.dialog("Anmeldung");
		String message = (String) Gui.find(error, JOptionPane.class, null).getMessage();
		assertTrue(message, message.startsWith("Die Anmeldung ist fehlgeschlagen:\n") && message.contains("gibtsnicht"));
		Gui.click(error, "");
		// the login's handler ends after the message: then the dialog is still open
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(d.isShowing());

		urlField.setText(url);
		Gui.click(d, "Anmelden");
		// as the mains take it
		PersisterFactory2 pf = new PersisterFactory2(login.get().getPersisterFactory());
		assertEquals("Befindlichkeitsbogen", pf.getTestPersister().retrieve(1).dbTestName);
	}
}
