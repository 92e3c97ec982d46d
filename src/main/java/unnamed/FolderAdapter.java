/*
 * Shows each FolderItem as a row with its thumbnail path loaded by Glide, its name and its picture
 * count. A row tap reports the folder's path and name to the listener. The list is used as given,
 * so its order is the display order.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pea.nocrop.squarepic.dp.R;

/**
 * The picture folders as rows: thumbnail, name and number of pictures.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    private final ArrayList<FolderItem> folders;
    private final Context context;
    /**
     * Must not be null, since a row tap calls it directly.
     */
    private final ItemClickListener listener;

    public FolderAdapter(ArrayList<FolderItem> folders, Context context, ItemClickListener listener) {
        this.folders = folders;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Captured at each bind, so a tap reports the folder the row was last bound to.
        final FolderItem folder = folders.get(position);
        Glide.with(context).load(folder.getThumbnail()).into(holder.thumbnail);
        holder.name.setText(folder.getName());
        // The count is converted to text first, because setText with an int would be read as a
        // string resource id.
        holder.count.setText(String.valueOf(folder.getCount()));
        holder.itemView.setOnClickListener(v -> listener.onFolderClick(folder.getPath(), folder.getName()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;
        final TextView count;

        Holder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.folderPic);
            name = itemView.findViewById(R.id.folderName);
            count = itemView.findViewById(R.id.folderCount);
        }
    }
}
