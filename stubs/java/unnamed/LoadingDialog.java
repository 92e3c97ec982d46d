package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * Stand-in for a progress-dialog widget library: one spinning progress dialog at a time.
 * show(activity, spinner colour, background colour, padding in dp); dismiss() closes it.
 */
public final class LoadingDialog {
    private static Dialog dialog;

    public static void show(Activity activity, int color, int backgroundColor, int padding) {
        dismiss();
        ProgressBar spinner = new ProgressBar(activity);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(color));
        int px = Math.round(padding * activity.getResources().getDisplayMetrics().density);
        spinner.setPadding(px, px, px, px);
        dialog = new Dialog(activity);
        dialog.setContentView(spinner);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(backgroundColor));
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
