/*
 * Wraps a target in a JDK proxy implementing just the given interface, whose calls all go to a
 * DynamicProxy using this tracer; type must be an interface.
 */
package de.galvotro.tracer;

import java.lang.reflect.Proxy;

/**
 * Creates proxies whose {@link de.galvotro.tracer.annotations.Traced} calls are traced.
 */
public class DynamicProxyProvider {

  private final Tracer tracer;

  public DynamicProxyProvider(Tracer tracer) {
    this.tracer = tracer;
  }

  public <T> T createProxy(Class<T> type, T target) {
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
        new DynamicProxy(tracer, target)));
  }

}
