/*
 * A plain bean whose ten fields each have a getter and setter that only read and write them, with
 * no checks. It holds device and install details alongside the farm's currency and breeding
 * preferences. Unset text fields are null, the flag is false and the numbers are zero.
 */
package farm.records;

/**
 * The app's settings sent to the web backend: the device's on refresh, the farm's on update.
 */
public class AppSettings {

    private String appVersion;
    private String os;
    private String fcmToken;
    /**
     * Kept as text; the class does no date parsing, so the format is whatever the caller sets.
     */
    private String firstOpenTime;
    private String subscriptionToken;
    private String currencyCode;
    private boolean enableStageTracking;
    private int gestationPeriod;
    private int heatCycle;
    /**
     * None of the three ints is range-checked, and zero is also their value when never set, so an
     * unset value cannot be told apart from an explicit zero.
     */
    private int weanMonths;

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public String getFirstOpenTime() {
        return firstOpenTime;
    }

    public void setFirstOpenTime(String firstOpenTime) {
        this.firstOpenTime = firstOpenTime;
    }

    public String getSubscriptionToken() {
        return subscriptionToken;
    }

    public void setSubscriptionToken(String subscriptionToken) {
        this.subscriptionToken = subscriptionToken;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public boolean isEnableStageTracking() {
        return enableStageTracking;
    }

    public void setEnableStageTracking(boolean enableStageTracking) {
        this.enableStageTracking = enableStageTracking;
    }

    public int getGestationPeriod() {
        return gestationPeriod;
    }

    public void setGestationPeriod(int gestationPeriod) {
        this.gestationPeriod = gestationPeriod;
    }

    public int getHeatCycle() {
        return heatCycle;
    }

    public void setHeatCycle(int heatCycle) {
        this.heatCycle = heatCycle;
    }

    public int getWeanMonths() {
        return weanMonths;
    }

    public void setWeanMonths(int weanMonths) {
        this.weanMonths = weanMonths;
    }
}
