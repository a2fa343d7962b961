/*
 * Resolves the theme and color saved for the last signed-in user on their server profile, and
 * applies the matching style resource to an activity. getSavedTheme reads the stored user object
 * to get the user name and UID. It then looks up that UID's server profile name and loads the
 * theme record for that user and profile, putting in "Uplift Light" and "Default" where either
 * part is null. initializeTheme joins the two parts with a space to form the key into the static
 * style map. The loaded Theme is kept in a static field, so isSameSelectedTheme and isDarkTheme
 * need one of the loading methods to have run first.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Activity;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.data.ThemeCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.models.Theme;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to be used for handling different Themes related tasks
 */
public class ThemesUtility {

    private final static String DEBUG_TAG = "ThemesUtility";
    /**
     * Each key is a theme name, a space and a color name. The 54 entries cover two families (Soho,
     * Uplift), each with three modes (Light, Dark, High Contrast) and nine colors.
     */
    private final static HashMap<String, Integer> themeResIDMap = new HashMap<>();

    static {
        themeResIDMap.put("Soho Light Default", R.style.Theme_SOHO_LIGHT_DEFAULT);
        themeResIDMap.put("Soho Light Amber", R.style.Theme_SOHO_LIGHT_AMBER);
        themeResIDMap.put("Soho Light Amethyst", R.style.Theme_SOHO_LIGHT_AMETHYST);
        themeResIDMap.put("Soho Light Azure", R.style.Theme_SOHO_LIGHT_AZURE);
        themeResIDMap.put("Soho Light Emerald", R.style.Theme_SOHO_LIGHT_EMERALD);
        themeResIDMap.put("Soho Light Graphite", R.style.Theme_SOHO_LIGHT_GRAPHITE);
        themeResIDMap.put("Soho Light Ruby", R.style.Theme_SOHO_LIGHT_RUBY);
        themeResIDMap.put("Soho Light Slate", R.style.Theme_SOHO_LIGHT_SLATE);
        themeResIDMap.put("Soho Light Turquoise", R.style.Theme_SOHO_LIGHT_TURQUOISE);
        themeResIDMap.put("Soho Dark Default", R.style.Theme_SOHO_DARK_DEFAULT);
        themeResIDMap.put("Soho Dark Amber", R.style.Theme_SOHO_DARK_AMBER);
        themeResIDMap.put("Soho Dark Amethyst", R.style.Theme_SOHO_DARK_AMETHYST);
        themeResIDMap.put("Soho Dark Azure", R.style.Theme_SOHO_DARK_AZURE);
        themeResIDMap.put("Soho Dark Emerald", R.style.Theme_SOHO_DARK_EMERALD);
        themeResIDMap.put("Soho Dark Graphite", R.style.Theme_SOHO_DARK_GRAPHITE);
        themeResIDMap.put("Soho Dark Ruby", R.style.Theme_SOHO_DARK_RUBY);
        themeResIDMap.put("Soho Dark Slate", R.style.Theme_SOHO_DARK_SLATE);
        themeResIDMap.put("Soho Dark Turquoise", R.style.Theme_SOHO_DARK_TURQUOISE);
        themeResIDMap.put("Soho High Contrast Default", R.style.Theme_SOHO_HIGH_CONTRAST_DEFAULT);
        themeResIDMap.put("Soho High Contrast Amber", R.style.Theme_SOHO_HIGH_CONTRAST_AMBER);
        themeResIDMap.put("Soho High Contrast Amethyst", R.style.Theme_SOHO_HIGH_CONTRAST_AMETHYST);
        themeResIDMap.put("Soho High Contrast Azure", R.style.Theme_SOHO_HIGH_CONTRAST_AZURE);
        themeResIDMap.put("Soho High Contrast Emerald", R.style.Theme_SOHO_HIGH_CONTRAST_EMERALD);
        themeResIDMap.put("Soho High Contrast Graphite", R.style.Theme_SOHO_HIGH_CONTRAST_GRAPHITE);
        themeResIDMap.put("Soho High Contrast Ruby", R.style.Theme_SOHO_HIGH_CONTRAST_RUBY);
        themeResIDMap.put("Soho High Contrast Slate", R.style.Theme_SOHO_HIGH_CONTRAST_SLATE);
        themeResIDMap.put("Soho High Contrast Turquoise", R.style.Theme_SOHO_HIGH_CONTRAST_TURQUOISE);
        themeResIDMap.put("Uplift Light Default", R.style.Theme_UPLIFT_LIGHT_DEFAULT);
        themeResIDMap.put("Uplift Light Amber", R.style.Theme_UPLIFT_LIGHT_AMBER);
        themeResIDMap.put("Uplift Light Amethyst", R.style.Theme_UPLIFT_LIGHT_AMETHYST);
        themeResIDMap.put("Uplift Light Azure", R.style.Theme_UPLIFT_LIGHT_AZURE);
        themeResIDMap.put("Uplift Light Emerald", R.style.Theme_UPLIFT_LIGHT_EMERALD);
        themeResIDMap.put("Uplift Light Graphite", R.style.Theme_UPLIFT_LIGHT_GRAPHITE);
        themeResIDMap.put("Uplift Light Ruby", R.style.Theme_UPLIFT_LIGHT_RUBY);
        themeResIDMap.put("Uplift Light Slate", R.style.Theme_UPLIFT_LIGHT_SLATE);
        themeResIDMap.put("Uplift Light Turquoise", R.style.Theme_UPLIFT_LIGHT_TURQUOISE);
        themeResIDMap.put("Uplift Dark Default", R.style.Theme_UPLIFT_DARK_DEFAULT);
        themeResIDMap.put("Uplift Dark Amber", R.style.Theme_UPLIFT_DARK_AMBER);
        themeResIDMap.put("Uplift Dark Amethyst", R.style.Theme_UPLIFT_DARK_AMETHYST);
        themeResIDMap.put("Uplift Dark Azure", R.style.Theme_UPLIFT_DARK_AZURE);
        themeResIDMap.put("Uplift Dark Emerald", R.style.Theme_UPLIFT_DARK_EMERALD);
        themeResIDMap.put("Uplift Dark Graphite", R.style.Theme_UPLIFT_DARK_GRAPHITE);
        themeResIDMap.put("Uplift Dark Ruby", R.style.Theme_UPLIFT_DARK_RUBY);
        themeResIDMap.put("Uplift Dark Slate", R.style.Theme_UPLIFT_DARK_SLATE);
        themeResIDMap.put("Uplift Dark Turquoise", R.style.Theme_UPLIFT_DARK_TURQUOISE);
        themeResIDMap.put("Uplift High Contrast Default", R.style.Theme_UPLIFT_HIGH_CONTRAST_DEFAULT);
        themeResIDMap.put("Uplift High Contrast Amber", R.style.Theme_UPLIFT_HIGH_CONTRAST_AMBER);
        themeResIDMap.put("Uplift High Contrast Amethyst", R.style.Theme_UPLIFT_HIGH_CONTRAST_AMETHYST);
        themeResIDMap.put("Uplift High Contrast Azure", R.style.Theme_UPLIFT_HIGH_CONTRAST_AZURE);
        themeResIDMap.put("Uplift High Contrast Emerald", R.style.Theme_UPLIFT_HIGH_CONTRAST_EMERALD);
        themeResIDMap.put("Uplift High Contrast Graphite", R.style.Theme_UPLIFT_HIGH_CONTRAST_GRAPHITE);
        themeResIDMap.put("Uplift High Contrast Ruby", R.style.Theme_UPLIFT_HIGH_CONTRAST_RUBY);
        themeResIDMap.put("Uplift High Contrast Slate", R.style.Theme_UPLIFT_HIGH_CONTRAST_SLATE);
        themeResIDMap.put("Uplift High Contrast Turquoise", R.style.Theme_UPLIFT_HIGH_CONTRAST_TURQUOISE);
    }

