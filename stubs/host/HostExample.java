package host;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import persister.PersisterFactory2;

import ralritix.AutoShow;
import ralritix.GraphicsEval;
import ralritix.GraphicsEvalData;
import ralritix.Research;

import util.DBConnection;

/**
 * STAND-IN für das Hauptprogramm der Praxis, das die Auswertung als Bibliothek aufruft: es öffnet
 * eine JDBC-Verbindung und ruft je Befehl eine Funktion der Schnittstelle auf. Dazu kommt das
 * Anlegen einer Beispieldatenbank (Schema aus PersisterFactory2, Daten aus stubs/sample-data.sql).
 *
 * Aufruf: HostExample JDBC-URL [user password] befehl argumente
 */
public class HostExample {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Aufruf: HostExample <jdbc-url> [-u user password] <befehl> ...\n"
				+ "  createdb                        Schema anlegen, Beispieldaten laden\n"
				+ "  configure <testId>              GraphicsEval.configureGraphics\n"
				+ "  start <testsessionId> [CONFIG_DIALOG|CHART_LINE|CHART_BIPOLAR]\n"
				+ "                                  GraphicsEval.startGraphics\n"
				+ "  subtests <testsessionId> <CHART_LINE|CHART_BIPOLAR> <datei.png|.jpg> <subtestNr>...\n"
				+ "                                  GraphicsEval.getGraphicsForSubtests\n"
				+ "  research                        Research.startResearch");
			System.exit(2);
		}
		int a = 0;
		String url = args[a++];
		String user = null, password = null;
		if (args[a].equals("-u")) {
			user = args[a + 1];
			password = args[a + 2];
			a += 3;
		}
		DBConnection.registerDBDrivers();
		Connection conn = user == null ? DriverManager.getConnection(url)
				: DriverManager.getConnection(url, user, password);
		String cmd = args[a++];
		if (cmd.equals("createdb")) {
			new PersisterFactory2(new DBConnection(conn));
			loadSampleData(conn, "stubs/sample-data.sql");
			System.out.println("Beispieldatenbank angelegt.");
		} else if (cmd.equals("configure")) {
			GraphicsEval.configureGraphics(conn, password, Long.parseLong(args[a]), null);
		} else if (cmd.equals("start")) {
			AutoShow show = a + 1 < args.length ? AutoShow.valueOf(args[a + 1]) : AutoShow.CONFIG_DIALOG;
			GraphicsEval.startGraphics(conn, password, Long.parseLong(args[a]), null, show);
			// the charts are shown by a worker thread; wait until their report is closed
			if (show != AutoShow.CONFIG_DIALOG)
				draratec.graphics.GraphicsDisplay.getInstance().waitForCompletion();
		} else if (cmd.equals("subtests")) {
			long tsId = Long.parseLong(args[a]);
			AutoShow type = AutoShow.valueOf(args[a + 1]);
			String file = args[a + 2];
			List<Long> nos = new ArrayList<Long>();
			for (int i = a + 3; i < args.length; i++) nos.add(Long.parseLong(args[i]));
			GraphicsEvalData data = GraphicsEval.getGraphicsForSubtests(conn, password, tsId, nos, type);
			long key = type == AutoShow.CHART_BIPOLAR ? 0 : nos.get(0);
			data.writeGraph2File(key, file);
			System.out.println(data.getHtmlTable(key));
		} else if (cmd.equals("research")) {
			Research.startResearch(conn, password, (java.awt.Frame) null);
		} else {
			System.err.println("Unbekannter Befehl: " + cmd);
			System.exit(2);
		}
		conn.close();
		System.exit(0);
	}

	/**
	 * Führt die Anweisungen der SQL-Datei aus (je Anweisung eine Zeile mit ';' am Ende,
	 * Kommentarzeilen mit '--').
	 */
	public static void loadSampleData(Connection conn, String sqlFile) throws IOException, SQLException {
		Statement st = conn.createStatement();
		for (String line : Files.readAllLines(Paths.get(sqlFile), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("--")) continue;
			st.execute(line.endsWith(";") ? line.substring(0, line.length() - 1) : line);
		}
		st.close();
	}
}
