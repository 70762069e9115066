package de.galvotro.tracer;

/**
 * A active trace context that will capture the amount of time between its creation and the
 * {@link #end()} method was invoked.
 * <p>
 * Of course the trace can have content that was added since the creation.
 */
public interface ActiveTrace extends AutoCloseable {

  /**
   * Starts a new child trace. The conditions of to End a trace ({@link #end()}) and its
   * {@link TraceContext} ({@link TraceContext#close()}) still applies.
   *
   * @param label
   *          the label of the child trace
   * @param arguments
   *          the arguments related to the trace
   * @return the new child trace, see {@link #end()}
   */
  ActiveTrace startSubTrace(String label, Object... arguments);

  /**
   * Ends the trace. This must be run before any call to {@link #close()} of the associated
   * {@link TraceContext}.
   * <p>
   * If this is the last trace in its context, warnings and errors may be published to the context.
   */
  void end();

  /**
   * Ends the trace. Same as {@link #end()}.
   *
   * @see #end()
   */
  @Override
  default void close() {
    // Delegating to end() lets try-with-resources finish the trace. Declaring the trace inside the
    // context's try block closes it first, so end() runs before the context's close() as required.
    end();
  }

}
