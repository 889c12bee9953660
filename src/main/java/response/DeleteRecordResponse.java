package response;

/**
 * The backend's answer to deleting a milk record; its body carries nothing the app reads.
 */
public class DeleteRecordResponse {
}
