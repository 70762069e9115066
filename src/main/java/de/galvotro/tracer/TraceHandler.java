package de.galvotro.tracer;

/**
 * A handler for publish some trace.
 *
 * @see Tracer
 * @see TraceBuilder#addHandler(TraceHandler)
 */
public interface TraceHandler {

  /**
   * publishes a trace
   *
   * @param trace
   *          the trace
   */
  void handle(Trace trace);

}
