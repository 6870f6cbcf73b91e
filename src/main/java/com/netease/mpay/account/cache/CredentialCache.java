/*
 * Stores a Token and a Flags object through BaseCache's preference editor and reads them back with
 * ModelLoader. Each save logs the object, then writes an int 1 and the object's bytes passed through
 * encrypt and hex-encoded. Flags also go through the per-name MemoryCache instance: saveUser puts
 * them there, clearUser sets that entry to null, and loadUser reads through MemoryCache.get with
 * a loader that reads the stored value. Every preference key and log text is built at runtime by
 * small XOR decoders, and each inner editor action carries its own key table.
 */
package com.netease.mpay.account.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.mpay.Logger;
import com.netease.mpay.cache.model.Flags;
import com.netease.mpay.cache.model.ModelLoader;
import com.netease.mpay.cache.model.Token;
import com.netease.mpay.storage.BaseCache;
import com.netease.mpay.storage.PrefsStore;
import com.netease.mpay.widget.CommonUtils;

public class CredentialCache extends BaseCache {

    protected CredentialCache(Context context, String name){
        super(context, name);
    }

    /**
     * ModelLoader loads from the value readValue returns for a decoded key, and newInstance hands it
     * an empty Token to fill.
     */
    protected Token loadConfig(){
        return new ModelLoader<Token>(){
            @Override
            public Token newInstance(ModelLoader.LoadArgs loadArgs) {
                return new Token();
            }
        }.load(context,name,readValue(decode(0,3,8416)),null,false);
    }

    protected void saveConfig(final Token token){
        Logger.logWithArgs(decode(3,17,9937),new Object[]{token});
        edit2(new PrefsStore.EditorAction() {
            // The decode declared in this anonymous class hides the outer static decode, so every
            // decode call inside onEdit indexes this array, not the class-level table.
            private final short[] keys = new short[]{9135, 9148, 9131, 9130, 9136, 9142, 9143, 4802, 4819, 4819};

            private String decode(int s,int e,int k){
                char[] chars = new char[e-s];
                for(int i=0;i<e-s;i++){
                    chars[i]=(char)(keys[s+i]^k);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {

                editor.putInt(decode(0,7,9177), 1);
                // The token is serialized with toBytes, run through encrypt, then hex-encoded so
                // it fits in a preference string.
                String saveToken = CommonUtils.bytesToHex(encrypt(token.toBytes()));
                editor.putString(decode(7, 10, 4771), saveToken);
            }
        });
    }

    /**
     * The in-memory MemoryCache entry and the two preference writes all happen inside one editor
     * action, so they take effect only when edit2 runs onEdit.
     */
    protected void saveUser(final Flags flags){
        Logger.logWithArgs(decode(17,35,3022),new Object[]{flags});
        edit2(new PrefsStore.EditorAction() {
            private final short[] keys = new short[]{8545, 8544, 7952, 7939, 7956, 7957, 7951, 7945, 7944, 7166, 7148,
                    7152, 7165, 7164};

            private String decode(int s,int e,int k){
                char[] chars = new char[e-s];
                for(int i=0;i<e-s;i++){
                    chars[i]=(char)(keys[s+i]^k);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // Putting flags into MemoryCache here lets loadUser's dm.get see the new object
                // through the manager as well as through the preference value.
                MemoryCache.getInstance(name).put(decode(0,2,8528),flags);
                editor.putInt(decode(2,9,8038), 1);
                String saveUser = CommonUtils.bytesToHex(encrypt(flags.toBytes()));
                editor.putString(decode(9, 14, 7065), saveUser);
            }
        });
    }
    protected void clearConfig(){
        Logger.log(decode(35,49,9095));
        edit2(new PrefsStore.EditorAction() {
            private final short[] keys = new short[]{9687, 9670, 9670};

            private String decode(int s,int e,int k){
                char[] chars = new char[e-s];
                for(int i=0;i<e-s;i++){
                    chars[i]=(char)(keys[s+i]^k);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // This removes a single key; any other value written by saveConfig is not touched
                // here.
                editor.remove(decode(0,3,9654));
            }
        });
    }
    protected void clearUser(){
        Logger.log(decode(49,67,3430));
        edit2(new PrefsStore.EditorAction() {
            private final short[] keys = new short[]{3204, 3205, 8657, 8643, 8671, 8658, 8659};

            private String decode(int s,int e,int k){
                char[] chars = new char[e-s];
                for(int i=0;i<e-s;i++){
                    chars[i]=(char)(keys[s+i]^k);
                }
                return new String(chars);
            }

            @Override
            public void onEdit(SharedPreferences.Editor editor) {
                // Setting the manager's entry to null together with removing the stored value
                // keeps MemoryCache from still holding the cleared Flags.
                MemoryCache.getInstance(name).put(decode(0,2,3253),null);
                editor.remove(decode(2,7,8630));
            }
        });
    }
    protected Flags loadUser(){
        MemoryCache dm = MemoryCache.getInstance(name);
        // The loader only describes how to read Flags from preferences; whether it runs is up to
        // dm.get.
        MemoryCache.ConfigLoader<Flags> loader = new MemoryCache.ConfigLoader<Flags>() {
            private final short[] keys = new short[]{6441, 6459, 6439, 6442, 6443};

            private String decode(int s,int e,int k){
                char[] chars = new char[e-s];
                for(int i=0;i<e-s;i++){
                    chars[i]=(char)(keys[s+i]^k);
                }
                return new String(chars);
            }

            @Override
            public Flags load() {
                return new ModelLoader<Flags>(){
                    @Override
                    public Flags newInstance(ModelLoader.LoadArgs loadArgs) {
                        return new Flags();
                    }
                }.load(context, name, readValue(decode(0, 5, 6478)), null, false);
            }
        };
        // The result of dm.get is cast to Flags, so the manager entry under this key must hold a
        // Flags or null value.
        return (Flags) dm.get(decode(67, 69, 4184), loader).value;
    }

    /**
     * One table shared by every outer decode call; each call picks a slice by start and end index
     * and XORs it with its own key, e.g. decode(0,3,8416) uses only the first three entries.
     */
    private static short[] keys = new short[]{8321, 8336, 8336, 9890, 9904, 9895, 9908, 9880, 9909, 9908, 9919, 9893,
            9912, 9911, 9912, 9908, 9891, 3005, 2991, 3000, 2987, 2953, 3003, 2987, 3005, 3002, 2953, 3003, 2983, 2986,
            2987, 2951, 2976, 2984, 2977, 9200, 9198, 9207, 9186, 9166, 9187, 9186, 9193, 9203, 9198, 9185, 9198, 9186,
            9205, 3345, 3343, 3350, 3331, 3361, 3347, 3331, 3349, 3346, 3361, 3347, 3343, 3330, 3331, 3375, 3336, 3328,
            3337, 4201, 4200};

    // XOR-decodes the characters keys[s..e) with k.
    private static String decode(int s,int e,int k){
        char[] chars = new char[e-s];
        for(int i=0;i<e-s;i++){
            chars[i]=(char)(keys[s+i]^k);
        }
        return new String(chars);
    }
}
