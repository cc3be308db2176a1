/*
 * Maps one row of a Room table to a plain object. Because of the unique index on url, a second row
 * with the same url is a conflict, which the DAO's insert resolves. The screenshot array is stored
 * and returned as the same reference, not a copy.
 */
package searchwith.smartbrowser.UI;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * A row of the Room table `visualHistory`: a visited page's title, url and screenshot (PNG bytes).
 * Urls are unique.
 */
@Entity(tableName = "visualHistory", indices = {@Index(value = {"url"}, unique = true)})
public class VisualHistoryItem {
    // With autoGenerate an id of 0 counts as unset, so a new item gets the next id on insert.
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String url;
    private byte[] image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getImage() {
        return image;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }
}
