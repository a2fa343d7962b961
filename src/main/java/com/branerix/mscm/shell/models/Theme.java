/*
 * Records one user's theme and color choice for one server profile, held as four plain strings
 * with getters and setters.
 */
package com.branerix.mscm.shell.models;

/**
 * The theme and color a user chose for a server profile.
 */
public class Theme {

    private String selectedTheme;
    private String selectedColor;
    /**
     * userName and profileName together say whose choice this is; nothing here checks that any of
     * the four fields is set.
     */
    private String userName;
    private String profileName;

    public String getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(String selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
}
