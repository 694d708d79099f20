/*
 * Bukkit listener that keeps the map in step with PhysicalShop. Creation and interaction events
 * send the shop to ShopManager.updateShop, which inserts or refreshes it, and destruction events
 * delete it. Enable events of either required plugin retry activation.
 */
package net.telterel.nilla.dynmap.physicalshop;

import com.wolvereness.physicalshop.events.ShopCreationEvent;
import com.wolvereness.physicalshop.events.ShopDestructionEvent;
import com.wolvereness.physicalshop.events.ShopInteractionEvent;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginEnableEvent;

public class DynmapPhysicalShopListener implements Listener {

    private DynmapPhysicalShop plugin = DynmapPhysicalShop.getInstance();

    /**
     * MONITOR priority runs after other handlers. The name check lets activation complete when
     * dynmap or PhysicalShop enables after this plugin.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onPluginEnable(PluginEnableEvent event) {
        String name = event.getPlugin().getDescription().getName();
        if (name.equals("dynmap") || name.equals("PhysicalShop")) {
            plugin.activate();
        }
    }

    @EventHandler
    public void onShopCreation(ShopCreationEvent event) {
        DynmapPhysicalShop.getInstance().getShopManager().updateShop(event.getShop());
    }

    @EventHandler
    public void onShopDestruction(ShopDestructionEvent event) {
        DynmapPhysicalShop.getInstance().getShopManager().deleteShop(event.getShop());
    }

    @EventHandler
    public void onShopInteraction(ShopInteractionEvent event) {
        DynmapPhysicalShop.getInstance().getShopManager().updateShop(event.getShop());
    }

}
