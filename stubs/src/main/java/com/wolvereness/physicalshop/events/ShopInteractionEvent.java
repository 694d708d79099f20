package com.wolvereness.physicalshop.events;

import com.wolvereness.physicalshop.Shop;

/**
 * Stand-in for PhysicalShop's ShopInteractionEvent: a player has used a shop.
 */
public class ShopInteractionEvent extends ShopEvent {

    public ShopInteractionEvent(Shop shop) {
        super(shop);
    }
}
