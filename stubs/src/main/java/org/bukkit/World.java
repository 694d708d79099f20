package org.bukkit;

/**
 * Stand-in for Bukkit's World: the stand-in server has no world files, so a world is its name.
 */
public class World {

    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
