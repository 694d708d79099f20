package com.wolvereness.physicalshop;

import org.bukkit.block.Sign;

/**
 * Stand-in for PhysicalShop's Shop: a sign's owner, material, stock and its buy and sell sides. A
 * side without a rate has no currency either.
 */
public class Shop {

    private final Sign sign;
    private final String ownerName;
    private final String material;
    private final int shopItems;
    private Rate buyRate;
    private Rate sellRate;
    private String buyCurrency;
    private String sellCurrency;
    private int buyCapital;
    private int sellCapital;

    /**
     * Reads the fields from console words: _ world x y z owner material items, then
     * [buy amount price currency capital] [sell amount price currency capital].
     */
    public Shop(Sign sign, String[] words) {
        this.sign = sign;
        ownerName = words[5];
        material = words[6];
        shopItems = Integer.parseInt(words[7]);
        for (int i = 8; i < words.length; i += 5) {
            Rate rate = new Rate(Integer.parseInt(words[i + 1]), Integer.parseInt(words[i + 2]));
            if (words[i].equals("buy")) {
                buyRate = rate;
                buyCurrency = words[i + 3];
                buyCapital = Integer.parseInt(words[i + 4]);
            } else if (words[i].equals("sell")) {
                sellRate = rate;
                sellCurrency = words[i + 3];
                sellCapital = Integer.parseInt(words[i + 4]);
            } else {
                throw new IllegalArgumentException(words[i]);
            }
        }
    }

    public Sign getSign() {
        return sign;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getMaterial() {
        return material;
    }

    public int getShopItems() {
        return shopItems;
    }

    public String getBuyCurrency() {
        return buyCurrency;
    }

    public String getSellCurrency() {
        return sellCurrency;
    }

    public Rate getBuyRate() {
        return buyRate;
    }

    public Rate getSellRate() {
        return sellRate;
    }

    public int getShopBuyCapital() {
        return buyCapital;
    }

    public int getShopSellCapital() {
        return sellCapital;
    }
}
