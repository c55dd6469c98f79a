/*
 * Holds the settings a game supplies when it starts the SDK: its id and keys, a wizzoState number
 * with wizzoLevel and noticeState strings, a home page and a Facebook page, and a customer service
 * email. Each of the two pages has a URL plus one display name for each of four language suffixes.
 * The class is a plain mutable bean in which every setter stores the value as given and every
 * getter returns it, with no checks and no defaults beyond Java's own. Any field that is never set
 * reads as null, except wizzoState, which reads as 0. Nothing here checks that the required fields
 * are filled in, so callers must handle null for anything the game left out.
 */
package com.peldelia.gamelunesdk.pojo;

public class GLInitParam {


    /**
     * Stays null until setGameId is called, as does every String field in this class.
     */
    private String gameId;
    private String gameSecretKey;
    private String gamePublicKey;
    private String googlePublicKey;
    private String kochavaAppGuid;
    /**
     * Because this is a primitive, an unset state reads as 0 rather than null, which differs from
     * wizzoLevel and noticeState, both of which are strings.
     */
    private int wizzoState;
    private String wizzoLevel;
    private String noticeState;
    private String gameHomePageUrl;
    /**
     * The _ch, _zh, _ar and _en suffixes give one display name per language variant for the home
     * page link, and the Facebook fields below follow the same pattern.
     */
    private String gameHomePageName_ch;
    private String gameHomePageName_zh;
    private String gameHomePageName_ar;
    private String gameHomePageName_en;
    private String gameFacebookURL;
    private String gameFacebookName_ch;
    private String gameFacebookName_zh;
    private String gameFacebookName_ar;
    private String gameFacebookName_en;
    /**
     * Kept as a plain string, because nothing here checks the email format.
     */
    private String customerServiceEmail;



    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameSecretKey() {
        return gameSecretKey;
    }

    public void setGameSecretKey(String gameSecretKey) {
        this.gameSecretKey = gameSecretKey;
    }

    public String getGamePublicKey() {
        return gamePublicKey;
    }

    public void setGamePublicKey(String gamePublicKey) {
        this.gamePublicKey = gamePublicKey;
    }

    public String getGooglePublicKey() {
        return googlePublicKey;
    }

    public void setGooglePublicKey(String googlePublicKey) {
        this.googlePublicKey = googlePublicKey;
    }

    public String getKochavaAppGuid() {
        return kochavaAppGuid;
    }

    public void setKochavaAppGuid(String kochavaAppGuid) {
        this.kochavaAppGuid = kochavaAppGuid;
    }

    public int getWizzoState() {
        return wizzoState;
    }

    public void setWizzoState(int wizzoState) {
        this.wizzoState = wizzoState;
    }

    public String getWizzoLevel() {
        return wizzoLevel;
    }

    public void setWizzoLevel(String wizzoLevel) {
        this.wizzoLevel = wizzoLevel;
    }

    public String getNoticeState() {
        return noticeState;
    }

    public void setNoticeState(String noticeState) {
        this.noticeState = noticeState;
    }






    public String getGameHomePageUrl() {
        return gameHomePageUrl;
    }

    public void setGameHomePageUrl(String gameHomePageUrl) {
        this.gameHomePageUrl = gameHomePageUrl;
    }

    public String getGameHomePageName_ch() {
        return gameHomePageName_ch;
    }

    public void setGameHomePageName_ch(String gameHomePageName_ch) {
        this.gameHomePageName_ch = gameHomePageName_ch;
    }

    public String getGameHomePageName_zh() {
        return gameHomePageName_zh;
    }

    public void setGameHomePageName_zh(String gameHomePageName_zh) {
        this.gameHomePageName_zh = gameHomePageName_zh;
    }

    public String getGameHomePageName_ar() {
        return gameHomePageName_ar;
    }

    public void setGameHomePageName_ar(String gameHomePageName_ar) {
        this.gameHomePageName_ar = gameHomePageName_ar;
    }

    public String getGameHomePageName_en() {
        return gameHomePageName_en;
    }

    public void setGameHomePageName_en(String gameHomePageName_en) {
        this.gameHomePageName_en = gameHomePageName_en;
    }

    public String getGameFacebookURL() {
        return gameFacebookURL;
    }

    public void setGameFacebookURL(String gameFacebookURL) {
        this.gameFacebookURL = gameFacebookURL;
    }

    public String getGameFacebookName_ch() {
        return gameFacebookName_ch;
    }

    public void setGameFacebookName_ch(String gameFacebookName_ch) {
        this.gameFacebookName_ch = gameFacebookName_ch;
    }

    public String getGameFacebookName_zh() {
        return gameFacebookName_zh;
    }

    public void setGameFacebookName_zh(String gameFacebookName_zh) {
        this.gameFacebookName_zh = gameFacebookName_zh;
    }

    public String getGameFacebookName_ar() {
        return gameFacebookName_ar;
    }

    public void setGameFacebookName_ar(String gameFacebookName_ar) {
        this.gameFacebookName_ar = gameFacebookName_ar;
    }

    public String getGameFacebookName_en() {
        return gameFacebookName_en;
    }

    public void setGameFacebookName_en(String gameFacebookName_en) {
        this.gameFacebookName_en = gameFacebookName_en;
    }

    public String getCustomerServiceEmail() {
        return customerServiceEmail;
    }

    public void setCustomerServiceEmail(String customerServiceEmail) {
        this.customerServiceEmail = customerServiceEmail;
    }

    /**
     * The text form, for the log: every setting but the game's secret key. It should not be
     * relied on as a stable format.
     */
    @Override
    public String toString() {
        // Only the fields listed here are written out, so the eight per-language page names are
        // left out along with the key. A field that was never set prints as the text null.
        return "GLInitParam [gameId=" + gameId + ", gamePublicKey=" + gamePublicKey
                + ", googlePublicKey=" + googlePublicKey + ", kochavaAppGuid=" + kochavaAppGuid
                + ", wizzoState=" + wizzoState + ", wizzoLevel=" + wizzoLevel
                + ", noticeState=" + noticeState + ", gameHomePageUrl=" + gameHomePageUrl
                + ", gameFacebookURL=" + gameFacebookURL
                + ", customerServiceEmail=" + customerServiceEmail + "]";
    }
}
