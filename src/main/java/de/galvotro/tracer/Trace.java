/*
 * Records one timed step of a context and the steps started beneath it; starting a sub-trace puts
 * it on the context's stack of open traces and ending it removes it, so a managed context can
 * close once none is open.
 */
package de.galvotro.tracer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * One trace as handlers receive it: a label with its arguments, its duration and its sub-traces.
 */
public class Trace implements ActiveTrace {

  private final Tracer.Context context;
  private final String id;
  private final String label;
  private final Object[] arguments;
  private final List<Trace> children = new ArrayList<>();
  private final long start = System.nanoTime();
  private long end;
  Throwable exception;

  Trace(Tracer.Context context, String label, Object[] arguments) {
    this.context = context;
    // Count is shared by a root context and all its sub-contexts, so ids such as root-1 and root-2
    // stay unique across the tree.
    this.id = context.getId() + "-" + context.count.incrementAndGet();
    this.label = label;
    this.arguments = arguments == null ? new Object[0] : arguments;
  }

  public String getId() {
    return id;
  }

  public String getContextName() {
    return context.fullContextName;
  }

  public String getLabel() {
    return label;
  }

  public Object[] getArguments() {
    return arguments;
  }

  public Duration getDuration() {
    // While not ended, end is 0 and the duration runs up to now.
    return Duration.ofNanos((end == 0 ? System.nanoTime() : end) - start);
  }

  public List<Trace> getChildren() {
    return children;
  }

  public Throwable getException() {
    return exception;
  }

  @Override
  public ActiveTrace startSubTrace(String label, Object... arguments) {
    Trace child = new Trace(context, label, arguments);
    children.add(child);
    context.open.push(child);
    return child;
  }

  @Override
  public void end() {
    end = System.nanoTime();
    // A context's own trace is never on the open stack, so ending it from close cannot close the
    // context again.
    if (context.open.remove(this) && context.open.isEmpty() && context.managed) {
      context.close();
    }
  }

  @Override
  public String toString() {
    return context.format(this);
  }

}
