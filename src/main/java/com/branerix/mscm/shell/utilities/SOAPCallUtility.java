/*
 * Builds SOAP envelopes for a server's system management service, posts them over HTTPS and
 * reduces each reply to a plain status or payload string that callers compare against fixed words
 * such as "failed" or "ConnectionError". Each public call checks connectivity first, sends tenant
 * and cookie headers, brackets the exchange with startCommLog and endCommLog, and passes returned
 * cookies to updateCookies. On an IOException the call gives autoRetryConnection a callback that
 * pauses and calls the same public method again, recursing until one attempt returns or the retry
 * limit is hit. The static autoRetryCounter and autoRetryResult are shared by every call and
 * thread, and each call blocks its thread through connection timeouts and retry pauses.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.AutoRetryConnectionCallback;
import com.branerix.mscm.shell.models.AutoRetryResult;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import org.json.JSONObject;

/**
 * Utility class for SOAP calls to Mobile SCM.
 */
public class SOAPCallUtility {	

	/**
	 * Only static members are used, so no instance is created.
	 */
	private SOAPCallUtility(){
		
	}

	private static final String HEADER_KEY_SOAP_ACTION = "SOAPAction";
	private static final String HEADER_KEY_SOAP_ACTION_GETTIME = "getTime";
	private static final String CONNECTION_ERROR = "ConnectionError";
	private static final String SYSTEM_MANAGEMENT_SERVICE = "/axis/services/urn:SystemManagementService";
	private static final String DEBUG_TAG = SOAPCallUtility.class.getSimpleName();
	private static final String DEBUG_SSLEXCEPTION = "SSLException";
	/**
	 * Depth of the current retry chain; autoRetryConnection raises it before each nested attempt
	 * and compares it with 5, and each public method's finally block sets it back to 0.
	 */
	private static int autoRetryCounter = 0;
	/**
	 * One shared holder through which a nested retry hands its return value back to the outer call
	 * that started it; its result field keeps its value from one call to the next.
	 */
	private static final AutoRetryResult autoRetryResult = new AutoRetryResult("failed");
	
	/**
	 * HttpsURLConnection has named constants for 301, 302 and 303 but not for these two codes,
	 * which healthCheckResult also treats as redirects.
	 */
	private static final int STATUS_CODE_TEMP_REDIRECT_307 = 307;
	private static final int STATUS_CODE_PERM_REDIRECT_308 = 308;
	/**
	 * Opening element shared by every SOAP request; the ser prefix declared here is the one the
	 * method elements such as ser:getLoginDetails use.
	 */
	private static final String SOAPENV_START_TAG = "<soapenv:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ser=\"http://service.platform.mscm.lawson.com\">";
	private static final String SOAPENV_HEADER_TAG = "<soapenv:Header/>";
	private static final String SOAPENV_BODY_START_TAG = "<soapenv:Body>";
	private static final String SOAPENV_BODY_END_TAG = "</soapenv:Body>";
	private static final String SOAPENV_END_TAG = "</soapenv:Envelope>";

