package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's scheduler: repeating tasks, run as the server's ticks advance (20 a
 * second). A task first runs delay ticks after it is scheduled (the next tick for 0 or 1), then
 * every period ticks.
 */
public class BukkitScheduler {

    private static class Task {
        Runnable runnable;
        long next;
        long period;
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private long currentTick;
    private int lastId;

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task();
        task.runnable = runnable;
        task.next = currentTick + Math.max(delay, 1);
        task.period = Math.max(period, 1);
        tasks.put(++lastId, task);
        return lastId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    /**
     * Advances the server by one tick and runs the tasks that fall due.
     */
    public void tick() {
        currentTick++;
        for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
            Task task = tasks.get(id);
            if (task != null && task.next <= currentTick) {
                task.next += task.period;
                task.runnable.run();
            }
        }
    }
}
