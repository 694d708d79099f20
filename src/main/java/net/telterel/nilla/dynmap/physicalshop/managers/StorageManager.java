/*
 * Persists shop snapshots in an SQLite table keyed by world name and sign block coordinates. The
 * constructor opens the database and creates the table if it is missing. It then loads every row
 * into ShopManager, so ShopManager must already exist. UpdateShop, InsertShop and DeleteShop build
 * SQL text by concatenation, pass strings through escape, and send the result through DBCore.
 * Their absent-term sentinels match MapShop: -1 for rates and capital, and empty text for
 * currencies. closeConnection ends the DBCore connection on plugin disable.
 */
package net.telterel.nilla.dynmap.physicalshop.managers;

import com.wolvereness.physicalshop.Shop;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.telterel.nilla.dynmap.physicalshop.DynmapPhysicalShop;
import net.telterel.nilla.dynmap.physicalshop.MapShop;
import net.telterel.nilla.dynmap.physicalshop.storage.DBCore;
import net.telterel.nilla.dynmap.physicalshop.storage.SQLiteCore;

import org.bukkit.Location;

public final class StorageManager {

    private DBCore core;
    private DynmapPhysicalShop plugin = DynmapPhysicalShop.getInstance();

    /**
     * Order matters: the table has to exist before loadShopData selects from it.
     */
    public StorageManager() {
        initiateDB();
        migrateDB();
        loadShopData();
    }

    private void migrateDB() {
        // No schema migrations yet
    }


    private void initiateDB() {
        HashMap<String, String> htSQLite = new HashMap<String, String>();
        // Maps each table name to its CREATE statement; only tables that existsTable reports
        // missing are created. Column defaults mirror the MapShop sentinels, and x, y and z hold
        // block coordinates.
        htSQLite.put("physicalshops", "CREATE TABLE IF NOT EXISTS `physicalshops` "
                + "(  "
                + "`id` bigint(20) PRIMARY KEY, "
                + "`world` varchar(25) default NULL, "
                + " `x` integer(10) default 0, "
                + " `y` integer(10) default -1, "
                + " `z` integer(10) default 0, "
                + " `buy_currency` varchar(50) default '', "
                + " `buy_rate_amount` integer(10) default -1, "
                + " `buy_rate_price` integer(10) default -1, "
                + " `buy_capital` integer(10) default -1, "
                + " `sell_currency` varchar(50) default '', "
                + " `sell_rate_amount` integer(10) default -1, "
                + " `sell_rate_price` integer(10) default -1, "
                + " `sell_capital` integer(10) default -1, "
                + " `shop_items` integer(10) default -1, "
                + " `material` varchar(50) default '', "
                + " `owner_name` varchar(50) default '' "
                + " )");
        core = new SQLiteCore("Dynmap-PhysicalShop", plugin.getDataFolder().getPath());
        if (core.checkConnection()) {
            DynmapPhysicalShop.info("SQLite Connection successful");
            // Create our Database tables if they don't already exist.
            for (String sTable : htSQLite.keySet()) {
                if (!core.existsTable(sTable)) {
                    DynmapPhysicalShop.info("Creating table: " + sTable);
                    core.execute(htSQLite.get(sTable));
                }
            }
        } else {
            // Startup continues after this, and table creation is skipped.
            DynmapPhysicalShop.severe("SQLite Connection failed");
        }
    }

    public void closeConnection() {
        core.close();
    }

    /**
     * Clears the current list in place first, so any reference obtained earlier from getShops is
     * emptied. It then installs a new list read from the database. Example: 3 readable rows log "3
     * Shop Markers Loaded".
     */
    public void loadShopData() {
        List<MapShop> ms = plugin.getShopManager().getShops();
        ms.clear();
        ms = loadShopsFromDb();
        plugin.getShopManager().setShopList(ms);
        DynmapPhysicalShop.info(ms.size() + " Shop Markers Loaded");
    }

