package searchwith.smartbrowser.UI;

/**
 * One reading list entry: the page title, its url and its icon.
 */
public class ReadingList {
    private String pageTitle;
    private String url;
    private String icon;

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
