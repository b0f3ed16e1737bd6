/*
 * Plain mutable holder of four strings (message, icon, playLink, appName), each with an unchecked
 * getter and setter. Every field stays null until its setter is called.
 */
package com.bralazo.hdvideoplayer.gcm;

public class MyModel {
    private String message;
    private String icon;
    private String playLink;
    private String appName;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
