package com.wolvereness.physicalshop;

/**
 * Stand-in for PhysicalShop's Rate: an amount of the shop's material for a price in currency.
 */
public class Rate {

    private final int amount;
    private final int price;

    public Rate(int amount, int price) {
        this.amount = amount;
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public int getPrice() {
        return price;
    }
}
