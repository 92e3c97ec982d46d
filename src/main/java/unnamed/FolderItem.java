package unnamed;

/**
 * One picture folder of the media store: its path, name, a picture to show for it and how many
 * pictures it holds.
 */
public class FolderItem {
    private String path;
    private String name;
    private String thumbnail;
    private int count;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
