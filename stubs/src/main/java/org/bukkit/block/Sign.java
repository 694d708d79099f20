package org.bukkit.block;

/**
 * Stand-in for Bukkit's Sign: the sign standing in a block.
 */
public class Sign {

    private final Block block;

    public Sign(Block block) {
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
