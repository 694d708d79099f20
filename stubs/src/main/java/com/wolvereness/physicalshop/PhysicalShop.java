package com.wolvereness.physicalshop;

import com.wolvereness.physicalshop.events.ShopCreationEvent;
import com.wolvereness.physicalshop.events.ShopDestructionEvent;
import com.wolvereness.physicalshop.events.ShopInteractionEvent;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the PhysicalShop plug-in: it keeps its shops by sign block and fires the shop
 * events for the stand-in server's console lines create, use and destroy.
 */
public class PhysicalShop extends JavaPlugin {

    private final Map<String, Shop> shops = new HashMap<String, Shop>();

    /**
     * Returns false for words that are no shop command: create where a shop stands, use or destroy
     * where none does.
     */
    public boolean command(String[] words) {
        Location location = new Location(getServer().getWorld(words[1]), Integer.parseInt(words[2]),
                Integer.parseInt(words[3]), Integer.parseInt(words[4]));
        String key = words[1] + " " + location.getBlockX() + " " + location.getBlockY() + " " + location.getBlockZ();
        Shop shop = shops.get(key);
        if (words[0].equals("destroy") && words.length == 5 && shop != null) {
            shops.remove(key);
            getServer().getPluginManager().callEvent(new ShopDestructionEvent(shop));
        } else if (words[0].equals("create") && shop == null) {
            shop = new Shop(new Sign(new Block(location)), words);
            shops.put(key, shop);
            getServer().getPluginManager().callEvent(new ShopCreationEvent(shop));
        } else if (words[0].equals("use") && shop != null) {
            shop = new Shop(shop.getSign(), words);
            shops.put(key, shop);
            getServer().getPluginManager().callEvent(new ShopInteractionEvent(shop));
        } else {
            return false;
        }
        return true;
    }
}
