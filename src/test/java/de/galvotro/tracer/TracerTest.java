/*
 * Uses the test instance both as context listener and as target of a proxied Service, recording
 * published traces and listener events in lists, and checks nesting, formatting, shared ids,
 * managed closing, runWithinContext and masking.
 */
package de.galvotro.tracer;

import static org.junit.Assert.*;

import de.galvotro.tracer.annotations.Masked;
import de.galvotro.tracer.annotations.Traced;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/**
 * Traced on the interface turns tracing on for its methods that carry no annotation of their own,
 * such as echo.
 */
@Traced
interface Service {
  Object echo(@Masked Object value) throws Exception;

  /**
   * Found on the method before the interface's, this annotation makes skip run untraced.
   */
  @Traced(ignore = true)
  void skip();
}

public class TracerTest implements TraceContextListener, Service {

  final List<Trace> published = new ArrayList<>();
  final List<String> events = new ArrayList<>();
  final Tracer tracer =
      new TraceBuilder().addHandler(published::add).addContextListener(this).build();

  public Object echo(Object value) throws Exception {
    if (value instanceof Exception) {
      throw (Exception) value;
    }
    return value;
  }

  public void skip() {
  }

  public void contextOpened(TraceContext context) {
    events.add("opened");
  }

  public void contextClosed(TraceContext context) {
    events.add("closed");
  }

  @Test
  public void closedContextPublishesItsNestedTraces() {
    TraceContext context = tracer.newContext("a", "a", 1);
    ActiveTrace outer = context.startTrace("b");
    // c nests under b, which is still open; once c ends, b is the active trace again.
    context.startTrace("c").end();
    assertSame(outer, context.getActiveTrace());
    outer.end();
    assertNull(context.getActiveTrace());
    Exception failure = new Exception("boom");
    context.setExitThrowable(failure);
    context.close();
    assertEquals(List.of("opened", "closed"), events);
    assertSame(failure, published.get(0).getException());
    String text = published.get(0).toString();
    // The arguments print as [1], then the exit exception's text, then b with c as its child.
    assertTrue(text, text.matches("a\\[1] \\d+ms .*boom \\[b\\[] \\d+ms \\[c\\[] \\d+ms]]"));
    TraceBuilder builder = new TraceBuilder().setFormatter(Trace::getLabel);
    assertEquals("d", builder.build().newContext("a", "a").startTrace("d").toString());
  }

  @Test
  public void subContextsShareTheRootId() {
    TraceContext root = tracer.newContext("a", "a");
    TraceContext sub = tracer.newContext("b", "b");
    assertFalse(sub.isRootContext());
    sub.close();
    root.close();
    // The sub-context closes first, so published[0] is its trace, the second one counted in the
    // shared tree: root trace -1, sub trace -2.
    assertEquals(root.getId() + "-2", published.get(0).getId());
    assertTrue(tracer.newContext("c", "c").isRootContext());
  }

  @Test
  public void managedContextClosesWithItsLastTrace() {
    ActiveTrace outer = tracer.newManagedContext("a", "a").startTrace("b");
    outer.startSubTrace("c").end();
    // Ending c leaves b open, so nothing is published until b ends.
    assertTrue(published.isEmpty());
    outer.end();
    assertEquals(1, published.size());
  }

  @Test
  public void runWithinContextReturnsOrRethrows() throws Exception {
    assertEquals("ok", tracer.runWithinContext(() -> "ok"));
    Exception failure = new Exception();
    assertSame(failure,
        assertThrows(Exception.class, () -> tracer.runWithinContext(() -> { throw failure; })));
    assertSame(failure, published.get(1).getException());
    assertEquals("runWithinContextReturnsOrRethrows", published.get(0).getLabel());
  }

  @Test
  public void proxyTracesMaskedCalls() throws Exception {
    Service service = new DynamicProxyProvider(tracer).createProxy(Service.class, this);
    assertEquals("x", service.echo("x"));
    service.skip();
    Exception failure = new Exception();
    assertSame(failure, assertThrows(Exception.class, () -> service.echo(failure)));
    // published[0] is the first echo; skip is not traced, so the failing echo is published[1]. The
    // test expects the masked argument as ***.
    assertEquals("***", published.get(0).getArguments()[0]);
    assertSame(failure, published.get(1).getException());
  }

}
