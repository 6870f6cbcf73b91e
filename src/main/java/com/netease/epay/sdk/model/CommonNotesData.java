/*
 * The common notes the server gives at registration: service phone and pages, the app download
 * and report addresses, the agreements and the defaults of the agreement box and the OCR switch.
 */
package com.netease.epay.sdk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonNotesData {
    @SerializedName("serviceMobile")
    public String serviceMobile;
    @SerializedName("defaultChooseSignAgreement")
    public boolean defaultChooseSignAgreement;
    @SerializedName("helpMainUrl")
    public String helpMainUrl;
    @SerializedName("generalAgreementInfos")
    public List<Object> generalAgreementInfos;
    @SerializedName("sentryURL")
    public String sentryURL;
    @SerializedName("onlineCustomerServiceUrl")
    public String onlineCustomerServiceUrl;
    @SerializedName("appDownloadUrl")
    public String appDownloadUrl;
    @SerializedName("isOpenSTOcr")
    public boolean isOpenSTOcr;
}
