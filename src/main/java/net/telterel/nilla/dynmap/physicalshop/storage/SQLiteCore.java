/*
 * Turns each DBCore call into JDBC on one SQLite connection that every method reaches through
 * getConnection. An SQLException is answered with false, null or nothing after it is logged
 * through DynmapPhysicalShop.severe, so a caller has to check those results. insert and delete add
 * nothing to execute, so any statement text works through them.
 */
package net.telterel.nilla.dynmap.physicalshop.storage;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.telterel.nilla.dynmap.physicalshop.DynmapPhysicalShop;

/**
 * DBCore over the SQLite file <dbLocation>/<dbName>.db. One connection is opened on first use and
 * kept until close.
 */
public class SQLiteCore implements DBCore {

    private final String url;
    private Connection connection;

    public SQLiteCore(String dbName, String dbLocation) {
        File folder = new File(dbLocation);
        // On the first start nothing has made the plugin's data folder yet.
        folder.mkdirs();
        // For example, dbName "shops" and dbLocation "plugins/x" give
        // jdbc:sqlite:plugins/x/shops.db; the SQLite driver creates the file on the first connect
        // if it is missing.
        url = "jdbc:sqlite:" + new File(folder, dbName + ".db").getPath();
    }

    private Connection getConnection() throws SQLException {
        // A closed connection is replaced rather than reused, so a call made after close opens a
        // new one.
        if (connection == null || connection.isClosed()) {
            connection = DriverManager.getConnection(url);
        }
        return connection;
    }

    public boolean checkConnection() {
        try {
            return getConnection() != null;
        } catch (SQLException ex) {
            DynmapPhysicalShop.severe("SQLite error: " + ex.getMessage());
            return false;
        }
    }

    public boolean existsTable(String table) {
        try {
            // JDBC treats the name as a LIKE pattern, so _ and % in it match other characters, and
            // any matching row counts as the table existing.
            ResultSet res = getConnection().getMetaData().getTables(null, null, table, null);
            boolean exists = res.next();
            res.close();
            return exists;
        } catch (SQLException ex) {
            DynmapPhysicalShop.severe("SQLite error: " + ex.getMessage());
            return false;
        }
    }

    public void execute(String query) {
        try {
            Statement statement = getConnection().createStatement();
            statement.execute(query);
            statement.close();
        } catch (SQLException ex) {
            DynmapPhysicalShop.severe("SQLite error: " + ex.getMessage());
        }
    }

    /**
     * The statement stays open while the caller reads the result set, and closes with it.
     */
    public ResultSet select(String query) {
        try {
            Statement statement = getConnection().createStatement();
            // The caller owns closing the result set, which is what releases the statement.
            statement.closeOnCompletion();
            return statement.executeQuery(query);
        } catch (SQLException ex) {
            DynmapPhysicalShop.severe("SQLite error: " + ex.getMessage());
            return null;
        }
    }

    public void insert(String query) {
        execute(query);
    }

    public void delete(String query) {
        execute(query);
    }

    public void close() {
        try {
            // Only the cached connection is closed; a later call opens another through
            // getConnection.
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException ex) {
            DynmapPhysicalShop.severe("SQLite error: " + ex.getMessage());
        }
    }
}
