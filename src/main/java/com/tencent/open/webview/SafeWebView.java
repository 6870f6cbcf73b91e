/*
 * A WebView subclass that strips three named JavaScript interfaces as soon as it is constructed.
 * Each time it is attached to a window, it calls a settings method chosen by name through
 * reflection. Before being destroyed, it enables built-in zoom with the on-screen controls hidden
 * and then hides itself. All names and log text are XOR-encoded in encodedStrings and rebuilt by
 * the private decode helper. The three lifecycle points run independently and share no state
 * beyond the WebView's own settings.
 */
package com.tencent.open.webview;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.open.log.SLog;

import java.lang.reflect.Method;

/**
 * WebView that removes some JavaScript interfaces and adjusts its settings
 * when attached.
 *
 */
public class SafeWebView extends WebView {
	public SafeWebView (Context context){
		super(context);
		// Runs from the constructor, so the interfaces are gone before any caller can load
		// content. A subclass override of removeUnsafeInterfaces runs before that subclass's own
		// field initialisers.
		removeUnsafeInterfaces();
	}
	protected void removeUnsafeInterfaces() {
		// removeJavascriptInterface exists only from API level 11, so older platforms skip both
		// the removal and the log line.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			removeJavascriptInterface(decode(0,20,8154));
			removeJavascriptInterface(decode(20,33,9498));
			removeJavascriptInterface(decode(33,55,1228));
			SLog.i(decode(55,78,2800), decode(78,95,5416));
		}
	}

	/**
	 * Looks up a single-string settings method by reflection and calls it with several values.
	 */
	@Override
	protected void onAttachedToWindow() {
		// Negative keys work the same way as positive ones, because the char cast truncates the
		// int result of the XOR to 16 bits.
		final String TAG = decode(163,186,-30659);
		
		super.onAttachedToWindow();
		WebSettings settings = this.getSettings();
		// If the WebView has no settings object, nothing further runs after the superclass call.
		if (settings == null)
			return;
		Class<? extends WebSettings> settingsClass = settings.getClass();
		try {
			// getMethod finds only public methods, including inherited ones, that take exactly one
			// String. If the runtime settings class has none by that name, NoSuchMethodException
			// is caught below, so attachment still completes.
			Method method = settingsClass.getMethod(decode(186,211,-24754), new Class[] { String.class });
			if (method != null) {
				// The same method receives three different strings in turn. If one invoke throws,
				// the remaining calls and the success log are skipped.
				method.invoke(settings, decode(211,231,-26612));
				method.invoke(settings, decode(231,244,-27450));
				method.invoke(settings, decode(244,266,-25615));
				SLog.i(TAG, decode(266,285,-27711));
			}
		} catch (Exception e) {
			// Any reflection failure, including an InvocationTargetException from the called
			// method, is only logged through its toString and is otherwise ignored.
			SLog.e(TAG, decode(285,307,-24161)+e.toString());
		}
	}

	@Override
	public void destroy() {
		final String ERROR = decode(95,140,-25383);
		final String TAG = decode(140,163,-17856);
		
		try {
			// These calls sit inside the try, so an exception from getSettings or from the setters
			// is only logged.
			getSettings().setBuiltInZoomControls(true);
			getSettings().setDisplayZoomControls(false);
			setVisibility(View.GONE);
			SLog.i(TAG, ERROR);
		} catch (Exception e) {
			SLog.e(TAG, ERROR, e);
		}
		// Placed after the try/catch, so the underlying WebView is always destroyed even when the
		// preparation steps throw.
		super.destroy();
	}
	/**
	 * Holds every encoded string for this class. The ranges are consecutive from 0 up to 307, and
	 * each range is decoded with its own key.
	 */
	private static short[] encodedStrings = {8105,8127,8123,8104,8121,8114,8088,8117,8098,8080,8123,8108,8123,8088,8104,8115,8126,8125,8127,8069,9595,9593,9593,9599,9577,9577,9587,9592,9587,9590,9587,9582,9571,1197,1199,1199,1193,1215,1215,1189,1198,1189,1184,1189,1208,1205,1176,1214,1197,1210,1193,1214,1215,1197,1184,2719,2688,2709,2718,2723,2740,2747,2735,2748,2751,2743,2782,2751,2688,2709,2718,2727,2709,2706,2726,2713,2709,2695,5466,5453,5445,5447,5470,5453,5474,5499,5473,5446,5468,5453,5466,5454,5449,5451,5453,-25356,-25356,-25369,-25450,-25431,-25412,-25417,-25458,-25412,-25413,-25457,-25424,-25412,-25426,-25353,-25411,-25412,-25430,-25427,-25429,-25418,-25440,-25351,-25430,-25412,-25427,-25445,-25428,-25424,-25419,-25427,-25456,-25417,-25469,-25418,-25418,-25420,-25446,-25418,-25417,-25427,-25429,-25418,-25419,-25430,-17873,-17872,-17883,-17874,-17901,-17916,-17909,-17889,-17908,-17905,-17913,-17810,-17905,-17872,-17883,-17874,-17897,-17883,-17886,-17898,-17879,-17883,-17865,-30638,-30643,-30632,-30637,-30610,-30599,-30602,-30622,-30607,-30606,-30598,-30701,-30606,-30643,-30632,-30637,-30614,-30632,-30625,-30613,-30636,-30632,-30646,-24772,-24789,-24797,-24799,-24776,-24789,-24828,-24785,-24776,-24785,-24771,-24787,-24772,-24793,-24770,-24774,-24825,-24800,-24774,-24789,-24772,-24792,-24785,-24787,-24789,-26497,-26519,-26515,-26498,-26513,-26524,-26546,-26525,-26508,-26554,-26515,-26502,-26515,-26546,-26498,-26523,-26520,-26517,-26519,-26541,-27481,-27483,-27483,-27485,-27467,-27467,-27473,-27484,-27473,-27478,-27473,-27470,-27457,-25712,-25710,-25710,-25708,-25726,-25726,-25704,-25709,-25704,-25699,-25704,-25723,-25720,-25691,-25725,-25712,-25721,-25708,-25725,-25726,-25712,-25699,-27725,-27740,-27732,-27730,-27721,-27740,-27679,-27733,-27726,-27679,-27736,-27729,-27723,-27740,-27725,-27737,-27744,-27742,-27740,-24083,-24070,-24078,-24080,-24087,-24070,-24129,-24075,-24084,-24129,-24074,-24079,-24085,-24070,-24083,-24071,-24066,-24068,-24070,-24143,-24070,-24155};
	private static String decode(int offset, int stop, int xorNumber){
		        char[] stringChars = new char[stop - offset];
		        for(int x = 0; x < stop - offset; x++){
		            stringChars[x] = (char) (encodedStrings[x + offset] ^ xorNumber);
		        }
		        return new String(stringChars);
		    }
}
