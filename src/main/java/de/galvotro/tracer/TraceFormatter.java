package de.galvotro.tracer;

/**
 * Formatter for a trace.
 *
 * @see Tracer
 * @see TraceBuilder#setFormatter(TraceFormatter)
 */
public interface TraceFormatter {

  /**
   * format a trace
   *
   * @param trace
   *          the trace
   * @return string representation of the trace.
   */
  String format(Trace trace);

}
