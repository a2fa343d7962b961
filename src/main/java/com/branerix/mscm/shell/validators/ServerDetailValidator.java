package com.branerix.mscm.shell.validators;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A specific implementation of the BeanValidator that
 * validates the data for ServerDetail objects.
 */
public class ServerDetailValidator extends BeanValidator<ServerDetail> {

	/**
	 * Any other mode value skips both uniqueness checks.
	 */
	public final static int ADD_MODE = 1;
	public final static int EDIT_MODE = 2;

	private List<FieldValidator<ServerDetail>> validators;
	private ServerDetail serverDetail;
	private ServerDetail oldServerDetail;
	private List<ServerDetail> existingServers;
	private int mode;
	private List<Integer> errors;
	
	/**
	 * Constructor for ServerDetailValidator.
	 * 
	 * @param serverDetail The ServerDetail to validate.
	 */
	public ServerDetailValidator(ServerDetail serverDetail, ServerDetail oldServerDetail, int mode, List<ServerDetail> existingServers) {
		this.serverDetail = serverDetail;
		this.oldServerDetail = oldServerDetail;
		this.mode = mode;
		// A null list becomes an empty one, so the uniqueness loops need no null check.
		if (existingServers!=null) {
			this.existingServers = existingServers;
		} else {
			this.existingServers = new ArrayList<ServerDetail>();
		}
		errors = new ArrayList<Integer>();
		validators = new ArrayList<FieldValidator<ServerDetail>>();
		validators.add(new NotNullFieldValidator<ServerDetail>());
		validators.add(new NotEmptyFieldValidator<ServerDetail>());
		validators.add(new URLFieldValidator<ServerDetail>());
	}

	@Override
	public void performAdditionalValidation() {
		// Uniqueness is checked only when no field validator reported an error.
		if (!errors.isEmpty()) {
			return;
		}
		profileNameIsUnique();
		urlIsUnique();
	}

	@Override
	protected void translateAndAddError(String validatorType, String errorField) {		
		
		// NotNull and NotEmpty failures share one message, which is added at most once.
		if ((NotNullFieldValidator.class.getSimpleName().equals(validatorType) || NotEmptyFieldValidator.class.getSimpleName().equals(validatorType)) && !errors.contains(R.string.message_required_fields)) {				
			errors.add(R.string.message_required_fields);
		}
		else if (URLFieldValidator.class.getSimpleName().equals(validatorType)) {
			if (!errors.contains(R.string.message_enter_valid_url)){
				errors.add(R.string.message_enter_valid_url);
			}			
		}				
	}

	@Override
	public List<Integer> getErrors() {
		return errors;
	}

	@Override
	public ServerDetail getObjectToValidate() {
		return serverDetail;
	}

	@Override
	protected List<FieldValidator<ServerDetail>> getValidators() {
		return validators;
	}

	/**
	 * Checks to see if the the profileName field is unique, and if not, then
	 * it adds the appropriate error message to the "errors" having a string with the value "message_enter_new_mscm_details"
	 */
	private void profileNameIsUnique() {
		// In EDIT_MODE the check runs only if the profile name changed, ignoring case. If the old
		// name is null it is skipped. oldServerDetail must be non-null in EDIT_MODE.
		if (mode == ADD_MODE || (mode == EDIT_MODE 
				&& oldServerDetail.getProfileName()!=null
				&& !oldServerDetail.getProfileName().equalsIgnoreCase(serverDetail.getProfileName()))) {
			for (ServerDetail server : existingServers) {
				// The match ignores case, and every existing server needs a non-null profile name.
				if(server.getProfileName().equalsIgnoreCase(serverDetail.getProfileName())) {
					// Both uniqueness checks add the same message, so this guard keeps it to one
					// entry.
					if (errors.isEmpty()) {
						errors.add(R.string.message_enter_new_mscm_details);
					}
					return;
				}
			}
		}
	}
	
	/**
	 * Checks to see the the connection url field is unique, and if not, 
	 * then it adds the appropriate error message to the "errors" having a string with the value "message_enter_new_mscm_details"
	 */

	private void urlIsUnique() {
		// Unlike the profile name, the server comparison is exact and case-sensitive. The old
		// server value must be non-null in EDIT_MODE.
		if (mode == ADD_MODE || (mode == EDIT_MODE && !oldServerDetail.getmSCMServer().equals(serverDetail.getmSCMServer()))) {
			for (ServerDetail server : existingServers) {
				// Every existing server needs a non-null server value.
				if(server.getmSCMServer().equals(serverDetail.getmSCMServer())) {
					if (errors.isEmpty()) {
						errors.add(R.string.message_enter_new_mscm_details);
					}
					return;
				}
			}
		}
	}
}
