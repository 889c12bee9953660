package responses;

/**
 * The backend's answer to login and signup: the session token and the user's uid.
 */
public class LoginResponse {

    private String token;
    private String userUid;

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
}
