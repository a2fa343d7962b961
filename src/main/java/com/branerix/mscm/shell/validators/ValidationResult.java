package com.branerix.mscm.shell.validators;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields that failed one field validator, named by the validator's type.
 */
public class ValidationResult {

	private String validatorType;
	private List<String> errors = new ArrayList<String>();

	public ValidationResult(String validatorType) {
		this.validatorType = validatorType;
	}

	public void addError(String errorField) {
		errors.add(errorField);
	}

	public List<String> getErrors() {
		return errors;
	}

	public String getValidatorType() {
		return validatorType;
	}
}
