/*
 * Shows one page of an agreement text (a StaticLayout that ContentView builds). A tap on the right
 * or left third turns the page; a tap elsewhere reports the character under it, so that
 * ContentView can open the link there.
 */
package com.netease.ntunisdk.external.protocol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ProtocolView extends View {

    /** Receives the page turns and link taps of the view. */
    public interface OnPageListener {
        void openLink(int x);

        void prePage();

        void nextPage();
    }

    private final List<OnPageListener> listeners = new ArrayList<OnPageListener>();
    private Layout layout;
    private boolean rtl;

    public ProtocolView(Context context) {
        super(context);
    }

    public ProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRTL(boolean rtl) {
        this.rtl = rtl;
    }

    public void addOnPageListener(OnPageListener listener) {
        listeners.add(listener);
    }

    public void setLayout(Layout layout) {
        this.layout = layout;
        invalidate();
    }

    public Layout getLayout() {
        return layout;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout != null) {
            layout.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX();
        int third = getWidth() / 3;
        if (layout != null && (third <= 0 || (x >= third && x <= 2 * third))) {
            int line = layout.getLineForVertical((int) event.getY());
            int offset = layout.getOffsetForHorizontal(line, x);
            if (offset < layout.getText().length() && layout.getText().toString().trim().length() > 0) {
                for (OnPageListener l : listeners) {
                    l.openLink(offset);
                }
            }
        }
        if (third > 0 && x > 2 * third) {
            for (OnPageListener l : listeners) {
                if (rtl) l.prePage(); else l.nextPage();
            }
        } else if (third > 0 && x < third) {
            for (OnPageListener l : listeners) {
                if (rtl) l.nextPage(); else l.prePage();
            }
        }
        return true;
    }
}
