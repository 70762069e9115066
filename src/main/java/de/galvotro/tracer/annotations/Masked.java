package de.galvotro.tracer.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Parameter marker to mask the output of it.
 */
@Target({ ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface Masked {

  /**
   * The mask string that should be used instead of the parameter content.
   *
   * @return the mask as string
   */
  String value() default "***";

}
