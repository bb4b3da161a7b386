/*
 * Holds one recommended app's display data through plain getters and setters: a drawable resource
 * id for the icon, a title, a message, a store URL and a package name. Nothing is checked or
 * derived.
 */
package com.allenex.videodownloader.bean;

/**
 * One recommended app: icon, title, description, store page and package name.
 */
public class DataApps {
    /**
     * A resource id, not a Drawable object; zero when never set.
     */
    private int drawable;
    private String title;
    private String message;
    private String url;
    private String packgeName;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackgeName() {
        return packgeName;
    }

    public void setPackgeName(String packgeName) {
        this.packgeName = packgeName;
    }
}
