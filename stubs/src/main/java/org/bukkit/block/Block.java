package org.bukkit.block;

import org.bukkit.Location;

/**
 * Stand-in for Bukkit's Block: a block at a location.
 */
public class Block {

    private final Location location;

    public Block(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
