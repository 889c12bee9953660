package responses;

/**
 * The backend's answer to login and signup: the session token, the user's uid and whether the user owns the farm.
 */
public class LoginResponse {

    private String token;
    private String userUid;
    private boolean superUser;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserUid() {
        return userUid;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    public boolean isSuperUser() {
        return superUser;
    }

    public void setSuperUser(boolean superUser) {
        this.superUser = superUser;
    }
}
