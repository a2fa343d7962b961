package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.branerix.mscm.shell.data.ProductsCRUD;
import com.branerix.mscm.shell.models.Product;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class CommonUtility {

	private static final String DEBUG_TAG = "Common_Utility";
	
	/**
	 * Checks if version currently installed is supported or not
	 * @param currentVerExpression - format x.y.z, currently installed version
	 * @param supportedVerExpression - format a.b.c, version supported by the API
	 *    
	 * @return <b>false</b> if version not supported - x < a, y < b, z < c; but 
	 *          x = a, y = b, then go to the next digit.
	 *          x > a then <b>true</b>, x == a next digit comparison.
	 */
	public static Boolean hasSupportedVersion(String currentVerExpression, 
			String supportedVerExpression) {				
		
		Log.v(DEBUG_TAG, "Current version = " + currentVerExpression);
		Log.v(DEBUG_TAG, "supportedVersion = " + supportedVerExpression);
		
		int i = 0, j = 0;
			
		while (i < currentVerExpression.length() || j < supportedVerExpression.length()) {
			int x = 0;
			while (i < currentVerExpression.length() && 
					currentVerExpression.charAt(i) != '.') {
				x = x * 10 + (currentVerExpression.charAt(i) - '0');
				i++;
			}
			
			int y = 0;
			while (j < supportedVerExpression.length() && 
					supportedVerExpression.charAt(j) != '.') {
				y = y * 10 + (supportedVerExpression.charAt(j) - '0');
				j++;
			}
			
			if (x > y)
				return true;
			else if (y > x)
				return false;
			else {
				i++;
				j++;
			}
		}
		
		return true;
	}
	
	/**
	 * Checks if String expression is not empty.
	 * @param string
	 * @return
	 */
	public static boolean isNotEmpty(String string) {
		return (string != null && string.length() > 0);
	}
	
	/**
	 * Checks if url is or is not valid
	 * @param url
	 * @return
	 */
	public static boolean isValidURL(String url) {
		try {
		    new URL(url).toURI();
		}
		catch (MalformedURLException e) {
		    return false;
		}
		catch (URISyntaxException e) {
		    return false;
		}	    
		return true;
	}
	
	/**
	 * Gets only the base URL of the passed URL String expression. Format: scheme://host[:port]/tenantid
	 * @param url
	 * @return
	 */
	public static String getBaseURL(String url) {
		try {
				final URI uri = new URI(url); 
				String baseurl = uri.getScheme() + "://" + uri.getHost(); 
				String path = uri.getPath();
				
				if (uri.getPort() > -1) {
					baseurl += ":" + Integer.toString(uri.getPort());
				}		
						
				if (!path.isEmpty() || !path.equals("")) {
					if (!path.equals("/")) {
						String[] paths = path.split("/");
						baseurl += "/" + paths[1];
					}
				}
				
				baseurl = baseurl.toLowerCase();
				
				return baseurl;
			} catch (URISyntaxException e) {
				StringWriter stringWriter = new StringWriter();
				e.printStackTrace(new PrintWriter(stringWriter));
				Log.e(DEBUG_TAG, "URISyntaxException: " + stringWriter.toString());
			}
		
		return url;
	}
		
	/**
	 * Gets the tenant ID from the second segment of the passed URL String expression's path.
	 * @param url
	 * @return
	 */
	public static String getTenantID(String url) {
		try {
			String tenantID = "";
			final URI uri = new URI(url); 			
			String path = uri.getPath();			
					
			if (!path.isEmpty() || !path.equals("")) {
				String[] paths = path.substring(1).split("/");
				
				if (paths.length > 1) {
					tenantID = paths[1];
				}
			}
			
			return tenantID;					
		} catch (URISyntaxException e) {
			StringWriter stringWriter = new StringWriter();
			e.printStackTrace(new PrintWriter(stringWriter));
			Log.e(DEBUG_TAG, "URISyntaxException: " + stringWriter.toString());
		}
		
		return "";		
	}
	
	/**
	 * Checks whether tenant is in a valid format or not.
	 * @param url
	 * @return
	 */
	public static Boolean hasValidTenantID(String url) {
			String REGEX_PATTERN	= "^[A-Z0-9]{1,17}_[A-Z0-9]{3}$";		 
			String tenantID = CommonUtility.getTenantID(url);
			
			if(!tenantID.isEmpty()) {
				Pattern pattern = Pattern.compile(REGEX_PATTERN);
				Matcher matcher = pattern.matcher(tenantID);		 
				return matcher.find();
			}
			return true;
	}
	
	/**
	 * Debug logging placeholder; only checks for the log file and writes nothing.
	 */
	public static void writeLogs(String message) {
		File logFile = new File("sdcard/androidshell_logs.txt");
		logFile.exists();
	}
	
	private static void saveProductFromSOAP(ProductsCRUD productCRUD, List<HashMap<String, String>> productlist) {
		HashMap<String, String> hMap = null;
		boolean IS_POU_INSTALLED = false;
		for (int i = 0; i < productlist.size(); i++) {
			hMap = productlist.get(i);
			if (hMap.get("tag").equalsIgnoreCase("product")) {
				String order = hMap.get("seq");
				if (hMap.containsKey("name")) {
					String prod = hMap.get("name");
					
					if (prod.equalsIgnoreCase("POU") || prod.equalsIgnoreCase("POU DI")) {
						if (!IS_POU_INSTALLED) {
							IS_POU_INSTALLED = true;
							prod = "POU";
						} else {
							continue;
						}
					}
					
					Product product = new Product();
					product.setName(prod);
					product.setSequence(order);
					product.setModules("");//save the preferred list here.
					productCRUD.addProduct(product);
				}
			}		
		}
	}
	
	public static String convertStreamToString(InputStream responseStream) {
		String result = "";
		//Using Regular Expression \A to read the whole stream as one token
		Scanner s = new Scanner(responseStream);
		
		s.useDelimiter("\\A");
		if (s.hasNext()) {
			result = s.next();
		}
		return result;
	}
	
	/**
	 * Gets tag values from the xml.  
	 * return list of hash map containing tag name, tag attributes and its values and tag text value
	 * @param xml
	 * @return
	 */
	public static List<HashMap<String, String>> getTagValue(String xml) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();        
        
        try {
        	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        	factory.setFeature( XmlPullParser.FEATURE_PROCESS_DOCDECL, false );
	        factory.setFeature( XmlPullParser.FEATURE_PROCESS_NAMESPACES, true );
	        XmlPullParser parser = factory.newPullParser();

	        parser.setInput(new StringReader(xml));
	        int eventType = parser.getEventType();
	        
	        HashMap<String, String> hMap = null;
	        String tagText = "";
	        
	        while (eventType != XmlPullParser.END_DOCUMENT){
		        hMap = new HashMap<String, String>();
		         
	            switch (eventType) {
	               case XmlPullParser.START_DOCUMENT:
		               break;
		            case XmlPullParser.START_TAG: 
		            	//get node name
		            	tagText = parser.getName();
		            		
			            //get attributes and its values
		                if(parser.getAttributeCount() > 0) {
		                	hMap.put("tag", parser.getName());
		                	
		                	//parse all attributes
			                for (int i = 0; i < parser.getAttributeCount(); i++){
			                	hMap.put(parser.getAttributeName(i), parser.getAttributeValue(i));
			                }
		                }
		        		
		                break;
		            case XmlPullParser.END_TAG:
		            	break;
		            case XmlPullParser.TEXT:
		            	hMap.put("tag",  tagText);
		            	hMap.put("text", parser.getText());
		            	tagText = "";//reset the tag text again.
		            	break;
	             	default:
	             		break;
	             }
	            
	             if (!hMap.isEmpty()) {
	            	 list.add(hMap);
	             }
	             
	            eventType = parser.next();
	        }
	    } catch (XmlPullParserException e) {
	    	Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()));e.printStackTrace();
	    } catch (IOException e) {
	    	Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()));e.printStackTrace();
		} finally {
            return list;
        }
    }
	
	/**
	 * Gets the value of the tag text.
	 * @param xml - xml string value.
	 * @param tagName - name of the tag.
	 * @return
	 */
	public static String getTextInTag(String xml, String tagName) {
		List<HashMap<String, String>> tagList = getTagValue(xml);
		HashMap<String, String> hTag = null;
		
		for (int i = 0; i < tagList.size(); i++) {
			hTag = tagList.get(i);
			if (hTag.get("tag").equalsIgnoreCase(tagName) && hTag.containsKey("text")) {
				if (hTag.get("text").length() > 0) {//do the check here:
					return hTag.get("text").toString();
				}
			}
		}
		return "";
	}
	
	/**
	 * Gets the value of the tag attribute.
	 * @param xml - xml string value.
	 * @param tagName - name of the tag.
	 * @param attrName - attr of the tag.
	 * @return
	 */
	public static String getAttributeInTag(String xml, String tagName, String attrName) {
		List<HashMap<String, String>> tagList = getTagValue(xml);
		HashMap<String, String> hTag = null;
		
		for (int i = 0; i < tagList.size(); i++) {
			hTag = tagList.get(i);
			if (hTag.get("tag").equalsIgnoreCase(tagName) && hTag.containsKey(attrName)) {
				return hTag.get(attrName).toString();
			}
		}
		return "";
	}
	
	/**
	 * Saves the tag values from METADATA into database.  
	 * @param xml
	 * @param activity - Activity
	 */
	public static void saveProducts(String xml, Activity activity) {
		ProductsCRUD productsCRUD = new ProductsCRUD(activity);
		productsCRUD.deleteProducts();//delete all existing products first
		
		List<HashMap<String, String>> productlist = new ArrayList<HashMap<String, String>>();    
		
		try {
			productlist = CommonUtility.getTagValue(xml);
	    } catch (Exception e) {
	    	Log.e(DEBUG_TAG, "Exception: " + Arrays.toString(e.getStackTrace()));
	    } finally {
	    	saveProductFromSOAP(productsCRUD, productlist);
	    }
	}
	
	/**
	 * Use this to check internet connection
	 * @param context
	 * @return
	 */
	public static boolean isConnected(Context context) {
    	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);       
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}
	
		
	public static void setResultState(Activity activity, String state) {
		SharedPreferences preferences = activity.getSharedPreferences("RESULTTYPE", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putString("RESULT", state);
        preferencesEditor.commit();	
	}
	
	public static String getResultState(Activity activity) {
		SharedPreferences preferences = activity.getSharedPreferences("RESULTTYPE", Context.MODE_PRIVATE);
		return preferences.getString("RESULT", "");
	}	
}
