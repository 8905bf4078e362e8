// Stand-in for the Bukkit API: calls listeners' event handlers in priority order; ignoreCancelled
// ones skip a cancelled event.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap.SimpleEntry;
import java.util.Comparator;
import java.util.List;
import java.util.Map.Entry;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
	private final List<Entry<Method, Listener>> handlers = new CopyOnWriteArrayList<Entry<Method, Listener>>();

	/** Takes the listener's @EventHandler methods that have one Event parameter; skips the others. */
	public void registerEvents(Listener listener, Plugin plugin) {
		// The plugin argument is ignored, so null passes, whereas Bukkit refuses a null or
		// disabled plug-in.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
					&& Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
				handlers.add(new SimpleEntry<Method, Listener>(method, listener));
			}
		}
		handlers.sort(Comparator.comparing((Entry<Method, Listener> h) -> h.getKey().getAnnotation(EventHandler.class).priority()));
	}

	public void callEvent(Event event) {
		for (Entry<Method, Listener> handler : handlers) {
			boolean skip = handler.getKey().getAnnotation(EventHandler.class).ignoreCancelled() && event instanceof Cancellable
					&& ((Cancellable) event).isCancelled();
			if (handler.getKey().getParameterTypes()[0].isInstance(event) && !skip) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					// Throwing stops the remaining handlers and reaches the caller, whereas Bukkit
					// logs the failure and carries on.
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + handler.getKey(), e);
				}
			}
		}
	}
}
