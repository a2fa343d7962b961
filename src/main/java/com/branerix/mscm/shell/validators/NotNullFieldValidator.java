package com.branerix.mscm.shell.validators;

import com.branerix.mscm.shell.annotations.NotNull;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * NotNullFieldValidator is a validator setup to check one or many classes for any fields/members which
 * are annotated as @NotNull = {true|false}. If any of the fields/members of one or many
 * classes is annotated as @NotNull = true and has a null value, the field is considered to
 * have failed validation.
 */
public class NotNullFieldValidator<T> implements FieldValidator<T> {

	@SuppressWarnings("rawtypes")
	@Override
	public ValidationResult validate(T toValidate) throws ClassNotFoundException, NoSuchFieldException,
			IllegalAccessException {
		// Only fields declared on the runtime class are checked, not inherited ones.
		Field[] fields = toValidate.getClass().getDeclaredFields();
		ValidationResult result = new ValidationResult(this.getClass().getSimpleName());
		Annotation notNullAnnotation;

		for (Field field : fields) {

			notNullAnnotation = field.getAnnotation(NotNull.class);
			if (notNullAnnotation != null) {
				// @NotNull(false) leaves the field unchecked.
				if (((NotNull) notNullAnnotation).value()) {

					// Lets private fields be read; without it get() throws IllegalAccessException.
					field.setAccessible(true);

					if(field.get(toValidate) == null){
						// The error entry is the fully qualified class name, a dot, then the field
						// name.
						result.addError(toValidate.getClass().getName() + "." + field.getName());
					}
				}
			}
		}
		return result;
	}

}
