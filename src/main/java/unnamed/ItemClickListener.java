package unnamed;

import java.util.ArrayList;

/**
 * Taps on the gallery's folder rows and picture cells.
 */
public interface ItemClickListener {
    void onFolderClick(String path, String name);

    void onImageClick(ItemHolder holder, int position, ArrayList<ImageItem> images);
}
