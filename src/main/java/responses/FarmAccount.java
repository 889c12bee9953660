/*
 * Holds the farm account from the web backend in three groups. The user group has name, email,
 * avatar, role, permissions and status. The farm's settings have name, contact, country, default
 * currency, three whole-number breeding settings and a stage-tracking flag. The subscription has a
 * status string and a web flag. Every field is a plain value behind a getter and setter, and
 * nothing is checked, derived or kept consistent between fields.
 */
package responses;

/**
 * The farm account the web backend holds: the user, the farm's settings and its subscription.
 */
public class FarmAccount {

    private String userName;
    private String userEmail;
    private String userAvatar;
    private String userRole;
    /**
     * Permissions come as one string; this class does not split or interpret it.
     */
    private String userPermissions;
    private String userStatus;
    private String farmName;
    private String farmContact;
    private String farmCountry;
    private String defaultCurrency;
    /**
     * The breeding settings are ints, so an unset one reads as 0, not null, and a caller cannot
     * tell a missing value from a real 0.
     */
    private int gestationPeriod;
    private int heatCycle;
    private int weanAge;
    /**
     * Booleans default to false, so stage tracking and the web subscription read as off until a
     * setter says otherwise.
     */
    private boolean enableStageTracking;
    /**
     * Stored apart from subscriptionWebActive; neither field is derived from the other.
     */
    private String subscriptionStatus;
    private boolean subscriptionWebActive;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserPermissions() {
        return userPermissions;
    }

    public void setUserPermissions(String userPermissions) {
        this.userPermissions = userPermissions;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public String getFarmName() {
        return farmName;
    }

    public void setFarmName(String farmName) {
        this.farmName = farmName;
    }

    public String getFarmContact() {
        return farmContact;
    }

    public void setFarmContact(String farmContact) {
        this.farmContact = farmContact;
    }

    public String getFarmCountry() {
        return farmCountry;
    }

    public void setFarmCountry(String farmCountry) {
        this.farmCountry = farmCountry;
    }

    public String getDefaultCurrency() {
        return defaultCurrency;
    }

    public void setDefaultCurrency(String defaultCurrency) {
        this.defaultCurrency = defaultCurrency;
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

    public int getWeanAge() {
        return weanAge;
    }

    public void setWeanAge(int weanAge) {
        this.weanAge = weanAge;
    }

    public boolean isEnableStageTracking() {
        return enableStageTracking;
    }

    public void setEnableStageTracking(boolean enableStageTracking) {
        this.enableStageTracking = enableStageTracking;
    }

    public String getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(String subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    /**
     * Uses the is-prefix getter form for a boolean field, as isEnableStageTracking does.
     */
    public boolean isSubscriptionWebActive() {
        return subscriptionWebActive;
    }

    public void setSubscriptionWebActive(boolean subscriptionWebActive) {
        this.subscriptionWebActive = subscriptionWebActive;
    }
}
