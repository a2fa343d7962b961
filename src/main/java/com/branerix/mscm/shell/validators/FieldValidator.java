package com.branerix.mscm.shell.validators;

/**
 * The Interface for a FieldValidator
 */
public interface FieldValidator<T> {
	/**
	 * Validates the given object and returns the fields that failed validation.
	 * @param toValidate
	 * @return
	 * @throws ClassNotFoundException
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	ValidationResult validate(T toValidate) throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException;
}
