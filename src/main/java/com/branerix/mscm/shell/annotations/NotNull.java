package com.branerix.mscm.shell.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that specify a field should not be null.
 * 
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface NotNull {
	/**
	 * True unless set; readable at runtime by reflection on the field.
	 */
	public boolean value() default true;
}
