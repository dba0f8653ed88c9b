/*
 * Plain holder for a news source: id, name, url, logo and an on/off flag. Only the flag has a
 * default; the other fields stay null or 0 until they are set.
 */
package ma.safe.breakingnewsar.models;

public class NewsSource {

    private int id;
    private String name;
    /**
     * Stored as given, and nothing here checks that it is a valid URL.
     */
    private String url;
    private String logo;
    // Sources are active unless the user turned them off (sourcesParser).
    private boolean active = true;

    public NewsSource() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
