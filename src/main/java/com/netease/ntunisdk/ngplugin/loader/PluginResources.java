/*
 * Resources subclass that serves a plugin's resource table and falls back to the host's Resources.
 * Each typed getter takes the top byte of the id (id >> 24). Values of 0x7f or more go to the
 * plugin table, after resolveId may swap the host id for the plugin id with the same entry name
 * and type; lower values, such as framework ids, go to hostResources. When a lookup throws, most
 * getters retry the plugin table with the unmodified id. When useTextCache is set, the string
 * getters can instead return text from the shared TextCache singleton, keyed by the host entry
 * name.
 */
package com.netease.ntunisdk.ngplugin.loader;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.netease.ntunisdk.ngplugin.common.PluginLogger;
import com.netease.ntunisdk.ngplugin.dynamic.TextCache;
import com.netease.ntunisdk.ngplugin.utils.SkinUtils;

public class PluginResources extends Resources {
    /**
     * Masked character table holding log text and the type name compared in the string getters;
     * read only through decodeString below.
     */
    static private short[] encodedStrings = {5339, 5337, 5320, 5360, 5341, 5317, 5331, 5321, 5320, 5276, 5369, 5316, 5343, 5337,
            5324, 5320, 5333, 5331, 5330, 5254, 5276, -31346, -31348, -31331, -31302, -31331, -31333, -31360, -31353,
            -31346, -31287, -31358, -31348, -31344, -31277, -31287, -29141, -29059, -29078, -29081, -29058, -29074,
            -29135, -29141, -27539, -27542, -27540, -27529, -27536, -27527, -26321, -26323, -26308, -26341, -26308,
            -26310, -26335, -26330, -26321, -26264, -26333, -26323, -26319, -26254, -26264, -32215, -32129, -32152,
            -32155, -32132, -32148, -32205, -32215, -25958, -25955, -25957, -25984, -25977, -25970, -24384, -24382,
            -24365, -24333, -24382, -24353, -24365, -24441, -24372, -24382, -24354, -24419, -24441, -24363, -24445,
            -24428, -24423, -24448, -24432, -24369, -24363, -17786, -17791, -17785, -17764, -17765, -17774};

    /**
     * Same XOR scheme as the loader's decoder; the XOR is done in int before narrowing to char, so
     * negative shorts and masks still yield 16-bit characters.
     */
    static private String decodeString(int startIndex, int endIndex, int keMask) {
    	char[] chs = new char[endIndex - startIndex];
    	
    	for (int i = 0; i < endIndex - startIndex; i ++) {
    		chs[i] = (char) (encodedStrings[startIndex + i] ^ keMask);
    	}
    	
    	return new String(chs);        
    }
	
    // 动态语言，需要开启此开关
    private boolean useTextCache;
    /**
     * When true, plugin-range ids are translated through findPluginId before lookup; when false,
     * resolveId returns the id unchanged.
     */
    private boolean remapIds;
    private final String pluginPackage;
    /**
     * Resources passed as base; used for the names of ids and for every id below the 0x7f package
     * byte.
     */
    private final Resources hostResources;
    public  PluginResources( Resources base,
                             AssetManager assets,  DisplayMetrics metrics,  Configuration config,
                             String packageName,  boolean remapIds,  boolean textCacheEnabled) {
        super(assets, metrics, config);
        this.pluginPackage = packageName;
        this.remapIds = remapIds;
        this.useTextCache = textCacheEnabled;
        hostResources = base;

    }

    /**
     * Maps a host id to the plugin id with the same entry name and type, so a host drawable named
     * icon becomes the plugin's drawable icon. getIdentifier returns 0 when the plugin has no such
     * entry, and the host lookups throw NotFoundException when the host does not know hostId.
     */
    private int findPluginId(int hostId){
        String name = hostResources.getResourceEntryName(hostId);
        String type = hostResources.getResourceTypeName(hostId);
        int pluginId = getIdentifier(name,type,pluginPackage);
        return pluginId;
    }

    /**
     * Used by every plugin-range getter. A 0 result makes the super call throw, and the getter's
     * catch then retries with the original id.
     */
    public int resolveId(int hostId) {
        return remapIds ? findPluginId(hostId) : hostId;
    }

    public void setRemapIds(boolean remapIds) {
        this.remapIds = remapIds;
    }

    public void setUseTextCache(boolean enabled){
        useTextCache = enabled;
    }

