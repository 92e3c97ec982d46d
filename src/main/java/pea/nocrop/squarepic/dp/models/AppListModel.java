/*
 * Holds one app entry from the JSON response. The SerializedName annotations map the keys id,
 * appname, logourl and appurl onto the fields id, title, thumb_url and app_url, so the getters
 * return the server's values.
 */
package pea.nocrop.squarepic.dp.models;

import com.google.gson.annotations.SerializedName;

public class AppListModel {

    @SerializedName("id")
    private int id;

    @SerializedName("appname")
    private String title;

    @SerializedName("logourl")
    private String thumb_url;

    @SerializedName("appurl")
    private String app_url;

    /**
     * Builds an entry directly, without Gson, taking the values in the same order as the JSON
     * mapping.
     */
    public AppListModel(int id, String title, String thumb_url, String app_url) {
        this.id = id;
        this.title = title;
        this.thumb_url = thumb_url;
        this.app_url = app_url;
    }

    public String getApp_url() {
        return app_url;
    }

    public int getId() {
        return id;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getTitle() {
        return title;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
