/*
 * Holds one tip as four strings (uid, title, message and date), each null until set; unlike the
 * income models, it generates no uid on creation.
 */
package models;

/**
 * A note, as stored in the tips table.
 */
public class Tip {

    private String uid;
    private String title;
    private String message;
    /**
     * The date is kept as text; nothing here parses it or checks its format.
     */
    private String date;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
