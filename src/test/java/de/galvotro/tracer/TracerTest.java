package de.galvotro.tracer;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class TracerTest implements TraceContextListener {

  final List<Trace> published = new ArrayList<>();
  final List<String> events = new ArrayList<>();
  final Tracer tracer = new TraceBuilder().addHandler(published::add).addContextListener(this).build();

  public void contextOpened(TraceContext context) {
    events.add("opened");
  }

  public void contextClosed(TraceContext context) {
    events.add("closed");
  }

  @Test
  public void publishesNestedTracesOnClose() {
    TraceContext context = tracer.newContext("a", "a");
    ActiveTrace outer = context.startTrace("outer");
    context.startTrace("inner").end();
    assertSame(outer, context.getActiveTrace());
    outer.end();
    assertNull(context.getActiveTrace());
    context.close();
    assertEquals(List.of("opened", "closed"), events);
    assertEquals("inner", published.get(0).getChildren().get(0).getChildren().get(0).getLabel());
    assertEquals("b", new TraceBuilder().setFormatter(Trace::getLabel).build().newContext("a", "a").startTrace("b").toString());
  }

  @Test
  public void subContextsShareTheRootId() {
    TraceContext root = tracer.newContext("a", "a");
    TraceContext sub = tracer.newContext("b", "b");
    assertTrue(root.isRootContext());
    assertFalse(sub.isRootContext());
    sub.close();
    root.close();
    assertEquals(root.getId() + "-2", published.get(0).getId());
    assertTrue(tracer.newContext("c", "c").isRootContext());
  }

  @Test
  public void exitThrowableIsPublishedAndFormatted() {
    TraceContext context = tracer.newContext("a", "work", "x");
    context.startTrace("step").end();
    Exception failure = new IllegalStateException("boom");
    context.setExitThrowable(failure);
    context.close();
    assertSame(failure, published.get(0).getException());
    String text = published.get(0).toString();
    assertTrue(text, text.matches("work\\[x\\] \\d+ms .*boom \\[step\\[\\] \\d+ms\\]"));
  }

  @Test
  public void managedContextClosesWithItsLastTrace() {
    ActiveTrace outer = tracer.newManagedContext("a", "a").startTrace("outer");
    outer.startSubTrace("inner").end();
    assertTrue(published.isEmpty());
    outer.end();
    assertEquals(1, published.size());
  }

  @Test
  public void runWithinContextReturnsOrRethrows() throws Exception {
    assertEquals("ok", tracer.runWithinContext(() -> "ok"));
    Exception failure = new Exception();
    assertSame(failure, assertThrows(Exception.class, () -> tracer.runWithinContext(() -> { throw failure; })));
    assertSame(failure, published.get(1).getException());
    assertEquals("runWithinContextReturnsOrRethrows", published.get(0).getLabel());
  }

}