    /**
     * Returns every row that MapShop could build, or an empty list when select returns null. Runs
     * synchronized on this manager.
     */
    public List<MapShop> loadShopsFromDb() {
        List<MapShop> shops = new ArrayList<MapShop>();
        synchronized (this)
        {
            String query = "SELECT * from physicalshops;";
            ResultSet res = core.select(query);
            if (res != null) {
                try {
                    while (res.next()) {
                        try {
                            // A row that throws is logged by its message and skipped, so one
                            // unreadable row does not stop the rest. A failure of next itself ends
                            // the loop but keeps the rows already read.
                            MapShop ms = new MapShop(res);
                            if (ms != null) {
                                shops.add(ms);
                            }
                        } catch (Exception ex) {
                            plugin.getLogger().info(ex.getMessage());
                        }
                    }
                } catch (SQLException ex) {
                    // Logged with a null message, so only the exception details appear.
                    Logger.getLogger(StorageManager.class.getName()).log(Level.SEVERE, null, ex);
                } finally {
                    // Closing the result set closes its statement too.
                    try {
                        res.close();
                    } catch (SQLException ex) {
                        Logger.getLogger(StorageManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }

        return shops;
    }

    // Doubles single quotes so a value cannot break out of an SQL string literal
    private static String escape(String value) {
        // Example: it's becomes it''s. A null value turns into the text null through
        // String.valueOf(Object).
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Rewrites every non-key column of the row at the sign's world and block coordinates, the same
     * key ShopManager matches on. If no row has that key, nothing changes. A null rate writes -1
     * for amount, price and capital, and a null currency writes empty text.
     */
    public void UpdateShop(Shop s) {
        Location l = s.getSign().getBlock().getLocation();

        String sBuyCurrency = "";
        if (s.getBuyCurrency() != null) {
            sBuyCurrency = s.getBuyCurrency().toString();
        }

        String sSellCurrency = "";
        if (s.getSellCurrency() != null) {
            sSellCurrency = s.getSellCurrency().toString();
        }
        int iBuyRateAmount = -1;
        int iBuyRatePrice = -1;
        int iBuyCapital = -1;
        if (s.getBuyRate() != null) {
            iBuyRateAmount = s.getBuyRate().getAmount();
            iBuyRatePrice = s.getBuyRate().getPrice();
            iBuyCapital = s.getShopBuyCapital();
        }

        int iSellRateAmount = -1;
        int iSellRatePrice = -1;
        int iSellCapital = -1;
        if (s.getSellRate() != null) {
            iSellRateAmount = s.getSellRate().getAmount();
            iSellRatePrice = s.getSellRate().getPrice();
            iSellCapital = s.getShopSellCapital();
        }

        String query = "UPDATE `physicalshops` set ";
        // Numbers are written unquoted, while strings are quoted and escaped.
        query += "material='" + escape(s.getMaterial().toString()) + "'";
        query += ",owner_name='" + escape(s.getOwnerName()) + "'";
        query += ",shop_items=" + s.getShopItems();
        query += ",buy_currency='" + escape(sBuyCurrency) + "'";
        query += ",buy_rate_amount=" + iBuyRateAmount;
        query += ",buy_rate_price=" + iBuyRatePrice;
        query += ",buy_capital=" + iBuyCapital;
        query += ",sell_currency='" + escape(sSellCurrency) + "'";
        query += ",sell_rate_amount=" + iSellRateAmount;
        query += ",sell_rate_price=" + iSellRatePrice;
        query += ",sell_capital=" + iSellCapital;
        // Example: world "world" at block 10, 64, -3 gives WHERE world='world' AND x=10 AND y=64
        // AND z=-3;
        query += " WHERE world='" + escape(l.getWorld().getName()) + "'"
                + " AND x=" + l.getBlockX()
                + " AND y=" + l.getBlockY()
                + " AND z=" + l.getBlockZ() + ";";
        core.execute(query);
    }

    /**
     * Adds one row using the same value rules as UpdateShop; the id column is not supplied.
     */
    public void InsertShop(Shop s) {
        Location l = s.getSign().getBlock().getLocation();

        String sBuyCurrency = "";
        if (s.getBuyCurrency() != null) {
            sBuyCurrency = s.getBuyCurrency().toString();
        }
        String sSellCurrency = "";
        if (s.getSellCurrency() != null) {
            sSellCurrency = s.getSellCurrency().toString();
        }
        int iBuyRateAmount = -1;
        int iBuyRatePrice = -1;
        int iBuyCapital = -1;
        if (s.getBuyRate() != null) {
            iBuyRateAmount = s.getBuyRate().getAmount();
            iBuyRatePrice = s.getBuyRate().getPrice();
            iBuyCapital = s.getShopBuyCapital();
        }

        int iSellRateAmount = -1;
        int iSellRatePrice = -1;
        int iSellCapital = -1;
        if (s.getSellRate() != null) {
            iSellRateAmount = s.getSellRate().getAmount();
            iSellRatePrice = s.getSellRate().getPrice();
            iSellCapital = s.getShopSellCapital();
        }
        // The column order here must match the order of the values built below.
        String query = "INSERT INTO `physicalshops` (`world`, `x`, `y`, `z`, `material`, `owner_name`, `shop_items`, `buy_currency`, `buy_rate_amount`, `buy_rate_price`, `buy_capital`, `sell_currency`, `sell_rate_amount`, `sell_rate_price`, `sell_capital`) ";

        String values = "VALUES ( '" + escape(l.getWorld().getName()) + "',"
                + l.getBlockX() + ","
                + l.getBlockY() + ","
                + l.getBlockZ() + ","
                + "'" + escape(s.getMaterial().toString()) + "'"
                + ",'" + escape(s.getOwnerName()) + "'"
                + "," + s.getShopItems()
                + ",'" + escape(sBuyCurrency) + "'"
                + "," + iBuyRateAmount
                + "," + iBuyRatePrice
                + "," + iBuyCapital
                + ",'" + escape(sSellCurrency) + "'"
                + "," + iSellRateAmount
                + "," + iSellRatePrice
                + "," + iSellCapital + ");";
        core.insert(query + values);
        DynmapPhysicalShop.info("Created Shop for Player " + s.getOwnerName() + " ");
    }

    /**
     * Removes every row at the sign's world and block coordinates.
     */
    public void DeleteShop(Shop s) {
        Location l = s.getSign().getBlock().getLocation();
        String query = "DELETE FROM `physicalshops` WHERE world = '" + escape(l.getWorld().getName()) + "'"
                + " AND x=" + l.getBlockX()
                + " AND y=" + l.getBlockY()
                + " AND z=" + l.getBlockZ() + ";";
        core.delete(query);
    }

}
