/*
 * Holds a bookmark entry's seven fields as plain mutable values and flattens them into a Parcel
 * and back. writeToParcel and the private Parcel constructor must agree field by field. CREATOR is
 * the hook Android uses to rebuild instances on the receiving side. With the no-argument
 * constructor, every string starts null and viewType starts 0 until setters fill them.
 */
package searchwith.smartbrowser.UI;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bookmark or speed-dial entry. It is Parcelable so it can be passed to the edit screen as the
 * "selectedNote" extra.
 */
public class Bookmark implements Parcelable {
    private String id;
    private String name;
    private String hidden;
    private String icon;
    private String nativeUrl;
    private String searchUrl;
    private int viewType;

    public Bookmark() {
    }

    /**
     * Reads must follow exactly the order of writeToParcel; a field added in only one of the two
     * places, or at a different spot, shifts every later value into the wrong field. Null strings
     * survive the round trip because writeString and readString carry null.
     */
    private Bookmark(Parcel in) {
        id = in.readString();
        name = in.readString();
        hidden = in.readString();
        icon = in.readString();
        nativeUrl = in.readString();
        searchUrl = in.readString();
        viewType = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR to unparcel the class, so it
     * must keep this name and type.
     */
    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order the Parcel constructor reads them back.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(hidden);
        dest.writeString(icon);
        dest.writeString(nativeUrl);
        dest.writeString(searchUrl);
        dest.writeInt(viewType);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHidden() {
        return hidden;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNativeUrl() {
        return nativeUrl;
    }

    public void setNativeUrl(String nativeUrl) {
        this.nativeUrl = nativeUrl;
    }

    public String getSearchUrl() {
        return searchUrl;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