    /**
     * The user name and Theme from the last getSavedTheme call. Every static method shares them,
     * and each load replaces them.
     */
    private static String userName;
    private static Theme theme;

    private ThemesUtility() {}

    /**
     * Sets the theme of the calling activity based on the theme saved for the last logged-in user and server profile
     *
     * @param context: The calling activity
     * @return : The selected theme
     */
    public static Theme initializeTheme(Activity context) {
        // Set theme based on selection in themes
        getSavedTheme(context);

        // getSavedTheme has already replaced null parts with defaults, so both strings are set
        // when the lookup key is built.
        String selectedTheme = theme.getSelectedTheme();
        String selectedColor = theme.getSelectedColor();

        // ResID is retrieved based on the user's theme and color selection saved against the last logged-in user
        context.setTheme(themeResIDMap.get(selectedTheme + " " + selectedColor));
        return theme;
    }

    /**
     * Compares both the theme name and the color against the last loaded theme, and is true only
     * when both match. For example, "Uplift Dark"/"Ruby" against "Uplift Dark"/"Slate" gives
     * false.
     */
    public static boolean isSameSelectedTheme(Theme newTheme) {
        return newTheme.getSelectedTheme().equals(theme.getSelectedTheme())
                && newTheme.getSelectedColor().equals(theme.getSelectedColor());
    }

    public static boolean isDarkTheme() {
        // A plain substring test on the theme name: "Soho Dark" and "Uplift Dark" give true, and
        // "Uplift High Contrast" gives false.
        return theme.getSelectedTheme().contains("Dark");
    }

    /**
     * Loads and caches the theme for the last signed-in user. The returned Theme is the same
     * object held in the static field, with the defaults written into it.
     */
    public static Theme getSavedTheme(Activity context) {
        ThemeCRUD themeCRUD = new ThemeCRUD(context);

        // Get last logged in user information
        UserObjectUtility userObjectUtility;
        JSONObject userObject;
        userObjectUtility = new UserObjectUtility(context.getApplicationContext());
        userObject = userObjectUtility.getUserObject();
        // If reading the user object throws, UID stays 0 and that 0 is passed to the server
        // lookup; userName then keeps whatever value the previous load set.
        int UID = 0;

        try {
            userName = userObject.getString("userName");
            // The UID is kept in the user object as a string and parsed to int here.
            UID = Integer.parseInt(userObject.getString("UID"));
        } catch (JSONException e) {
            LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()), context);
        }

        ServerDetailCRUD serverDetailCRUD = new ServerDetailCRUD(context);
        // The server profile name, not its URL, is the second key for the theme record.
        ServerDetail serverDetail = serverDetailCRUD.getServer(UID);
        String mscmserver = serverDetail.getProfileName();

        theme = themeCRUD.getThemeByUserAndProfile(userName, mscmserver);

        // The defaults apply to each part separately, so a record with only the color "Ruby" set
        // gives the key "Uplift Light Ruby".
        String selectedTheme = theme.getSelectedTheme() == null? "Uplift Light" : theme.getSelectedTheme();
        String selectedColor = theme.getSelectedColor() == null? "Default" : theme.getSelectedColor();
        // Writing the defaults back into the cached Theme lets initializeTheme and the comparison
        // methods use both parts without null checks.
        theme.setSelectedTheme(selectedTheme);
        theme.setSelectedColor(selectedColor);

        return theme;
    }
}
