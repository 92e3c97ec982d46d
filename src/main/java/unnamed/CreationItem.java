/*
 * Plain holder for a saved picture's title, name, URI and path. Every field starts null, and
 * CreationAdapter reads only the path.
 */
package unnamed;

import android.net.Uri;

/**
 * One saved picture listed in My creation.
 */
public class CreationItem {
    private String title;
    private String name;
    private Uri uri;
    /**
     * The path that CreationAdapter hands to Glide and to the full-screen screen.
     */
    private String path;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
