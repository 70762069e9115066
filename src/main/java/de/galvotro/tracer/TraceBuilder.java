package de.galvotro.tracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a {@link Tracer} with its handlers, formatter and context listeners.
 */
public class TraceBuilder {

  private final List<TraceHandler> handlers = new ArrayList<>();
  private final List<TraceContextListener> listeners = new ArrayList<>();
  private TraceFormatter formatter = trace -> trace.getLabel() + Arrays.toString(trace.getArguments())
      + " " + trace.getDuration().toMillis() + "ms"
      + (trace.getException() == null ? "" : " " + trace.getException())
      + (trace.getChildren().isEmpty() ? "" : " " + trace.getChildren());

  public TraceBuilder addHandler(TraceHandler handler) {
    handlers.add(handler);
    return this;
  }

  public TraceBuilder setFormatter(TraceFormatter formatter) {
    this.formatter = formatter;
    return this;
  }

  public TraceBuilder addContextListener(TraceContextListener listener) {
    listeners.add(listener);
    return this;
  }

  public Tracer build() {
    return new Tracer(formatter, handlers, listeners);
  }

}
