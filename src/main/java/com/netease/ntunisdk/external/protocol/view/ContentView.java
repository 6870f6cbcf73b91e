/*
 * Builds the body of a protocol dialog from a layout looked up by resource name, sets its button
 * labels, and splits a long Spanned protocol text into pages of StaticLayout that fit the measured
 * ProtocolView. The first page is built once, in a pre-draw callback, after the view has a size.
 * Each later page is built only when nextPage first reaches it, then kept in mPageList for going
 * back. mCurPage, mTotalPage, mShowedFirstCharPos and mShowedLastCharPos are shared by the paging
 * methods and by openLink, which turns a tap offset on the current page into a URL span in the
 * whole text. Button taps, sub-protocol links and other links are all reported through
 * EventCallback.
 */
package com.netease.ntunisdk.external.protocol.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.ntunisdk.external.protocol.Scene;
import com.netease.ntunisdk.external.protocol.data.GlobalInfo;
import com.netease.ntunisdk.external.protocol.data.ProtocolInfo;
import com.netease.ntunisdk.external.protocol.data.ProtocolProp;
import com.netease.ntunisdk.external.protocol.utils.L;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Implements ProtocolView.OnPageListener so that the ProtocolView wired up in onCreateView can
 * send page turns and link taps back here.
 */
public class ContentView implements ProtocolView.OnPageListener {

    /**
     * onCreateView compares mViewStyle only against BOTTOM_ONE_BUTTON, so every other value,
     * including BOTTOM_TWO_BUTTON, gets the accept/reject pair.
     */
    public static final int BOTTOM_ONE_BUTTON = 1;
    public static final int BOTTOM_TWO_BUTTON = 2;

    /**
     * Multiplied by mDialogInfo.mDensity in initTextPage to give a pixel size, e.g. density 3.0
     * gives 39px.
     */
    private static final int TEXT_PAINT_SIZE = 13; // dp
    private Scene mScene;
    private ProtocolProp mProtocolProp;

    private String mParent;
    private int mProtocolType;
    private boolean mIsSubProtocol;
    private ProtocolInfo mProtocolInfo;
    private URLSpan[] mUrlSpans;//协议引用的超链接
    private Spanned mContentText;//协议内容文本
    private int mViewStyle;
    private View mView;

    private ContentDialog.DialogInfo mDialogInfo;
    private TextView mPageTextView;
    private ProtocolView mContentTextView;//协议内容文展示图
    private ImageView mPrePageBtn;
    private ImageView mNextPageBtn;

    private ArrayList<StaticLayout> mPageList;//每页的文本布局

    private EventCallback mEventCallback;

    private TextPaint mTextPaint;
    /**
     * Both sizes are read once from the measured ProtocolView in initTextPage, and every page
     * layout is built with this width.
     */
    private int mTextViewHeight;//staticlayout所占高度 px
    private int mTextViewWidth; //staticlayout所占宽度 px

    /**
     * 0 means the page count has not been computed yet; crateTextPage fills it on its first call,
     * and hasNextPage may later lower it to mCurPage.
     */
    private int mTotalPage;//自算总页数
    private int mCurPage;//当前页数
    /**
     * Exclusive end offset, in mContentText, of the furthest page built so far; the next page
     * crateTextPage builds starts here, and prePage never moves it back.
     */
    private int mShowedLastCharPos;
    /**
     * Offset in mContentText of the first character on the page now shown; openLink adds a
     * page-relative offset to it.
     */
    private int mShowedFirstCharPos;
    private int mContentTextLength;
    /**
     * Layout of the whole text at page width, used only to find the character offsets where page
     * lines end.
     */
    private StaticLayout unShowWholeLayout;
    /**
     * Guards initTextPage, which the pre-draw listener calls on every frame.
     */
    private boolean mInitPageFlag = false;

    /**
     * Number of text lines per page, computed in crateTextPage from the view height.
     */
    private int pageLine = 0;
    private boolean mHasNextPage;
    private boolean isRTL = false;

