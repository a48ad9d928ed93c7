/*
 * Decides at construction whether to ask for a store rating and, if so, shows a dialog with three
 * buttons. The decision reads two preferences: the rated flag, and the interval timestamp, which
 * is first seeded ten days ahead and must have passed. Rate and No thanks both set the rated flag,
 * so the prompt never returns. Another time moves the timestamp one day ahead. A dismissal without
 * a button changes nothing, so the dialog shows again on the next check.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.suvorov.pt_es.R;

public class RateDialog {
    private Context context;

    public RateDialog(Context context){
        this.context = context;

        if(!AppPreferences.getInstance(context).isRated()){
            if(shouldShowRateDialog()) {
                showRateDialog();
            }
        }
    }

    private Boolean shouldShowRateDialog(){
        // Compares in seconds; for example a stored 1,864,000 against a current 1,900,000 gives
        // true, so the dialog shows.
        return AppPreferences.getInstance(context).getInterval() < System.currentTimeMillis() / 1000L;
    }

    public static void rateApp(Context context){
        // The flag is set before launching, so the prompt is not shown again even if no store app
        // handles the market URI.
        AppPreferences.getInstance(context).setRated(true);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showRateDialog(){
        // 8 dp converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        TextView rateText = new TextView(context);
        rateText.setTextSize(18);
        rateText.setPadding(padding, padding, padding, padding);
        rateText.setText("\n" + context.getString(R.string.rate_text) + "\n★★★★★\n");
        rateText.setGravity(Gravity.CENTER_HORIZONTAL);

        dialogBuilder.setView(rateText);
        dialogBuilder.setTitle(context.getString(R.string.rate_title));

        dialogBuilder.setPositiveButton(context.getString(R.string.rate_this_app), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                rateApp(context);
            }
        });

        dialogBuilder.setNegativeButton(context.getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppPreferences.getInstance(context).setRated(true);
            }
        });

        dialogBuilder.setNeutralButton(context.getString(R.string.another_time), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                remindLater();
            }
        });

        final AlertDialog dialog = dialogBuilder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The buttons exist only once the dialog is shown, which is why their colors are
                // set in the show listener.
                int color = ColorUtils.getColorCompat(context, R.color.groen_hoofd);

                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color);
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color);
                dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
            }
        });

        dialog.show();
    }

    private void remindLater(){
        long timestamp = System.currentTimeMillis() / 1000L;
        // One day in seconds; the dialog becomes eligible again once this moment has passed.
        timestamp += 86400;
        AppPreferences.getInstance(context).setInterval(timestamp);
    }
}
