/*
 * Plain holder for a picture's display name, path and size, with the size kept as text.
 * ImageAdapter reads only the path.
 */
package unnamed;

/**
 * One picture of a folder, as the media store gives it.
 */
public class ImageItem {
    private String displayName;
    private String path;
    private String size;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
