/*
 * Holds a group of public String fields and carries them across Android component or process
 * boundaries as a Parcelable. writeToParcel and the Parcel constructor form a pair. The
 * constructor reads the strings back in exactly the sequence they were written, and that sequence
 * is not the declaration order, so adding or moving a field means changing both in step. CREATOR
 * is the entry point Android uses to rebuild instances. toString joins fixed text segments with
 * each field value; decodeString produces those segments at run time from the encodedChars table.
 */
package com.netease.unisdk.gmbridge5.data;

import android.os.Parcel;
import android.os.Parcelable;

public class I18nInfo implements Parcelable {
    /**
     * Every field is public, mutable and has no initializer, so any field left unset stays null.
     * Parcel writes and reads null strings without error, so nulls survive a round trip.
     */
    public String mASButtonTitleCamera;
    public String mASButtonTitleLibrary;
    public String mFloatAlertTittle1;
    public String mFloatAlertTittle2;
    public String mFloatAlertCancel;
    public String mFloatAlertOk;
    public String mFloatClose;
    public String mSaveImageTittle;
    public String mSaveImageCancel;
    public String mSaveImageOk;

    public String mSetCameraPermissionInAppTip;
    public String mCameraPermissionInAppTip;
    public String mRecordPermissionInAppTip;
    public String mStoragePermissionInAppTip;
    public String mNeedCameraPermission;
    public String mNeedStoragePermission;
    public String mNeedRecordPermission;
    public String mSetRecordPermissionInAppTip;
    public String mSetStoragePermissionInAppTip;
    public String mSaveImageSuccessTip;
    public String mSaveImageFailTip;

    /**
     * Android looks this field up by the name CREATOR when unparceling, so it must stay public,
     * static and final.
     */
    public static final Parcelable.Creator<I18nInfo> CREATOR = new Parcelable.Creator<I18nInfo>() {
        @Override
        public I18nInfo createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, which consumes the strings in write
            // order.
            return new I18nInfo(source);
        }

        @Override
        public I18nInfo[] newArray(int size) {
            // The returned array holds only nulls until the caller fills it.
            return new I18nInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors, which is true because only
        // strings are written.
        return 0;
    }

    /**
     * Leaves every field null; because the fields are public, they can be assigned directly
     * afterwards.
     */
    public I18nInfo() {
    }

    /**
     * Reads twenty-one strings in the same sequence that writeToParcel emits them. Parcel data
     * carries no field tags, so each readString takes whatever was written at that position. A
     * mismatch assigns text to the wrong field silently rather than failing.
     */
    protected I18nInfo(Parcel in) {
        this.mASButtonTitleCamera = in.readString();
        this.mASButtonTitleLibrary = in.readString();
        this.mFloatAlertTittle1 = in.readString();
        this.mFloatAlertTittle2 = in.readString();
        // Read fifth to match the fifth write, even though it is declared after mFloatClose.
        this.mSaveImageTittle = in.readString();
        this.mFloatAlertCancel = in.readString();
        this.mFloatAlertOk = in.readString();
        this.mSaveImageCancel = in.readString();
        this.mSaveImageOk = in.readString();
        this.mFloatClose = in.readString();
        // The remaining reads also follow the write order rather than the declaration order.
        this.mSetCameraPermissionInAppTip = in.readString();
        this.mCameraPermissionInAppTip = in.readString();
        this.mNeedCameraPermission = in.readString();
        this.mNeedStoragePermission = in.readString();
        this.mSetRecordPermissionInAppTip = in.readString();
        this.mSetStoragePermissionInAppTip = in.readString();
        this.mRecordPermissionInAppTip = in.readString();
        this.mStoragePermissionInAppTip = in.readString();
        this.mNeedRecordPermission = in.readString();
        this.mSaveImageSuccessTip = in.readString();
        this.mSaveImageFailTip = in.readString();
    }

