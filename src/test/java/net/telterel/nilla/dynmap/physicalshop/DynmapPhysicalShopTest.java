/*
 * Runs the plug-in end to end on the test Server. Each test enables plug-ins in a chosen order and
 * drives shops through console lines (create, use, destroy, tick). It then checks the SQLite rows,
 * read over a separate JDBC connection, and the dynmap marker set. Rows change as soon as a shop
 * event fires, but markers change only when tick runs the plug-in's repeating refresh task. The
 * plug-in is disabled after each test so its task and layer go away.
 */
package net.telterel.nilla.dynmap.physicalshop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.wolvereness.physicalshop.Shop;
import com.wolvereness.physicalshop.events.ShopDestructionEvent;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.telterel.nilla.dynmap.physicalshop.storage.SQLiteCore;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.dynmap.DynmapPlugin;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerSet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in as the stand-in server loads it from its plugin.yml, beside the stand-in
 * dynmap and PhysicalShop, each test in its own data folder.
 */
public class DynmapPhysicalShopTest {

    /**
     * Also the name of the data folder and of the database file that sql opens.
     */
    private static final String NAME = "Dynmap-PhysicalShop";
    /**
     * Console words as Shop reads them: command, world, x y z, owner, material, items, then a
     * five-word group per side (rate amount, price, currency, capital).
     */
    private static final String BOTH = "create w 1 2 3 Ann STONE 10 buy 1 5 Gold 100 sell 2 3 Iron 50";
    private static final String BUY_ONLY = "create w 1 2 3 Ann STONE 10 buy 1 5 Gold 100";
    /**
     * Fifteen columns in a fixed order that sql reads by index. In the expected rows a side
     * without a rate reads -1, -1, an empty currency (the double space) and -1.
     */
    private static final String ROWS = "SELECT world, x, y, z, owner_name, material, shop_items, buy_rate_amount,"
            + " buy_rate_price, buy_currency, buy_capital, sell_rate_amount, sell_rate_price, sell_currency,"
            + " sell_capital FROM physicalshops";

    @TempDir
    File folder;
    private Server server;

    private void start(String... order) throws Exception {
        server = new Server(folder);
        // Maps "gone" to a null World, so a stored shop in that world gets a Location with no
        // world and the marker task skips it.
        server.unloadWorld("gone", false);
        for (String name : order) {
            server.getPluginManager().enablePlugin(server.getPluginManager().getPlugin(name));
        }
    }

