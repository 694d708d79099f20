package net.telterel.nilla.dynmap.physicalshop.storage;

import java.sql.ResultSet;

/**
 * The database calls StorageManager makes. An SQL error is logged, not thrown.
 */
public interface DBCore {

    boolean checkConnection();

    boolean existsTable(String table);

    void execute(String query);

    /**
     * Returns null on an SQL error.
     */
    ResultSet select(String query);

    void insert(String query);

    void delete(String query);

    void close();
}
