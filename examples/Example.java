import de.galvotro.tracer.*;
import de.galvotro.tracer.annotations.*;

/** Prints the traces of a context with nested steps, a call run within it and a proxied call. */
public class Example {

  public interface Login {
    @Traced
    boolean login(String user, @Masked String password);
  }

  public static void main(String[] args) throws Exception {
    Tracer tracer = new TraceBuilder().addHandler(System.out::println).build();
    try (TraceContext context = tracer.newContext("Example.main", "main", "example")) {
      try (ActiveTrace load = context.startTrace("load", 1);
          ActiveTrace parse = context.startTrace("parse")) {
        Thread.sleep(5);
      }
      tracer.runWithinContext(() -> 6 * 7, "answer");
      Login login = (user, password) -> password.equals("secret");
      new DynamicProxyProvider(tracer).createProxy(Login.class, login).login("ada", "secret");
    }
  }

}