	/**
	 * Get user details from webservice(SOAP Call) GetLoginDetails
	 * 
	 * <pre>
	 * Generates the SOAP Call for get user details.
	 * Adds properties to the HTTPS connection and builds the XML request.
	 * Calls the SOAP url to get the response.
	 * 
	 * </pre>
	 * 
	 * @param context Context instance
	 * 
	 * @return userDetails 				UserDetails of current user if success 
	 * 										else "failed", "failedInsufficientPermission"
	 * 										or "ConnectionError"
	 */
	public static String getLoginDetailsSoapCall(final Context context){
		int resultCode = 0;
		String resultString = "failed";
		// An offline device fails fast with CONNECTION_ERROR, so no envelope is built and no retry
		// is started.
		if(!CommonUtility.isConnected(context)){
			LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
			return CONNECTION_ERROR;
		}

		UserObjectUtility userObjectUtility = new UserObjectUtility(context);
		// Stored user data supplies the user name, server and tenant ID below; a missing key
		// throws a JSON exception that ends in the generic catch and returns "failed".
		JSONObject userObj = userObjectUtility.getUserObject();

		// Cookies from earlier calls are sent back with the request, and updateCookies later
		// receives them together with the reply's cookies.
		String cookieString = CookieManagerUtility.getCookies(context);

		try {
			// The user name is the only parameter, so for a user "u1" the body element becomes
			// <ser:getLoginDetails ...><user>u1</user></ser:getLoginDetails>.
			String commandText = "<user>" + userObj.getString("userName") + "</user>";

			/*Submits the request to the service.*/
			StringBuilder request = new StringBuilder(
					SOAPENV_START_TAG);
			request.append(SOAPENV_HEADER_TAG);
			request.append(SOAPENV_BODY_START_TAG);
			request.append("<ser:getLoginDetails soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
			request.append(commandText);
			request.append("</ser:getLoginDetails>");
			request.append(SOAPENV_BODY_END_TAG);
			request.append(SOAPENV_END_TAG);
			
			String requestString = request.toString();
			
			// The service path is appended to the base address that CommonUtility derives from the
			// stored server setting.
			URL url = new URL(CommonUtility.getBaseURL(userObj.getString("mscmServer")) + SOAPCallUtility.SYSTEM_MANAGEMENT_SERVICE);
			String methodName = "getLoginDetails";
			String tenantIDValue = userObj.getString("tenantID");
			String methodNameValue = "user=" + userObj.getString("userName");
			
			// methodNameValue is only written to the communication log; the request itself carries
			// the user name inside the envelope.
			startCommLog(context, requestString, url.toString(), methodName, methodNameValue);

			HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
			httpsConn.setRequestMethod("POST");
			httpsConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			// The length is taken from the same getBytes conversion that is written to the stream
			// below, so the header matches the body actually sent.
			httpsConn.setRequestProperty("Content-length", "" + requestString.getBytes().length);
			httpsConn.setRequestProperty(SOAPCallUtility.HEADER_KEY_SOAP_ACTION, methodName);
			httpsConn.setRequestProperty("X-Infor-TenantId", tenantIDValue);
			httpsConn.setRequestProperty("X-Infor-MSCM-HH", getDeviceSerial());
			httpsConn.setRequestProperty("Cookie", cookieString);
			// Connect and read each wait at most 6000 ms; an expiry raises an IOException, which
			// starts the retry path.
			httpsConn.setConnectTimeout(6000);
			httpsConn.setReadTimeout(6000);
			httpsConn.setUseCaches(false);
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			Map<String,List<String>> requestProperties = new HashMap<String,List<String>>();
			for (Map.Entry<String,List<String>> entry: httpsConn.getRequestProperties().entrySet()){
			    requestProperties.put(entry.getKey(), entry.getValue());
			}

			// Getting the output stream opens the connection; the body must be fully written and
			// closed before getResponseCode, because reading the code completes the request.
			OutputStream reqStream = httpsConn.getOutputStream();
			reqStream.write(requestString.getBytes());
			reqStream.flush();
			reqStream.close();

			resultCode = httpsConn.getResponseCode();
			// The Set-Cookie list is read before the status is checked, so cookies are updated on
			// error replies as well as on success.
			List<String> cookies = httpsConn.getHeaderFields().get("Set-Cookie");
			updateCookies(context, cookieString, cookies, tenantIDValue);

			if (resultCode == HttpsURLConnection.HTTP_OK) {
				String inputString = CommonUtility.convertStreamToString(httpsConn.getInputStream());
				endCommLog(context, inputString, resultCode);
				// A 200 reply counts only if it contains the success marker text held in the app
				// resources; otherwise the reply is checked for a permissions message.
				if(inputString.indexOf(context.getResources().getString(R.string.return_success)) >= 0) {

					// Removing the ns1: prefix lets the tag lookup match, for example turning
					// <ns1:getLoginDetailsReturn> into <getLoginDetailsReturn> before its text is
					// taken.
					inputString = inputString.replace("ns1:", "");
					inputString= CommonUtility.getTextInTag(inputString, "getLoginDetailsReturn");
					resultString = inputString;
				} else {
					// A refusal that mentions insufficient permissions gets its own result so the
					// caller can tell it from other failures; both returns here skip the settings
					// updates below.
					if(inputString.indexOf("Insufficient permissions") >= 0) {
						resultString = "failedInsufficientPermission"; 
						return resultString;
					}
					return "failed";
				}

			} else {
				// Non-200 replies have their error body logged and yield "failed" without
				// retrying, since no IOException was raised.
				endCommLog(context, CommonUtility.convertStreamToString(httpsConn.getErrorStream()), resultCode);
				return "failed";
			}
			// Steps from here run only after a successful reply, and all read values out of the
			// extracted login details string.
			userObjectUtility.setLastLogin((CommonUtility.getTextInTag(resultString, "time")));

			// The check passes if the text "update" appears anywhere, which also covers a reply
			// carrying only the autoupdate attribute; both attributes are then read from the
			// element named by the success marker.
			if(resultString.indexOf("update") >= 0) {
				String autoUpdateBool = CommonUtility.getAttributeInTag(resultString, context.getResources().getString(R.string.return_success), "update");
				String tenantWideUpdateBool = CommonUtility.getAttributeInTag(resultString, context.getResources().getString(R.string.return_success), "autoupdate");
				// Only "Y" in either letter case enables a flag; any other value, such as "N" or
				// an empty string, stores false.
				boolean enableAutoUpdate = autoUpdateBool.equalsIgnoreCase("Y");
				LoggerUtility.d(DEBUG_TAG, "Auto-update is enabled from SOAP response: " + enableAutoUpdate, context);
				AutoUpdateUtility.setEnableAutoUpdate(context, enableAutoUpdate);

				boolean enableAutoUpdateTenantWide = tenantWideUpdateBool.equalsIgnoreCase("Y");
				LoggerUtility.d(DEBUG_TAG, "Auto-update tenant wide from SOAP response: " + enableAutoUpdateTenantWide, context);
				AutoUpdateUtility.setEnableAutoUpdateTenantWide(context, enableAutoUpdateTenantWide);
			} else {
				LoggerUtility.d(DEBUG_TAG, "Auto-update from SOAP response is not indicated.", context);
			}
			//get session timeout settings from server
			SessionTimeoutObserver.setTimer(Long.parseLong(CommonUtility.getTextInTag(resultString, "timeout")));


		}catch(ProtocolException pe){
			// ProtocolException and MalformedURLException extend IOException; catching them first
			// keeps them out of the retry path and returns resultString unchanged.
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: "+Arrays.toString(pe.getStackTrace()), context);

		} catch (MalformedURLException e) {
			LoggerUtility.e(DEBUG_TAG, "MalformedURLException: " + Arrays.toString(e.getStackTrace()), context);

		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
			// The log shows the attempt number, so the first failure is logged as (1) and nested
			// failures as (2) and onward while the counter grows.
			endCommLog(context, "IOException: Retry Connection-getLoginDetailsSoapCall ("+(autoRetryCounter+1)+")", 0);
			// The callback calls this method again with the same context; the nested call stores
			// its own return value in autoRetryResult, or autoRetryFailed stores "failed" once the
			// counter reaches 5.
			autoRetryConnection(context, new AutoRetryConnectionCallback() {
				@Override
				public void executeRequest() {
					autoRetryResult.result = getLoginDetailsSoapCall(context);
				}
				@Override
				public void autoRetryFailed() {
					autoRetryResult.result = "failed";
				}
			});
			// Whatever the nested attempts left in the shared holder becomes this call's result,
			// passing the value back up through each level of recursion.
			return autoRetryResult.result != null ? autoRetryResult.result : "failed";

		} catch (Exception e) {
			// Any other failure, such as a timeout value that cannot be parsed as a long, is only
			// logged; because resultString already holds the login details by then, those details
			// are still returned in that case.
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);

		} finally {
			// Runs after any nested retries have returned, so the next independent call starts
			// with the full retry allowance.
			autoRetryCounter = 0; /* Reset Counter*/
		}

		/*Returns UserDetails of current user if success*/
		return resultString;
	}

