package de.galvotro.tracer.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker annotation to tell that a method or all public methods in a class' interface should be
 * traced using {@link de.galvotro.tracer.DynamicProxy} and
 * {@link de.galvotro.tracer.DynamicProxyProvider}.
 *
 * @see de.galvotro.tracer.DynamicProxy
 * @see de.galvotro.tracer.DynamicProxyProvider
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
@Documented
public @interface Traced {

  /**
   * whether this method or class should be ignored even if it is annotated transitively as traced
   * method
   */
  boolean ignore() default false;

}
