/*
 * Bukkit plugin entry point that links the dynmap and PhysicalShop plugins. onEnable stores the
 * singleton, builds the ShopManager, looks both plugins up by name and tries to activate. It then
 * builds the StorageManager and registers the listener. Activation only happens once both plugins
 * exist and are enabled; otherwise the listener retries it when either of them enables later.
 * Other classes reach shared state through getInstance and the getters, so the singleton must be
 * set before any of them is constructed.
 */
package net.telterel.nilla.dynmap.physicalshop;

import com.wolvereness.physicalshop.PhysicalShop;

import java.util.logging.Level;
import java.util.logging.Logger;

import net.telterel.nilla.dynmap.physicalshop.layers.Shops;
import net.telterel.nilla.dynmap.physicalshop.managers.ShopManager;
import net.telterel.nilla.dynmap.physicalshop.managers.StorageManager;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.dynmap.DynmapAPI;
import org.dynmap.markers.MarkerAPI;

public class DynmapPhysicalShop extends JavaPlugin {

    /**
     * Set at the very start of onEnable, because ShopManager, StorageManager and the listener read
     * it in their constructors or field initialisers.
     */
    private static DynmapPhysicalShop instance;
    private static final Logger log = Logger.getLogger("Minecraft");
    private static final String LOG_PREFIX = "[Dynmap-PhysicalShop] ";
    private Plugin dynmap;
    private DynmapAPI dynmapApi;
    private MarkerAPI markerApi;
    private PhysicalShop physicalshopplugin;
    private ShopManager shopmanager;
    private StorageManager storagemanager;
    private FileConfiguration cfg;
    private Shops shops;

    public static void main(String[] args) {
    }

    @Override
    public void onEnable() {
        instance = this;
        info("initializing");
        // ShopManager must exist before StorageManager, whose constructor loads the stored shops
        // into ShopManager's list.
        shopmanager = new ShopManager();
        initDynmap();
        initPhysicalShop();
        activate();
        storagemanager = new StorageManager();
        getServer().getPluginManager().registerEvents(new DynmapPhysicalShopListener(), this);
    }

    /**
     * May run several times, once from onEnable and again on each dynmap or PhysicalShop enable
     * event. Every run that passes the check re-reads the config and builds a new Shops layer.
     */
    public void activate() {
        if (dynmap != null && physicalshopplugin != null && dynmap.isEnabled() && physicalshopplugin.isEnabled()) {
            initApis();
            cfg = getConfig();
            // Defaults missing from the config file are copied in and then written back to disk by
            // saveConfig.
            cfg.options().copyDefaults(true);
            saveConfig();
            shops = new Shops();
            info("version " + this.getDescription().getVersion() + " is activated");
        }
    }

    @Override
    public void onDisable() {
        // Either may still be null if activation never passed its check or onEnable stopped before
        // creating the storage manager.
        if (shops != null) {
            shops.cleanup();
        }
        if (storagemanager != null) {
            storagemanager.closeConnection();
        }
    }

    private void initDynmap() {
        dynmap = getServer().getPluginManager().getPlugin("dynmap");
        if (dynmap == null) {
            severe("Cannot find dynmap!");
            return;
        }
        dynmapApi = (DynmapAPI) dynmap; /* Get API */
    }

    private void initPhysicalShop() {
        Plugin p = getServer().getPluginManager().getPlugin("PhysicalShop");
        if (p == null) {
            severe("Cannot find PhysicalShop!");
            return;
        }
        physicalshopplugin = (PhysicalShop) p; /* Grab PhysicalShop plugin */
    }

    private void initApis() {
        /* Now, get markers API */
        markerApi = dynmapApi.getMarkerAPI();
        if (markerApi == null) {
            severe("Error loading Dynmap marker API!");
            return;
        }
    }

    public static void info(String msg) {
        log.log(Level.INFO, LOG_PREFIX + msg);
    }

    public static void severe(String msg) {
        log.log(Level.SEVERE, LOG_PREFIX + msg);
    }

    public static DynmapPhysicalShop getInstance() {
        return instance;
    }

    public MarkerAPI getMarkerApi() {
        return markerApi;
    }

    public DynmapAPI getDynmapApi() {
        return dynmapApi;
    }

    public FileConfiguration getCfg() {
        return cfg;
    }

    public Shops getShops() {
        return shops;
    }

    public StorageManager getStorageManager() {
        return storagemanager;
    }

    public ShopManager getShopManager() {
        return shopmanager;
    }
}
