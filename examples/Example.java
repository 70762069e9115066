import de.galvotro.tracer.ActiveTrace;
import de.galvotro.tracer.TraceBuilder;
import de.galvotro.tracer.TraceContext;
import de.galvotro.tracer.Tracer;

/** Prints the trace of a context with two nested steps and a call run within it. */
public class Example {

  public static void main(String[] args) throws Exception {
    Tracer tracer = new TraceBuilder().addHandler(System.out::println).build();
    try (TraceContext context = tracer.newContext("Example.main", "main", "example")) {
      try (ActiveTrace load = context.startTrace("load", 1); ActiveTrace parse = context.startTrace("parse")) {
        Thread.sleep(5);
      }
      tracer.runWithinContext(() -> 6 * 7, "answer");
    }
  }

}