    /**
     * Disables only this plug-in, which is what cancels its task and removes its layer between
     * tests.
     */
    @AfterEach
    public void stop() {
        if (server != null) {
            server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin(NAME));
        }
    }

    /**
     * The tests expect null here whenever the layer does not exist, before enabling or after
     * disabling.
     */
    private MarkerSet set() {
        DynmapPlugin dynmap = (DynmapPlugin) server.getPluginManager().getPlugin("dynmap");
        return dynmap.getMarkerAPI().getMarkerSet("physicalshops");
    }

    private List<String> markers() {
        List<String> markers = new ArrayList<String>();
        for (Marker marker : set().getMarkers()) {
            markers.add(marker.getMarkerID() + " " + marker.getLabel());
        }
        return markers;
    }

    // Runs SQL on the plug-in's database; a query's rows come back with their columns joined.
    private List<String> sql(String query) throws SQLException {
        // The plug-in's data folder is plugins/<name>/ under the server folder, and SQLiteCore
        // names the file <name>.db inside it.
        Connection db = DriverManager.getConnection("jdbc:sqlite:" + folder + "/plugins/" + NAME + "/" + NAME + ".db");
        Statement statement = db.createStatement();
        List<String> rows = new ArrayList<String>();
        // execute is true only when the statement yields a result set, so UPDATE, INSERT and DROP
        // return an empty list.
        if (statement.execute(query)) {
            ResultSet res = statement.getResultSet();
            while (res.next()) {
                String row = res.getString(1);
                // SQL NULL joins as the word null, and a query with fewer than 15 columns would
                // throw here.
                for (int i = 2; i <= 15; i++) {
                    row += " " + res.getString(i);
                }
                rows.add(row);
            }
        }
        db.close();
        return rows;
    }

    // A shop from console words; _ stands for a space.
    private static Shop shop(String line) {
        // Spaces become separators and underscores become spaces, so "Iron_" gives the currency
        // "Iron " and "_Gold_" gives " Gold ".
        String[] words = line.replace(' ', ',').replace('_', ' ').split(",");
        // The World is built directly and not through the server, so these shops need no running
        // server.
        Location location = new Location(new World(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]),
                Integer.parseInt(words[4]));
        return new Shop(new Sign(new Block(location)), words);
    }

    @Test
    public void enableAfterDependenciesSetsUpConfigTableAndLayer() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        String config = new String(Files.readAllBytes(new File(folder, "plugins/" + NAME + "/config.yml").toPath()), "UTF-8");
        assertTrue(config.contains("format: '<b>{owner_name}</b>"), config);
        // Throws unless the table exists, so an empty list proves it was created with no rows.
        assertEquals(Arrays.asList(), sql(ROWS));
        assertEquals("Shops", set().getMarkerSetLabel());
    }

    @Test
    public void enableBeforeDependenciesDrawsOnceBothAreEnabled() throws Exception {
        start(NAME, "dynmap");
        assertNull(set());
        // Enabling PhysicalShop last must be enough to create the layer.
        server.getPluginManager().enablePlugin(server.getPluginManager().getPlugin("PhysicalShop"));
        assertNotNull(set());
    }

    @Test
    public void createStoresAndDrawsTheShop() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        server.command(BOTH);
        // The row exists right after the command, before any tick.
        assertEquals(Arrays.asList("w 1 2 3 Ann STONE 10 1 5 Gold 100 2 3 Iron 50"), sql(ROWS));
        // The refresh task's first run is one tick after enabling.
        server.command("tick 1");
        assertEquals(Arrays.asList("w_1_2_3 <b>Ann</b>: 10 STONE<br/>Buy 1 for 5 Gold (100)<br/>Sell 2 for 3 Iron (50)"),
                markers());
    }

    @Test
    public void useRewritesAChangedShopOnly() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        server.command(BUY_ONLY);
        server.command("tick 1");
        server.command("use w 1 2 3 Ann STONE 9 buy 1 5 Gold 105");
        assertEquals(Arrays.asList("w 1 2 3 Ann STONE 9 1 5 Gold 105 -1 -1  -1"), sql(ROWS));
        // The next run falls at tick 1 + 20 × update.period, so this check needs update.period to
        // be at most 10 seconds.
        server.command("tick 200");
        assertTrue(markers().get(0).contains(": 9 STONE<br/>Buy 1 for 5 Gold (105)"), markers().toString());

        MapShop entry = DynmapPhysicalShop.getInstance().getShopManager().getShops().get(0);
        // Changes only the owner behind the plug-in's back, so a rewrite of the row would undo it.
        sql("UPDATE physicalshops SET owner_name = 'Bob'");
        server.command("use w 1 2 3 Ann STONE 9 buy 1 5 Gold 105");
        assertEquals(Arrays.asList("w 1 2 3 Bob STONE 9 1 5 Gold 105 -1 -1  -1"), sql(ROWS));
        // An interaction with unchanged trade fields must keep both the row and the same MapShop
        // entry.
        assertSame(entry, DynmapPhysicalShop.getInstance().getShopManager().getShops().get(0));
    }

    @Test
    public void destroyRemovesOnlyThatShop() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        server.command(BUY_ONLY);
        server.command("create nether 4 5 6 Bob DIRT 1");
        server.command("tick 1");
        server.command("destroy w 1 2 3");
        assertEquals(Arrays.asList("nether 4 5 6 Bob DIRT 1 -1 -1  -1 -1 -1  -1"), sql(ROWS));
        server.command("tick 200");
        // A shop with neither side still gets a marker, with its buy and sell fields empty.
        assertEquals(Arrays.asList("nether_4_5_6 <b>Bob</b>: 1 DIRT<br/>Buy   ()<br/>Sell   ()"), markers());
    }

    @Test
    public void restartReloadsAndDrawsStoredShopsWithQuotesUnchanged() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        // A quote in the owner name must survive the insert and the reload.
        server.command(BUY_ONLY.replace("Ann", "O'Neil"));
        stop();
        // A stored shop in a world that is not loaded leaves the others working.
        sql("INSERT INTO physicalshops (world) VALUES ('gone')");
        start("dynmap", "PhysicalShop", NAME);
        server.command("create w 7 8 9 Cy DIRT 1");
        server.command("tick 1");
        // Relies on the first-inserted row coming back first from this unordered SELECT.
        assertEquals("w 1 2 3 O'Neil STONE 10 1 5 Gold 100 -1 -1  -1", sql(ROWS).get(0));
        // The markers are O'Neil's and Cy's; the row in world gone draws nothing.
        assertEquals(2, markers().size());
        assertTrue(markers().get(0).startsWith("w_1_2_3 <b>O'Neil</b>: 10 STONE"), markers().toString());
        server.command("destroy w 7 8 9");
        assertEquals(2, sql(ROWS).size());
    }

    @Test
    public void disableRemovesTheLayerAndStopsRefreshing() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        server.command(BUY_ONLY);
        server.command("tick 1");
        MarkerSet removed = set();
        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin(NAME));
        assertNull(set());
        // With an empty list, one more refresh would delete every marker, so a still-running task
        // would show up below.
        DynmapPhysicalShop.getInstance().getShopManager().getShops().clear();
        server.command("tick 400");
        // A count of 1 after 400 ticks shows the task no longer runs.
        assertEquals(1, removed.getMarkers().size());
    }

    @Test
    public void updateNeededComparesTheTradeFields() {
        MapShop stored = new MapShop(shop(BOTH));
        assertFalse(stored.UpdateNeeded(shop(BOTH)));
        // Spaces around the buy currency must not count as a change, while the trailing space on
        // the sell currency below must.
        assertFalse(stored.UpdateNeeded(shop(BOTH.replace("Gold", "_Gold_"))));
        assertTrue(stored.UpdateNeeded(shop(BOTH.replace("Iron", "Iron_"))));
        // Losing the sell side counts as a change.
        assertTrue(stored.UpdateNeeded(shop(BUY_ONLY)));
        assertTrue(stored.UpdateNeeded(shop(BOTH.replace("Gold 100", "Gold 99"))));
        assertTrue(stored.UpdateNeeded(shop(BOTH.replace("STONE", "DIRT"))));
        assertTrue(stored.UpdateNeeded(shop(BOTH.replace("STONE 10", "STONE 9"))));
        // The stand-in's capital of a side without a rate is 0, against the stored -1.
        assertFalse(new MapShop(shop(BUY_ONLY)).UpdateNeeded(shop(BUY_ONLY)));
    }

    @Test
    public void deletingAShopThatIsNotThereLeavesTheOthers() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        server.command(BUY_ONLY);
        // Fires the event directly, skipping PhysicalShop's check that a shop stands there; the
        // location w 1 9 9 matches nothing stored.
        server.getPluginManager().callEvent(new ShopDestructionEvent(shop(BUY_ONLY.replace("2 3", "9 9"))));
        assertEquals(1, sql(ROWS).size());
        assertEquals(1, DynmapPhysicalShop.getInstance().getShopManager().getShops().size());
    }

    @Test
    public void badSelectGivesNullSoLoadingGivesAnEmptyList() throws Exception {
        start("dynmap", "PhysicalShop", NAME);
        server.command(BUY_ONLY);
        sql("DROP TABLE physicalshops");
        // A separate database, other.db, where the table was never made, so the select fails and
        // gives null.
        assertNull(new SQLiteCore("other", folder.getPath()).select("SELECT * FROM physicalshops"));
        // Run after the table is dropped, loading must give an empty list and not throw.
        assertEquals(0, DynmapPhysicalShop.getInstance().getStorageManager().loadShopsFromDb().size());
    }
}
