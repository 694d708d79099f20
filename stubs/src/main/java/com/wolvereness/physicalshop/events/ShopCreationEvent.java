package com.wolvereness.physicalshop.events;

import com.wolvereness.physicalshop.Shop;

/**
 * Stand-in for PhysicalShop's ShopCreationEvent: a shop has been made.
 */
public class ShopCreationEvent extends ShopEvent {

    public ShopCreationEvent(Shop shop) {
        super(shop);
    }
}
