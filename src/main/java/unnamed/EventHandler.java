package unnamed;

/**
 * Handler of events from an {@link EventSource}.
 */
public interface EventHandler {
	/**
	 * source is the EventSource that raised the event.
	 */
	public void handleEvent(EventSource source, Object event);
}
