// Stand-in (see README).
package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Event<T> {
    private final List<T> handlers = new CopyOnWriteArrayList<>();

    public void register(T listener) { handlers.add(listener); }

    /**
     * Fabric's Event exposes invoker() rather than the listener list.
     */
    public List<T> handlers() { return handlers; }
}
