package responses;

/**
 * The backend's answer to deleting an animal; its body carries nothing the app reads.
 */
public class CattleResponse {
}
