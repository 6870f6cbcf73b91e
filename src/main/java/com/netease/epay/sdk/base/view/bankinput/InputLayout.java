/*
 * Builds a vertical form from input items keyed by an integer type. Callers register items with
 * add, optionally with explanatory text, and then call inflate to create the views. inflate places
 * each explanation TextView above its item and surrounds the rows with dividers. Afterwards the
 * type keys serve lookups of item content, item views and explanation views, and bindButton hands
 * the same EditBindButtonUtil to every item. Touches are reported to RiskUtils before normal
 * dispatch.
 */
package com.netease.epay.sdk.base.view.bankinput;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.epay.sdk.base.R;
import com.netease.epay.sdk.base.util.EditBindButtonUtil;
import com.netease.epay.sdk.base.util.RiskUtils;
import com.netease.epay.sdk.base.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InputLayout extends LinearLayout {

    /**
     * Item views by type, while types keeps the order of the add calls, which inflate follows.
     */
    private HashMap<Integer,InputItemLayout> items = new HashMap<>();
    private ArrayList<Integer> types = new ArrayList<>();
    private SparseArray<CharSequence> explains = new SparseArray<>();
    private SparseArray<TextView> explainViews =new SparseArray<>();

    public InputLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Resets the views and all four collections so the form can be rebuilt from scratch with add
     * and inflate.
     */
    public void clear(){
        removeAllViews();
        items.clear();
        types.clear();
        explains.clear();
        explainViews.clear();
    }

    public void add(int type){
        add(type,null);
    }

    public void add(int type,CharSequence explain){
        add(createItem(type),explain);
    }

    public void add(InputItem item){
        add(item,null);
    }

    /**
     * Only records the item, so no view is attached until inflate runs. A null or empty explain
     * later produces no explanation row.
     */
    public void add(InputItem item, CharSequence explain){
        InputItemLayout itemLayout = new InputItemLayout(getContext());
        itemLayout.init(item);
        items.put(item.itemType, itemLayout);
        types.add(item.itemType);
        explains.put(item.itemType,explain);
    }

    /**
     * 渲染布局
     */
    public void inflate(){
        for(int i = 0 ;types != null && i < types.size();i++){
            Integer type = types.get(i);
            CharSequence explain = explains.get(type);
            if(!TextUtils.isEmpty(explain)){
                TextView explainView = genExplainView();
                explainView.setText(explain);
                explainViews.put(type,explainView);
                addView(explainView);
            }
            addView(items.get(types.get(i)));
        }

        // Counts the explanation and item rows before any divider is added. For example, type A
        // with an explanation and type B without one give [T, A, B], so the count is 3.
        int childCount = getChildCount();

        View divider = LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_divider,this,false);
        addView(divider,0);

        // insertedCount tracks the dividers already added, so child indexes skip over them.
        // Continuing the example, the top divider gives [D, T, A, B]. At i=0 the loop compares T
        // and A and inserts a full divider at 2. At i=1 it compares A and B and inserts a left
        // divider at 4, giving [D, T, D, A, L, B].
        int insertedCount = 1;
        for(int i = 0;i < childCount - 1;i++){
            View child1 = getChildAt(i + insertedCount);
            View child2 = getChildAt(i + 1 + insertedCount);
            boolean isChild1TextView = child1 instanceof TextView;
            boolean isChild2TextView = child2 instanceof TextView;
            int layout;
            //对于某一项下面有提示字，某一项上面也有提示，则需要全长的divider
            if(isChild1TextView || isChild2TextView){
                layout = R.layout.epaysdk_view_divider;
            }else{
                layout = R.layout.epaysdk_view_left_divider;
            }

            View divider_left = LayoutInflater.from(getContext()).inflate(layout,this,false);
            addView(divider_left,i + 1 + insertedCount);
            insertedCount = insertedCount + 1;
        }

        // Appends the closing full-width divider after the last row.
        LayoutInflater.from(getContext()).inflate(R.layout.epaysdk_view_divider,this);
    }

    private TextView genExplainView(){
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        int padding = UiUtil.dp2px(getContext(),15);
        textView.setPadding(padding,padding,0,padding / 3);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        // The colour string is rebuilt by decodeString and parsed at runtime.
        textView.setTextColor(Color.parseColor(decodeString(0, 7, -24550)));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        return textView;
    }

    public TextView getExplainView(int type){
        return explainViews.get(type);
    }
    /**
     * 获取某一项的内容
     */
    public String getContent(int type){
        if(items == null) return null;
        InputItemLayout item = items.get(type);
        if(item != null){
            return item.getContent();
        }
        // An unregistered type yields an empty string rather than null.
        return "";
    }

    /**
     * 点亮按钮
     */
    public void bindButton(EditBindButtonUtil buttonBindUtil){
        // Iteration follows HashMap order, not the add order.
        for(Map.Entry<Integer,InputItemLayout> entry : items.entrySet()){
            entry.getValue().bindButton(buttonBindUtil);
        }
    }

    public InputItemLayout getItem(int type){
        if(items == null) return null;
        return items.get(type);
    }

    public InputItem createItem(int type){
        return new InputItem(type,getContext());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch is reported first, and the return value is the default dispatch result.
        RiskUtils.collectFingerTouch(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    private static short[] encodedChars = new short[]{-24519, -24541, -24452, -24541, -24452, -24541, -24452};

    /**
     * XORs each stored short in the range [start, end) with key and casts the result to a char.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = ((char)(encodedChars[(start + i)] ^ key));
        return new String(chars);
    }

}
