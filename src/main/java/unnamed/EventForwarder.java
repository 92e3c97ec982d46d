package unnamed;

import java.util.Map;

/**
 * Passes accepted events on to the owner's executor.
 */
public final class EventForwarder implements EventCallback<Object>  {
	public final EventDispatcher owner;

	/** Creates a new EventForwarder object. */
	public EventForwarder(EventDispatcher owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(Object origin, Map<String, String> params) {
		// Events whose params the owner rejects are dropped. Accepted ones queue a task on the
		// owner's executor.
		if (!EventDispatcher.shouldForward(owner, params)) {
			return;
		}

		EventDispatcher.getExecutor(owner).execute(new EventForwardTask(this));
	}
}
