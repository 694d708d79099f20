/*
 * Holds the in-memory list of MapShop snapshots and keeps it and the database in step with
 * PhysicalShop events. Shops are matched by the world name and block coordinates of the sign.
 * updateShop inserts unknown shops and rewrites changed ones, and deleteShop removes them.
 * StorageManager fills the list at startup through setShopList.
 */
package net.telterel.nilla.dynmap.physicalshop.managers;

import com.wolvereness.physicalshop.Shop;

import java.util.ArrayList;
import java.util.List;

import net.telterel.nilla.dynmap.physicalshop.DynmapPhysicalShop;
import net.telterel.nilla.dynmap.physicalshop.MapShop;

import org.bukkit.Location;

public class ShopManager {

    DynmapPhysicalShop plugin;

    /**
     * Replaced wholesale by setShopList. getShops hands out this live list, not a copy.
     */
    private List<MapShop> shops = new ArrayList<MapShop>();


    public ShopManager() {
        plugin = DynmapPhysicalShop.getInstance();
    }

    public void updateShop(Shop shop) {

        boolean shopExists = false;
        Location incomingLocation = shop.getSign().getBlock().getLocation();
        // The loop does not stop at a match, so every entry at the same block is checked and
        // refreshed.
        for (int i = 0; i < shops.size(); i++) {
            MapShop thisShop = shops.get(i);
            Location l = thisShop.getLocation();
            // World name and block coordinates are compared instead of Location.equals, so
            // sub-block position, yaw and pitch play no part. A stored shop whose world is not
            // loaded has no world and matches nothing.
            if (l.getWorld() != null && l.getWorld().getName().equals(incomingLocation.getWorld().getName())
                    && l.getBlockX() == incomingLocation.getBlockX()
                    && l.getBlockY() == incomingLocation.getBlockY()
                    && l.getBlockZ() == incomingLocation.getBlockZ()) {
                shopExists = true;
                if (thisShop.UpdateNeeded(shop)) {
                    shops.set(i, new MapShop(shop));
                    plugin.getStorageManager().UpdateShop(shop);
                }
            }
        }

        // A new shop is written to the database before it is added to the list.
        if (!shopExists) {
            plugin.getStorageManager().InsertShop(shop);
            shops.add(new MapShop(shop));
        }
    }

    public void deleteShop(Shop shop) {
        int shopindex = -1;
        Location incomingLocation = shop.getSign().getBlock().getLocation();
        for (int i = 0; i < shops.size(); i++) {
            MapShop thisShop = shops.get(i);
            Location l = thisShop.getLocation();
            if (l.getWorld() != null && l.getWorld().getName().equals(incomingLocation.getWorld().getName()) && l.getBlockX() == incomingLocation.getBlockX() && l.getBlockY() == incomingLocation.getBlockY() && l.getBlockZ() == incomingLocation.getBlockZ()) {
                shopindex = i;
                break;
            }
        }
        // The database delete runs even when no list entry matched. Only the first matching entry
        // is removed from the list.
        plugin.getStorageManager().DeleteShop(shop);
        if (shopindex >= 0) shops.remove(shopindex);
    }

    public List<MapShop> getShops() {
        return shops;
    }

    public void setShopList(List<MapShop> incoming_shops) {
        shops = incoming_shops;
    }
}
