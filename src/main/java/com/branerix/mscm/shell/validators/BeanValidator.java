package com.branerix.mscm.shell.validators;

import com.branerix.mscm.shell.exceptions.ValidationException;

import java.util.List;

public abstract class BeanValidator<T> {
	
	public BeanValidator(){}

	/**
	 * Gets the items to validate and loops through all of the
	 * injected validators, calling their validate() method.
	 * 
	 * @throws ValidationException
	 */
	public void validate() throws ValidationException {
		
		ValidationResult result;
		// Validators run in list order, each against a fresh call to getObjectToValidate().
		for (FieldValidator<T> validator : getValidators()) {
			try {
				result = validator.validate(getObjectToValidate());
				for (String error : result.getErrors()) {
					translateAndAddError(result.getValidatorType(), error);
				}
			} catch (Exception e) {
				// Any exception from a validator, including reflection failures, is wrapped. It
				// stops the remaining validators, and performAdditionalValidation() is never
				// reached.
				throw new ValidationException(e.getMessage(), e);
			}
		}

		// Runs only after every field validator has reported, so subclasses can see the errors
		// already added.
		performAdditionalValidation();
	}

	/**
	 * Gets the list of errors to display and 
	 * returns it to the caller.
	 * 
	 * @return
	 */
	public abstract List<Integer> getErrors();

	/**
	 * Returns the item to validate.
	 * 
	 * @return
	 */
	public abstract T getObjectToValidate();

	/**
	 * Gets the validators for this validator.
	 * 
	 * @return
	 */
	protected abstract List<FieldValidator<T>> getValidators();
	
	/**
	 * Translates a failed field into an error to display and adds it.
	 * 
	 * @param validatorType
	 * @param errorField
	 */
	protected abstract void translateAndAddError(String validatorType, String errorField); 
	
	/**
	 * Lets child classes perform their own additional validation specific to
	 * this object (e.g. if there is some custom validation of a field's input
	 * based on another class's field input).
	 */
	protected abstract void performAdditionalValidation();
}
