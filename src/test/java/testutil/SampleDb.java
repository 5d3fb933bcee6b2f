package testutil;

import java.sql.Connection;
import java.sql.DriverManager;

import host.HostExample;

import persister.PersisterFactory2;

import util.DBConnection;

/**
 * A new in-memory Derby database with the schema and the sample data of stubs/sample-data.sql.
 */
public class SampleDb {

	private static int count;

	public static Connection open() throws Exception {
		Connection c = DriverManager.getConnection("jdbc:derby:memory:sample" + (count++) + ";create=true");
		new PersisterFactory2(new DBConnection(c));
		HostExample.loadSampleData(c, "stubs/sample-data.sql");
		return c;
	}

	public static PersisterFactory2 openFactory() throws Exception {
		return new PersisterFactory2(new DBConnection(open()));
	}
}