	/**
	 * Test SOAP Connection
	 * 
	 * <pre>
	 * Generates the SOAP Call for testing connection.
	 * Adds properties to the HTTPS connection and builds the XML request.
	 * Calls the SOAP url to get the response.
	 * 
	 * </pre>
	 * 
	 * @param context Context instance
	 * 
	 * @return String 				"SuccessConnection" if success
	 * 								else "failed", "ConnectionForbidden", "failedSSLConnection" or "ConnectionError"
	 */
	public static String testConnectionSoapCall(final Context context, final String mscmServer){
		// The result stays "failed" unless a branch below sets a more specific value.
		String resultString = "failed";
		int resultCode = 0;
		if(!CommonUtility.isConnected(context)){
			LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
			return CONNECTION_ERROR;
		}

		// Cookies are sent here too, though the tenant passed to updateCookies comes from the
		// server string rather than stored user data.
		String cookieString = CookieManagerUtility.getCookies(context);
		/*Submits the request to the service.*/
		StringBuilder request = new StringBuilder(
				SOAPENV_START_TAG);
		request.append(SOAPENV_HEADER_TAG);
		request.append(SOAPENV_BODY_START_TAG);
		// getTime takes no parameters, so the body element is empty and the logged parameter below
		// is an empty string.
		request.append("<ser:getTime soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
		request.append("</ser:getTime>");
		request.append(SOAPENV_BODY_END_TAG);
		request.append(SOAPENV_END_TAG);

		try {

			String requestString = request.toString();

			URL url = new URL(CommonUtility.getBaseURL(mscmServer) + SOAPCallUtility.SYSTEM_MANAGEMENT_SERVICE);
			String methodName = HEADER_KEY_SOAP_ACTION_GETTIME;
			String methodNameValue = "";
			// The tenant ID is derived from the given server address, so this call needs no stored
			// user object.
			String tenantIDValue = CommonUtility.getTenantID(mscmServer);

			startCommLog(context, requestString, url.toString(), methodName, methodNameValue);

			HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
			httpsConn.setRequestMethod("POST");
			httpsConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			httpsConn.setRequestProperty("Content-length", "" + requestString.getBytes().length);
			httpsConn.setRequestProperty(SOAPCallUtility.HEADER_KEY_SOAP_ACTION, methodName);
			httpsConn.setRequestProperty("X-Infor-TenantId", tenantIDValue);
			httpsConn.setRequestProperty("X-Infor-MSCM-HH", getDeviceSerial());
			httpsConn.setRequestProperty("Cookie", cookieString);
			httpsConn.setConnectTimeout(6000);
			httpsConn.setReadTimeout(6000);
			httpsConn.setUseCaches(false);
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			Map<String,List<String>> requestProperties = new HashMap<String,List<String>>();
			for (Map.Entry<String,List<String>> entry: httpsConn.getRequestProperties().entrySet()){
			    requestProperties.put(entry.getKey(), entry.getValue());
			}

			OutputStream reqStream = httpsConn.getOutputStream();
			reqStream.write(requestString.getBytes());
			reqStream.flush();
			reqStream.close();

			resultCode = httpsConn.getResponseCode();
			List<String> cookies = httpsConn.getHeaderFields().get("Set-Cookie");
			updateCookies(context, cookieString, cookies, tenantIDValue);


			// A 200 reply with the success marker gives "SuccessConnection", 200 without it keeps
			// "failed", 403 gives "ConnectionForbidden", and any other status keeps "failed".
			if (resultCode == HttpsURLConnection.HTTP_OK) {

				String inputString = CommonUtility.convertStreamToString(httpsConn.getInputStream());

				endCommLog(context, inputString, resultCode);
				if(inputString.indexOf(context.getResources().getString(R.string.return_success)) >= 0) {
					resultString = "SuccessConnection";	
				}
			} else if (resultCode == HttpsURLConnection.HTTP_FORBIDDEN) {
				resultString = "ConnectionForbidden";
				endCommLog(context, CommonUtility.convertStreamToString(httpsConn.getErrorStream()), resultCode);
			} else {
				endCommLog(context, CommonUtility.convertStreamToString(httpsConn.getErrorStream()), resultCode);
			}

		}catch(ProtocolException pe){
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: "+Arrays.toString(pe.getStackTrace()), context);

		} catch (MalformedURLException e) {
			LoggerUtility.e(DEBUG_TAG, "MalformedURLException: " + Arrays.toString(e.getStackTrace()), context);

		} catch(SSLException ex){
			// SSLException extends IOException, but this earlier catch gives it its own result and
			// keeps handshake failures out of the retry path.
			resultString = "failedSSLConnection";
			LoggerUtility.e(DEBUG_TAG, DEBUG_SSLEXCEPTION + Arrays.toString(ex.getStackTrace()), context);

		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
			endCommLog(context, "IOException: Retry Connection-testConnectionSoapCall ("+(autoRetryCounter+1)+")", 0);
			autoRetryConnection(context, new AutoRetryConnectionCallback() {
				@Override
				public void executeRequest() {
					autoRetryResult.result = testConnectionSoapCall(context, mscmServer);
				}
				@Override
				public void autoRetryFailed() {
					autoRetryResult.result = "failed";
				}
			});
			// If the shared holder is empty the method falls back to its own resultString, which
			// at this point is still "failed".
			return autoRetryResult.result != null ? autoRetryResult.result : resultString;

		} catch (Exception e) {
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);
		} finally {
			autoRetryCounter = 0; /* Reset Counter*/
		}

		return resultString;
	}