    @Override
    public XmlResourceParser getAnimation(int id) {
        // This is an arithmetic shift, so 0x7f010000 gives 0x7f and goes to the plugin, and
        // 0x01080000 gives 1 and goes to the host. Ids with the top bit set give a negative value
        // and also go to the host.
        int sysId = id >> 24;		// 取高8位方式。

        try {
            if(sysId>=0x7f)
                return super.getAnimation(resolveId(id));
            else
            return hostResources.getAnimation(id);
        } catch (Exception e) {
            // Reached when remapping fails or the host throws; retries the plugin table with the
            // raw id, and any further NotFoundException propagates to the caller.
            return super.getAnimation(id);
        }
    }

    @Override
    public boolean getBoolean(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getBoolean(resolveId(id));
            else
                return hostResources.getBoolean(id);
        } catch (Exception e) {
            return super.getBoolean(id);
        }
    }

    @Override
    public int getColor(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getColor(resolveId(id));
            else {
        		return hostResources.getColor(id);
            }
        } catch (Exception e) {
            return super.getColor(id);
        }
    }

    @Override
    public int getColor(int id, Theme theme) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getColor(resolveId(id), theme);
            else {
	    		// The themed host overload exists only from API 23, so older levels drop the
	    		// theme.
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    			return hostResources.getColor(id, theme);
	    		} else {
	    			return hostResources.getColor(id);
	    		}
        	}
        } catch (Exception e) {
            return super.getColor(id, theme);
        }
    }

    @Override
    public ColorStateList getColorStateList(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getColorStateList(resolveId(id));
            else
            return hostResources.getColorStateList(id);
        } catch (Exception e) {
            return super.getColorStateList(id);
        }
    }

    @Override
    public ColorStateList getColorStateList(int id, Theme theme) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getColorStateList(resolveId(id), theme);
            else
            return hostResources.getColorStateList(id, theme);
        } catch (Exception e) {
            return super.getColorStateList(id, theme);
        }
    }

    @Override
    public float getDimension(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getDimension(resolveId(id));
            else
            return hostResources.getDimension(id);
        } catch (Exception e) {
            return super.getDimension(id);
        }
    }

    @Override
    public int getDimensionPixelOffset(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getDimensionPixelOffset(resolveId(id));
            else
            return hostResources.getDimensionPixelOffset(id);
        } catch (Exception e) {
            return super.getDimensionPixelOffset(id);
        }
    }

    @Override
    public int getDimensionPixelSize(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getDimensionPixelSize(resolveId(id));
            else
            return hostResources.getDimensionPixelSize(id);
        } catch (Exception e) {
            return super.getDimensionPixelSize(id);
        }
    }

    @Override
    public Drawable getDrawable(int id) {
    	int sysId = id >> 24;
        // Unlike the other getters, the try covers only the plugin branch, so host failures
        // propagate to the caller.
        if (sysId >= 0x7f) {
            try {
                Drawable drawable = super.getDrawable(resolveId(id));
                // When the plugin returns a null drawable, the lookup falls back to the host with
                // the original id.
                if( drawable!=null)
                    return drawable;
                else
                    return hostResources.getDrawable(id);
            } catch (Exception e) {
                return super.getDrawable(id);
            }
      	} else {
    		// Id 0 returns null directly instead of asking the host.
    		if (id == 0 ) {
    			return null;
    		} else {
    			return hostResources.getDrawable(id);
    		}
      	}
    }

    @Override
    public Drawable getDrawable(int id, Theme theme) {
        int sysId = id >> 24;
        if(sysId>=0x7f){
            try {
                // The themed overload uses resolveId, retries the raw id, and then falls back to the
                // host; host-range errors are printed and give null.
                return super.getDrawable(resolveId(id), theme);
            } catch (Exception e) {
                try {
                    return super.getDrawable(id, theme);
                } catch (Exception e2) {
                    return hostResources.getDrawable(id, theme);
                }
            }
        }else{
            try {
            	return hostResources.getDrawable(id, theme);
            } catch (Exception e) {
            	e.printStackTrace();
            	return null;
            }
        }
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        // defPackage is ignored, so every identifier lookup, including the one in findPluginId,
        // searches only the plugin package.
        return super.getIdentifier(name, defType, this.pluginPackage);
    }

    @Override
    public int getInteger(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f)
                return super.getInteger(resolveId(id));
            else
            return hostResources.getInteger(id);
        } catch (Exception e) {
            return super.getInteger(id);
        }
    }

    @Override
    public XmlResourceParser getLayout(int id) {
        int sysId = id >> 24;
        if(sysId>=0x7f){
            try {
                // Stays 0 when resolveId throws or finds no match, and a 0 here selects the raw id
                // below.
                int realID = 0;
                try {
                    realID = resolveId(id);
                } catch (Exception e) {
                    PluginLogger.detail(decodeString(0, 21, 5308) + e.getMessage());
                }
                if(realID !=0 ){
                  return super.getLayout(realID);
                }else{
                    return super.getLayout(id);
                }

            } catch (Exception e) {
                return super.getLayout(id);
            }
        }else{
            return hostResources.getLayout(id);
        }
    }

    @Override
    public String getString(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f){
            	// The cache is looked up by the host's entry name for id; a non-null cached value
            	// goes through SkinUtils.getTextFromHtml and takes priority over both resource
            	// tables.
            	if (useTextCache && hostResources != null) {
            		String name = hostResources.getResourceEntryName(id);
            		if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(name)) {
            			String text = TextCache.getInstance().textHashMap.get(name);
            			if (text != null) {
                            PluginLogger.detail(decodeString(21, 36, -31255) + name + decodeString(36, 44, -29173) + text);
	            			return SkinUtils.getTextFromHtml(text);
            			}
            		}
            	}
            	try{
                if(hostResources!=null){
                    String name = hostResources.getResourceTypeName(id);
                    // Only ids whose host type name matches the decoded type are remapped. Other
                    // plugin-range ids fall through to the raw lookup below, and errors here are
                    // logged and also fall through.
                    if(decodeString(44, 50, -27618).equals(name)){
                        return super.getString(resolveId(id));
                    }
                }

                }catch (Exception e) {
                 PluginLogger.logStackTrace(e);
                }
            }
            return super.getString(id);
        } catch (Exception e) {
            // Reached when the raw lookup fails; retries with the remapped id, and any exception
            // from this retry propagates.
            return super.getString(resolveId(id));
        }
    }

    @Override
    public String getString(int id, Object... formatArgs) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f) {
            	if (useTextCache && hostResources != null) {
            		String name = hostResources.getResourceEntryName(id);
            		if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(name)) {
            			String text = TextCache.getInstance().textHashMap.get(name);
            			if (text != null) {
                            PluginLogger.detail(decodeString(50, 65, -26296) + name + decodeString(65, 73, -32247) + text);
	            			// Cached text is formatted with formatArgs after HTML conversion. A
	            			// specifier without a matching argument makes String.format throw, and
	            			// the outer catch then retries the plugin table with the remapped id.
	            			return String.format(SkinUtils.getTextFromHtml(text), formatArgs);
            			}
            		}
            	}
            	try{
                if(hostResources!=null) {
                    String name = hostResources.getResourceTypeName(id);
                    if(decodeString(73, 79, -25879).equals(name))
              		  return super.getString(resolveId(id), formatArgs);
                  }
                }catch (Exception e){
                    PluginLogger.logStackTrace(e);
                }
            }
            return super.getString(id , formatArgs);
        } catch (Exception e) {
            return super.getString(resolveId(id) , formatArgs);
        }
    }

    @Override
    public CharSequence getText(int id) {
        int sysId = id >> 24;
        try {
            if(sysId>=0x7f) {
            	if (useTextCache && hostResources != null) {
            		String name = hostResources.getResourceEntryName(id);
            		if (TextCache.getInstance().textHashMap != null && TextCache.getInstance().textHashMap.containsKey(name)) {
            			String text = TextCache.getInstance().textHashMap.get(name);
            			if (text != null) {
                            PluginLogger.detail(decodeString(79, 92, -24409) + name + decodeString(92, 100, -24331) + text);
            				// Unlike getString, cached text goes through SkinUtils.parseString,
            				// and the CharSequence it returns is passed back as is.
            				CharSequence result = SkinUtils.parseString(text);
	            			return result;
            			}
            		}
            	}
            	try {
                if(hostResources!=null) {
                    String name = hostResources.getResourceTypeName(id);

                    if(decodeString(100, 106, -17675).equals(name))
              		  return super.getText(resolveId(id));
                }

                }catch (Exception e){
                    PluginLogger.logStackTrace(e);
                }
            }
            return super.getText(id);
        } catch (Exception e) {
            return super.getText(resolveId(id));
        }
    }


}
