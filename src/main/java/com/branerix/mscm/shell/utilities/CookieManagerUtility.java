package com.branerix.mscm.shell.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class to manage session cookies
 */
public class CookieManagerUtility {

    private static final String DEBUG_TAG = "CookieManagerUtility";

    public static final String COOKIE_URL_KEY = "MSCMCookies";
    public static final String SHARED_PREF_COOKIES = "SessionCookiesBackup";

    //region Cookie Attribute Keys
    private static final String SECURE_COOKIE_ATTRIBUTE = "Secure";
    private static final String DOMAIN_COOKIE_ATTRIBUTE = "Domain=";
    private static final String PATH_COOKIE_ATTRIBUTE = "Path=";
    private static final String HTTP_ONLY_COOKIE_ATTRIBUTE = "HttpOnly";
    private static final String SAME_SITE_COOKIE_ATTRIBUTE = "SameSite=";
    private static final String EXPIRE_COOKIE_ATTRIBUTE = "Expires=";
    //endregion


    /**
     * Captures the cookies from the WebView
     *
     * @param webView the WebView
     * @param url the url of the WebView
     */
    public static void saveCookiesFromWebView(WebView webView, String url) {
        //Need to specify that third party cookies is accepted
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        if (CookieManager.getInstance().hasCookies()) {
            String cookie = CookieManager.getInstance().getCookie(url);
            saveCookies(cookie);
            storeCookiesInSharedPref(webView.getContext(), cookie);
        }
    }

    /**
     * Gets the cookies
     *
     * @param context the context
     * @return cookies from the CookieManager; else the backup from Shared Preferences
     */
    public static String getCookies(Context context) {
        String sessionCookie = CookieManager.getInstance().getCookie(COOKIE_URL_KEY);
        if(sessionCookie == null) {
            sessionCookie = retrieveCookiesInSharedPref(context);
        }
        return sessionCookie;
    }

    /**
     * save cookies in the CookieManager and also save backup in Shared Preferences
     *
     * @param context the context
     * @param sessionCookies the cookies
     */
    public static void saveSessionCookies (Context context, String sessionCookies) {
        if(sessionCookies != null) {
            saveCookies(sessionCookies);
            storeCookiesInSharedPref(context, sessionCookies);
        }
    }

    /**
     * Updates the cookies
     *
     * @param cookies the cookies
     */
    public static void updateSessionCookies(List<String> cookies) {
        if(cookies != null) {
            for(String cookie : cookies) {
                saveCookies(cookie);
            }
        }
    }

    /**
     * Clears all cookies and the backup
     *
     * @param context the context
     */
    public static void removeAllSessionCookies(Context context) {
        CookieManager cookieManager = CookieManager.getInstance();
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            cookieManager.removeAllCookies(null);
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }else{
            //for pre Lollipop MR1 only
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
            cookieSyncManager.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
        deleteCookiesInSharedPref(context);
    }

    /**
     * Save cookies in CookieManager
     *
     * @param sessionCookies the cookies
     */
    private static void saveCookies(String sessionCookies) {
        //Enable Cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.acceptCookie();
        if(sessionCookies != null) {
            String validSessionCookie = filterSessionCookies(sessionCookies);
            //Validate if cookies are not empty
            if(validSessionCookie != null && !validSessionCookie.trim().isEmpty()) {
                //Save cookies
                String[] cookiesArray = validSessionCookie.split(";");
                for(String cookie : cookiesArray) {
                    cookieManager.setCookie(COOKIE_URL_KEY, cookie);
                    cookieManager.flush();
                }
            }
        }
    }

    /**
     * Removes the attributes from the cookies
     *
     * @param sessionCookies the cookies to be parsed
     * @return the filtered cookies
     */
    private static String filterSessionCookies(String sessionCookies) {
        List<String> cookieList = new ArrayList<>(Arrays.asList(sessionCookies.split(";")));
        Iterator<String> iterator = cookieList.iterator();
        while (iterator.hasNext()) {
            // Each part is matched as a whole attribute, so a cookie whose name or value holds an
            // attribute's word stays.
            String cookie = iterator.next().trim().toLowerCase();
            if (cookie.startsWith(PATH_COOKIE_ATTRIBUTE.toLowerCase())
                    || cookie.startsWith(SAME_SITE_COOKIE_ATTRIBUTE.toLowerCase())
                    || cookie.equals(HTTP_ONLY_COOKIE_ATTRIBUTE.toLowerCase())
                    || cookie.startsWith(EXPIRE_COOKIE_ATTRIBUTE.toLowerCase())
                    || cookie.startsWith(DOMAIN_COOKIE_ATTRIBUTE.toLowerCase())
                    || cookie.equals(SECURE_COOKIE_ATTRIBUTE.toLowerCase())) {
                iterator.remove();
            }
        }
        return TextUtils.join(";", cookieList);
    }

    /**
     * Save cookies in the Shared Preferences
     *
     * @param context the context
     * @param sessionCookies the cookies
     */
    private static void storeCookiesInSharedPref(Context context, String sessionCookies) {
        //Encrypt Cookies
        String sessionCookieEncrypted = EncryptionUtility.encrypt(sessionCookies);
        //Save cookies in Shared Preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(COOKIE_URL_KEY, sessionCookieEncrypted);
        editor.commit();
    }

    /**
     * Retrieve cookies from the Shared Preferences
     * @param context the context
     * @return the cookies
     */
    private static String retrieveCookiesInSharedPref(Context context) {
        String tempCookie;
        //Retrieve cookies from Shared Preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        tempCookie = sharedPreferences.getString(COOKIE_URL_KEY, null);
        //Decrypt cookies
        tempCookie = EncryptionUtility.decrypt(tempCookie);
        return tempCookie;
    }

    private static void deleteCookiesInSharedPref(Context context){
        //Delete cookies in Shared Preferences
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARED_PREF_COOKIES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(COOKIE_URL_KEY);
        editor.commit();
    }
}
