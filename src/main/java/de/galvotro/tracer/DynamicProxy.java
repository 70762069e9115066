/*
 * Routes each proxied call to its target, tracing it within a new context only when the nearest
 * Traced annotation says so. The trace shows masked copies of the arguments, while the target gets
 * the originals and its exceptions come back unwrapped.
 */
package de.galvotro.tracer;

import de.galvotro.tracer.annotations.Masked;
import de.galvotro.tracer.annotations.Traced;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * Runs the {@link Traced} calls to its target within a context, masking {@link Masked} arguments.
 */
public class DynamicProxy implements InvocationHandler {

  private final Tracer tracer;
  private final Object target;

  public DynamicProxy(Tracer tracer, Object target) {
    this.tracer = tracer;
    this.target = target;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Method implementation = target.getClass().getMethod(method.getName(),
        method.getParameterTypes());
    Class<?> type = method.getDeclaringClass();
    // Looks for Traced on the implementing method, the interface method, the target class and then
    // the interface; the first one found decides, and with none found or ignore set the call runs
    // untraced.
    if (Stream.of(implementation, method, target.getClass(), type)
        .map(element -> element.getAnnotation(Traced.class)).filter(Objects::nonNull).findFirst()
        .map(Traced::ignore).orElse(true)) {
      return call(method, args);
    }
    // A mask on either the interface parameter or the implementation parameter replaces the
    // argument in this copy; with no parameters args is null and nothing is indexed.
    Object[] arguments = args == null ? null : args.clone();
    for (Method declaration : new Method[] { method, implementation }) {
      Parameter[] parameters = declaration.getParameters();
      for (int i = 0; i < parameters.length; i++) {
        Masked masked = parameters[i].getAnnotation(Masked.class);
        if (masked != null) {
          arguments[i] = masked.value();
        }
      }
    }
    return tracer.runWithinContext(type.getName() + "." + method.getName(), method.getName(),
        () -> call(method, args), arguments);
  }

  private Object call(Method method, Object[] args) throws Exception {
    try {
      return method.invoke(target, args);
    } catch (InvocationTargetException e) {
      if (e.getCause() instanceof Error) {
        throw (Error) e.getCause();
      }
      throw (Exception) e.getCause();
    }
  }

}
