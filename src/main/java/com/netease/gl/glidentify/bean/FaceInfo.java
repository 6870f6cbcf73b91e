/*
 * Turns per-frame face-tracking data from a verification run into one JSON string. Callers fill
 * the public fields and then call toJson. It puts the scalar fields into a map, serializes
 * baseInfo and the two keyed record maps through their own toJsonObject methods, and wraps the map
 * in a JSONObject. Every JSON key is built at run time by a private ptr helper that XORs a slice
 * of a short table with a key; the outer class and each nested record class have their own table
 * and helper. The nested records copy the pose, landmark and face-rectangle arrays into new
 * boxed-float lists when constructed.
 */
package com.netease.gl.glidentify.bean;

import com.netease.aoe.FaceStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 保存动作过程中的关键信息（头部位姿信息、landmark、faceScore）
 */
public class FaceInfo {

	/**
	 * Serialized with an extra face-status entry added by toJson, which also clears its name
	 * first.
	 */
	public FaceLightingInfo baseInfo;//基本信息

	/**
	 * Keyed by caller-chosen names; toJson skips null keys and drops any entry whose serialization
	 * throws, without stopping the other entries.
	 */
	public Map<String, FaceActionInfo> faceActionInfo;
	/**
	 * Serialized like faceActionInfo, but each entry's JSON carries no face-status value, because
	 * FaceLightingInfo.toJsonObject never writes one and toJson adds it only for baseInfo.
	 */
	public Map<String, FaceLightingInfo> faceLightingInfo;

	public int os;
	public String osVersion;
	public String machine;
	public String time;//时间
	public String version;//版本号
	public int videoWidth;//视频宽
	public int videoHeight;//视频高
	public List<String> optimalFrameList;//最优帧列表

