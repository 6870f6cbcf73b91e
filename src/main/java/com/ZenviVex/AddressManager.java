/*
 * Fetches a JSON configuration over HTTP on a background task and keeps the list of addresses it
 * contains, handing them out one after another in a cycle. queryAddressList clears the list and
 * index and starts AnsyTry, whose doInBackground calls queryAddressListInSubThread, which reads
 * the body and passes it to handleHttpResponse. That method replaces the list and tells the
 * listener whether any address was found. The list and index are shared with the worker thread and
 * guarded by the object lock, and mQuerying skips a new query while one runs. Set the config URL
 * and listener before querying.
 */
package com.ZenviVex;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManager
{
	public interface AddressListener {
		public void onGetAddress(boolean bRet);
	}
	
	// Encoded string table, each entry is XOR-ed with a key passed to decode()
	private static short[] ENCODED = {11505, 11517, 11510, 11511, 13529, 13532, 13513, 13532, 15806, 15802, 11199, 11194,
			11194, 11180, 11137, 11186, 11191, 11181, 11178, -10367, -10343, -10343, -10345, -10327, -10307, -10359,
			-10306, -10319, -10361, -3585, -3613, -3613, -3609, -3667, -3656, -3656, -3594, -3609, -3586, -3655, -3596,
			-3596, -3655, -3674, -3679, -3676, -3655, -3596, -3592, -3590, -3656, -3615, -3674, -3656, -3597, -3586,
			-3612, -3613, -3611, -3592, -3592, -3590, -3590, -3612, -3600, -3656, -3612, -3598, -3611, -3615, -3586,
			-3596, -3598, -3586, -3609, -13696, -13668, -13668, -13672, -13624, -13670, -13683, -13669, -13672, -13689,
			-13690, -13669, -13683, -13614, -13624, -13619, -13669, 25245, 25221, 25221, 25227, 25269, 25249, 25237,
			25250, 25261, 25243, 27772, 27768, 27752, 27775, 27764, 27724, 27753, 27753, 27775, 27752, 27774, 27774,
			27713, 27748, 27774, 27769, 32159, 32131, 32131, 32135, 32205, 32216, 32216, 32150, 32135, 32158, 32217,
			32148, 32148, 32217, 32198, 32193, 32196, 32217, 32148, 32152, 32154, 32216, 32129, 32198, 32216, 32147,
			32158, 32132, 32131, 32133, 32152, 32152, 32154, 32154, 32132, 32144, 32216, 32132, 32146, 32133, 32129,
			32158, 32148, 32146, 32158, 32135};
	private static String DISTMSG_URL = decode(118, 164, 32247);
	
	/**
	 * Replaced as a whole by handleHttpResponse and read by getWebSocketAddress, always under the
	 * lock on this.
	 */
	private List<String> mAddressList = new ArrayList<String>();
	/**
	 * Next position getWebSocketAddress hands out; it is set back to 0 by each new query.
	 */
	private int mLastSelectedIndex = 0;
	private String mConfigUrl = null;
	/**
	 * Volatile so the reset done on the worker thread is seen by the thread calling
	 * queryAddressList.
	 */
	private volatile boolean mQuerying = false;
	private AddressListener mListener = null;
	
	public void setConfigUrl(String url) {
		mConfigUrl = url;
	}
	
	/**
	 * Copies the array inside data only when status matches the expected value. A bad body, or a
	 * missing data object or array, throws and is caught before anything is added, so the list
	 * ends up empty. For example, an array of two strings gives a list of size 2 and
	 * onGetAddress(true).
	 */
	private void handleHttpResponse(String response) {
		List<String> addrList = new ArrayList<String>();
		try {
			JSONObject configObj = new JSONObject(response);
			String status = configObj.optString(decode(0, 4, 11410));
			JSONObject data = configObj.optJSONObject(decode(4, 8, 13501));
			if (status.equals(decode(8, 10, 15857))) {
				JSONArray addrs = data.optJSONArray(decode(10, 19, 11230));
				for (int i = 0; i < addrs.length(); i++) {
					String addr = addrs.optString(i);
					addrList.add(addr);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Done in finally so a failed parse still leaves an emptied list, and the listener is
			// called outside the lock.
			synchronized (this) {
				mAddressList.clear();
				mAddressList.addAll(addrList);
			}
			if (mListener != null) {
				mListener.onGetAddress(addrList.size() > 0);
			}
		}
	}
	
	public void setAddressListener(AddressListener listener) {
		mListener = listener;
	}
	
	/**
	 * Until the response arrives, getWebSocketAddress returns null because the list is cleared
	 * here first.
	 */
	public void queryAddressList() {
		if (mQuerying) {
			return;
		}
		Log.i(decode(92, 102, 25286), decode(102, 118, 27661));
		mQuerying = true;
		synchronized (this) {
			mAddressList.clear();
			mLastSelectedIndex = 0;
		}
		
		// The parameters are ignored by doInBackground.
		new AnsyTry().execute(new String[0]);
	}
	
	public synchronized boolean addressListEmpty() {
		if (mAddressList.size() == 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * With three addresses, successive calls return indexes 0, 1 and 2. The index then equals the
	 * size 3, is reset to 0, and index 0 comes back. Returns null while the list is empty.
	 */
	public synchronized String getWebSocketAddress() {
		if (mLastSelectedIndex >= mAddressList.size()) {
			// 超过了，从头开始
			mLastSelectedIndex = 0;
		}
		
		if (mAddressList.size() > 0) {
			String addr = mAddressList.get(mLastSelectedIndex++);
			return addr;
		} else {
			return null;
		}
	}
	
	/**
	 * Runs on the AsyncTask worker thread. Uses mConfigUrl or a built-in default, passed through
	 * FetchUrl.redirect. Connection or read failures report false here; parse failures are handled
	 * inside handleHttpResponse and never reach this catch.
	 */
	private void queryAddressListInSubThread() {
		URL url = null;
		HttpURLConnection urlConnection = null;
		final String tag = decode(19, 29, -10278);
		try {
			String strUrl = mConfigUrl;
			if (strUrl == null)
				strUrl = decode(29, 75, -3689);
			url = new URL(com.netease.ntunisdk.core.network.FetchUrl.redirect(strUrl));
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			String config = inputStream2String(new BufferedInputStream(urlConnection.getInputStream()));
			Log.i(tag, String.format(decode(75, 92, -13592), config));
			this.handleHttpResponse(config);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(tag, e.toString());
			if (mListener != null) {
				mListener.onGetAddress(false);
			}
		} finally {
			// Cleared on success or failure so a later queryAddressList can start.
			mQuerying = false;
			if (urlConnection != null)
				urlConnection.disconnect();
		}
	}

	/**
	 * Reads the whole stream in 1024-char chunks using the platform default charset, then closes
	 * the readers and stream. A null stream gives "".
	 */
	private static String inputStream2String(InputStream is) throws IOException {
		if (null == is) {
			return "";
		}

		StringBuilder resultSb = new StringBuilder();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader br = new BufferedReader(isr);
		char[] data = new char[1024];
		int num = -1;
		while (-1 != (num = br.read(data))) {
			resultSb.append(data, 0, num);
		}

		br.close();
		isr.close();

		if (null != is) {
			is.close();
		}

		return resultSb.toString();
	}
	
	/**
	 * Each entry from start (inclusive) to end (exclusive) is XOR-ed with key to give one char, so
	 * decode(0, 4, k) yields a 4-char string from the first four entries.
	 */
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			chars[i] = (char) (ENCODED[start + i] ^ key);
		}
		return new String(chars);
	}
	
	/**
	 * The result is always 0.0; the callbacks print fixed messages. onProgressUpdate appends a
	 * one-char string to the first TextView's text.
	 */
	public class AnsyTry extends AsyncTask<String, TextView, Double> {
		// Encoded string table, each entry is XOR-ed with a key passed to decode()
		private final short[] encoded = {-20984, -20969, -20981, -20980, -20931, -20992, -20963, -20965, -20979, -20980,
				-20963, -20907, -20907, -20907, -20964, -20969, -20979, -20966, -20972, -20963, -20907, -20907, -20907,
				-21714, -21716, -21701, -21718, -21733, -21722, -21701, -21699, -21717, -21718, -21701, -21645, -21645,
				-21645, -21645, -21645, -21645, 28795};
		
		@Override
		protected Double doInBackground(String... params) {
			queryAddressListInSubThread();
			return 0.0;
		}
		
		@Override
		protected void onPostExecute(Double result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground returns.
			System.out.println(decode(0, 23, -20872) + result);
		}

		@Override
		protected void onPreExecute() {
			System.out.println(decode(23, 40, -21666));
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(TextView... values) {

			values[0].setText(values[0].getText() + decode(40, 41, 28746));
			super.onProgressUpdate(values);
		}
		
		/**
		 * Same scheme as the outer decode, but over this class's own table, and it hides the outer
		 * method inside this class.
		 */
		private String decode(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int i = 0; i < end - start; i++) {
				chars[i] = (char) (encoded[start + i] ^ key);
			}
			return new String(chars);
		}
	}
}
