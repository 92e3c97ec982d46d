/*
 * Loads each ImageItem's path into a square cell through Glide. A tap reports the holder, the
 * position at tap time and the whole list to the listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import pea.nocrop.squarepic.dp.R;

/**
 * The pictures of one folder as square grid cells.
 */
public class ImageAdapter extends RecyclerView.Adapter<ItemHolder> {
    private final ArrayList<ImageItem> images;
    private final Context context;
    private final ItemClickListener listener;

    public ImageAdapter(ArrayList<ImageItem> images, Context context, ItemClickListener listener) {
        this.images = images;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        Glide.with(context).load(images.get(position).getPath()).into(holder.picture);
        // Passes getAdapterPosition at tap time rather than the bind position, together with the
        // list itself, so that position indexes into the list it came with.
        holder.picture.setOnClickListener(v -> listener.onImageClick(holder, holder.getAdapterPosition(), images));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
