package de.galvotro.tracer;

/**
 * Listener interface to get informed when a context is opened or closed.
 */
public interface TraceContextListener {

  /**
   * Receives the newly opened context.
   */
  void contextOpened(TraceContext context);

  /**
   * Receives the context being closed.
   */
  void contextClosed(TraceContext context);

}
