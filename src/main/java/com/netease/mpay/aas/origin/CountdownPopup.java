/*
 * The popup a minor sees on entering the game: how much play time is left today, a link to the
 * game's real-name flow, and a button to go on. When it may be cancelled, closing it asks the game
 * to restart its session; the listener hears true then, false when the player goes on.
 */
package com.netease.mpay.aas.origin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.mpay.R;

public class CountdownPopup {
    public interface Listener {
        void onResult(boolean restart);
    }

    public static void show(Activity activity, String gameId, long leftTime, final Listener listener,
                            boolean canCancel, String channel, View.OnClickListener realNameClick) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (20 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding / 2, padding, 0);
        TextView message = new TextView(activity);
        message.setText(activity.getString(R.string.netease_mpay__anti_addiction_countdown_float_left_time,
                (leftTime + 59) / 60));
        content.addView(message);
        TextView realName = new TextView(activity);
        realName.setText(R.string.netease_mpay__anti_addiction_verify);
        realName.setOnClickListener(realNameClick);
        content.addView(realName);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.netease_mpay__anti_addiction_friendly_tip)
                .setView(content)
                .setCancelable(false)
                .setPositiveButton(R.string.netease_mpay__anti_addiction_iknow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onResult(false);
                    }
                });
        if (canCancel) {
            builder.setNegativeButton(R.string.netease_mpay__anti_addiction_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onResult(true);
                }
            });
        }
        builder.show();
    }
}
