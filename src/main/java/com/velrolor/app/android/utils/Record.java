/*
 * Plain mutable holder for one listed entry with eight text fields: title, subtitle, url,
 * imageUrl, date, location, category and summary. Each getter returns exactly what its setter
 * stored, or null until it is set, with no checks or conversion; ItemList.items keeps a shared
 * list of these records.
 */
package com.velrolor.app.android.utils;

public class Record {

    private String title;
    private String subtitle;
    /**
     * url and imageUrl are kept as given text; nothing here checks their form.
     */
    private String url;
    private String imageUrl;
    private String date;
    private String location;
    private String category;
    private String summary;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }


}
