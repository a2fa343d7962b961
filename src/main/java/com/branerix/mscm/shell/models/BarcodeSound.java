/*
 * Holds a profile name with its good-scan and failed-scan sound strings as mutable fields.
 */
package com.branerix.mscm.shell.models;

public class BarcodeSound {

    private String failSound;
    private String goodSound;
    private String profileName;

    /**
     * Arguments run profile, good, fail, which is not the order the fields are declared in, so
     * check call sites when editing.
     */
    public BarcodeSound(String profileName, String goodSound, String failSound) {
        this.failSound = failSound;
        this.goodSound = goodSound;
        this.profileName = profileName;
    }

    /**
     * Leaves all three fields null until they are set.
     */
    public BarcodeSound() {
    }

    public String getGoodSound () {
        return goodSound;
    }

    public void setGoodSound (String goodSound) {
        this.goodSound = goodSound;
    }

    public String getFailSound () {
        return failSound;
    }

    public void setFailSound (String failSound) {
        this.failSound = failSound;
    }

    public String getProfileName () {
        return profileName;
    }

    public void setProfileName (String profileName) {
        this.profileName = profileName;
    }
}
