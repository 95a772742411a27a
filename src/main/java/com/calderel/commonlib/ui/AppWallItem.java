package com.calderel.commonlib.ui;

/**
 * One app of the app wall: its logo, name, description and market URL.
 */
public class AppWallItem {
    private final int icon;
    private final String title;
    private final String description;
    private final String url;

    /**
     * icon is a drawable resource id for ImageView.setImageResource; url is the market address
     * that a tap on the row opens.
     */
    public AppWallItem(int icon, String title, String description, String url) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
