package com.wolvereness.physicalshop.events;

import com.wolvereness.physicalshop.Shop;

import org.bukkit.event.Event;

/**
 * Stand-in for the PhysicalShop events' common part: the shop the event is about.
 */
public abstract class ShopEvent extends Event {

    private final Shop shop;

    protected ShopEvent(Shop shop) {
        this.shop = shop;
    }

    public Shop getShop() {
        return shop;
    }
}
