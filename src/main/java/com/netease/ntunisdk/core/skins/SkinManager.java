/*
 * Holds, as a process-wide singleton, two resource sets: origin, taken from the host context, and
 * proxy, loaded from a separate skin archive, and routes lookups to proxy only while isSkinReady
 * holds. init queues callbacks, then either finishes at once, refreshes an already complete proxy,
 * or starts a background SkinLoadTask whose result is stored through LoadCallback and whose
 * completion is relayed to the main thread, where the queued callbacks run. Lookups by id
 * translate a host resource id into the skin package by entry name and type, so prepare or init
 * must have set origin first. reset drops the proxy but keeps origin.
 */
package com.netease.ntunisdk.core.skins;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.ntunisdk.core.logs.LoggingCore;
import com.netease.ntunisdk.core.skins.audio.SoundBox;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SkinManager {
    /**
     * Created lazily by the synchronized getInstance, so all callers share one skin state.
     */
    private static SkinManager instance = null;
    private static short[] ENCODED = {8170, 8161, 2654, 2648, 31056, 31069, 31065, 31057, 31066, 4205, 4204, 4194,
            4203, 4188, 4196, 4194, 4206, 4198, 4188, 4188, 4982, 4983, 4985, 4976, 4935, 4991, 4985, 4981, 4989, 4935,
            4935, 32636, 32612, 32614, 32609, 32546, 32611, 32608, 32622, 32619, 32614, 32609, 32616, 24347, 32635,
            32615, 32637, 32618, 32622, 32619, 25895, 25912, 25894, 25912, 25894};
    /**
     * Default locale used when init or SkinLoader rebuilds the skin Resources; setCountry replaces
     * both values.
     */
    private String country = decode(0, 2, 8079);
    private String language = decode(2, 4, 2571);
    private String fontPath;
    private Skin proxy;
    private Skin origin;
    private String skinPath;
    /**
     * Static fields initialize in textual order, so this must stay below ENCODED; placed above it,
     * decode would read a null table.
     */
    public static String SUPPORT_SKIN_VERSION = decode(50, 55, 25878);
    private boolean useDefaultSkin = false;
    /**
     * Holds a SkinState value; READY together with a non-null proxy is exactly what isSkinReady
     * checks.
     */
    private int state = SkinState.UNLOADED;
    /**
     * Set from the completeness check in init and from the load result; isSkinReady does not read
     * it.
     */
    private final AtomicBoolean skinValid = new AtomicBoolean(false);
    /**
     * Becomes true once a background load has reported, whether or not it succeeded; only reset
     * clears it.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Prevents a second load from starting; while it is true, init only queues the callback.
     */
    private boolean initInProgress = false;
    /**
     * Callbacks waiting on the current init; each runs once, then the list is cleared.
     */
    private final ArrayList<SkinInitCallback> initCallbacks = new ArrayList<>();

    // Decodes an XOR-masked string from the table.
    private static String decode(int start, int end, int key) {
        // The end index is exclusive: decode(0, 2, k) reads ENCODED[0] and ENCODED[1] and yields
        // two characters.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public static synchronized SkinManager getInstance() {
        if (instance == null) {
            instance = new SkinManager();
        }
        return instance;
    }

    private SkinManager() {

    }

    public AssetManager getAssetManager() {
        // Prefers the skin assets when ready, falls back to the host assets, and returns null
        // before prepare has run.
        AssetManager am = null;
        if (this.isSkinReady() && this.proxy != null) {
            am = this.proxy.mAssetManager;
        } else if (this.origin != null) {
            am = this.origin.mAssetManager;
        }
        return am;
    }

    private String getEntryName(Context context, int id) {
        // Fills origin from the context on first use; callers that pass null, such as getId,
        // depend on origin already being set.
        if (this.origin == null && context != null) {
            this.prepare(context);
        }

        if (this.origin == null) {
            return null;
        }

        return this.origin.mRes.getResourceEntryName(id);
    }

    public int getColor(int id) {
        if (isSkinReady()) {
            // Translates the host id to the matching skin id first, because proxy.mRes only knows
            // ids from the skin package.
            final int skinId = getId(id);
            try {
                return proxy.mRes.getColor(skinId);
            } catch (Exception e) {
                // Any lookup failure returns -1, which as an ARGB colour int is 0xFFFFFFFF, opaque
                // white.
                return -1;
            }
        }

        try {
            return origin.mRes.getColor(id);
        } catch (Exception e) {
            return -1;
        }

    }

    public int getDimensionPixelOffset(final int id) {
        if (isSkinReady()) {
            int skinId = getId(id);
            return proxy.mRes.getDimensionPixelOffset(skinId);
        }

        // Unlike getColor, failures here are not caught, so a missing resource throws to the
        // caller.
        return origin.mRes.getDimensionPixelOffset(id);
    }

    public int getDimensionPixelOffset(String name) {
        // The name is looked up in whichever resource set is active, so the id already belongs to
        // that package and needs no getId translation.
        int id = this.getResId(name, decode(4, 9, 31028));
        if (isSkinReady()) {
            return proxy.mRes.getDimensionPixelOffset(id);
        }
        return origin.mRes.getDimensionPixelOffset(id);
    }

    public int getId(int id) {
        // Only ids whose package byte is 0x7f or more are remapped: 0x7f0a0012 >> 24 is 0x7f and
        // qualifies, a framework id such as 0x01080000 gives 1 and is returned unchanged, and ids
        // with the top bit set shift to a negative number and are skipped.
        if (isSkinReady() && id >> 24 >= 0x7f) {
            String entryName = getEntryName(null, id);
            if (entryName == null) return id;
            // Only entries whose name contains the decoded marker are skinnable; all others keep
            // their host id.
            if (!entryName.contains(decode(9, 20, 4099))) {
                return id;
            }
            String type = origin.mRes.getResourceTypeName(id);
            // Matches by entry name and type inside the skin package; Resources.getIdentifier
            // returns 0 when the skin has no such entry, and that 0 is what the method returns.
            id = proxy.mRes.getIdentifier(entryName, type, proxy.mPackageName);
        }
        return id;
    }

    public int getInteger(int id) {
        if (isSkinReady()) {
            final int skinId = getId(id);
            return proxy.mRes.getInteger(skinId);
        }
        return origin.mRes.getInteger(id);
    }

    public View getLayout(Context context, int layoutId, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        String entryName = getEntryName(context, layoutId);
        // Only layouts whose entry name contains the marker are inflated from the skin, using the
        // id from getId; any inflation error falls back to the host layout.
        if (isSkinReady() && entryName != null && entryName.contains(decode(20, 31, 4888))) {
            try {
                View view = inflater.inflate(getInstance().getId(layoutId), root, attachToRoot);
                Typeface tf = proxy != null ? proxy.mTypeface : null;
                // Applies the skin typeface to every TextView in the new tree; replaceFont does
                // nothing when no typeface was loaded.
                replaceFont(view, tf);
                return view;
            } catch (Exception e) {
                return inflater.inflate(layoutId, root, attachToRoot);
            }
        } else {
            return inflater.inflate(layoutId, root, attachToRoot);
        }

    }

    public Skin getOrigin() {
        return this.origin;
    }

    public Resources getOriginResources() {
        if (this.origin == null) {
            return null;
        }
        return this.origin.mRes;
    }

    /**
     * Returns 0 when the name is absent, as Resources.getIdentifier does; before the skin is ready
     * the lookup depends on origin having been set by prepare.
     */
    public int getResId(String resName, String type) {
        Resources res;
        String packageName;
        if (isSkinReady()) {
            res = proxy.mRes;
            packageName = proxy.mPackageName;
        } else {
            res = origin.mRes;
            packageName = origin.mPackageName;
        }
        int id = res.getIdentifier(resName, type, packageName);
        return id;
    }

    public Skin getSkinProxy() {
        return proxy;
    }

    public Resources getSkinResources() {
        if (isSkinReady()) {
            return proxy.mRes;
        } else {
            return null;
        }
    }

    public Typeface getTypeFace() {
        if (isSkinReady()) {
            return proxy.mTypeface;
        }
        return null;
    }

    public boolean hasLoaded() {
        return loaded.get();
    }

    public void init(Activity activity, SkinInitCallback callback) {
        // All of init runs under this lock, so a concurrent caller either queues behind the
        // running load or, once it has finished, starts a fresh pass.
        synchronized (this) {
            if (callback != null) {
                initCallbacks.add(callback);
            }
            // A load is already running; the callback queued above runs when that load completes.
            if (initInProgress) {
                return;
            }

            // Refreshes origin from the activity, when one is given, before choosing how to load,
            // so host lookups work even when skinning is skipped.
            if (activity != null) {
                prepare(activity);
            }

            state = SkinState.LOADING;
            initInProgress = true;

            // With no activity or with useDefaultSkin false, skinning is skipped: state returns to
            // UNLOADED and the queued callbacks run synchronously on the calling thread.
            if (activity == null || !useDefaultSkin) {
                state = SkinState.UNLOADED;
                initInProgress = false;
                for (SkinInitCallback cb : initCallbacks) {
                    cb.onFinish();
                }
                initCallbacks.clear();
                return;
            }

            final Skin sk = proxy;
            String skinPath = this.skinPath;

            // A proxy counts as complete only if its resources, assets and theme are all present,
            // as an earlier successful load leaves them.
            skinValid.set(proxy != null && proxy.mRes != null && proxy.mAssetManager != null && proxy.mTheme != null);
            if (skinValid.get()) {
                // Rebuilds the skin Resources over the same AssetManager with the current language
                // and country and reloads the typeface, so a locale change takes effect without
                // reading the archive again.
                sk.mRes = SkinHelper.createSkinResources(activity.getResources(), sk.mAssetManager, language, country);
                this.proxy.mTypeface = SkinHelper.loadTypeface(this.fontPath, activity.getAssets());
                state = SkinState.READY;
                initInProgress = false;
                for (SkinInitCallback cb : initCallbacks) {
                    cb.onFinish();
                }
                initCallbacks.clear();
            } else {
                // Bound to the main looper so the queued callbacks run on the UI thread, whichever
                // thread finished the load.
                final Handler handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        initInProgress = false;
                        for (SkinInitCallback cb : initCallbacks) {
                            cb.onFinish();
                        }
                        initCallbacks.clear();
                    }
                };

                // The archive is read and verified off the calling thread; SkinLoadTask always
                // reports through onLoaded, passing nulls on any failure.
                new Thread(new SkinLoadTask(activity, skinPath, fontPath, language, country, new LoadCallback() {
                    @Override
                    public synchronized void onLoaded(Skin p, Skin o) {

                        loaded.set(true);

                        // A missing skin means loading or the signature check failed, so the
                        // previous proxy and origin are kept and the state falls back to UNLOADED.
                        if (p == null || o == null) {
                            skinValid.set(false);
                            state = SkinState.UNLOADED;
                        } else {
                            skinValid.set(true);
                            proxy = p;
                            origin = o;
                            state = SkinState.READY;
                            //加载音效
                            SoundBox.getInstance().loadSounds();
                        }

                        // Hands callback dispatch to the main thread; handleMessage does not
                        // inspect the message code.
                        handler.sendEmptyMessage(1000);
                        initInProgress = false;
                    }
                }), decode(31, 50, 32527)).start();

            }
        }
    }

    public boolean isSkinReady() {
        // Both checks are needed: state reaches READY only after a proxy is stored, and reset sets
        // proxy to null.
        if (proxy == null) {
            return false;
        }
        return state == SkinState.READY;
    }

    public void prepare(Context context) {
        // Reuses the same Skin object across calls, so holders of getOrigin see the refreshed
        // resources, assets and theme.
        if (origin == null) {
            origin = new Skin();
        }
        origin.mRes = context.getResources();
        origin.mAssetManager = context.getAssets();
        origin.mTheme = context.getTheme();
        origin.path = "";
        // The package name is resolved only while it is empty; a failed lookup stores an empty
        // string, so the next prepare tries again.
        if (TextUtils.isEmpty(origin.mPackageName)) {
            try {
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                origin.mPackageName = packageInfo.packageName;
            } catch (Exception e) {
                origin.mPackageName = "";
            }
        }
    }

    public void replaceFont(View v, Typeface typeface) {
        if (v == null || typeface == null) {
            return;
        }
        // TextView also covers subclasses such as Button and EditText; a ViewGroup is walked depth
        // first so nested text gets the typeface too.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        } else if (v instanceof ViewGroup) {
            final ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                replaceFont(child, typeface);
            }
        }
    }

    public void reset() {
        // Clears the proxy and every load flag under the lock init uses, leaving origin in place
        // so host lookups keep working.
        synchronized (this) {
            if (this.proxy != null) {
                this.proxy.reset();
            }
            this.proxy = null;
            this.skinValid.set(false);
            this.loaded.set(false);
            this.initInProgress = false;
            this.state = SkinState.UNLOADED;

            //重新加载音效
            SoundBox.getInstance().loadSounds();
        }
    }

    /**
     * Takes language first, then country; only later init passes or loads use the new values.
     */
    public void setCountry(String language, String country) {
        this.country = country;
        this.language = language;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public interface SkinInitCallback {
        public void onFinish();
    }

    /**
     * Plain int constants stored in SkinManager.state.
     */
    final static class SkinState {
        public static final int UNLOADED = 1;
        public static final int LOADING = 2;
        public static final int READY = 3;
        private static final int[] ALL_STATES = new int[]{UNLOADED, LOADING, READY};
    }

    /**
     * Runs on the thread started by init; it builds a SkinLoader and passes the two skins it
     * produced to the callback.
     */
    static final class SkinLoadTask implements Runnable {
        private static short[] ENCODED = {3199, 3175, 3173, 3170, 3116, 3196, 3181, 3192, 3172, 3126};
        LoadCallback callback;
        Context context;
        String skinPath;
        private String country;
        private String language;
        private String fontPath;

        // Decodes an XOR-masked string from the table.
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }

        SkinLoadTask(Context ctx, String skinPath, String fontPath, String language, String country, LoadCallback callback) {
            this.callback = callback;
            this.context = ctx;
            this.skinPath = skinPath;
            this.fontPath = fontPath;
            this.country = country;
            this.language = language;
            // String.valueOf turns a null path into the text null, so the log call does not throw.
            LoggingCore.d(decode(0, 10, 3084).concat(String.valueOf(skinPath)));
        }

        @Override
        public void run() {
            try {
                SkinLoader loader = new SkinLoader(context, skinPath, fontPath, language, country);
                Skin loadedSkin = loader.loadedSkin;
                Skin defaultSkin = loader.defaultSkin;
                if (callback != null)
                    callback.onLoaded(loadedSkin, defaultSkin);
            } catch (Exception e) {
                if (callback != null)
                    callback.onLoaded(null, null);
            } catch (Error e) {
                if (callback != null)
                    callback.onLoaded(null, null);
            } finally {
                // Drops the task's reference to the context once loading ends, whatever the
                // outcome.
                this.context = null;
            }
        }
    }

    interface LoadCallback {
        public void onLoaded(Skin proxy, Skin origin);
    }
}
