package screen.dialogs;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import persister.PersisterFactory;

import util.DBConnection;
import util.SwingUtil;

/**
 * Modal database login (JDBC URL, user, password), shown by its constructor. A failed login shows
 * the database's reason and lets the user try again; "Abbrechen" or closing the window ends the
 * program, since the programs started with it need a login.
 */
public class dbLoginDialog extends JDialog {

	private JTextField urlTextField = null;
	private JTextField userTextField = null;
	private JPasswordField passwordField = null;
	private JButton loginButton = null;
	private JButton cancelButton = null;
	private PersisterFactory persisterFactory = null;

	public dbLoginDialog() {
		super((Frame) null, "Datenbank-Anmeldung", true);
		initialize();
		pack();
		SwingUtil.centerWindow(this);
		setVisible(true);
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		// Column 0 the labels, column 1 the fields; the buttons below.
		JPanel fieldPanel = new JPanel(new GridBagLayout());
		String[] labels = { "JDBC-URL:", "Benutzer:", "Paßwort:" };
		JTextField[] fields = { getUrlTextField(), getUserTextField(), getPasswordField() };
		for (int row = 0; row < labels.length; row++) {
			GridBagConstraints labelConstraints = new GridBagConstraints();
			labelConstraints.gridx = 0;
			labelConstraints.gridy = row;
			labelConstraints.anchor = GridBagConstraints.EAST;
			labelConstraints.insets = new Insets(3, 5, 3, 5);
			fieldPanel.add(new JLabel(labels[row]), labelConstraints);
			GridBagConstraints fieldConstraints = new GridBagConstraints();
			fieldConstraints.gridx = 1;
			fieldConstraints.gridy = row;
			fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
			fieldConstraints.weightx = 1.0;
			fieldConstraints.insets = new Insets(3, 5, 3, 5);
			fieldPanel.add(fields[row], fieldConstraints);
		}
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(getLoginButton());
		buttonPanel.add(getCancelButton());
		getContentPane().setLayout(new BorderLayout(5, 5));
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(getLoginButton());
	}

	private JTextField getUrlTextField() {
		if (urlTextField == null) {
			urlTextField = new JTextField("jdbc:derby:fgdb", 30);
		}
		return urlTextField;
	}

	private JTextField getUserTextField() {
		if (userTextField == null) {
			userTextField = new JTextField(15);
		}
		return userTextField;
	}

	private JPasswordField getPasswordField() {
		if (passwordField == null) {
			passwordField = new JPasswordField(15);
		}
		return passwordField;
	}

	private JButton getLoginButton() {
		if (loginButton == null) {
			loginButton = new JButton("Anmelden");
			loginButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					login();
				}
			});
		}
		return loginButton;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton("Abbrechen");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.exit(0);
				}
			});
		}
		return cancelButton;
	}

	/**
	 * Opens the connection; on success the dialog closes, on failure it stays open and shows why.
	 * Without a user name the connection is opened without user and password.
	 */
	private void login() {
		String url = getUrlTextField().getText().trim();
		String user = getUserTextField().getText().trim();
		try {
			Connection conn = user.length() == 0 ? DriverManager.getConnection(url)
					: DriverManager.getConnection(url, user,
							new String(getPasswordField().getPassword()));
			persisterFactory = new PersisterFactory(new DBConnection(conn));
			dispose();
		} catch (SQLException ex) {
			JOptionPane.showMessageDialog(this, "Die Anmeldung ist fehlgeschlagen:\n"
					+ ex.getMessage(), "Anmeldung", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * @return the factory of the opened connection
	 */
	public PersisterFactory getPersisterFactory() {
		return persisterFactory;
	}
}