	/**
	 * Health Check result
	 * 
	 * <pre>
	 * Generates the  Call for testing connection to MSCM Server.
	 * 
	 * </pre>
	 * 
	 * @param context Context instance
	 * 
	 * @return String 				ConnectionStatus of current user if success
	 * 								else "failed", "failedSSLConnection" or "ConnectionError"
	 */
	public static String healthCheckResult(final Context context, final String mscmServer){
		String resultString = "failed";
		if(!CommonUtility.isConnected(context)){
			LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
			return CONNECTION_ERROR;
		}

		try {


			/* Validate the mscm server for its tenant id before making a network call */
			if (CommonUtility.hasValidTenantID(mscmServer)){

				// The health check posts an empty body straight to the given server address,
				// without the service path, SOAPAction, device serial or cookies, and does not
				// call updateCookies.
				String request = "";	
				URL url = new URL(mscmServer);
				startCommLog(context, request, url.toString(), "", "");

				String tenantIDValue = CommonUtility.getTenantID(mscmServer);
				HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
				httpsConn.setRequestMethod("POST");
				httpsConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
				// With an empty body the length header is 0.
				httpsConn.setRequestProperty("Content-length", "" + request.getBytes().length);
				httpsConn.setRequestProperty("X-Infor-TenantId", tenantIDValue);
				httpsConn.setConnectTimeout(6000);
				httpsConn.setReadTimeout(6000);
				httpsConn.setUseCaches(false);
				httpsConn.setDoInput(true);
				httpsConn.setDoOutput(true);

				OutputStream reqStream = httpsConn.getOutputStream();
				reqStream.write(request.getBytes());
				reqStream.flush();
				reqStream.close();

				// Check the response code
				int responseCode = httpsConn.getResponseCode();

				// The response code is logged at debug level for every health check before it is
				// classified.
				LoggerUtility.d(DEBUG_TAG, "healthCheckResult - responseCode: "+responseCode, context);
				ArrayList<Integer> redirectList = new ArrayList<Integer>();
				redirectList.add(HttpsURLConnection.HTTP_SEE_OTHER); // 303
				redirectList.add(HttpsURLConnection.HTTP_MOVED_PERM); // 301
				redirectList.add(HttpsURLConnection.HTTP_MOVED_TEMP); // 302
				redirectList.add(STATUS_CODE_TEMP_REDIRECT_307); // 307
				redirectList.add(STATUS_CODE_PERM_REDIRECT_308); // 308

				// A 200 reply counts as success; a redirect code counts only when getTenantID
				// returned an empty string, so a 302 with an empty tenant gives connection_success
				// while a 302 with tenant "t1" falls to connection_failed.
				if(responseCode == HttpsURLConnection.HTTP_OK) {
					resultString = context.getResources().getString(R.string.connection_success);
				} 
				else if (redirectList.contains(responseCode) && tenantIDValue.isEmpty()) {

					/* Response code for (303, 301, 302, 307, 308)*/
					resultString = context.getResources().getString(R.string.connection_success);						
					endCommLog(context, "Redirect Response Code ["+responseCode+"]", responseCode);
					LoggerUtility.d(DEBUG_TAG, "Redirect Response Code: "+responseCode, context);

				} else {
					resultString = context.getResources().getString(R.string.connection_failed);
					endCommLog(context, CommonUtility.convertStreamToString(httpsConn.getErrorStream()), responseCode);
				}	
			}
			else{
				// A server string without a valid tenant ID is rejected here without any request
				// being sent or logged.
				resultString = context.getResources().getString(R.string.connection_failed);
			}

		}catch(ProtocolException pe){
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: "+Arrays.toString(pe.getStackTrace()), context);

		} catch (MalformedURLException e) {
			LoggerUtility.e(DEBUG_TAG, "MalformedURLException: "+Arrays.toString(e.getStackTrace()), context);

		} catch(SSLException ex){
			// As in testConnectionSoapCall, SSL failures get their own result and are not retried.
			resultString = "failedSSLConnection";
			LoggerUtility.e(DEBUG_TAG, DEBUG_SSLEXCEPTION + Arrays.toString(ex.getStackTrace()), context);

		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
			endCommLog(context, "IOException: Retry Connection-healthCheckResult ("+(autoRetryCounter+1)+")", 0);
			autoRetryConnection(context, new AutoRetryConnectionCallback() {
				@Override
				public void executeRequest() {
					autoRetryResult.result = healthCheckResult(context, mscmServer);
				}
				@Override
				public void autoRetryFailed() {
					autoRetryResult.result = "failed";
				}
			});
			return autoRetryResult.result != null ? autoRetryResult.result : resultString;

		} catch (Exception e) {
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);
		} finally {
			autoRetryCounter = 0; /* Reset Counter*/
		}

