/*
 * Holds two version-code strings behind getters and setters, and both start as empty strings
 * rather than null. The setters store the given value as is, so a null passed in comes back from
 * the matching getter.
 */
package com.mitetro.games.cuteanimalmvp.Data;

public class GameConfigFile {

    //================================private========================================
    private String staticDataVersionCode;
    private String serverVersionCode;

    //================================public function================================
    public GameConfigFile() {
        this.staticDataVersionCode = "";
        this.serverVersionCode = "";
    }

    public String getStaticDataVersionCode() {
        return this.staticDataVersionCode;
    }

    public String getServerVersionCode() {
        return this.serverVersionCode;
    }

    public void setServerVersionCode(String serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
    }

    public void setStaticDataVersionCode(String staticDataVersionCode) {
        this.staticDataVersionCode = staticDataVersionCode;
    }
}
