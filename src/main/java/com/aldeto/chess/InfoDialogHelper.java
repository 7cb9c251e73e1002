/*
 * Builds a transparent info dialog that shows MainActivity.infoText under a fixed title and image,
 * and sizes it with LayoutUtil from MainActivity's screen fields. showInfo shows the dialog at
 * once, and it stays until the user taps it or cancels it. showInfoTimed stores its dialog in
 * infoDialog, shows it after 200 ms and cancels it at 1700 ms, so it is visible for about 1.5 s.
 * Both methods set MainActivity.infoShowing to true, and their close paths reset it to false. Null
 * or empty text makes either method do nothing.
 */
package com.aldeto.chess;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class InfoDialogHelper {
    /**
     * Set only by showInfoTimed; dialogs from showInfo are never stored here, so dismissInfo
     * cannot close them.
     */
    private static InfoDialog infoDialog = null;

    public static void dismissInfo() {
        // Uses dismiss, not cancel, so the cancel listener that clears infoShowing does not run
        // here; any exception from dismiss is ignored.
        if (infoDialog != null && infoDialog.isShowing()) {
            try {
                infoDialog.dismiss();
            } catch (Exception ex) { }
        }
    }

    public static void showInfo(Context context) {
        // When the text is null or empty, nothing is built and infoShowing is left as it was.
        if (MainActivity.infoText != null && !MainActivity.infoText.equals("")) {
            MainActivity.infoShowing = true;
            final InfoDialog dlg = new InfoDialog(context, R.style.DialogTheme);
            // The window feature must be requested before setContentView, because Android throws
            // once content has been added.
            dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dlg.setContentView(R.layout.info);
            dlg.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dlg.setCancelable(true);

            TextView title = (TextView) dlg.findViewById(R.id.title);
            TextView txt = (TextView) dlg.findViewById(R.id.text);
            title.setGravity(Gravity.CENTER);
            txt.setGravity(Gravity.CENTER);

            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            title.setTextColor(Color.argb(255, 255, 255, 255));
            title.setText(R.string.menu_title_top);
            txt.setText(MainActivity.infoText);

            // Together with the transparent background, clearing the dim flag leaves the screen
            // behind the dialog undarkened.
            dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ImageView iView = (ImageView) dlg.findViewById(R.id.image);
            iView.setVisibility(View.VISIBLE);
            iView.setImageResource(R.drawable.chess_tran);

            // The width is written into the same params object that applyDialogLayout then
            // adjusts, and the width is also passed to it.
            int dialogWidth = LayoutUtil.getDialogWidth(context, MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.screenDensity);
            RelativeLayout centerSection = (RelativeLayout) dlg.findViewById(R.id.center_sec);
            centerSection.getLayoutParams().width = dialogWidth;
            LayoutUtil.applyDialogLayout((RelativeLayout.LayoutParams) centerSection.getLayoutParams(), MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.screenDensity, dialogWidth);
            // Converts 100 by 66 dp to pixels using the display density and truncates; at density
            // 2.0 this gives 200 by 132 pixels.
            int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
            int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, context.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams lp = iView.getLayoutParams();
            lp.height = imageHeight;
            lp.width = imageWidth;
            iView.setLayoutParams(lp);

            RelativeLayout allSection = dlg.findViewById(R.id.all_sec);
            // A tap anywhere on the root section cancels the dialog, which also fires the cancel
            // listener, so infoShowing is cleared on both paths.
            allSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dlg != null) {
                        if (dlg.isShowing())
                            dlg.cancel();
                    }
                    MainActivity.infoShowing = false;
                }
            });

            // Handles the back key, which setCancelable(true) allows, so every cancel clears
            // infoShowing.
            dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MainActivity.infoShowing = false;
                }
            });

            dlg.show();
        }
    }

    public static void showInfoTimed(final MainActivity activity) {
        // Requires a MainActivity rather than a plain Context, because the delayed callbacks check
        // whether it is finishing or destroyed.
        if (activity != null && MainActivity.infoText != null && !MainActivity.infoText.equals("")) {
            MainActivity.infoShowing = true;
            // Overwrites any earlier timed dialog, which its own pending callbacks still close.
            infoDialog = new InfoDialog(activity, R.style.DialogTheme);
            // This final copy is captured by the click handler and both timers, so they act on the
            // dialog built in this call even after infoDialog is replaced.
            final InfoDialog dlg = infoDialog;
            infoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            infoDialog.setContentView(R.layout.info);
            infoDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            infoDialog.setCancelable(true);

            TextView title = (TextView) infoDialog.findViewById(R.id.title);
            TextView txt = (TextView) infoDialog.findViewById(R.id.text);
            title.setGravity(Gravity.CENTER);
            txt.setGravity(Gravity.CENTER);

            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

            title.setTextColor(Color.argb(255, 255, 255, 255));
            title.setText(R.string.menu_title_top);
            txt.setText(MainActivity.infoText);

            infoDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            ImageView iView = (ImageView) infoDialog.findViewById(R.id.image);
            iView.setVisibility(View.VISIBLE);
            iView.setImageResource(R.drawable.chess_tran);

            int dialogWidth = LayoutUtil.getDialogWidth(activity, MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.screenDensity);
            RelativeLayout centerSection = (RelativeLayout) infoDialog.findViewById(R.id.center_sec);
            centerSection.getLayoutParams().width = dialogWidth;
            LayoutUtil.applyDialogLayout((RelativeLayout.LayoutParams) centerSection.getLayoutParams(), MainActivity.screenWidth, MainActivity.screenHeight, MainActivity.screenDensity, dialogWidth);
            int imageWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, activity.getResources().getDisplayMetrics());
            int imageHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, activity.getResources().getDisplayMetrics());
            ViewGroup.LayoutParams lp = iView.getLayoutParams();
            lp.height = imageHeight;
            lp.width = imageWidth;
            iView.setLayoutParams(lp);

            RelativeLayout allSection = infoDialog.findViewById(R.id.all_sec);
            allSection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dlg != null) {
                        if (dlg.isShowing())
                            dlg.cancel();
                    }
                    MainActivity.infoShowing = false;
                }
            });

            infoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    MainActivity.infoShowing = false;
                }
            });

            // Each new Handler() binds to the calling thread's Looper, so this method must run on
            // a thread that has one, usually the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skipped once the activity is finishing or destroyed, as its window is gone.
                    if (!activity.isFinishing() && !activity.isDestroyed())
                        dlg.show();
                }
            }, 200);

            // Fires 1700 ms after the call, about 1500 ms after the show at 200 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!activity.isFinishing()) {
                        // If the show was skipped, isShowing is false and nothing is cancelled.
                        if (dlg.isShowing())
                            dlg.cancel();
                    }
                    // Runs whether or not a dialog was closed, so it also clears a true value that
                    // a newer call has set.
                    MainActivity.infoShowing = false;
                }
            }, 1700);
        }
    }
}