    /**
     * protocolInfo and allConentText must be non-null, since textAlign and length() are read here;
     * textAlign 2 switches the whole view to right-to-left.
     */
    public ContentView(Scene scene, ProtocolProp prop, int protocolType, ProtocolInfo protocolInfo, boolean isSubProtocol, Spanned allConentText, URLSpan[] mUrlSpans, String parent, int viewStyle) {
        this.mScene = scene;
        this.mProtocolProp = prop;
        this.mProtocolType = protocolType;
        this.mIsSubProtocol = isSubProtocol;
        this.mProtocolInfo = protocolInfo;
        this.mUrlSpans = mUrlSpans;
        this.mContentText = allConentText;
        this.mParent = parent;
        this.mViewStyle = viewStyle;
        this.isRTL = (protocolInfo.textAlign==2);
        this.resetParams();
    }

    /**
     * Puts paging back to page 1 with nothing built, and clears mInitPageFlag so the next pre-draw
     * runs initTextPage again and repaginates, e.g. after a size change.
     */
    public void resetParams(){
        this.mInitPageFlag = false;
        this.pageLine = 0;
        this.mTotalPage = 0;
        this.mCurPage = 1;
        this.mShowedLastCharPos = 0;
        this.mShowedFirstCharPos = 0;
        this.mHasNextPage = true;
        this.mContentTextLength = mContentText.length();

        // The list is only cleared and dropped when it has pages; initTextPage always creates a
        // new list anyway.
        if(this.mPageList!=null && !this.mPageList.isEmpty()){
            this.mPageList.clear();
            this.mPageList = null;
        }

        this.unShowWholeLayout = null;
    }

    public int getViewStyle() {
        return this.mViewStyle;
    }

