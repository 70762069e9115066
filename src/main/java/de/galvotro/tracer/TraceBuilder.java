package de.galvotro.tracer;

/**
 * Builds a {@link Tracer} with its handlers, formatter and context listeners.
 */
public class TraceBuilder {

  private final Tracer tracer = new Tracer();

  public TraceBuilder addHandler(TraceHandler handler) {
    tracer.handlers.add(handler);
    return this;
  }

  public TraceBuilder setFormatter(TraceFormatter formatter) {
    tracer.formatter = formatter;
    return this;
  }

  public TraceBuilder addContextListener(TraceContextListener listener) {
    tracer.listeners.add(listener);
    return this;
  }

  public Tracer build() {
    return tracer;
  }

}
