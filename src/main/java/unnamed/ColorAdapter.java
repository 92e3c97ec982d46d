/*
 * Binds each colour of the shared list to a swatch view and forwards taps to an optional listener.
 * The list is held rather than copied, so changes made to it elsewhere show only after the adapter
 * is notified.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import pea.nocrop.squarepic.dp.R;

/**
 * Grid of colour swatches over a list it does not copy. A tap hands the swatch's colour to
 * onSelect; on a removable grid each swatch has a remove mark that hands its position to onRemove.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.SwatchHolder> {

    /**
     * onRemove gets a position rather than a colour, so the right entry can be removed even when
     * two swatches share a colour. onSelect gets the colour itself.
     */
    public interface Listener {
        void onRemove(int position);

        void onSelect(int color);
    }

    private final Context context;
    private final List<Integer> colors;
    private Listener listener;
    /**
     * Read at bind time, so changing it affects only swatches bound later unless the adapter is
     * notified.
     */
    private boolean removable;

    public ColorAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    @Override
    public SwatchHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SwatchHolder(LayoutInflater.from(context).inflate(R.layout.item_color_swatch, parent, false));
    }

    @Override
    public void onBindViewHolder(SwatchHolder holder, int position) {
        holder.swatch.setBackgroundColor(colors.get(position));
        holder.remove.setVisibility(removable ? View.VISIBLE : View.GONE);
        // Looks up the position when tapped rather than at bind time, so a swatch shifted by a
        // removal reports the colour it now shows.
        holder.swatch.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(colors.get(holder.getAdapterPosition()));
            }
        });
        // With no listener set, taps on either the swatch or the remove mark do nothing.
        holder.remove.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRemove(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public static class SwatchHolder extends RecyclerView.ViewHolder {
        final View swatch;
        final View remove;

        SwatchHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.colorSwatch);
            remove = itemView.findViewById(R.id.removeColor);
        }
    }
}
