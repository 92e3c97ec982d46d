/*
 * Binds one seek bar to the edit state's scale setting and reports drags to the host, which must
 * implement both OnScaleChangeListener and EditStateListener. The bar runs 0 to 100 against a
 * scale stored as a fraction, so 0.75 shows as 75; the cast truncates, so 0.759 also gives 75.
 * Touch start and end are reported apart from each value change, and refresh pulls the stored
 * scale back into the bar without sending it to the host again.
 */
package pea.nocrop.squarepic.dp.Fragement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import pea.nocrop.squarepic.dp.R;

import unnamed.EditStateListener;

public class ScaleFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    public TextView scaleValueText;
    public SeekBar scaleSeekBar;
    public EditStateListener host;
    public OnScaleChangeListener listener;

    public interface OnScaleChangeListener {
        void onScaleStart();
        void onScaleEnd();
        void onScaleChanged(int newValue, TextView valueText);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.listener = (OnScaleChangeListener) context;
        this.host = (EditStateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scale, root, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        scaleValueText = view.findViewById(R.id.txtCenterScalingValue);
        scaleSeekBar = view.findViewById(R.id.centerScaling);
        scaleSeekBar.setMax(100);
        scaleSeekBar.setProgress((int)(host.getEditState().getScaleSettings().getScale() * 100));
        scaleSeekBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if(seekBar.getId() == R.id.centerScaling) {
            if (listener != null) {
                // Passes the raw 0 to 100 progress with the label view, so the host does the
                // conversion and writes the display text.
                listener.onScaleChanged(i, scaleValueText);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onScaleStart();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onScaleEnd();
        }
    }


    public void refresh() {
        // The listener is detached while progress is set, so this change from code does not reach
        // onScaleChanged and write back to the host; it is restored afterwards.
        scaleSeekBar.setOnSeekBarChangeListener(null);
        scaleSeekBar.setProgress((int)(host.getEditState().getScaleSettings().getScale() * 100));
        scaleValueText.setText(String.valueOf((int)(host.getEditState().getScaleSettings().getScale() * 100)));
        scaleSeekBar.setOnSeekBarChangeListener(this);
    }
}