    /**
     * Every view and drawable is found by name through getResId, so the names must exist in the
     * host app's package. The returned root is also kept in mView. Pagination does not happen here
     * but in the pre-draw listener added at the end.
     */
    public View onCreateView(Context context, ContentDialog.DialogInfo dialogInfo, EventCallback eventCallback) {
        this.mDialogInfo = dialogInfo;
        this.mEventCallback = eventCallback;
        RelativeLayout contentView = (RelativeLayout) LayoutInflater.from(context).inflate(getResId(context, decode(171, 181, -16037), decode(181, 187, -15305)), null);

        // Protocol types 1 and 2 each pick a different header drawable; any other type keeps the
        // image set in the layout.
        if (1 == mProtocolType) {
            ((ImageView)contentView.findViewById(getResId(context,decode(195, 208, -13948), decode(208, 210, -12522)))).setImageResource(getResId(context, decode(210, 235, -10375), decode(187, 195, -14302)));
        } else if (2 == mProtocolType) {
            ((ImageView)contentView.findViewById(getResId(context,decode(195, 208, -13948), decode(208, 210, -12522)))).setImageResource(getResId(context, decode(235, 261, -13992), decode(187, 195, -14302)));
        }

        //设置按钮文字
        GlobalInfo mGlobalInfo = mProtocolInfo.globalInfo;

        // Labels from globalInfo replace the layout's text only when they are non-empty, and a
        // null globalInfo leaves all three labels unchanged.
        if (mGlobalInfo != null) {
            if (!TextUtils.isEmpty(mGlobalInfo.confirm)) {
                ((Button)contentView.findViewById(getResId(context,decode(293, 310, -13529), decode(208, 210, -12522)))).setText(mGlobalInfo.confirm);
            }
            if (!TextUtils.isEmpty(mGlobalInfo.accept)) {
                ((Button)contentView.findViewById(getResId(context,decode(277, 293, -12689), decode(208, 210, -12522)))).setText(mGlobalInfo.accept);
            }
            if (!TextUtils.isEmpty(mGlobalInfo.reject)) {
                ((Button)contentView.findViewById(getResId(context,decode(261, 277, -13365), decode(208, 210, -12522)))).setText(mGlobalInfo.reject);
            }
        }

        // The agree line is shown only when the flag equals the decoded marker and the text is
        // non-empty; the TextView may be missing from the layout, hence the null check.
        String showAgreeLine = mProtocolProp.getShowAgreeLineFlag();
        if(decode(310, 311, -12416).equals(showAgreeLine)){
            String agreeLineText = mProtocolProp.getAgreeLineText();
            if (!TextUtils.isEmpty(agreeLineText)) {
                TextView agreeTxtView = (TextView)contentView.findViewById(getResId(context,decode(311, 328, -2115), decode(208, 210, -12522)));
                if(agreeTxtView!=null){
                    agreeTxtView.setVisibility(View.VISIBLE);
                    agreeTxtView.setText(agreeLineText);
                }
            }
        }

        // One-button style shows one bottom container and hides the other two, then wires only the
        // confirm button.
        if (mViewStyle ==  BOTTOM_ONE_BUTTON) {
            contentView.findViewById(getResId(context,decode(358, 374, -13777), decode(208, 210, -12522))).setVisibility(View.VISIBLE);
            contentView.findViewById(getResId(context,decode(343, 358, -8522), decode(208, 210, -12522))).setVisibility(View.GONE);
            contentView.findViewById(getResId(context,decode(328, 343, -9952), decode(208, 210, -12522))).setVisibility(View.GONE);

            Button confirmBtn = (Button)contentView.findViewById(getResId(context,decode(293, 310, -13529), decode(208, 210, -12522)));
            confirmBtn.setVisibility(View.VISIBLE);
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                // Each click listener keeps its own short table and decode helper, which work the
                // same way as the class-level decode, for the strings it logs or puts into JSON.
                private final short[] encoded = {-26364, -26347, -26362, -26351, -26342, -26368, -26290, -27491, -27471,
                        -27472, -27478, -27461, -27472, -27478, -27512, -27465, -27461, -27479, -26836, -26834, -26829,
                        -26840, -26829, -26817, -26829, -26832, -26859, -26824, -18429, -18431, -18404, -18425, -18404,
                        -18416, -18404, -18403, -18395, -18410, -18431, -18432, -18406, -18404, -18403};

                @Override
                public void onClick(View view) {
                    // Inside a sub-protocol, confirm returns to the parent's key through back; at
                    // the top level it ends the flow with finish code 0 and the protocol id and
                    // version.
                    if (mIsSubProtocol) {
                        String message = decode(0, 7, -26252) + mParent;
                        L.d(decode(7, 18, -27426), message);

                        if (mEventCallback != null) {
                            mEventCallback.back(mParent);
                        }
                    } else {
                        if (mEventCallback != null) {
                            JSONObject jsonObject = new JSONObject();
                            // A failed put is ignored, so finish is still called, possibly with
                            // fewer fields.
                            try {
                                jsonObject.put(decode(18, 28, -26788), mProtocolInfo.id);
                                jsonObject.put(decode(28, 43, -18317), mProtocolInfo.version);
                            } catch (Exception e) {
                                //ignore
                            }
                            mEventCallback.finish(0, jsonObject);
                        }
                    }
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        } else {
            // Every style other than BOTTOM_ONE_BUTTON reaches this branch and shows the
            // two-button containers.
            contentView.findViewById(getResId(context,decode(358, 374, -13777), decode(208, 210, -12522))).setVisibility(View.GONE);
            contentView.findViewById(getResId(context,decode(343, 358, -8522), decode(208, 210, -12522))).setVisibility(View.VISIBLE);
            contentView.findViewById(getResId(context,decode(328, 343, -9952), decode(208, 210, -12522))).setVisibility(View.VISIBLE);

            Button acceptBtn = (Button)contentView.findViewById(getResId(context,decode(277, 293, -12689), decode(208, 210, -12522)));
            Button rejectBtn = (Button)contentView.findViewById(getResId(context,decode(261, 277, -13365), decode(208, 210, -12522)));

            acceptBtn.setVisibility(View.VISIBLE);
            acceptBtn.setOnClickListener(new View.OnClickListener() {
                private final short[] encoded = {-27655, -27653, -27674, -27651, -27674, -27670, -27674, -27675, -27712,
                        -27667, -30484, -30482, -30477, -30488, -30477, -30465, -30477, -30480, -30518, -30471, -30482,
                        -30481, -30475, -30477, -30478};

                @Override
                public void onClick(View view) {
                    // Accept always reports finish code 1 with id and version, whether or not this
                    // is a sub-protocol.
                    if (mEventCallback != null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(decode(0, 10, -27767), mProtocolInfo.id);
                            jsonObject.put(decode(10, 25, -30564), mProtocolInfo.version);
                        } catch (Exception e) {
                            //ignore
                        }
                        mEventCallback.finish(1, jsonObject);
                    }
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });

            rejectBtn.setVisibility(View.VISIBLE);
            rejectBtn.setOnClickListener(new View.OnClickListener() {
                private final short[] encoded = {-28126, -28128, -28099, -28122, -28099, -28111, -28099, -28098, -28133,
                        -28106, -28791, -28789, -28778, -28787, -28778, -28774, -28778, -28779, -28753, -28772, -28789,
                        -28790, -28784, -28778, -28777};

                @Override
                public void onClick(View view) {
                    // Reject reports finish code 2; unlike confirm, it never goes back to a
                    // parent.
                    if (mEventCallback !=null) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put(decode(0, 10, -28078), mProtocolInfo.id);
                            jsonObject.put(decode(10, 25, -28679), mProtocolInfo.version);
                        } catch (Exception e) {
                            //ignore
                        }
                        mEventCallback.finish(2, jsonObject);
                    }
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encoded[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });
        }

        mPageTextView = (TextView)contentView.findViewById(getResId(context,decode(374, 387, -3079), decode(208, 210, -12522)));

        // In right-to-left mode the two arrow views swap roles, so the view that is "previous" in
        // left-to-right layout becomes "next", matching the reversed reading order.
        if(this.isRTL){
            mNextPageBtn = (ImageView)contentView.findViewById(getResId(context,decode(402, 416, -10745), decode(208, 210, -12522)));
            mPrePageBtn = (ImageView)contentView.findViewById(getResId(context,decode(387, 402, -15034), decode(208, 210, -12522)));
        }else{
            mPrePageBtn = (ImageView)contentView.findViewById(getResId(context,decode(402, 416, -10745), decode(208, 210, -12522)));
            mNextPageBtn = (ImageView)contentView.findViewById(getResId(context,decode(387, 402, -15034), decode(208, 210, -12522)));
        }

        // Both arrows go through nextPage and prePage, which act only while the tapped arrow is
        // VISIBLE.
        mNextPageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });

        mPrePageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prePage();
            }
        });

        mContentTextView = (ProtocolView)contentView.findViewById(getResId(context,decode(416, 424, -14983), decode(208, 210, -12522)));
        mContentTextView.setRTL(isRTL);
        // setTextDirection exists only from API 17, so older devices rely on the setRTL call
        // alone.
        if(isRTL && Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            mContentTextView.setTextDirection(View.TEXT_DIRECTION_RTL);
        }
        mContentTextView.addOnPageListener(this);

        // The listener is never removed and fires before every draw; only the first call does any
        // work, and by then the view has been measured, so the page size is known. Returning true
        // lets each draw go ahead.
        mContentTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener(){
            @Override
            public boolean onPreDraw() {
                initTextPage();
                return true;
            }
        });

        this.mView = contentView;
        return contentView;
    }

    public View getView() {
        return this.mView;
    }

    public String getParent() {
        return this.mParent;
    }

    public boolean isSubProtocol() {
        return this.mIsSubProtocol;
    }

    /**
     * x is used as a character offset within the current page's text. Example: the page starts at
     * 1200 and x is 35, so pointX is 1235. The first span in mUrlSpans whose range contains pointX
     * wins, with both ends counted as inside. A URL that matches a sub-protocol goes to back if it
     * is the parent's key, otherwise to next; any other URL goes to openBrowser.
     */
    @Override
    public void openLink(int x) {
        if(mUrlSpans!=null && mUrlSpans.length>0){
            int pointX = mShowedFirstCharPos + x;
            L.d(decode(436, 447, 13244), decode(424, 436, 13999) + pointX);
            // Offsets past the end of the text match no span, so the tap is ignored.
            if(pointX<mContentTextLength){
                URLSpan matchUrlSpan = null;
                for(URLSpan urlSpan : mUrlSpans){
                    int startClicked = mContentText.getSpanStart(urlSpan);
                    int endClicked = mContentText.getSpanEnd(urlSpan);
                    L.d(decode(436, 447, 13244), decode(447, 460, 5971) + startClicked);
                    L.d(decode(436, 447, 13244), decode(460, 471, 2187) + endClicked);
                    if(pointX>=startClicked && pointX<=endClicked){
                        matchUrlSpan = urlSpan;
                        break;
                    }
                }

                if(matchUrlSpan!=null){
                    String clickedUrl = matchUrlSpan.getURL();
                    L.d(decode(436, 447, 13244), decode(471, 477, 6864) + clickedUrl);
                    // The URL is trimmed before lookup, so spaces around an href still match a
                    // sub-protocol's url.
                    if (!TextUtils.isEmpty(clickedUrl)) {
                        clickedUrl = clickedUrl.trim();
                    }

                    ProtocolInfo protocolInfo = mProtocolInfo.findProtocolByUrl(clickedUrl);//匹配子协议

                    if (protocolInfo != null) {
                        if (mEventCallback != null) {
                            if(clickedUrl.equals(mParent)){
                                mEventCallback.back(mParent);
                            }else{
                                mEventCallback.next(mScene, protocolInfo,1);
                            }
                        }
                    } else if (mEventCallback != null) {
                        mEventCallback.openBrowser(clickedUrl);//打开浏览器
                    }

                }

            }
        }
    }

    /**
     * The previous arrow is visible only from page 2 on, so mCurPage never drops below 1 here. The
     * cached layout at index mCurPage-1 is the page being returned to. Its text length is how far
     * its start lies before the page being left: if page 3 starts at 900 and page 2 holds 450
     * characters, the new start is 450.
     */
    @Override
    public void prePage(){
        if (mPrePageBtn.getVisibility() == View.VISIBLE) {
            mCurPage--;
            updatePageText();

            StaticLayout staticLayout = null;
            // Any lookup failure is swallowed and leaves the shown layout and offsets as they
            // were, although the page number has already changed.
            try{
                staticLayout = mPageList.get(mCurPage-1); //First Page : index = 0
            }catch (Exception e){ //depend on page -1 = index
            }
            if (staticLayout != null) {
                mShowedFirstCharPos = mShowedFirstCharPos - staticLayout.getText().length();
                mContentTextView.setLayout(staticLayout);
            }

            // Page 1 has nothing before it, so the previous arrow is hidden.
            if (mCurPage == 1) {
                mPrePageBtn.setVisibility(View.INVISIBLE);
            }

            // The next arrow is hidden only on the last page, so it needs showing again only when
            // stepping back from that page to mTotalPage-1.
            if (mTotalPage > 0 && mCurPage == mTotalPage - 1) {
                mNextPageBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Moves forward one page, using the cached layout if this page was built before. Otherwise get
     * throws IndexOutOfBoundsException and crateTextPage builds the page from mShowedLastCharPos.
     * This works only because pages are built in order, so a new page always lands at index
     * mCurPage-1.
     */
    @Override
    public void nextPage(){

        if (mNextPageBtn.getVisibility() == View.VISIBLE) {

            mCurPage++;
            updatePageText();

            StaticLayout staticLayout = null;
            try {
                staticLayout = mPageList.get(mCurPage - 1);
            } catch (IndexOutOfBoundsException e) {
                staticLayout = crateTextPage();
            } catch (Exception e) {
                staticLayout = null;
            }
            if (staticLayout != null) {
                // The start offset moves forward by the length of the page being left, taken from
                // the layout still set on mContentTextView before it is replaced.
                mShowedFirstCharPos = mShowedFirstCharPos + mContentTextView.getLayout().getText().length();
                mContentTextView.setLayout(staticLayout);
            }

            // Once a count is known, the arrow hides on reaching it; otherwise hasNextPage
            // decides, and it sets mTotalPage when the text is used up.
            if (mTotalPage > 0) {
                if (mCurPage == mTotalPage) {
                    mNextPageBtn.setVisibility(View.INVISIBLE);
                }
            } else {
                mHasNextPage = hasNextPage();
                if (!mHasNextPage) {
                    mNextPageBtn.setVisibility(View.INVISIBLE);
                }

            }

            // Any page from 2 on can go back.
            if (mCurPage >= 2) {
                mPrePageBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * One-time setup on the first pre-draw: builds the text paint, reads the measured size, builds
     * page 1 and sets the starting arrow state. The flag is set first, so a failure later in this
     * method is not retried until resetParams clears it.
     */
    private void initTextPage() {

        if(mInitPageFlag)
            return;

        mInitPageFlag = true;
        mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        // The link color comes from a decoded color string; parseColor throws if it is not a valid
        // color.
        mTextPaint.linkColor=Color.parseColor(decode(89, 96, 25766));

        float textSize = mDialogInfo.mDensity * TEXT_PAINT_SIZE;
        String sizeLog = decode(96, 107, 25397) + textSize;
        L.d(decode(107, 118, 29667), sizeLog);
        mTextPaint.setTextSize(textSize);

        mTextViewWidth = mContentTextView.getMeasuredWidth();
        mTextViewHeight = mContentTextView.getMeasuredHeight();

        // Logs the pixel text size and the measured width and height with a decoded format string.
        sizeLog = String.format(decode(118, 170, 30903), textSize, mTextViewWidth, mTextViewHeight);
        L.d(decode(107, 118, 29667), sizeLog);

        // Starts a new page cache; crateTextPage appends page 1 at index 0.
        mPageList = new ArrayList<StaticLayout>();
        StaticLayout staticLayout = crateTextPage();

        // crateTextPage returns null when not even one line fits, and then no layout is set.
        if (staticLayout != null) {
            mContentTextView.setLayout(staticLayout);
        }

        mPrePageBtn.setVisibility(View.INVISIBLE);
        mNextPageBtn.setVisibility(View.VISIBLE);
        // hasNextPage runs before updatePageText, so a text that fits on one page shows its total
        // as 1 rather than the computed count.
        mHasNextPage = hasNextPage();

        updatePageText();

        if (!mHasNextPage) {
            mNextPageBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Right-to-left mode shows the total first and the current page second, joined by a
     * one-character decoded separator.
     */
    private void updatePageText() {
        if(isRTL){
            mPageTextView.setText(mTotalPage+decode(170, 171, 9056)+mCurPage);
        }else{
            mPageTextView.setText(mCurPage+decode(170, 171, 9056)+mTotalPage);
        }
    }

    /**
     * getIdentifier returns 0 when no resource has that name, and findViewById then gives null.
     */
    private int getResId(Context context, String resName, String resType) {
        return context.getResources().getIdentifier(resName, resType, context.getPackageName());
    }

    /**
     * Builds the layout for page mCurPage, which runs from mShowedLastCharPos to that page's end,
     * adds it to mPageList and moves mShowedLastCharPos forward. The first call, made while
     * mTotalPage is 0, also computes pageLine and mTotalPage.
     */
    private StaticLayout crateTextPage(){
        if(mTotalPage==0){

            unShowWholeLayout = new StaticLayout(mContentText, mTextPaint, mTextViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
            // getLineForVertical gives the line at the bottom edge of the view, which may be only
            // partly visible, so one line is taken off. Example: it returns 15, so pageLine
            // becomes 14.
            pageLine = unShowWholeLayout.getLineForVertical(mTextViewHeight);
            String lineStr = decode(0, 14, 13240) + pageLine;
            L.d(decode(14, 25, 13930), lineStr);

            if(pageLine>1)
                pageLine = pageLine - 1;

            // No room for even one line, e.g. a zero-height view: nothing is built and mTotalPage
            // stays 0, so the count is tried again on the next call.
            if(pageLine<=0)
                return null;

            // Ceiling division of lines by pageLine: 100 lines at 14 per page gives 7 with
            // remainder 2, so 8 pages.
            mTotalPage = unShowWholeLayout.getLineCount() / pageLine;

            int pages = unShowWholeLayout.getLineCount() % pageLine;
            if (pages != 0) {
                mTotalPage = mTotalPage + 1;
            }

            int extraLineEnd = unShowWholeLayout.getLineEnd((mTotalPage-1)*pageLine);
            if (extraLineEnd >= mContentTextLength) {
                mTotalPage = mTotalPage - 1;
            }else{
                CharSequence lastPageText = safeSubSequence(mContentText,  extraLineEnd,  mContentTextLength);
                if(lastPageText==null){
                    mTotalPage = mTotalPage - 1;
                }else{
                    String lastPageStr = lastPageText.toString();
                    if(TextUtils.isEmpty(lastPageStr)){
                        mTotalPage = mTotalPage - 1;
                    }else {
                        // Removes every instance of one decoded character, then trims, before the
                        // emptiness test.
                        lastPageStr = lastPageStr.replace(decode(25, 26, 3807),"").trim();
                        if (TextUtils.isEmpty(lastPageStr)) {
                            mTotalPage = mTotalPage - 1;
                        }
                    }
                }
            }
        }

        CharSequence content;
        int currentPageEnd = -1;
        try {
            currentPageEnd = unShowWholeLayout.getLineEnd(mCurPage * pageLine);
        } catch (Exception e) {
            //when currentPageEnd > totalLine, will throw Exception
        }
        // A line past the last one throws and leaves -1, which, like an end past the text or the
        // last counted page, is clamped to the full text length.
        if (currentPageEnd == -1 || currentPageEnd > mContentTextLength || mCurPage == mTotalPage) { //最后一页或者单页(未滚)
            currentPageEnd = mContentTextLength;
        }
        content = safeSubSequence(mContentText,  mShowedLastCharPos, currentPageEnd);

        StaticLayout staticLayout = null;

        // The Builder (API 23 and later) sets the text direction directly. Older versions use the
        // constructor, and on API 18 and later right-to-left mode sets the layout's direction
        // field by reflection. If the field lookup fails, the stack trace is printed and the
        // default direction is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(content, 0, content.length(), mTextPaint, mTextViewWidth);

            if(isRTL){
                builder.setTextDirection(TextDirectionHeuristics.RTL);
            }else{
                builder.setTextDirection(TextDirectionHeuristics.FIRSTSTRONG_LTR);
            }

            builder.setIncludePad(true);
            builder.setLineSpacing(0.0F, 1.0F);

            staticLayout = builder.build();

        } else {
            staticLayout = new StaticLayout(content, 0, content.length(), mTextPaint, mTextViewWidth, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);

            if(isRTL){
                try {
                    Field directionField = StaticLayout.class.getDeclaredField(decode(26, 34, 13308));
                    directionField.setAccessible(true);
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.JELLY_BEAN_MR2)
                        directionField.set(staticLayout, TextDirectionHeuristics.RTL);
                }catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // The page is appended at the list's end, so callers must build pages in order for index
        // mCurPage-1 to hold this page.
        mPageList.add(staticLayout);
        mShowedLastCharPos = currentPageEnd;

        return staticLayout;
    }

    /**
     * Reports whether any non-whitespace text remains after the furthest built page. When none
     * does, it also sets mTotalPage to mCurPage, so later calls treat the current page as the last
     * one.
     */
    private boolean hasNextPage() {
        if (mShowedLastCharPos >= mContentTextLength) {
            L.d(decode(34, 45, 27638), decode(45, 65, 32063) + mShowedLastCharPos);
            mTotalPage = mCurPage;
            return false;
        } else {
            CharSequence isLastPageEmpty = safeSubSequence(mContentText, mShowedLastCharPos, mContentTextLength);
            if (isLastPageEmpty == null || TextUtils.isEmpty(isLastPageEmpty.toString().trim())) {
                L.d(decode(34, 45, 27638), decode(65, 89, 25636));
                mTotalPage = mCurPage;
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Returns null instead of throwing when start and end are out of range or reversed.
     */
    private CharSequence safeSubSequence(Spanned spanned, int start, int end) {
        try {
            return spanned.subSequence(start, end);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The protocol's url identifies this view; openLink compares clicked URLs against the parent's
     * key of this same kind.
     */
    public String getKey() {
        return this.mProtocolInfo.url;
    }

    /**
     * Character table for the class-level decode; each string is a start and end slice read with
     * its own key.
     */
    private static short[] encoded = new short[]{13256, 13273, 13279, 13277, 13300, 13265, 13270, 13277, 13208, 13189, 13189, 13189, 13189, 13208, 13865, 13829, 13828, 13854, 13839, 13828, 13854, 13884, 13827, 13839, 13853, 3797, 13201, 13224, 13209, 13188, 13192, 13240, 13205, 13198, 27573, 27545, 27544, 27522, 27539, 27544, 27522, 27552, 27551, 27539, 27521, 32082, 32108, 32087, 32080, 32072, 32090, 32091, 32115, 32094, 32076, 32075, 32124, 32087, 32094, 32077, 32111, 32080, 32076, 32031, 32002, 25681, 25674, 25719, 25676, 25675, 25683, 25715, 25676, 25675, 25672, 25665, 25712, 25665, 25692, 25680, 25604, 25677, 25687, 25604, 25665, 25673, 25684, 25680, 25693, 25733, 25748, 25749, 25796, 25748, 25744, 25750, 25409, 25424, 25421, 25409, 25446, 25436, 25423, 25424, 25365, 25352, 25365, 29600, 29580, 29581, 29591, 29574, 29581, 29591, 29621, 29578, 29574, 29588, 30915, 30930, 30927, 30915, 30948, 30942, 30925, 30930, 30861, 30866, 30929, 30875, 30938, 30947, 30930, 30927, 30915, 30945, 30942, 30930, 30912, 30944, 30942, 30931, 30915, 30943, 30871, 30858, 30871, 30866, 30931, 30875, 30938, 30947, 30930, 30927, 30915, 30945, 30942, 30930, 30912, 30975, 30930, 30942, 30928, 30943, 30915, 30871, 30858, 30871, 30866, 30931, 9039, -16082, -16075, -16078, -16124, -16085, -16124, -16083, -16078, -16066, -16084, -15269, -15274, -15282, -15272, -15294, -15293, -14266, -14256, -14269, -14251, -14269, -14272, -14258, -14265, -13839, -13846, -13843, -13861, -13836, -13861, -13848, -13845, -13853, -13845, -13861, -13843, -13838, -12417, -12430, -10484, -10473, -10480, -10486, -10467, -10478, -10458, -10487, -10485, -10474, -10483, -10474, -10470, -10474, -10475, -10458, -10475, -10474, -10466, -10474, -10458, -10475, -10474, -10473, -10466, -14035, -14026, -14031, -14037, -14020, -14029, -14073, -14040, -14038, -14025, -14036, -14025, -14021, -14025, -14028, -14073, -14028, -14025, -14017, -14025, -14073, -14019, -14026, -14034, -14025, -14047, -13378, -13403, -13406, -13420, -13381, -13420, -13383, -13394, -13407, -13394, -13400, -13377, -13420, -13399, -13377, -13403, -12774, -12799, -12794, -12752, -12769, -12752, -12786, -12788, -12788, -12790, -12769, -12773, -12752, -12787, -12773, -12799, -13486, -13495, -13490, -13448, -13481, -13448, -13500, -13496, -13495, -13503, -13490, -13483, -13494, -13448, -13499, -13485, -13495, -12367, -2099, -2097, -2094, -2103, -2094, -2082, -2094, -2095, -2078, -2084, -2086, -2097, -2088, -2088, -2078, -2103, -2101, -9899, -9906, -9911, -9857, -9904, -9857, -9902, -9915, -9910, -9915, -9917, -9900, -9857, -9908, -9908, -8509, -8488, -8481, -8471, -8506, -8471, -8489, -8491, -8491, -8493, -8506, -8510, -8471, -8486, -8486, -13734, -13759, -13754, -13712, -13729, -13712, -13748, -13760, -13759, -13751, -13754, -13731, -13758, -13712, -13757, -13757, -3188, -3177, -3184, -3162, -3191, -3162, -3191, -3176, -3170, -3172, -3162, -3187, -3185, -15053, -15064, -15057, -15079, -15050, -15079, -15052, -15057, -15071, -15058, -15054, -15079, -15068, -15054, -15064, -10638, -10647, -10642, -10664, -10633, -10664, -10645, -10654, -10655, -10637, -10664, -10651, -10637, -10647, -15092, -15081, -15088, -15066, -15095, -15066, -15091, -15089, 14040, 14023, 14016, 14019, 14026, 14048, 14025, 14025, 13967, 13967, 13970, 13967, 13311, 13267, 13266, 13256, 13273, 13266, 13256, 13290, 13269, 13273, 13259, 5920, 5923, 5938, 5949, 5888, 5927, 5938, 5921, 5927, 6003, 6003, 5998, 6003, 2296, 2299, 2282, 2277, 2254, 2277, 2287, 2219, 2219, 2230, 2219, 6821, 6818, 6844, 6896, 6893, 6896, 24561, 24541, 24540, 24518, 24535, 24540, 24518, 24548, 24539, 24535, 24517};
    private static String TAG = decode(477, 488, 24498);

    /**
     * Each result character is encoded[i+k] XOR i3 for k from 0 up to i2-i, so the result is i2-i
     * characters long; e.g. (170, 171, 9056) gives one character.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }
}
