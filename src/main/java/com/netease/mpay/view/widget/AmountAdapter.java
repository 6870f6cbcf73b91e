/*
 * The grid of preset top-up amounts: one button per amount, and a tap hands the amount (as text)
 * to the listener.
 */
package com.netease.mpay.view.widget;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.mpay.widget.DebouncedClickListener;

public class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.Holder> {
    public interface Listener {
        void onAmountSelected(String amount);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final Button button;

        Holder(Button button) {
            super(button);
            this.button = button;
        }
    }

    private final Activity activity;
    private final int[] amounts;
    private final Listener listener;

    public AmountAdapter(Activity activity, int[] amounts, Listener listener) {
        this.activity = activity;
        this.amounts = amounts;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Button button = new Button(activity);
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(button);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final String amount = String.valueOf(amounts[position]);
        holder.button.setText(amount);
        holder.button.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onSingleClick(android.view.View v) {
                if (listener != null) {
                    listener.onAmountSelected(amount);
                }
            }
        }.useClickListener());
    }

    @Override
    public int getItemCount() {
        return amounts != null ? amounts.length : 0;
    }
}