    @Override
    public String toString() {
        // Each decodeString call yields one fixed text segment that comes before a field value,
        // and each value is followed by a single quote character. A null field appears as the text
        // null through string concatenation. The index ranges run back to back, each starting
        // where the previous one ends, so the twenty-one segments cover encodedChars from 0 up to
        // 515 exclusive, each with its own key.
        return decodeString(0, 31, 18124)+
                this.mASButtonTitleCamera + '\'' +
                decodeString(31, 56, 19427)+
                this.mASButtonTitleLibrary + '\'' +
                decodeString(56, 78, 23094)+
                this.mFloatAlertTittle1 + '\'' +
                decodeString(78, 100, 28743)+
                this.mFloatAlertTittle2 + '\'' +
                decodeString(100, 121, 23685)+
                this.mFloatAlertCancel + '\'' +
                decodeString(121, 138, 18220)+
                this.mFloatAlertOk + '\'' +
                decodeString(138, 153, 17986)+
                this.mFloatClose + '\'' +
                decodeString(153, 173, 21660)+
                this.mSaveImageTittle + '\'' +
                decodeString(173, 193, 17923)+
                this.mSaveImageCancel + '\'' +
                decodeString(193, 209, 19100)+
                this.mSaveImageOk + '\'' +
                decodeString(209, 241, 16684)+
                this.mSetCameraPermissionInAppTip + '\'' +
                decodeString(241, 270, 16981)+
                this.mCameraPermissionInAppTip + '\'' +
                decodeString(270, 299, 29637)+
                this.mRecordPermissionInAppTip + '\'' +
                decodeString(299, 329, 29809)+
                this.mStoragePermissionInAppTip + '\'' +
                decodeString(329, 354, 20973)+
                this.mNeedCameraPermission + '\'' +
                decodeString(354, 380, 19083)+
                this.mNeedStoragePermission + '\'' +
                decodeString(380, 405, 16954)+
                this.mNeedRecordPermission + '\'' +
                decodeString(405, 437, 16604)+
                this.mSetRecordPermissionInAppTip + '\'' +
                decodeString(437, 470, 17054)+
                this.mSetStoragePermissionInAppTip + '\'' +
                decodeString(470, 494, 30390)+
                this.mSaveImageSuccessTip + '\'' +
                decodeString(494, 515, 30324)+
                this.mSaveImageFailTip + '\'' +
                '}';
    }

