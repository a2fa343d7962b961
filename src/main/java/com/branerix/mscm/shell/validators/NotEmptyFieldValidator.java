package com.branerix.mscm.shell.validators;

import com.branerix.mscm.shell.annotations.NotEmpty;
import com.branerix.mscm.shell.utilities.CommonUtility;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * NotEmptyValidator is a validator setup to check one or many classes for any fields/members which
 * are annotated as @NotEmpty = {true|false}. If any of the fields/members of one or many
 * classes is annotated as @NotEmpty = true and has an empty value, the field is considered to
 * have failed validation.
 */
public class NotEmptyFieldValidator<T> implements FieldValidator<T> {
	
	@SuppressWarnings("rawtypes")
	@Override
	public ValidationResult validate(T toValidate) throws ClassNotFoundException, NoSuchFieldException,
			IllegalAccessException {
		// Only fields declared on the runtime class are checked; inherited fields are ignored. A
		// null object throws here.
		Field[] fields = toValidate.getClass().getDeclaredFields();
		ValidationResult result = new ValidationResult(this.getClass().getSimpleName());
		Annotation notEmptyAnnotation;

		for (Field field : fields) {
			notEmptyAnnotation = field.getAnnotation(NotEmpty.class);
			if (notEmptyAnnotation != null) {
				// @NotEmpty(false) leaves the field unchecked.
				if (((NotEmpty) notEmptyAnnotation).value()) {
					validateField(toValidate, field, result);
				}
			}
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	private void validateField(T toValidate, Field field, ValidationResult result) throws IllegalAccessException  {
		
		// Needed so private fields can be read; otherwise get() throws IllegalAccessException.
		field.setAccessible(true);
		Object value = field.get(toValidate);
		// Only String values are checked, so null and non-String values pass this validator.
		if (value instanceof String) {
				// Trimming makes a whitespace-only value count as empty.
				if(!CommonUtility.isNotEmpty(((String) value).trim())){
					result.addError(toValidate.getClass().getName() + "." + field.getName());
				}
		}
	}
}
