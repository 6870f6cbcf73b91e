/*
 * Builds the JSON report string for one download task by reading values at call time from the
 * current task handle, the init-info, config and listener singletons, and two report helpers.
 * Every key is rebuilt from the encodedStrings table by decodeString, using a slice and an XOR key
 * given at each call site. getInstance hands out one shared object. getInfo with onlyBase true
 * writes only the flat base fields; with false it also adds nested objects for channel IPs, DNS
 * costs, file and size counters, timings, speeds, removed IPs and failure codes. Any exception
 * stops the filling, but the JSON built so far is still returned as a string.
 */
package com.netease.download.reporter;

import android.text.TextUtils;

import com.netease.download.config.ConfigProxy;
import com.netease.download.downloader.DownloadInitInfo;
import com.netease.download.downloader.TaskHandleOp;
import com.netease.download.listener.DownloadListenerProxy;
import com.netease.download.util.LogUtil;
import com.netease.download.util.Util;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportInfo {

	/**
	 * Holds every key and constant used in the report, stored as shorts. A string exists only as a
	 * [start, end) slice plus an XOR key passed to decodeString, so each call site must give the
	 * matching slice and key together. Moving or inserting values shifts every slice after them.
	 */
	private static short[] encodedStrings = { -13047, -13025, -13047, -13047, -13037, -13035, -13036, -13037, -13026, -4729, -4735, -4718, -4707, -4736, -4710, -4713, -14985, -15002, -14997, -15002, -11486, -11457, -11473, -11484, -11463, -11502, -11484, -11479, -16190, -16162, -16142, -16189, -16180, -16192, -16184, -12901, -12921, -12885, -12926, -12911, -12922, -12307, -12305, -12318, -12311, -12308, -12315, -12321, -12300, -12295, -12304, -12315, -4278, -4263, -4260, -4234, -4284, -4282, -4275, -4276, -4283, -5165, -5184, -5179, -5137, -5165, -5156, -5153, -5165, -5157, -5181, -5184, -5163, -5163, -5164, -10807, -10796, -10800, -10792, -10809, -10798, -10797, -10792, -8348, -8329, -8352, -8348, -8321, -8342, -8341, -8352, -16168, -16173, -16190, -16191, -16167, -16188, -16163, -5219, -5226, -5241, -5244, -5220, -5247, -5224, -5204, -5222, -5248, -5245, -5672, -5677, -5694, -5695, -5671, -5692, -5667, -5655, -5691, -5665, -5679, -5672, -5673, -5670, -4812, -4801, -4818, -4819, -4811, -4824, -4815, -4859, -4810, -4811, -4823, -4818, -11357, -11352, -11335, -11334, -11358, -11329, -11354, -11374, -11330, -11334, -11356, -11335, -11346, -11355, -10246, -10261, -10261, -10300, -10248, -10253, -10246, -10251, -10251, -10242, -10249, -15294, -15277, -15293, -15256, -15295, -15278, -15291, -13971, -13967, -13977, -13967, -13971, -13849, -13851, -13832, -13827, -13838, -13836, -13853, -14401, -14409, -14460, -14421, -14406, -14423, -14406, -14410, -14424, -14460, -14417, -14413, -14423, -14402, -14406, -14401, -14411, -14418, -14410, -12998, -13006, -13055, -13010, -12993, -13012, -12993, -13005, -13011, -13055, -12998, -13007, -13015, -13008, -13006, -13007, -12993, -12998, -13001, -12998, -4923, -4915, -4866, -4911, -4928, -4909, -4928, -4916, -4910, -4866, -4906, -4920, -4921, -4920, -4914, -4913, -4915, -4904, -4155, -4147, -4098, -4143, -4160, -4141, -4160, -4148, -4142, -4098, -4146, -4137, -4156, -4141, -4142, -4156, -4160, -11523, -11531, -11578, -11543, -11528, -11541, -11528, -11532, -11542, -11578, -11536, -11542, -11541, -11524, -11529, -11524, -11538, -15602, -15610, -15563, -15590, -15605, -15592, -15605, -15609, -15591, -15563, -15609, -15601, -15592, -15603, -15601, -15609, -15611, -15602, -15601, -8407, -8415, -8430, -8387, -8404, -8385, -8404, -8416, -8386, -8430, -8416, -8408, -8385, -8406, -8408, -8386, -8387, -8404, -8402, -8408, -14573, -14565, -14552, -14585, -14570, -14587, -14570, -14566, -14588, -14552, -14566, -14574, -14587, -14576, -14574, -14566, -14570, -14577, -11013, -11021, -11072, -11025, -11010, -11027, -11010, -11022, -11028, -11072, -11029, -11034, -11025, -11014, -11840, -11832, -11781, -11838, -11827, -11832, -11839, -11817, -11394, -11402, -11451, -11415, -11405, -11424, -11393, -11415, -4485, -4493, -4544, -4501, -4506, -4497, -4486, -12361, -12368, -12379, -12368, -12367, -12361, -12553, -12570, -12560, -12553, -12561, -12564, -12572, -10420, -10428, -10377, -10408, -10423, -10406, -10423, -10427, -10405, -10377, -10405, -10408, -10428, -10431, -10404, -14645, -14628, -14652, -12874, -12875, -12867, -10641, -10646, -10626, -10629, -10642, -10625, -4994, -5022, -15726, -15707, -15696, -15697, -15694, -15692, -15735, -15698, -15706, -15697, -15713, -15698, -15707, -15689, -8712, -8753, -8742, -8763, -8744, -8738, -8733, -8764, -8756, -8763, -8715, -8764, -8753, -8739, -8822, -8719, -8755, -8753, -8738, -8733, -8764, -8756, -8763, -8713, -8822, -8721, -8750, -8759, -8753, -8742, -8738, -8765, -8763, -8764, -8809, -4378, -4379, -4375, -4373, -4378, -4370, -4380, -4359, -4395, -4381, -4358, -4359, -15925, -15908, -15932, -15546, -15547, -15539, -11070, -11065, -11053, -11050, -11069, -11054, -15206, -15226, -4150, -4151, -4155, -4153, -4150, -4158, -4152, -4139, -4103, -4142, -4145, -4149, -4157, -13327, -13331, -13331, -13335, -13315, -13321, -13334, -10142, -10114, -12544, -12516, -12516, -12520, -12532, -12538, -12517, -12489, -12543, -12520, -12517, -13649, -13647, -13649, -13649, -11187, -11199, -11197, -11170, -11198, -11189, -11174, -11189, -11151, -11172, -11185, -11174, -11189, -8930, -8960, -8930, -8930, -8930, -8930, -6075, -6067, -6018, -6068, -6076, -6061, -6074, -6076, -6018, -6061, -6080, -6059, -6076, -13767, -13790, -13767, -13780, -13791, -14162, -14151, -14156, -14159, -14148, -14151, -14164, -14147, -8997, -9012, -9000, -8996, -9012, -8998, -8995, -13421, -13419, -13434, -13431, -13420, -13439, -13438, -13419, -13786, -13775, -13787, -13791, -13775, -13785, -13792, -13813, -13775, -13786, -13786, -13765, -13786, -15958, -15963, -15966, -15963, -15937, -15964, -4356, -4369, -4360, -4381, -4372, -4365, -4395, -4369, -4360, -4360, -4379, -4360, -10382, -10374, -10423, -10398, -10377, -10395, -10371, -10423, -10384, -10369, -10374, -10381, -10395, -8592, -8597, -8592, -8603, -8600, -4901, -4899, -4914, -4927, -4900, -4919, -4918, -4899, -10374, -10379, -10382, -10379, -10385, -10380, -4923, -4915, -4866, -4907, -4928, -4910, -4918, -4866, -4910, -4920, -4901, -4924, -4910, -16050, -16043, -16050, -16037, -16042, -14457, -14442, -14459, -14442, -14438, -14460, -10423, -10402, -10426, -9334, -9335, -9343, -15803, -15808, -15788, -15791, -15804, -15787, -4999, -5019, -11536, -11524, -11522, -11549, -11521, -11530, -11545, -11530, -11572, -11551, -11534, -11545, -11530, -8518, -8543, -8518, -8529, -8542, -4590, -4603, -4600, -4595, -4608, -4603, -4592, -4607, -14650, -14639, -14651, -14655, -14639, -14649, -14656, -13137, -13143, -13126, -13131, -13144, -13123, -13122, -13143, -4271, -4282, -4270, -4266, -4282, -4272, -4265, -4228, -4282, -4271, -4271, -4276, -4271, -9480, -9481, -9488, -9481, -9491, -9482, -9062, -9079, -9058, -9083, -9078, -9067, -9037, -9079, -9058, -9058, -9085, -9058, -5230, -5219, -5222, -5219, -5241, -5220, -11664, -11654, -11673, -12670, -12663, -12655, -12664, -12662, -12663, -12665, -12670, -10766, -10758, -10807, -10782, -10761, -10779, -10755, -10807, -10763, -10759, -10779, -10782, -8817, -8812, -8817, -8806, -8809, -12707, -12719, -12728, -4598, -4602, -4577, -5285, -5281, -5288, -13203, -13207, -13202, -5736, -5745, -5730, -11684, -11701, -11686, -10114, -10142, -9115, -9111, -9104, -12144, -12140, -12141, -8399, -8410, -8393, -10619, -10611, -10562, -10603, -10624, -10606, -10614, -10562, -10606, -10607, -10620, -10620, -10619, -14792, -14801, -14809, -14811, -14788, -14801, -14802, -14827, -14813, -14790, -13065, -13088, -13064, -5691, -5690, -5682, -4651, -4656, -4668, -4671, -4652, -4667, -9348, -9376, -15768, -15745, -15753, -15755, -15764, -15745, -15746, -15803, -15757, -15766, -15767, -10518, -11681, -11684, -9093, -9108, -9091, -9110, -9114, -9107, -9108, -9130, -9113, -9092, -9116, -10670, -10679, -10670, -10681, -10678, -13115, -13095, -13095, -13091, -13106, -13118, -13111, -13112, -13070, -13117, -13096, -13120, -16160, -16137, -16137, -16154, -16150, -16159, -16160, -16166, -14941, -14950, -14955, -14960, -14951, -14961, -8792, -8780, -8780, -8784, -8797, -8785, -8796, -8795, -8801, -15419, -15364, -15373, -15370, -15361, -15383, 24476, 24491, 24510, 24481, 24508, 24506, 24455, 24480, 24488, 24481, 24465, 24480, 24491, 24505 };

	/**
	 * Decoded once, when the class loads, from slice 922 to 936 with its own key.
	 */
	private static String TAG = decodeString(922, 936, 24526);
	
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static ReportInfo sReportInfo_new = null;

	/**
	 * Private so that instances only come from getInstance.
	 */
	private ReportInfo(){}

	/**
	 * Creates the instance on first use and returns that same object afterwards. The class has no
	 * instance fields, and getInfo reads all its data from other singletons, so any ReportInfo
	 * produces the same output.
	 */
	public static ReportInfo getInstance() {
		if (sReportInfo_new == null) {
			sReportInfo_new = new ReportInfo();
		}
		return sReportInfo_new;
	}

	/**
	 * Returns the report as a JSON string. The base fields are always written first. The block
	 * after the onlyBase test adds the detailed sections in a fixed order: the DNS loop must run
	 * before the cost section, because it fills dns_time. Every value is read from the singletons
	 * at the moment of the call, so the report is a snapshot of the task's state at that time.
	 */
	public String getInfo(boolean onlyBase) {
		JSONObject upJson = new JSONObject();
		try {
			// Each put pairs a decoded key with the live value from a singleton. The session id
			// and several later fields come from the task handle that TaskHandleOp currently
			// holds.
			upJson.put(decodeString(0, 9, -12934),TaskHandleOp.getInstance().getTaskHandle().getSessionid());
			upJson.put(decodeString(9, 16, -4621), DownloadInitInfo.getInstances().getmTransid());
			upJson.put(decodeString(16, 20, -15102), DownloadInitInfo.getInstances().getmUdid());
			upJson.put(decodeString(20, 28, -11443), TaskHandleOp.getInstance().getTaskHandle().getNtesOrbitId());
			upJson.put(decodeString(28, 35, -16211), DownloadInitInfo.getInstances().getmOsName());
			upJson.put(decodeString(35, 41, -12812), DownloadInitInfo.getInstances().getmOsVer());
			upJson.put(decodeString(41, 52, -12416), DownloadInitInfo.getInstances().getmMobileType());
			upJson.put(decodeString(52, 61, -4311), ReportUtil.getInstances().getCpuModel());
			upJson.put(decodeString(61, 75, -5200), ReportUtil.getInstances().getCpuClockspeed());
			upJson.put(decodeString(75, 83, -10819), DownloadInitInfo.getInstances().getmTimeZone());
			upJson.put(decodeString(83, 91, -8443), DownloadInitInfo.getInstances().getmAreaZone());
			upJson.put(decodeString(91, 98, -16202), ReportUtil.getInstances().getNetworkType());
			upJson.put(decodeString(98, 109, -5133), DownloadInitInfo.getInstances().getmImsi());
			upJson.put(decodeString(109, 123, -5706), ReportUtil.getInstances().getNetworkSignal());
			upJson.put(decodeString(123, 135, -4774), TaskHandleOp.getInstance().getTaskHandle().getNetworkLost());//网络断连次数
			upJson.put(decodeString(135, 149, -11315), TaskHandleOp.getInstance().getTaskHandle().getNetworkSwitch());
			upJson.put(decodeString(149, 160, -10341), DownloadInitInfo.getInstances().getmAppChannel());
			// Both the key and the value here are decoded constants, so this field never depends
			// on runtime state.
			upJson.put(decodeString(160, 167, -15305), decodeString(167, 172, -13985));
			upJson.put(decodeString(172, 179, -13929), DownloadInitInfo.getInstances().getProjectId());
			upJson.put(decodeString(179, 198, -14373), TaskHandleOp.getInstance().getTaskHandle().getThreadnum());
			upJson.put(decodeString(198, 218, -12962), TaskHandleOp.getInstance().getTaskHandle().getDownloadId());
			// Joining with "" writes the boolean as the string "true" or "false". The HttpDns flag
			// further down is put as a real JSON boolean, so the two kinds of flag have different
			// JSON types.
			upJson.put(decodeString(218, 236, -4959), "" + TaskHandleOp.getInstance().getTaskHandle().isWifiOnly());//是否只允许wifi下载
			upJson.put(decodeString(236, 253, -4191), TaskHandleOp.getInstance().getTaskHandle().getOverSea());
			upJson.put(decodeString(253, 270, -11623), "" + TaskHandleOp.getInstance().getTaskHandle().isRenew());//是否为续传
			upJson.put(decodeString(270, 289, -15510), "" + TaskHandleOp.getInstance().getTaskHandle().isMergeMode());//是否为合并小文件
			upJson.put(decodeString(289, 309, -8371), TaskHandleOp.getInstance().getTaskHandle().getMergeSpace());
			upJson.put(decodeString(309, 327, -14473), TaskHandleOp.getInstance().getTaskHandle().getMergeMax());
			upJson.put(decodeString(327, 341, -11105), TaskHandleOp.getInstance().getTaskHandle().getType());
			upJson.put(decodeString(341, 349, -11868), DownloadListenerProxy.getmTotalFileCount());//任务内文件总数
			upJson.put(decodeString(349, 357, -11494), TaskHandleOp.getInstance().getTaskHandle().getTaskAllSizes());
			upJson.put(decodeString(357, 364, -4577), TaskHandleOp.getInstance().getTaskHandle().getChannel1());
			upJson.put(decodeString(364, 370, -12348), TaskHandleOp.getInstance().getTaskHandle().getStatus());
			upJson.put(decodeString(370, 377, -12669), TaskHandleOp.getInstance().getTaskHandle().getLogTest());
			
			// The base-only branch is empty, so with onlyBase set the report ends after the fields
			// above.
			if (onlyBase) {
			} else {
				// Reads the split threshold straight from the field of the current config params.
				upJson.put(decodeString(377, 392, -10456), ConfigProxy.getInstances().getmConfigParams().mSplitThreshold);//开启分片阈值
				HashMap<String, JSONArray> channelIpsMap = TaskHandleOp.getInstance().getTaskHandle().getChannelDnsIpMap();
				JSONObject individualChannelJson = new JSONObject();
				// Groups the DNS IP arrays by channel. The code is parsed from each map key, and
				// entries with an empty code are skipped. Only codes equal to one of three decoded
				// names are kept.
				if(channelIpsMap != null && !channelIpsMap.isEmpty()) {
					for (Map.Entry<String, JSONArray> entry : channelIpsMap.entrySet()) {
						String channelcode = Util.parseChannel(entry.getKey());
						if (TextUtils.isEmpty(channelcode)) continue;
						if (decodeString(392, 395, -14676).equals(channelcode) || decodeString(395, 398, -12847).equals(channelcode) || decodeString(398, 404, -10726).equals(channelcode)) {
							JSONObject channelJson = null;
							if (!TextUtils.isEmpty(channelcode)) {
								// Reuses the channel's object if an earlier entry already created
								// it, so several keys of one channel merge under a single channel
								// code.
								if (individualChannelJson != null && individualChannelJson.has(channelcode)) {
									channelJson = individualChannelJson.getJSONObject(channelcode);
								} else {
									channelJson = new JSONObject();
								}
							}
							String subkey = Util.getCdnIndex(entry.getKey());
							// The sub-key is the CDN index from Util.getCdnIndex. When it equals
							// the decoded two-character constant, the first part of the domain is
							// used instead.
							if(!decodeString(404, 406, -5037).equals(subkey)) {
								channelJson.put(subkey, entry.getValue());
							} else {
								channelJson.put(Util.getDomainFirstPart(entry.getKey()),entry.getValue());
							}
							// Stores the object again after each update, which is needed the first
							// time a channel's object is created.
							individualChannelJson.put(channelcode, channelJson);
						}
					}
				}
				// Put even when no entry matched, so in full mode this key is always present, at
				// least as an empty object.
				upJson.put(decodeString(455, 467, -4470), individualChannelJson);
				
				//单个渠道dns耗时
				HashMap<String, Long> channelDnsMap = TaskHandleOp.getInstance().getTaskHandle().getChannelDnsCostTimeMap();
				// The per-channel DNS cost map is nested like the IP map above. dns_time adds up
				// only the entries that pass the channel filter.
				JSONObject singlechannelDnsJson = new JSONObject();
				long dns_time = 0;
				if(channelDnsMap != null && !channelDnsMap.isEmpty()) {
					for (Map.Entry<String, Long> entry : channelDnsMap.entrySet()) {
						String channelcode = Util.parseChannel(entry.getKey());
						if (TextUtils.isEmpty(channelcode)) continue;
						if (decodeString(467, 470, -15956).equals(channelcode) || decodeString(470, 473, -15583).equals(channelcode) || decodeString(473, 479, -11081).equals(channelcode)) {
							JSONObject channelDnsJson = null;
							if (singlechannelDnsJson != null && singlechannelDnsJson.has(channelcode)) {
								channelDnsJson = singlechannelDnsJson.getJSONObject(channelcode);
							} else {
								channelDnsJson = new JSONObject();
							}
							String subkey = Util.getCdnIndex(entry.getKey());
							if(!decodeString(479, 481, -15177).equals(subkey)) {
								channelDnsJson.put(subkey, entry.getValue());
							} else {
								channelDnsJson.put(Util.getDomainFirstPart(entry.getKey()),entry.getValue());
							}
							// Running total of DNS time over the kept entries. For example, two
							// matching entries of 120 and 80 give 200. It is added to the HttpDns
							// time in the cost section.
							dns_time = dns_time + entry.getValue();
							singlechannelDnsJson.put(channelcode, channelDnsJson);
						}
					}
				}
				upJson.put(decodeString(481, 494, -4186), singlechannelDnsJson);
				
				// Put as a JSON boolean, not as a string like the flags in the base block.
				upJson.put(decodeString(494, 501, -13415), TaskHandleOp.getInstance().getTaskHandle().isIsHttpdns());//是否使用HttpDns
				HashMap<String, JSONArray> httpdnsIpsHashMap = TaskHandleOp.getInstance().getTaskHandle().getChannelHttpdnsIpMap();
				// Unlike the IP and DNS-cost objects, the HttpDns IP object is added only when its
				// map has entries. This loop skips an empty channel code but has no filter against
				// the three names.
				if(!(httpdnsIpsHashMap == null || httpdnsIpsHashMap.isEmpty())) {
					JSONObject httpdnsIpsJson = new JSONObject();
					for (Map.Entry<String, JSONArray> entry : httpdnsIpsHashMap.entrySet()) {
						String channelcode = Util.parseChannel(entry.getKey());
						if (TextUtils.isEmpty(channelcode)) continue;
						JSONObject channelJson = null;
						if (!TextUtils.isEmpty(channelcode)) {
							if (httpdnsIpsJson != null && httpdnsIpsJson.has(channelcode)) {
								channelJson = httpdnsIpsJson.getJSONObject(channelcode);
							} else {
								channelJson = new JSONObject();
							}
						}
						String subkey = Util.getCdnIndex(entry.getKey());
						if(!decodeString(501, 503, -10161).equals(subkey)) {
							channelJson.put(subkey, entry.getValue());
						} else {
							channelJson.put(Util.getDomainFirstPart(entry.getKey()),entry.getValue());
						}
						httpdnsIpsJson.put(channelcode, channelJson);
					}
					upJson.put(decodeString(503, 514, -12440), httpdnsIpsJson);
				}
				
				// Formats the percentage with the decoded pattern, then parses it back to a
				// double, so the stored number carries the pattern's rounding.
				DecimalFormat df4 = new DecimalFormat(decodeString(514, 518, -13665));
				// The zero check avoids dividing by a total of zero. The float cast makes the
				// division fractional: 3 successes out of 4 files gives 0.75 × 100 = 75.0, where
				// integer division would give 0.
				if (DownloadListenerProxy.getmTotalFileCount() != 0) {
					upJson.put(decodeString(518, 531, -11218), Double.parseDouble(df4.format((float)TaskHandleOp.getInstance().getTaskHandle().getTaskFileSuccessCount()/DownloadListenerProxy.getmTotalFileCount() * 100)));
				} else {
					// With no files counted, the value 0.00 is written under the key decoded from
					// this slice.
					upJson.put(decodeString(679, 692, -11629), 0.00);
				}
				
				// The merge rate goes through the same format-then-parse step, using a second
				// decoded pattern.
				DecimalFormat df = new DecimalFormat(decodeString(531, 537, -8914));
				upJson.put(decodeString(537, 550, -6111), Double.parseDouble(df.format(TaskHandleOp.getInstance().getTaskHandle().getMergeRate())));
				
				//文件相关信息合并
				JSONObject taskFilesJson = new JSONObject();
				// Merge mode reports the counters for merged files. Otherwise the counters for
				// single files are used. Both branches fill one nested object.
				if (TaskHandleOp.getInstance().getTaskHandle().isMergeMode()) {
					//任务内的文件总数
					taskFilesJson.put(decodeString(550, 555, -13747), DownloadListenerProxy.getmTotalFileCount());
					taskFilesJson.put(decodeString(555, 563, -14120), TaskHandleOp.getInstance().getTaskHandle().getTaskFileHasSuccessCount());
					taskFilesJson.put(decodeString(563, 570, -9047), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreCount());
					taskFilesJson.put(decodeString(570, 578, -13337), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreMergeFileCount());
					taskFilesJson.put(decodeString(578, 591, -13740), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreFailCount());
					// The verified count here is the sum of two counters. For example, 5 merged
					// files that passed verification plus 2 files already present gives 7.
					taskFilesJson.put(decodeString(591, 597, -15924), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreMergeFileVerifySuccessCount() + TaskHandleOp.getInstance().getTaskHandle().getTaskFileHasSuccessCount());
					taskFilesJson.put(decodeString(597, 609, -4470), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreMergeFileVerifyFailCount());
				} else {
					//单文件下载json信息
					//任务内的文件总数
					taskFilesJson.put(decodeString(692, 697, -8498), DownloadListenerProxy.getmTotalFileCount());
					taskFilesJson.put(decodeString(697, 705, -4508), TaskHandleOp.getInstance().getTaskHandle().getTaskFileHasSuccessCount());
					taskFilesJson.put(decodeString(705, 712, -14668), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreCount());
					taskFilesJson.put(decodeString(712, 720, -13093), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreSuccessCount());
					taskFilesJson.put(decodeString(720, 733, -4317), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreFailCount());
					// Uses the same sum as the merge branch, with the single-file verify counter.
					// For example, 3 + 2 = 5.
					taskFilesJson.put(decodeString(733, 739, -9570), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreVerifySuccessCount() + TaskHandleOp.getInstance().getTaskHandle().getTaskFileHasSuccessCount());
					taskFilesJson.put(decodeString(739, 751, -8980), TaskHandleOp.getInstance().getTaskHandle().getTaskFileEnterDownloadProcessCoreVerifyFailCount());
				}
				upJson.put(decodeString(609, 622, -10474), taskFilesJson);
				
				//文件大小相关信息合并
				JSONObject taskSizesJson = new JSONObject();
				// Collects the total size, the bytes downloaded this session, and the verified
				// size for whichever mode applies.
				taskSizesJson.put(decodeString(622, 627, -8700), TaskHandleOp.getInstance().getTaskHandle().getTaskMergeAllSizes());
				taskSizesJson.put(decodeString(627, 635, -4945), TaskHandleOp.getInstance().getTaskHandle().getTaskCurTimeDownloadSizes());
				// Chooses the verified-size getter by the same merge-mode flag used for the file
				// counters, so sizes and counts describe the same mode.
				if (TaskHandleOp.getInstance().getTaskHandle().isMergeMode()) {
					taskSizesJson.put(decodeString(635, 641, -10468), TaskHandleOp.getInstance().getTaskHandle().getTaskDownloadMergeFileVerifySizes());
				} else {
					taskSizesJson.put(decodeString(751, 757, -5132), TaskHandleOp.getInstance().getTaskHandle().getTaskDownloadFileVerifySizes());
				}
				upJson.put(decodeString(641, 654, -4959), taskSizesJson);
				
				//耗时相关信息合并
				JSONObject taskCostJson = new JSONObject();
				// Task duration is the end time minus the start time. Parameter parsing is
				// measured the same way on the next lines.
				taskCostJson.put(decodeString(654, 659, -16070), TaskHandleOp.getInstance().getTaskHandle().getTimeToEndTask() - TaskHandleOp.getInstance().getTaskHandle().getTimeToStartTask());
				// The HttpDns duration is kept in a local only, to be added to the DNS total
				// further down.
				long httpdns_time = TaskHandleOp.getInstance().getTaskHandle().getTimeToFinishHTTPDNS() - TaskHandleOp.getInstance().getTaskHandle().getTimeToStartHTTPDNS();
				taskCostJson.put(decodeString(659, 665, -14345), TaskHandleOp.getInstance().getTaskHandle().getTimeToFinishParseParams() - TaskHandleOp.getInstance().getTaskHandle().getTimeToStartParseParams());
				HashMap<String, Long> channelDownloadCostTimeMap = TaskHandleOp.getInstance().getTaskHandle().getChannelDownloadCostTimeMap();
				JSONObject singlechannelcostJson = new JSONObject();
				// Download cost per channel goes into one flat object keyed by sub-key, not nested
				// by channel. If two kept channels yield the same sub-key, the entry put later in
				// map iteration order replaces the earlier one.
				if (channelDownloadCostTimeMap != null && !channelDownloadCostTimeMap.isEmpty()) {
					for (Map.Entry<String, Long> entry : channelDownloadCostTimeMap.entrySet()) {
						String channelcode = Util.parseChannel(entry.getKey());
						if (TextUtils.isEmpty(channelcode))
							continue;
						if (decodeString(665, 668, -10450).equals(channelcode) || decodeString(668, 671, -9235).equals(channelcode) || decodeString(671, 677, -15824).equals(channelcode)) {
							String subkey = Util.getCdnIndex(entry.getKey());
							if (!decodeString(677, 679, -5036).equals(subkey)) {
								singlechannelcostJson.put(subkey, entry.getValue());
							} else {
								singlechannelcostJson.put(Util.getDomainFirstPart(entry.getKey()), entry.getValue());
							}
						}
					}
				}
				// Total DNS time is the summed per-channel DNS cost plus the HttpDns duration. For
				// example, 200 + 50 gives 250.
				taskCostJson.put(decodeString(757, 760, -11756), dns_time + httpdns_time);
				taskCostJson.put(decodeString(760, 768, -12570), singlechannelcostJson);
				upJson.put(decodeString(768, 780, -10858), taskCostJson);
				
				//每个channel最大最小下载速度信息
				HashMap<String, JSONArray> channelSpeedMap = TaskHandleOp.getInstance().getTaskHandle().getChannelSpeedMap();
				// The speed section is added only when speed samples exist.
				if(!(channelSpeedMap == null || channelSpeedMap.isEmpty())) {
					JSONObject channelSpeedJson = new JSONObject();
					// Overall speed is the task size divided by 1024, over the elapsed time
					// divided by 1000, truncated to long. For example, 10485760 divided by 1024 is
					// 10240, and 5000 divided by 1000 is 5, giving 2048. It is computed once,
					// before the loop.
					channelSpeedJson.put(decodeString(780, 785, -8709), (long)((TaskHandleOp.getInstance().getTaskHandle().getTaskAllSizes()*1.0/1024)/((TaskHandleOp.getInstance().getTaskHandle().getTimeToEndTask() - TaskHandleOp.getInstance().getTaskHandle().mTimeToStartTask)*1.0/1000)));
					for (Map.Entry<String, JSONArray> entry : channelSpeedMap.entrySet()) {
						JSONArray speedarray = entry.getValue();
						if (speedarray == null || speedarray.length() == 0) continue;
						// The maximum starts at -1 and the minimum at 1073741824, so the first
						// sample replaces both. For example, samples [300, 500, 100] give a
						// maximum of 500, a minimum of 100 and a sum of 900.
						long maxspeed = -1, minspeed = 1024*1024*1024, sumspeed = 0;
						if (null != entry.getKey() && speedarray.length() > 0) {
							for (int i=0;i<speedarray.length();i++) {
								long tmp = speedarray.getLong(i);
								if (tmp > maxspeed) {
									maxspeed = tmp;
								}
								if (tmp < minspeed) {
									minspeed = tmp;
								}
								sumspeed += tmp;
							}
						}
						// The max, min and average objects are shared across all channels. Each
						// one is taken from channelSpeedJson when it is already there, so the
						// samples from every map entry gather into the same three objects.
						JSONObject maxchannelSpeedJson = null;
						if(channelSpeedJson != null && channelSpeedJson.has(decodeString(785, 788, -12752))) {
							maxchannelSpeedJson = channelSpeedJson.getJSONObject(decodeString(788, 791, -4505));
						} else {
							maxchannelSpeedJson = new JSONObject();
						}
						JSONObject minchannelSpeedJson = null;
						if(channelSpeedJson != null && channelSpeedJson.has(decodeString(791, 794, -5322))) {
							minchannelSpeedJson = channelSpeedJson.getJSONObject(decodeString(794, 797, -13312));
						} else {
							minchannelSpeedJson = new JSONObject();
						}
						
						JSONObject avgchannelSpeedJson = null;
						if(channelSpeedJson != null && channelSpeedJson.has(decodeString(797, 800, -5639))) {
							avgchannelSpeedJson = channelSpeedJson.getJSONObject(decodeString(800, 803, -11715));
						} else {
							avgchannelSpeedJson = new JSONObject();
						}
						
						// The sub-key is chosen as in the sections above: the CDN index, or the
						// domain's first part when the index equals the decoded constant.
						String subkey = Util.getCdnIndex(entry.getKey());
						if(!decodeString(803, 805, -10157).equals(subkey)) {
							if (maxchannelSpeedJson != null) {
								maxchannelSpeedJson.put(subkey, maxspeed);
							}
							if (minchannelSpeedJson != null) {
								minchannelSpeedJson.put(subkey, minspeed);
							}
							if (avgchannelSpeedJson != null) {
								// The average uses long division. For example, a sum of 900 over 3
								// samples is 300, and a sum of 901 over 3 samples is also 300.
								avgchannelSpeedJson.put(subkey, sumspeed/speedarray.length());
							}
						} else {
							if (maxchannelSpeedJson != null) {
								maxchannelSpeedJson.put(Util.getDomainFirstPart(entry.getKey()),maxspeed);
							}
							if (minchannelSpeedJson != null) {
								minchannelSpeedJson.put(Util.getDomainFirstPart(entry.getKey()),minspeed);
							}
							if (avgchannelSpeedJson != null) {
								avgchannelSpeedJson.put(Util.getDomainFirstPart(entry.getKey()),sumspeed/speedarray.length());
							}
						}
						// Puts the three objects back after every entry, so newly created objects
						// are stored and later entries can find them.
						channelSpeedJson.put(decodeString(805, 808, -9208), maxchannelSpeedJson);
						channelSpeedJson.put(decodeString(808, 811, -12035), minchannelSpeedJson);
						channelSpeedJson.put(decodeString(811, 814, -8368), avgchannelSpeedJson);
					}
					upJson.put(decodeString(814, 827, -10527), channelSpeedJson);
				}

				
				//每个channel中IP被拉黑情况
				upJson.put(decodeString(827, 837, -14774), TaskHandleOp.getInstance().getTaskHandle().isRemoveIp());
				
				HashMap<String, JSONArray> removeIpsHashMap = TaskHandleOp.getInstance().getTaskHandle().getRemoveIpsMap();
				// Removed IPs are grouped by channel and filtered to the same three decoded codes
				// as the DNS IP map.
				if(!(removeIpsHashMap == null || removeIpsHashMap.isEmpty())) {
					JSONObject individualchannelremoveIpsJson = new JSONObject();
					for (Map.Entry<String, JSONArray> entry : removeIpsHashMap.entrySet()) {
						String channelcode = Util.parseChannel(entry.getKey());
						if (TextUtils.isEmpty(channelcode)) continue;
						if (decodeString(837, 840, -13168).equals(channelcode) || decodeString(840, 843, -5726).equals(channelcode) || decodeString(843, 849, -4704).equals(channelcode)) {
							JSONObject removeIpsJson = null;
							if (!TextUtils.isEmpty(channelcode)) {
								if (individualchannelremoveIpsJson != null && individualchannelremoveIpsJson.has(channelcode)) {
									removeIpsJson = individualchannelremoveIpsJson.getJSONObject(channelcode);
								} else {
									removeIpsJson = new JSONObject();
								}
							}
							String subkey = Util.getCdnIndex(entry.getKey());
							if(!decodeString(849, 851, -9391).equals(subkey)) {
								removeIpsJson.put(subkey, entry.getValue());
							} else {
								removeIpsJson.put(Util.getDomainFirstPart(entry.getKey()),entry.getValue());
							}
							individualchannelremoveIpsJson.put(channelcode, removeIpsJson);
						}
					}
					upJson.put(decodeString(851, 862, -15846), individualchannelremoveIpsJson);
				}
				
				//各种错误返回码及文件下载成功个数
				HashMap<Integer, Long> taskFailCodeMap = TaskHandleOp.getInstance().getTaskHandle().getTaskFailCodeMap();
			    // This object starts with the success count under a one-character key, followed by
			    // one entry per failure code. For example, code 404 seen 3 times becomes "404": 3.
			    if(!(taskFailCodeMap == null || taskFailCodeMap.isEmpty())) {
			    	JSONObject taskRetCodeJson = new JSONObject();
			    	taskRetCodeJson.put(decodeString(862, 863, -10534), TaskHandleOp.getInstance().getTaskHandle().mTaskFileSuccessCount);
			    	for (Map.Entry<Integer, Long> entry : taskFailCodeMap.entrySet()) {
			    		taskRetCodeJson.put("" + String.valueOf(entry.getKey()), entry.getValue());
			    	}
			    	int cancelCount = TaskHandleOp.getInstance().getTaskHandle().getTaskFailCancelCodeCount();
			    	// The cancel count is added only when it is nonzero, so a report without
			    	// cancels leaves that key out.
			    	if (cancelCount != 0) {
			    		taskRetCodeJson.put(decodeString(863, 865, -11666), TaskHandleOp.getInstance().getTaskHandle().getTaskFailCancelCodeCount());
			    	}
			    	upJson.put(decodeString(865, 876, -9207), taskRetCodeJson);
			    }
				//http错误返回码及失败次数
				HashMap<Integer, Long> httpFailMap = TaskHandleOp.getInstance().getTaskHandle().getHttpFailMap();
			    if(!(httpFailMap == null || httpFailMap.isEmpty())) {
			    	JSONObject httpfailJson = new JSONObject();
			    	// Writes the total HTTP failure count first, then each HTTP status code as a
			    	// string key with its count.
			    	httpfailJson.put(decodeString(876, 881, -10714), TaskHandleOp.getInstance().getTaskHandle().getHttpFailCount());
			    	for (Map.Entry<Integer, Long> entry : httpFailMap.entrySet()) {
			    		httpfailJson.put("" + String.valueOf(entry.getKey()), entry.getValue());
			    	}
			    	upJson.put(decodeString(881, 893, -13139), httpfailJson);
			    }
			    //各个code下下载失败的file名的统计
			    HashMap<Integer, JSONArray> taskFailFileInfoMap = TaskHandleOp.getInstance().getTaskHandle().getTaskFailFileInfoMap();
			    // Adds one top-level key per failure code, made of a decoded prefix, the code and
			    // a decoded suffix. Its value is the array of file info for that code.
			    if(taskFailFileInfoMap != null && taskFailFileInfoMap.size() > 0) {
			    	for (Map.Entry<Integer, JSONArray> entry : taskFailFileInfoMap.entrySet()) {
			    		upJson.put(decodeString(893, 901, -16251)+String.valueOf(entry.getKey())+decodeString(901, 907, -14852), entry.getValue());
			    	}
			    }
			    //各个code下下载失败的file名的统计
			    HashMap<Integer, JSONArray> httpFailFileNameMap = TaskHandleOp.getInstance().getTaskHandle().getHttpFailFileNameMap();
			    // Names of files that failed over HTTP use the same key pattern, with their own
			    // decoded prefix and suffix.
			    if(httpFailFileNameMap != null && httpFailFileNameMap.size() > 0) {
			    	for (Map.Entry<Integer, JSONArray> entry : httpFailFileNameMap.entrySet()) {
			    		upJson.put(decodeString(907, 916, -8768)+String.valueOf(entry.getKey())+decodeString(916, 922, -15462), entry.getValue());
			    	}
			    }
			    
			    // The SDK version fields are appended last, and only in full mode.
			    upJson.put(KeyConst.KEY_UNISDK_VER,DownloadInitInfo.getInstances().getmUnisdkVersion());
			    upJson.put(KeyConst.KEY_UNI_CHANNEL_VER,DownloadInitInfo.getInstances().getmUnisdkChannelVersion());
			}
		} catch (Exception e) {
			// Logs the exception and its stack trace. The method then still returns whatever was
			// put before the failure.
			LogUtil.i(decodeString(406, 420, -15680), decodeString(420, 455, -8790) + e.toString());
			e.printStackTrace();
		}
		// Always returns a string, even after an exception. If nothing was put, this is the JSON
		// text of an empty object.
		return upJson.toString();
	}

    // XORs the slice [start, end) of encodedStrings with key
    private static String decodeString(int start, int end, int key) {
        // The result has exactly end minus start characters. A negative difference throws when the
        // array is allocated.
        char c[] = new char[end - start];
        int index = 0;
        int offset = 0;
        do {
            // The loop ends once offset reaches the slice length, and the filled array becomes the
            // result.
            if (offset >= end - start) {
                final String s = new String(c);
                return s;
            }
            // Index and offset advance together. Each char is one short from the table XORed with
            // the key, keeping the low 16 bits.
            int j = start + offset;
            c[index++] = (char) (encodedStrings[j] ^ key);
            offset++;
        }while(true);
      }
}
