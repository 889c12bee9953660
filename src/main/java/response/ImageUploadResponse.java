package response;

/**
 * The backend's answer to a picture upload: the picture's path on the backend.
 */
public class ImageUploadResponse {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
