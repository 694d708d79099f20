package com.wolvereness.physicalshop.events;

import com.wolvereness.physicalshop.Shop;

/**
 * Stand-in for PhysicalShop's ShopDestructionEvent: a shop is being destroyed.
 */
public class ShopDestructionEvent extends ShopEvent {

    public ShopDestructionEvent(Shop shop) {
        super(shop);
    }
}
