package searchwith.smartbrowser.UI;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * A row of the Room table `history`: one search term. Names are unique. viewType 0 is a history
 * entry, 1 the clear-all row the history list appends.
 */
@Entity(tableName = "history", indices = {@Index(value = {"name"}, unique = true)})
public class HistoryItem {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String name;
    private int viewType;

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

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
