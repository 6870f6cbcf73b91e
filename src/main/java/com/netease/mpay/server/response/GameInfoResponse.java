/*
 * A reply of the account server (GameInfoResponse): the fields that its request's parser fills
 * and the screens read.
 */
package com.netease.mpay.server.response;

import java.util.ArrayList;

import org.json.JSONArray;

public class GameInfoResponse {
    public long bodyNumber;
    public ArrayList<String> primaryNames;
    public ArrayList<String> secondaryNames;
    public String bodyText;
    public long secondBodyNumber;
    public String gameName;
    public String optionalBodyText;
    public boolean bodySwitchOn;
    public String firstExtraText;
    public String secondExtraText;
    public String thirdExtraText;
    public boolean firstBodyFlag;
    public boolean secondBodyFlag;
    public boolean textFeatureEnabled;
    public String textFeatureMainText;
    public String textFeatureSecondText;
    public String textFeatureThirdText;
    public String textFeatureFourthText;
    public boolean numberFeatureEnabled;
    public long numberFeatureValue;
    public boolean plainFeatureEnabled;
    public int settingsFirstInt;
    public int settingsSecondInt;
    public boolean settingsFirstSwitch;
    public boolean settingsSecondSwitch;
    public boolean settingsFlag;
    public String settingsText;
    public boolean settingsThirdSwitch;
    public boolean labelFeatureEnabled;
    public String labelFeatureText;
    public boolean entryFeatureEnabled;
    public ArrayList<Entry> entries;
    public boolean requiredTextFeatureEnabled;
    public String requiredTextFeatureText;
    public boolean toggleFirstOn;
    public boolean toggleSecondOn;
    public int toggleNumber;
    public boolean scheduleEnabled;
    public int scheduleCount;
    public long scheduleShortSpan;
    public long scheduleLongSpan;
    public long featureNumber;
    public boolean optionalTextFeatureFlag;
    public String optionalTextFeatureSecondText;
    public String optionalTextFeatureThirdText;
    public boolean optionsEnabled;
    public boolean optionsDefaultOn;
    public int optionsCount;
    public int optionsFirstInt;
    public int optionsSecondInt;
    public boolean optionsLastFlag;
    public boolean standaloneSwitch;
    public int standaloneNumber;
    public boolean listFeatureFlag;
    public JSONArray listFeatureFirstArray;
    public JSONArray listFeatureSecondArray;
    public boolean lastFeatureFlag;
    public boolean outerFlag;
    public boolean sideFlag;
    public String sideText;
    public boolean optionalFeatureEnabled;
    public long optionalFeatureNumber;
    public int optionalFeatureCount;

    // One entry of the reply's entry list: its two texts.
    public static class Entry {
        public String firstText;
        public String secondText;
    }
}
