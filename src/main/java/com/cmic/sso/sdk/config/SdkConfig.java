/*
 * Holds one set of SDK settings: four text values, six boolean switches, a retry count and a mode.
 * Code outside the package can only read them, because instances come only from the nested
 * builder. Its setters write straight into the single object that build() hands out. copy() and
 * clone() give a field-by-field duplicate. The four text defaults are produced at construction by
 * XORing fixed slices of the static table.
 */
package com.cmic.sso.sdk.config;

/**
 * sdk 支持的配置项
 */


public class SdkConfig implements Cloneable {
    /**
     * Delegates to copy(), so both entry points return the same shallow duplicate. Every field is
     * a primitive or a String, so the duplicate shares no mutable state with the original.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    public boolean isAuthEnabled() {
        return authEnabled;
    }

    public boolean isDataEnabled() {
        return dataEnabled;
    }

    public boolean isWifiEnabled() {
        return wifiEnabled;
    }

    public boolean isMobileEnabled() {
        return mobileEnabled;
    }

    public int getMaxRetries() {
        return maxRetries;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Relies on Object.clone, which succeeds here because the class implements Cloneable.
     */
    public SdkConfig copy() throws CloneNotSupportedException {
        return (SdkConfig) super.clone();
    }

    /**
     * 禁止外部构建
     */
    private SdkConfig() {
    }
    /**
     * These initial values (all switches false, 3 retries, mode 1) are exactly what a builder with
     * no setter calls produces, which is how the default configuration gets its values.
     */
    private boolean wifiFlag = false;
    private boolean cellularFlag = false;
    private boolean authEnabled = false;

    private boolean dataEnabled = false;
    private boolean wifiEnabled = false;
    private boolean mobileEnabled = false;
    private int maxRetries = 3;

    private int mode = 1;

    public boolean isWifiFlag() {
        return wifiFlag;
    }


    public boolean isCellularFlag() {
        return cellularFlag;
    }

    /**
     * Instance initializers can call decryptString because the static table is set up during class
     * initialization, before any instance exists. Each call takes its own consecutive slice; for
     * example (36, 58) yields a 22-character string.
     */
    private String thirdValue = decryptString(36, 58, 4707);

    public String getThirdValue() {
        return thirdValue;
    }

    private String fourthValue = decryptString(58, 82, 7840);

    public String getFourthValue() {
        return fourthValue;
    }

    private String firstValue = decryptString(0, 18, 1148);

    public String getFirstValue() {
        return firstValue;
    }

    private String secondValue = decryptString(18, 36, 5711);

    public String getSecondValue() {
        return secondValue;
    }

    // 以下为 Builder 类
    public static class SdkConfigBuilder {
        /**
         * The builder owns exactly one instance. Calling build() twice returns the same object,
         * and a setter used after build() changes a config already handed out.
         */
        private final SdkConfig config;

        public SdkConfigBuilder() {
            config = new SdkConfig();
        }


        /**
         * The setters are package-private, so only code in this package can change values; each
         * returns this so calls can be chained.
         */
        SdkConfigBuilder setFirstValue(String firstValue) {
            config.firstValue = firstValue;
            return this;
        }

        SdkConfigBuilder setSecondValue(String secondValue) {
            config.secondValue = secondValue;
            return this;
        }

        SdkConfigBuilder setThirdValue(String thirdValue) {
            config.thirdValue = thirdValue;
            return this;
        }

        SdkConfigBuilder setFourthValue(String fourthValue) {
            config.fourthValue = fourthValue;
            return this;
        }

        SdkConfigBuilder setWifiEnabled(boolean wifiEnabled) {
            config.wifiEnabled = wifiEnabled;
            return this;
        }

        SdkConfigBuilder setMobileEnabled(boolean mobileEnabled) {
            config.mobileEnabled = mobileEnabled;
            return this;
        }

        SdkConfigBuilder setWifiFlag(boolean wifiFlag) {
            config.wifiFlag = wifiFlag;
            return this;
        }

        SdkConfigBuilder setCellularFlag(boolean cellularFlag) {
            config.cellularFlag = cellularFlag;
            return this;
        }

        SdkConfigBuilder setAuthEnabled(boolean authEnabled) {
            config.authEnabled = authEnabled;
            return this;
        }

        SdkConfigBuilder setDataEnabled(boolean dataEnabled) {
            config.dataEnabled = dataEnabled;
            return this;
        }

        SdkConfigBuilder setMaxRetries(int maxRetries) {
            config.maxRetries = maxRetries;
            return this;
        }

        SdkConfigBuilder setMode(int mode) {
            config.mode = mode;
            return this;
        }


        public SdkConfig build() {
            return config;
        }
    }
    private static short[] encryptedStrings = {1038, 1055, 1039, 1106, 1055, 1041, 1036, 1053, 1039, 1039, 1036, 1043,
            1038, 1032, 1106, 1055, 1043, 1041, 5693, 5676, 5692, 5729, 5676, 5666, 5695, 5678, 5692, 5692, 5695, 5664,
            5693, 5691, 5729, 5676, 5664, 5666, 4608, 4620, 4621, 4613, 4618, 4612, 4689, 4685, 4608, 4622, 4627, 4610,
            4624, 4624, 4627, 4620, 4625, 4631, 4685, 4608, 4620, 4622, 7884, 7887, 7879, 7826, 7822, 7875, 7885, 7888,
            7873, 7891, 7891, 7888, 7887, 7890, 7892, 7822, 7875, 7887, 7885, 7834, 7833, 7828, 7828, 7827};
    /**
     * Builds the string for the half-open range [start, end), XORing each table entry with key and
     * narrowing it to a char. The length is end - start, so start equal to end yields an empty
     * string, and indices past the table throw ArrayIndexOutOfBoundsException.
     */
    private String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
