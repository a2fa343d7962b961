/*
 * Describes a server profile as a name plus server URL, read from and written to JSON by Jackson
 * and checked by validation annotations. Two details count as equal when either the profile name
 * or the server URL matches, ignoring case.
 */
package com.branerix.mscm.shell.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.branerix.mscm.shell.annotations.NotEmpty;
import com.branerix.mscm.shell.annotations.NotNull;
import com.branerix.mscm.shell.annotations.URL;

/**
 * Unknown JSON keys are ignored, and the properties named id and endpoint are neither read nor
 * written.
 */
@JsonIgnoreProperties(ignoreUnknown = true, value = {"id", "endpoint"})
public class ServerDetail {

    private int ID;
    @JsonProperty("profileName")
    @NotEmpty
    @NotNull
    private String profileName;
    // Mapped to the JSON key serverUrl despite the field name.
    @JsonProperty("serverUrl")
    @NotEmpty
    @NotNull
    @URL
    private String mSCMServer;
    private String endpoint;

    public ServerDetail() {
    }

    public ServerDetail(String endpoint, String mSCMServer, String profileName) {
        this.endpoint = endpoint;
        this.mSCMServer = mSCMServer;
        this.profileName = profileName;
    }

    public ServerDetail(String profileName, String mSCMServer) {
        this.profileName = profileName;
        this.mSCMServer = mSCMServer;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getmSCMServer() {
        return mSCMServer;
    }

    public void setmSCMServer(String mSCMServer) {
        this.mSCMServer = mSCMServer;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getProfileName() {
        return profileName;
    }

    @Override
    public boolean equals(Object obj) {
        // Example: profiles "A" at url1 and "a" at url2 are equal by name alone.
        if (obj instanceof ServerDetail && (profileName.equalsIgnoreCase(((ServerDetail) obj).getProfileName())
                || mSCMServer.equalsIgnoreCase(((ServerDetail)obj).getmSCMServer()))) {
            return true;

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier from a seed of 7, counting null as 0;
        // unlike equals, the hash is case-sensitive.
        int hash = 7;
        hash = 31 * hash + (null == profileName ? 0 : profileName.hashCode());
        hash = 31 * hash + (null == mSCMServer ? 0 : mSCMServer.hashCode());
        return hash;
    }

}
