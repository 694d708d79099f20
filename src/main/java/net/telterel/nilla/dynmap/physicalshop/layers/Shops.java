package net.telterel.nilla.dynmap.physicalshop.layers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import net.telterel.nilla.dynmap.physicalshop.DynmapPhysicalShop;
import net.telterel.nilla.dynmap.physicalshop.MapShop;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.dynmap.markers.Marker;
import org.dynmap.markers.MarkerAPI;
import org.dynmap.markers.MarkerIcon;
import org.dynmap.markers.MarkerSet;

/**
 * The dynmap layer of shop markers. A repeating task makes the marker set match ShopManager's
 * list, so shops loaded, changed or removed after this is built are drawn too.
 */
public class Shops implements Runnable {

    private static final String SET_ID = "physicalshops";
    private DynmapPhysicalShop plugin = DynmapPhysicalShop.getInstance();
    private MarkerSet set;
    private int taskId = -1;

    /**
     * Draws nothing when the marker API could not be loaded.
     */
    public Shops() {
        MarkerAPI api = plugin.getMarkerApi();
        if (api == null) {
            return;
        }
        FileConfiguration cfg = plugin.getCfg();
        set = api.getMarkerSet(SET_ID);
        if (set == null) {
            set = api.createMarkerSet(SET_ID, cfg.getString("layer.name"), null, false);
        }
        // First run on the next tick, then every update.period seconds at 20 ticks a second.
        taskId = plugin.getServer().getScheduler().scheduleSyncRepeatingTask(plugin, this, 1,
                cfg.getInt("update.period") * 20L);
    }

    public void run() {
        FileConfiguration cfg = plugin.getCfg();
        MarkerIcon icon = plugin.getMarkerApi().getMarkerIcon(cfg.getString("layer.icon"));
        String format = cfg.getString("layer.format");
        Set<String> ids = new HashSet<String>();
        for (MapShop shop : plugin.getShopManager().getShops()) {
            Location l = shop.getLocation();
            if (l.getWorld() == null) {
                continue;
            }
            String world = l.getWorld().getName();
            // The same world-and-block key ShopManager matches shops by.
            String id = world + "_" + l.getBlockX() + "_" + l.getBlockY() + "_" + l.getBlockZ();
            String label = shop.FormatLabel(format);
            ids.add(id);
            Marker marker = set.findMarker(id);
            if (marker == null) {
                set.createMarker(id, label, true, world, l.getX(), l.getY(), l.getZ(), icon, false);
            } else {
                marker.setLabel(label, true);
            }
        }
        for (Marker marker : new ArrayList<Marker>(set.getMarkers())) {
            if (!ids.contains(marker.getMarkerID())) {
                marker.deleteMarker();
            }
        }
    }

    public void cleanup() {
        if (taskId >= 0) {
            plugin.getServer().getScheduler().cancelTask(taskId);
        }
        if (set != null) {
            set.deleteMarkerSet();
        }
    }
}