    /**
     * flags is ignored because only strings are written. The order here defines the layout that
     * the Parcel constructor must mirror line for line.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mASButtonTitleCamera);
        dest.writeString(this.mASButtonTitleLibrary);
        dest.writeString(this.mFloatAlertTittle1);
        dest.writeString(this.mFloatAlertTittle2);
        // Written fifth, ahead of mFloatAlertCancel, to match the fifth read in the constructor.
        dest.writeString(this.mSaveImageTittle);
        dest.writeString(this.mFloatAlertCancel);
        dest.writeString(this.mFloatAlertOk);
        dest.writeString(this.mSaveImageCancel);
        dest.writeString(this.mSaveImageOk);
        dest.writeString(this.mFloatClose);
        dest.writeString(this.mSetCameraPermissionInAppTip);
        dest.writeString(this.mCameraPermissionInAppTip);
        dest.writeString(this.mNeedCameraPermission);
        dest.writeString(this.mNeedStoragePermission);
        dest.writeString(this.mSetRecordPermissionInAppTip);
        dest.writeString(this.mSetStoragePermissionInAppTip);
        dest.writeString(this.mRecordPermissionInAppTip);
        dest.writeString(this.mStoragePermissionInAppTip);
        dest.writeString(this.mNeedRecordPermission);
        dest.writeString(this.mSaveImageSuccessTip);
        dest.writeString(this.mSaveImageFailTip);
    }

    /**
     * Packed storage for every text segment that toString uses. Each segment occupies a contiguous
     * slice and becomes readable only after an XOR with that segment's key.
     */
    private static short[] encodedChars = new short[]{18053, 18173, 18164, 18082, 18053, 18082, 18090, 18083, 18103, 18081, 18061, 18079, 18062, 18105, 18104, 18104, 18083, 18082, 18072, 18085, 18104, 18080, 18089, 18063, 18093, 18081, 18089, 18110, 18093, 18161, 18155, 19407, 19395, 19342, 19362, 19376, 19361, 19350, 19351, 19351, 19340, 19341, 19383, 19338, 19351, 19343, 19334, 19375, 19338, 19329, 19345, 19330, 19345, 19354, 19422, 19396, 23066, 23062, 23131, 23152, 23130, 23129, 23127, 23106, 23159, 23130, 23123, 23108, 23106, 23138, 23135, 23106, 23106, 23130, 23123, 23047, 23051, 23057, 28779, 28775, 28714, 28673, 28715, 28712, 28710, 28723, 28678, 28715, 28706, 28725, 28723, 28691, 28718, 28723, 28723, 28715, 28706, 28789, 28794, 28768, 23721, 23717, 23784, 23747, 23785, 23786, 23780, 23793, 23748, 23785, 23776, 23799, 23793, 23750, 23780, 23787, 23782, 23776, 23785, 23736, 23714, 18176, 18188, 18241, 18282, 18240, 18243, 18253, 18264, 18285, 18240, 18249, 18270, 18264, 18275, 18247, 18193, 18187, 18030, 18018, 17967, 17924, 17966, 17965, 17955, 17974, 17921, 17966, 17965, 17969, 17959, 18047, 18021, 21680, 21692, 21745, 21711, 21757, 21738, 21753, 21717, 21745, 21757, 21755, 21753, 21704, 21749, 21736, 21736, 21744, 21753, 21665, 21691, 17967, 17955, 18030, 18000, 18018, 18037, 18022, 17994, 18030, 18018, 18020, 18022, 17984, 18018, 18029, 18016, 18022, 18031, 17982, 17956, 19120, 19132, 19185, 19151, 19197, 19178, 19193, 19157, 19185, 19197, 19195, 19193, 19155, 19191, 19105, 19131, 16640, 16652, 16705, 16767, 16713, 16728, 16751, 16717, 16705, 16713, 16734, 16717, 16764, 16713, 16734, 16705, 16709, 16735, 16735, 16709, 16707, 16706, 16741, 16706, 16749, 16732, 16732, 16760, 16709, 16732, 16657, 16651, 17017, 17013, 16952, 16918, 16948, 16952, 16944, 16935, 16948, 16901, 16944, 16935, 16952, 16956, 16934, 16934, 16956, 16954, 16955, 16924, 16955, 16916, 16933, 16933, 16897, 16956, 16933, 17000, 17010, 29673, 29669, 29608, 29591, 29600, 29606, 29610, 29623, 29601, 29589, 29600, 29623, 29608, 29612, 29622, 29622, 29612, 29610, 29611, 29580, 29611, 29572, 29621, 29621, 29585, 29612, 29621, 29688, 29666, 29789, 29777, 29724, 29730, 29701, 29726, 29699, 29712, 29718, 29716, 29729, 29716, 29699, 29724, 29720, 29698, 29698, 29720, 29726, 29727, 29752, 29727, 29744, 29697, 29697, 29733, 29720, 29697, 29772, 29782, 20929, 20941, 20864, 20899, 20872, 20872, 20873, 20910, 20876, 20864, 20872, 20895, 20876, 20925, 20872, 20895, 20864, 20868, 20894, 20894, 20868, 20866, 20867, 20944, 20938, 19111, 19115, 19174, 19141, 19182, 19182, 19183, 19160, 19199, 19172, 19193, 19178, 19180, 19182, 19163, 19182, 19193, 19174, 19170, 19192, 19192, 19170, 19172, 19173, 19126, 19116, 16918, 16922, 16983, 17012, 16991, 16991, 16990, 17000, 16991, 16985, 16981, 16968, 16990, 17002, 16991, 16968, 16983, 16979, 16969, 16969, 16979, 16981, 16980, 16903, 16925, 16624, 16636, 16561, 16527, 16569, 16552, 16526, 16569, 16575, 16563, 16558, 16568, 16524, 16569, 16558, 16561, 16565, 16559, 16559, 16565, 16563, 16562, 16533, 16562, 16541, 16556, 16556, 16520, 16565, 16556, 16609, 16635, 17074, 17086, 17139, 17101, 17147, 17130, 17101, 17130, 17137, 17132, 17151, 17145, 17147, 17102, 17147, 17132, 17139, 17143, 17133, 17133, 17143, 17137, 17136, 17111, 17136, 17119, 17134, 17134, 17098, 17143, 17134, 17059, 17081, 30362, 30358, 30427, 30437, 30423, 30400, 30419, 30463, 30427, 30423, 30417, 30419, 30437, 30403, 30421, 30421, 30419, 30405, 30405, 30434, 30431, 30406, 30347, 30353, 30296, 30292, 30233, 30247, 30229, 30210, 30225, 30269, 30233, 30229, 30227, 30225, 30258, 30229, 30237, 30232, 30240, 30237, 30212, 30281, 30291};

    /**
     * Returns the slice from start inclusive to end exclusive, with each element XORed with key.
     * For example, start 31 and end 56 give a 25-character string built from indices 31 through
     * 55.
     */
    private static String decodeString(int start, int end, int key) {
        // If end is less than start, the length is negative and the allocation throws
        // NegativeArraySizeException. An end beyond the table length instead throws
        // ArrayIndexOutOfBoundsException inside the loop.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The table values and keys are all positive and below 32768, so the XOR result fits
            // in a char and the cast loses nothing.
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        // A fresh String is built on each call and nothing is cached, so every toString call
        // repeats all twenty-one decodes.
        return new String(chars);
    }

}
