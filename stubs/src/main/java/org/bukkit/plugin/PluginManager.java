// Stand-in for the Bukkit API (no registry serves it): only what GroupPermsLite calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

/**
 * The registered permissions, keyed by lower-cased name, and the listeners' event handlers.
 */
public class PluginManager {

    private record Handler(Listener listener, Method method) {
    }

    private final Map<String, Permission> permissions = new LinkedHashMap<String, Permission>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public void addPermission(Permission perm) {
        // A duplicate name replaces the earlier permission here; Bukkit throws
        // IllegalArgumentException.
        permissions.put(perm.getName().toLowerCase(), perm);
    }

    public Permission getPermission(String name) {
        return permissions.get(name.toLowerCase());
    }

    public Set<Permission> getPermissions() {
        return new LinkedHashSet<Permission>(permissions.values());
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /**
     * Calls each handler whose parameter takes this event.
     */
    public void callEvent(Event event) {
        // Handlers run in registration order, ignoring priority, unlike Bukkit.
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    // Bukkit logs a handler's exception and continues; this stub throws.
                    throw new RuntimeException("Could not pass " + event.getClass().getSimpleName(), e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
