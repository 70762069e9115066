package de.galvotro.tracer;

/**
 * The code to run within a trace context, see {@link Tracer#runWithinContext(Caller, Object...)}.
 */
public interface Caller<T> {

  T call() throws Exception;

}