		return resultString;
	}


	/**
	 * Return App Info from webservice(SOAP Call) GetAppInfo
	 * 
	 * <pre>
	 * Generates the SOAP Call for get get App Info.
	 * Adds properties to the HTTPS connection and builds the XML request.
	 * Calls the SOAP url to get the response.
	 * 
	 * </pre>
	 * 
	 * @param context Context instance
	 * 
	 * @return appsinfo				appsInfo of current stakeholder if success else "failed"
	 */

	public static String getAppsInfoSoapCall(final Context context){

		String resultString = "failed";
		int resultCode = 0;
		if(!CommonUtility.isConnected(context)){
			LoggerUtility.e(DEBUG_TAG, "Device is not connected to the network.", context);
			// Unlike the other calls, an offline device gets "failed" here rather than
			// CONNECTION_ERROR.
			return resultString;
		}
		
		UserObjectUtility userObjectUtility = new UserObjectUtility(context);
		JSONObject userObj = userObjectUtility.getUserObject();
		String cookieString = CookieManagerUtility.getCookies(context);

		try {
			// The body carries the stored user ID and a fixed handheld type, for example
			// <userID>42</userID><hhtype>Android</hhtype>.
			String commandText = "<userID>" + userObj.getString("userId") + "</userID><hhtype>Android</hhtype>";

			/*Submits the request to the service.*/
			StringBuilder request = new StringBuilder(
					SOAPENV_START_TAG);
			request.append(SOAPENV_HEADER_TAG);
			request.append(SOAPENV_BODY_START_TAG);
			request.append("<ser:getAppsInfo soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">");
			request.append(commandText);
			request.append("</ser:getAppsInfo>");
			request.append(SOAPENV_BODY_END_TAG);
			request.append(SOAPENV_END_TAG);

			String requestString = request.toString();

			URL url = new URL(CommonUtility.getBaseURL(userObj.getString("mscmServer")) + SYSTEM_MANAGEMENT_SERVICE);
			String methodName = "getAppsInfo";
			String tenantIDValue = userObj.getString("tenantID");
			String methodNameValue = "userID=" + userObj.getString("userId");

			startCommLog(context, requestString, url.toString(), methodName, methodNameValue);

			HttpsURLConnection httpsConn = (HttpsURLConnection)url.openConnection();
			httpsConn.setRequestMethod("POST");
			httpsConn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
			httpsConn.setRequestProperty("Content-length", "" + requestString.getBytes().length);
			httpsConn.setRequestProperty(SOAPCallUtility.HEADER_KEY_SOAP_ACTION, methodName);
			httpsConn.setRequestProperty("X-Infor-TenantId", tenantIDValue);
			httpsConn.setRequestProperty("X-Infor-MSCM-HH", getDeviceSerial());
			httpsConn.setRequestProperty("Cookie", cookieString);
			httpsConn.setConnectTimeout(6000);
			httpsConn.setReadTimeout(6000);
			httpsConn.setUseCaches(false);
			httpsConn.setDoInput(true);
			httpsConn.setDoOutput(true);
			Map<String,List<String>> requestProperties = new HashMap<String,List<String>>();
			for (Map.Entry<String,List<String>> entry: httpsConn.getRequestProperties().entrySet()){
			    requestProperties.put(entry.getKey(), entry.getValue());
			}

			OutputStream reqStream = httpsConn.getOutputStream();
			reqStream.write(requestString.getBytes());
			reqStream.flush();
			reqStream.close();

			resultCode = httpsConn.getResponseCode();
			List<String> cookies = httpsConn.getHeaderFields().get("Set-Cookie");
			updateCookies(context, cookieString, cookies, tenantIDValue);

			// A 200 reply is accepted without checking the success marker; the text of
			// getAppsInfoReturn, after removing the ns1: prefix, is returned as it is.
			if (resultCode == HttpsURLConnection.HTTP_OK) {				
				String inputString = CommonUtility.convertStreamToString(httpsConn.getInputStream());
				endCommLog(context, inputString, resultCode);
				inputString = inputString.replace("ns1:", "");
				inputString = CommonUtility.getTextInTag(inputString, "getAppsInfoReturn");
				resultString = inputString;
			} else {
				// Non-200 replies are logged and leave the result as "failed".
				endCommLog(context, CommonUtility.convertStreamToString(httpsConn.getErrorStream()), resultCode);
			}

		}catch(ProtocolException pe){
			LoggerUtility.e(DEBUG_TAG, "ProtocolException: "+Arrays.toString(pe.getStackTrace()), context);

		} catch (MalformedURLException e) {
			LoggerUtility.e(DEBUG_TAG, "MalformedURLException: " + Arrays.toString(e.getStackTrace()), context);

		} catch (IOException e) {
			LoggerUtility.e(DEBUG_TAG, "IOException: " + Arrays.toString(e.getStackTrace()), context);
			endCommLog(context, "IOException: Retry Connection-getAppsInfoSoapCall ("+(autoRetryCounter+1)+")", 0);
			autoRetryConnection(context, new AutoRetryConnectionCallback() {
				@Override
				public void executeRequest() {
					autoRetryResult.result = getAppsInfoSoapCall(context);
				}
				@Override
				public void autoRetryFailed() {
					autoRetryResult.result = "failed";
				}
			});
			return autoRetryResult.result != null ? autoRetryResult.result : resultString;

		} catch (Exception e) {
			LoggerUtility.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()), context);

		} finally {
			autoRetryCounter = 0; /* Reset Counter*/
		}

		return resultString;
	}

	/**
	 * Update cookies for subsequent SOAP requests.
	 */
	private static void updateCookies(Context context, String cookieString, List<String> cookies, String tenantIDValue)
	{
		// Cookies change only when a tenant ID is present; the cookies that were sent are saved
		// first and the reply's Set-Cookie values applied after them, and with an empty tenant the
		// stored cookies are left untouched.
		if (!tenantIDValue.isEmpty()){
			//update the session id for subsequent calls
			CookieManagerUtility.saveSessionCookies(context, cookieString);
			// The Set-Cookie list is null when the reply carries no such header; it is passed
			// through as received.
			CookieManagerUtility.updateSessionCookies(cookies);
		}
	}

	/**
	 * Gets the device serial ID.
	 */
	private static String getDeviceSerial(){
		// The serial is logged at verbose level and sent as the X-Infor-MSCM-HH header on the SOAP
		// calls.
		Log.v(DEBUG_TAG, "Device Serial = " + Build.SERIAL);
		return Build.SERIAL;
	}

	/**
	 * Log request data and log it.
	 */
	private static void startCommLog(Context context, String requestString, String serverURL,
									 String methodName, String methodArgs){

		// Each entry starts with a dashed separator line so every exchange stands apart in the
		// communication log; endCommLog writes the matching closing block.
		StringBuilder buffer = new StringBuilder("\n");
		buffer.append("Communication start at: ").append(LoggerUtility.getTime());
		buffer.append("\nServer URL: ").append(serverURL);
		buffer.append("\nMethod Name: ").append(methodName);
		buffer.append("\nParameter: ").append(methodArgs);
		buffer.append("\nRequest: ").append(requestString);

		LoggerUtility.comm("-------------------------------------------" + buffer.toString(), context);
	}

	/**
	 * Log response data and log it.
	 */
	private static void endCommLog(Context context, String responseString, int resultCode){
		// Written after a reply or after a failure; a result code of 0 marks entries made from
		// exception handlers rather than from HTTP replies.
		StringBuilder buffer = new StringBuilder("\n");
		buffer.append("Communication end at: ").append(LoggerUtility.getTime());
		buffer.append("\nResponse code: ").append(resultCode);
		buffer.append("\nXML Received: \n").append(responseString);
		LoggerUtility.comm(buffer.toString(), context);
	}

	private static void autoRetryConnection(final Context context, AutoRetryConnectionCallback callback){
		// Counter values 0 to 4 allow another attempt; at 5 the counter resets and the chain ends.
		// For one failing call and five failing retries the counter rises 1, 2, 3, 4, 5, and the
		// sixth failure triggers autoRetryFailed after five pauses.
		if(autoRetryCounter >= 5){ 
			/* Stop request execution once counter limit is excess */
			LoggerUtility.d(DEBUG_TAG, "autoRetryConnection-autoRetryCounter: autoRetryFailed ("+autoRetryCounter+")", context);
			autoRetryCounter = 0; 
			callback.autoRetryFailed();
		} else {
			// The pause comes before the counter is raised and the request resumed, so each retry
			// waits 5000 ms on the calling thread.
			delayTask(context, 5000); /* Add a pause-request 5 sec */
			autoRetryCounter = autoRetryCounter + 1;
			LoggerUtility.d(DEBUG_TAG, "autoRetryConnection-autoRetryCounter:  executeRequest ("+autoRetryCounter+")", context);
			// executeRequest runs synchronously, so this method returns only after the nested
			// attempt and any deeper retries have finished.
			callback.executeRequest(); /* Resume the auto-retry request */
		}
	}

	private static void delayTask(Context context, int time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException ie) {
			// Restoring the interrupt flag lets later code on this thread see the interruption;
			// the retry still goes ahead without the full pause.
			Thread.currentThread().interrupt();
			LoggerUtility.d(DEBUG_TAG, "delayTask-InterruptedException: "+Arrays.toString(ie.getStackTrace()), context);
		} catch(Exception ex) {
			LoggerUtility.d(DEBUG_TAG, "delayTask-Exception: "+Arrays.toString(ex.getStackTrace()), context);
		}
	}
}