	/**
	 * Returns an empty string if anything outside the per-entry try blocks throws; a failure
	 * inside one map entry is only logged, and that entry is left out.
	 */
	public String toJson() {
		try {
			Map<String, Object> root = new HashMap<String, Object>();
			root.put(ptr(0, 4, -24190), time);
			root.put(ptr(4, 6, -18239), os);
			root.put(ptr(6, 16, -21760), osVersion);
			root.put(ptr(16, 23, -19251), machine);
			root.put(ptr(23, 30, -18802), version);
			root.put(ptr(30, 41, -17789), videoWidth);
			root.put(ptr(41, 53, -18416), videoHeight);
			root.put(ptr(53, 70, -26604), optimalFrameList);
			if (baseInfo != null) {
				// This clears name on the caller's own baseInfo object, not on a copy, so name
				// stays null after toJson returns.
				baseInfo.name = null;//不进行序列化
				JSONObject baseInfoJson = baseInfo.toJsonObject();
				// The remove and put work on the freshly built JSONObject, so they change only the
				// output and not the fields of baseInfo.
				baseInfoJson.remove(ptr(70, 74, -20985));
				baseInfoJson.put(ptr(74, 85, -22466), baseInfo.faceStatus);
				root.put(ptr(85, 95, -20333), baseInfoJson);
			}
			if (faceActionInfo != null) {
				JSONObject faceActionInfoRoot = new JSONObject();
				for (String key : faceActionInfo.keySet()) {
					// JSONObject.put throws on a null name, so null keys are skipped instead of
					// being allowed to abort the loop.
					if (key == null) {
						continue;
					}
					try {
						// A null value makes toJsonObject throw here; the catch logs it and the
						// loop continues with the next key.
						FaceActionInfo value = faceActionInfo.get(key);
						JSONObject valueJson = value.toJsonObject();
						if (valueJson != null) {
							faceActionInfoRoot.put(key, valueJson);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				root.put(ptr(95, 116, -23907), faceActionInfoRoot);
			}
			if (faceLightingInfo != null) {
				JSONObject faceLightingInfoRoot = new JSONObject();
				for (String key : faceLightingInfo.keySet()) {
					if (key == null) {
						continue;
					}
					try {
						FaceLightingInfo value = faceLightingInfo.get(key);
						JSONObject valueJson = value.toJsonObject();
						if (valueJson != null) {
							faceLightingInfoRoot.put(key, valueJson);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				root.put(ptr(116, 139, -21873), faceLightingInfoRoot);
			}
			// The map is converted in one step, and the List fields become JSON arrays during that
			// conversion.
			JSONObject jo = new JSONObject(root);
			return jo.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds a string whose length is end minus start; each char is encodedChars[start + i] XOR
	 * key, cut to 16 bits. For example, ptr(0, 4, k) reads indices 0 to 3 and yields four chars.
	 * Start must not exceed end, and end must not pass the table length, or the allocation or the
	 * index throws.
	 */
	private static String ptr(int volatileData1, int volatileData2, int volatileData3) {
		char[] data = new char[volatileData2 - volatileData1];
		for (int i = 0; i < volatileData2 - volatileData1; i++) {
			data[i] = (char) (encodedChars[volatileData1 + i] ^ volatileData3);
		}
		return new String(data);
	}

	/**
	 * Read only through ptr; the slices that toJson requests run back to back from index 0 to 139.
	 */
	private static short[] encodedChars = {-24074, -24085, -24081, -24089, -18258, -18254, -21649, -21645, -21665, -21642, -21659, -21646, -21645, -21655, -21649, -21650, -19296, -19284, -19282, -19291, -19292, -19293, -19288, -18696, -18709, -18692, -18691, -18713, -18719, -18720, -17675, -17686, -17689, -17690, -17684, -17700, -17676, -17686, -17689, -17673, -17685, -18330, -18311, -18316, -18315, -18305, -18353, -18312, -18315, -18311, -18313, -18312, -18332, -26501, -26524, -26528, -26499, -26503, -26507, -26504, -26549, -26510, -26522, -26507, -26503, -26511, -26549, -26502, -26527, -26503, -20887, -20890, -20886, -20894, -22440, -22433, -22435, -22437, -22431, -22451, -22454, -22433, -22454, -22453, -22451, -20239, -20238, -20256, -20234, -20276, -20230, -20226, -20238, -20236, -20234, -23813, -23812, -23810, -23816, -23870, -23812, -23810, -23831, -23820, -23822, -23821, -23870, -23820, -23821, -23813, -23822, -23870, -23823, -23820, -23826, -23831, -21783, -21778, -21780, -21782, -21808, -21789, -21786, -21784, -21785, -21765, -21786, -21791, -21784, -21808, -21786, -21791, -21783, -21792, -21808, -21789, -21786, -21764, -21765};

	/**
	 * 单个信息点
	 */
	public static class FaceActionInfo {
		public List<Float> headPose;//位姿
		public List<Float> faceLandMarks;//特征点
		public List<Float> faceRect;//人脸框
		public float speed;//检测速度
		public float faceScore;//人脸置信度
		public float faceStatus;//人脸状态
		/**
		 * faceStatus must be non-null because its fields are read unconditionally, while a null
		 * headpose, landMarks or faceRect just leaves the matching list null. The lists are new
		 * copies, so later writes to the source arrays do not reach this object.
		 */
		public FaceActionInfo(FaceStatus faceStatus, float[] landMarks, float[] faceRect) {
			if (faceStatus.headpose != null) {
				this.headPose = new ArrayList<Float>(faceStatus.headpose.length);
				for (float pose : faceStatus.headpose) {
					this.headPose.add(Float.valueOf(pose));
				}
			}
			if (landMarks != null) {
				this.faceLandMarks = new ArrayList<Float>(landMarks.length);
				for (float mark : landMarks) {
					this.faceLandMarks.add(Float.valueOf(mark));
				}
			}
			if (faceRect != null) {
				this.faceRect = new ArrayList<Float>(faceRect.length);
				for (float rect : faceRect) {
					this.faceRect.add(Float.valueOf(rect));
				}
			}
			this.speed = faceStatus.speed;
			this.faceScore = faceStatus.face_score;
			this.faceStatus = faceStatus.current_face_status;
		}

		/**
		 * Writes all six fields; the float values are boxed, and the lists go in as they are.
		 */
		public JSONObject toJsonObject() {
			Map<String, Object> root = new HashMap<String, Object>();
			root.put(ptr(0, 9, 29443), headPose);
			root.put(ptr(9, 23, 27401), faceLandMarks);
			root.put(ptr(23, 32, 26632), faceRect);
			root.put(ptr(32, 37, 22598), Float.valueOf(speed));
			root.put(ptr(37, 47, 25057), Float.valueOf(faceScore));
			root.put(ptr(47, 58, 27901), Float.valueOf(faceStatus));
			return new JSONObject(root);
		}

		/**
		 * Same XOR scheme as the outer ptr, but it reads this class's own table, which the outer
		 * helper cannot see.
		 */
		private static String ptr(int volatileData1, int volatileData2, int volatileData3) {
			char[] data = new char[volatileData2 - volatileData1];
			for (int i = 0; i < volatileData2 - volatileData1; i++) {
				data[i] = (char) (encodedChars[volatileData1 + i] ^ volatileData3);
			}
			return new String(data);
		}

		private static short[] encodedChars = {29547, 29542, 29538, 29543, 29532, 29555, 29548, 29552, 29542, 27503, 27496, 27498, 27500, 27478, 27493, 27496, 27495, 27501, 27492, 27496, 27515, 27490, 27514, 26734, 26729, 26731, 26733, 26711, 26746, 26733, 26731, 26748, 22581, 22582, 22563, 22563, 22562, 24967, 24960, 24962, 24964, 25022, 24978, 24962, 24974, 24979, 24964, 27803, 27804, 27806, 27800, 27810, 27790, 27785, 27804, 27785, 27784, 27790};
	}

	/**
	 * 单个信息点
	 */
	public static class FaceLightingInfo {
		public String name;//信息点名字
		public List<Float> headPose;//位姿
		public List<Float> faceLandMarks;//特征点
		public List<Float> faceRect;//人脸框
		public float speed;//检测速度
		public float faceScore;//人脸置信度
		public float faceStatus;//人脸状态
		public List<Integer> rgb;//rgb值
		public long timeStamp;//时间戳

		/**
		 * Copies the data the same way as FaceActionInfo and additionally stores name and the time
		 * stamp. When rgbItem is non-null it builds a three-element list in r, g, b order; when
		 * rgbItem is null, rgb stays null.
		 */
		public FaceLightingInfo(String name, RgbItem rgbItem, FaceStatus faceStatus, float[] landMarks, float[] faceRect, long timeStamp) {
			if (faceStatus.headpose != null) {
				this.headPose = new ArrayList<Float>(faceStatus.headpose.length);
				for (float pose : faceStatus.headpose) {
					this.headPose.add(Float.valueOf(pose));
				}
			}
			if (landMarks != null) {
				this.faceLandMarks = new ArrayList<Float>(landMarks.length);
				for (float mark : landMarks) {
					this.faceLandMarks.add(Float.valueOf(mark));
				}
			}
			if (faceRect != null) {
				this.faceRect = new ArrayList<Float>(faceRect.length);
				for (float rect : faceRect) {
					this.faceRect.add(Float.valueOf(rect));
				}
			}
			this.speed = faceStatus.speed;
			this.faceScore = faceStatus.face_score;
			this.faceStatus = faceStatus.current_face_status;
			this.name = name;
			if (rgbItem != null) {
				this.rgb = new ArrayList<Integer>(3);
				rgb.add(Integer.valueOf(rgbItem.r));
				rgb.add(Integer.valueOf(rgbItem.g));
				rgb.add(Integer.valueOf(rgbItem.b));
			}
			this.timeStamp = timeStamp;
		}

		/**
		 * Writes name, rgb, pose, landmarks, rectangle, speed, score and time stamp, but not
		 * faceStatus.
		 */
		public JSONObject toJsonObject() {
			Map<String, Object> root = new HashMap<String, Object>();
			root.put(ptr(0, 4, 30466), name);
			root.put(ptr(4, 7, 29329), rgb);
			root.put(ptr(7, 16, 27088), headPose);
			root.put(ptr(16, 30, 25270), faceLandMarks);
			root.put(ptr(30, 39, 31568), faceRect);
			root.put(ptr(39, 44, 23053), Float.valueOf(speed));
			root.put(ptr(44, 54, 25496), Float.valueOf(faceScore));
			root.put(ptr(54, 63, 29590), Long.valueOf(timeStamp));
			return new JSONObject(root);
		}

		/**
		 * Decodes keys from this class's own table, using the same XOR rule as the other ptr
		 * helpers.
		 */
		private static String ptr(int volatileData1, int volatileData2, int volatileData3) {
			char[] data = new char[volatileData2 - volatileData1];
			for (int i = 0; i < volatileData2 - volatileData1; i++) {
				data[i] = (char) (encodedChars[volatileData1 + i] ^ volatileData3);
			}
			return new String(data);
		}

		private static short[] encodedChars = {30572, 30563, 30575, 30567, 29411, 29430, 29427, 27064, 27061, 27057, 27060, 27023, 27040, 27071, 27043, 27061, 25296, 25303, 25301, 25299, 25321, 25306, 25303, 25304, 25298, 25307, 25303, 25284, 25309, 25285, 31542, 31537, 31539, 31541, 31503, 31522, 31541, 31539, 31524, 23166, 23165, 23144, 23144, 23145, 25598, 25593, 25595, 25597, 25543, 25579, 25595, 25591, 25578, 25597, 29666, 29695, 29691, 29683, 29669, 29666, 29687, 29691, 29670};
	}

}
