package de.galvotro.tracer;

import java.util.UUID;

/**
 * An {@link UUID id-able} context for a set of {@link Trace}s. It can be closed to free up
 * resources. Of course contexts can be nested implicitly as contexts are managed on thread level
 * (using a context stack).
 */
public interface TraceContext extends AutoCloseable {

  /**
   * Returns the id of the context id. This id will also be part of each of its {@link Trace}s
   * id.
   *
   * @return the id of this context
   */
  UUID getId();

  /**
   * Tells whether this is a root context and therefore will receive a new id or not.
   *
   * @return true when this has the root context flag
   */
  boolean isRootContext();

  /**
   * Sets a throwable that will be added as exception when the context gets closed.
   *
   * @param contextThrowable
   *          the throwable to attach to the context
   */
  void setExitThrowable(Throwable contextThrowable);

  /**
   * Opens a sub-context bound to the same thread that was used to called this context.
   *
   * @see #openContext(String, String, Object...)
   *
   * @param fullContextName
   *          the name to use for the tracing context
   * @param contextLabel
   *          the label to prepend to the context traces
   * @return the new context to use for sub-traces
   */
  default TraceContext openContext(String fullContextName, String contextLabel) {
    // The cast passes null as the varargs array itself rather than a one-element array holding
    // null. Implementations therefore receive arguments == null, not an empty array, and must
    // handle that case.
    return openContext(fullContextName, contextLabel, (Object[]) null);
  }

  /**
   * Opens a sub-context bound to the same thread that was used to called this context.
   *
   * @param fullContextName
   *          the name to use for the tracing context
   * @param contextLabel
   *          the label to prepend to the context traces
   * @param arguments
   *          optional arguments to trace
   * @return the new context to use for sub-traces
   */
  TraceContext openContext(String fullContextName, String contextLabel, Object... arguments);

  /**
   * Opens a new {@link Trace} in this context. The trace must be terminated as well using
   * {@link ActiveTrace#end()} or {@link ActiveTrace#close()}.
   *
   * @param label
   *          label for the trace
   * @return the new active trace, {@link ActiveTrace#end()} must be called to finish the trace
   */
  default ActiveTrace startTrace(String label) {
    // As with openContext, the cast makes the arguments array null instead of wrapping null in an
    // array. Implementations of the varargs overload see arguments == null when no arguments are
    // given, so they must not iterate it unchecked.
    return startTrace(label, (Object[]) null);
  }

  /**
   * Opens a new {@link Trace} in this context. The trace must be terminated as well using
   * {@link ActiveTrace#end()} or {@link ActiveTrace#close()}.
   *
   * @param label
   *          label for the trace
   * @param arguments
   *          attached arguments to the trace
   *
   * @return the new active trace, {@link ActiveTrace#end()} must be called to finish the trace
   */
  ActiveTrace startTrace(String label, Object... arguments);

  /**
   * Returns the active trace of this context. <code>null</code> is returned when there is no active
   * trace.
   *
   * @return the active trace or null when there is no active trace
   */
  ActiveTrace getActiveTrace();

  /**
   * Closes the context. Only to be used if
   * {@link Tracer#newContext(String, String, Object...)} was used to create the context. When
   * working managed (using {@link Tracer#newManagedContext(String, String, Object...)} or the
   * method {@link Tracer#runWithinContext(Caller, Object...)} and similar was used to run tracing
   * the tracer takes care of calling the method close.
   */
  @Override
  void close();

}
