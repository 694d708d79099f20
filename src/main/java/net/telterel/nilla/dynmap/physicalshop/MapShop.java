/*
 * Snapshot of one shop's sign location, owner, material, item count and buy and sell terms, built
 * either from a live PhysicalShop Shop or from a stored database row. UpdateNeeded compares the
 * snapshot with a live shop, so callers only rewrite shops that changed. FormatLabel fills a
 * marker label template from the snapshot. Absent terms use sentinels: -1 for rates and capital,
 * and the empty string for currencies.
 */
package net.telterel.nilla.dynmap.physicalshop;

import com.wolvereness.physicalshop.Shop;

import java.sql.ResultSet;

import org.bukkit.Location;

public class MapShop {

    /**
     * Fields start at the absent sentinels, so a side the Shop lacks keeps them; the Shop
     * constructor only overwrites what is present.
     */
    private String buyCurrency = "";
    private int buyRateAmount = -1;
    private int buyRatePrice = -1;
    private String material = "";
    private String ownerName = "";
    private String sellCurrency = "";
    private int sellRateAmount = -1;
    private int sellRatePrice = -1;
    private int sellCapital = -1;
    private int buyCapital = -1;
    private int shopItems = 0;
    private Location loc;

    /**
     * Returns true at the first field that differs from the live shop. A side whose rate is null
     * must still hold -1 in amount, price and capital, or the snapshot counts as stale. A currency
     * that is null must match an empty stored string. Owner name and location are not compared.
     * Example: stored buy 5 for 10 against a live buy rate of 5 for 12 gives true at the price
     * check.
     */
    public boolean UpdateNeeded(Shop s) {
        if (s.getBuyCurrency() != null) {
            // Both sides are trimmed here, so buy currencies that differ only in surrounding
            // spaces count as equal.
            if (!buyCurrency.trim().equals(s.getBuyCurrency().toString().trim())) {
                return true;
            }
        } else {
            if (!"".equals(buyCurrency)) {
                return true;
            }
        }

        if (s.getBuyRate() != null) {
            if (buyRateAmount != s.getBuyRate().getAmount()) {
                return true;
            }
            if (buyRatePrice != s.getBuyRate().getPrice()) {
                return true;
            }
            if (s.getShopBuyCapital() != buyCapital) {
                return true;
            }

        } else {
            if (buyRatePrice >= 0 || buyRateAmount >= 0 || buyCapital >= 0) {
                return true;
            }
        }

        if (s.getSellCurrency() != null) {
            if (!sellCurrency.equals(s.getSellCurrency().toString())) {
                return true;
            }
        } else {
            if (!"".equals(sellCurrency)) {
                return true;
            }
        }

        if (s.getSellRate() != null) {
            if (sellRateAmount != s.getSellRate().getAmount()) {
                return true;
            }
            if (sellRatePrice != s.getSellRate().getPrice()) {
                return true;
            }
            if (s.getShopSellCapital() != sellCapital) {
                return true;
            }

        } else {
            if (sellRatePrice >= 0 || sellRateAmount >= 0 || sellCapital >= 0) {
                return true;
            }
        }
        if (!material.equals(s.getMaterial().toString())) {
            return true;
        }
        if (s.getShopItems() != shopItems) {
            return true;
        }
        return false;
    }

    public MapShop(Shop s) {
        if (s.getBuyCurrency() != null) {
            this.buyCurrency = s.getBuyCurrency().toString();
        }
        if (s.getBuyRate() != null) {
            buyRateAmount = s.getBuyRate().getAmount();
            buyRatePrice = s.getBuyRate().getPrice();
            buyCapital = s.getShopBuyCapital();
        }
        if (s.getSellCurrency() != null) {
            sellCurrency = s.getSellCurrency().toString();
        }
        if (s.getSellRate() != null) {
            sellRateAmount = s.getSellRate().getAmount();
            sellRatePrice = s.getSellRate().getPrice();
            sellCapital = s.getShopSellCapital();
        }
        shopItems = s.getShopItems();
        material = s.getMaterial().toString();
        ownerName = s.getOwnerName();
        // The sign block's location is the shop's identity, used by ShopManager for matching and
        // stored as the world/x/y/z columns.
        loc = s.getSign().getBlock().getLocation();
    }

    /**
     * Columns are read by name. Any exception stops reading and is thrown on, so the caller skips
     * the row.
     */
    public MapShop(ResultSet res) {
        try {
            buyCurrency = res.getString("buy_currency");
            // For SQL NULL, getInt yields 0 and getString yields null, so such rows do not carry
            // the -1 and empty sentinels.
            buyRateAmount = res.getInt("buy_rate_amount");
            buyRatePrice = res.getInt("buy_rate_price");
            buyCapital = res.getInt("buy_capital");
            sellCurrency = res.getString("sell_currency");
            sellRateAmount = res.getInt("sell_rate_amount");
            sellRatePrice = res.getInt("sell_rate_price");
            sellCapital = res.getInt("sell_capital");
            shopItems = res.getInt("shop_items");
            material = res.getString("material");
            ownerName = res.getString("owner_name");
            // Bukkit's getWorld returns null for a world that is not loaded, which leaves a
            // Location without a world.
            loc = new Location(DynmapPhysicalShop.getInstance().getServer().getWorld(res.getString("world")), res.getDouble("x"), res.getDouble("y"), res.getDouble("z"));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public Location getLocation() {
        return loc;
    }

    /**
     * Each placeholder is replaced everywhere it occurs. An absent rate, currency or capital
     * becomes an empty string, while {shop_items} is always filled. Example: format "{material}
     * {buy_rate} {buy_currency}" with material STONE, buy 5 for 10 and an empty buy currency gives
     * "STONE 5 for 10 ".
     */
    public String FormatLabel(String format) {
        String label = format;
        label = label.replace("{owner_name}", ownerName);
        label = label.replace("{material}", material);

        String sRate = "";
        String sCurrency = "";
        // A rate is shown only when both its amount and its price are non-negative.
        if (buyRateAmount >= 0 && buyRatePrice >= 0) {
            sRate = buyRateAmount + " for " + buyRatePrice;
        }
        if (!"".equals(buyCurrency)) {
            sCurrency = buyCurrency;
        }
        label = label.replace("{buy_rate}", sRate);
        label = label.replace("{buy_currency}", sCurrency);

        sRate = "";
        sCurrency = "";
        if (sellRateAmount >= 0 && sellRatePrice >= 0) {
            sRate = sellRateAmount + " for " + sellRatePrice;
        }
        if (!"".equals(sellCurrency)) {
            sCurrency = sellCurrency;
        }
        label = label.replace("{sell_rate}", sRate);
        label = label.replace("{sell_currency}", sCurrency);


        sRate = "";
        if (sellCapital >= 0) {
            sRate = sellCapital + "";
        }
        label = label.replace("{sell_capital}", sRate);

        sRate = "";
        if (buyCapital >= 0) {
            sRate = buyCapital + "";
        }
        label = label.replace("{buy_capital}", sRate);

        label = label.replace("{shop_items}", shopItems + "");
        return label;
    }
}
