/*
 * Keeps a per-thread stack of open contexts, so a new context becomes a sub-context of the newest
 * open one on that thread and shares its id and trace counter. Each context holds a trace for
 * itself and a stack of open traces under which startTrace nests new steps. Closing a context ends
 * its trace, takes it off the thread's stack, tells every listener and then hands the trace to
 * every handler.
 */
package de.galvotro.tracer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Opens trace contexts on the current thread and publishes their traces to its handlers.
 */
public class Tracer {

  final List<TraceHandler> handlers = new ArrayList<>();
  final List<TraceContextListener> listeners = new ArrayList<>();
  /**
   * Renders label, arguments, whole milliseconds, any exception and the children, each child
   * formatted recursively through its toString; the test expects e.g. a[1] 0ms
   * java.lang.Exception: boom [b[] 0ms [c[] 0ms]].
   */
  TraceFormatter formatter = trace -> trace.getLabel() + Arrays.toString(trace.getArguments())
      + " " + trace.getDuration().toMillis() + "ms"
      + (trace.getException() == null ? "" : " " + trace.getException())
      + (trace.getChildren().isEmpty() ? "" : " " + trace.getChildren());
  private final ThreadLocal<Deque<Context>> contexts = ThreadLocal.withInitial(ArrayDeque::new);

  Tracer() {
  }

  /** Opens a context, a sub-context of the current thread's open context where there is one. */
  public TraceContext newContext(String fullContextName, String contextLabel, Object... arguments) {
    return new Context(contexts.get().peek(), fullContextName, contextLabel, arguments);
  }

  /** Opens a context as {@link #newContext} does, closed once no trace started in it is open. */
  public TraceContext newManagedContext(String fullContextName, String contextLabel,
      Object... arguments) {
    Context context = (Context) newContext(fullContextName, contextLabel, arguments);
    // Managed is set after the constructor has notified listeners, so they see it unset; a managed
    // context that never starts a trace is not closed by this.
    context.managed = true;
    return context;
  }

  /** Runs the caller within a new context; an exception it throws is the exit throwable. */
  public <T> T runWithinContext(String fullContextName, String contextLabel, Caller<T> caller,
      Object... arguments) throws Exception {
    TraceContext context = newContext(fullContextName, contextLabel, arguments);
    try {
      return caller.call();
    } catch (Exception e) {
      // Only Exceptions become the exit throwable; when an Error escapes, the finally still closes
      // and publishes the context.
      context.setExitThrowable(e);
      throw e;
    } finally {
      context.close();
    }
  }

  /** Runs the caller within a new context named after the calling method. */
  public <T> T runWithinContext(Caller<T> caller, Object... arguments) throws Exception {
    // Frame 0 is this method, so skipping one yields the method that called runWithinContext, e.g.
    // TracerTest.runWithinContextReturnsOrRethrows.
    StackWalker.StackFrame frame = StackWalker.getInstance()
        .walk(frames -> frames.skip(1).findFirst()).get();
    return runWithinContext(frame.getClassName() + "." + frame.getMethodName(),
        frame.getMethodName(), caller, arguments);
  }

  class Context implements TraceContext {

    final UUID id;
    final boolean root;
    final AtomicInteger count;
    final String fullContextName;
    final Deque<Trace> open = new ArrayDeque<>();
    final Trace trace;
    boolean managed;

    Context(Context parent, String fullContextName, String contextLabel, Object[] arguments) {
      root = parent == null;
      // Id and count must be set before the trace below is built, since its constructor reads
      // both.
      id = root ? UUID.randomUUID() : parent.id;
      count = root ? new AtomicInteger() : parent.count;
      this.fullContextName = fullContextName;
      trace = new Trace(this, contextLabel, arguments);
      contexts.get().push(this);
      listeners.forEach(listener -> listener.contextOpened(this));
    }

    String format(Trace trace) {
      return formatter.format(trace);
    }

    @Override
    public UUID getId() {
      return id;
    }

    @Override
    public boolean isRootContext() {
      return root;
    }

    @Override
    public void setExitThrowable(Throwable contextThrowable) {
      trace.exception = contextThrowable;
    }

    @Override
    public TraceContext openContext(String fullContextName, String contextLabel,
        Object... arguments) {
      return new Context(this, fullContextName, contextLabel, arguments);
    }

    @Override
    public ActiveTrace startTrace(String label, Object... arguments) {
      // New traces nest under the newest still-open trace, or under the context's own trace when
      // none is open.
      return (open.isEmpty() ? trace : open.peek()).startSubTrace(label, arguments);
    }

    @Override
    public ActiveTrace getActiveTrace() {
      return open.peek();
    }

    @Override
    public void close() {
      trace.end();
      // Removes this context wherever it sits in the thread's stack, not only from the top.
      contexts.get().remove(this);
      listeners.forEach(listener -> listener.contextClosed(this));
      handlers.forEach(handler -> handler.handle(trace));
    }

  }

}
