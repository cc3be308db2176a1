package searchwith.smartbrowser.UI;

/**
 * One engine of the search engine strip: its search url, its id and its icon's drawable id.
 */
public class SearchEngine {
    private String url;
    private String id;
    private int icon;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
