/*
 * The settings of the agreement documents that the game gives: descriptor URL, game id, issuer and
 * game name (filled into the texts), and the optional "I agree" line under the buttons.
 */
package com.netease.ntunisdk.external.protocol.data;

public class ProtocolProp {
    private String url;
    private String gameId;
    private String issuer;
    private String gameName;
    /** "1" shows the agree line. */
    private String showAgreeLineFlag;
    private String agreeLineText;

    public ProtocolProp(String url, String gameId, String issuer, String gameName) {
        this.url = url;
        this.gameId = gameId;
        this.issuer = issuer;
        this.gameName = gameName;
    }

    public String getUrl() {
        return url;
    }

    public String getGameId() {
        return gameId;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getGameName() {
        return gameName;
    }

    public String getShowAgreeLineFlag() {
        return showAgreeLineFlag;
    }

    public String getAgreeLineText() {
        return agreeLineText;
    }

    public void setAgreeLine(String flag, String text) {
        showAgreeLineFlag = flag;
        agreeLineText = text;
    }
}
