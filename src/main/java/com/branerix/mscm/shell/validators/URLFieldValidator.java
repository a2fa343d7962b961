package com.branerix.mscm.shell.validators;

import android.webkit.URLUtil;

import com.branerix.mscm.shell.annotations.URL;
import com.branerix.mscm.shell.utilities.CommonUtility;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

/**
 * URLFieldValidator is a validator setup to check one or many classes for any field/members which
 * are annotated as @URL. If any of the field/members of one or many
 * classes is annotated as @URL and does not match the form of a valid URL,
 * the field is considered to have failed validation.
 */
public class URLFieldValidator<T> implements FieldValidator<T> {
	
	@SuppressWarnings("rawtypes")
	@Override
	public ValidationResult validate(T toValidate) throws ClassNotFoundException, NoSuchFieldException,
			IllegalAccessException {
		Field[] fields = toValidate.getClass().getDeclaredFields();
		ValidationResult result = new ValidationResult(this.getClass().getSimpleName());
		
		for(Field field : fields){
			// The mere presence of @URL triggers the check; there is no on/off value.
			Annotation urlAnnotation = field.getAnnotation(URL.class);
			if(urlAnnotation != null){				
				field.setAccessible(true);

				Object value = field.get(toValidate);
				// Only String values are checked, so null and non-String values pass.
				if (value instanceof String) {

					// Blank values pass, leaving emptiness to NotEmptyFieldValidator. Emptiness is
					// judged on the trimmed value, but the untrimmed value is what
					// URLUtil.isValidUrl checks.
					if(CommonUtility.isNotEmpty(((String) value).trim()) && !URLUtil.isValidUrl((String) value)){
						result.addError(toValidate.getClass().getName() + "." + field.getName());
					}
				}
			}
		}
		return result;
	}
}
