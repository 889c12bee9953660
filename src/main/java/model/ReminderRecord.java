/*
 * Mutable model of one reminder: ten fields with plain accessors and no defaults, so every String
 * starts null and nextFireTime starts at 0. Nothing here schedules anything or derives one field
 * from another.
 */
package model;

/**
 * A row of the reminders table.
 */
public class ReminderRecord {

    private String uid;
    /**
     * date and time are separate Strings, neither combined nor parsed here.
     */
    private String date;
    private String title;
    private String message;
    private String time;
    /**
     * repeat, repeatNo and repeatType are all Strings, repeatNo included, so a repeat count is
     * stored as text and has to be parsed by whatever uses it.
     */
    private String repeat;
    private String repeatNo;
    private String repeatType;
    /**
     * active is a String, not a boolean, so its meaning rests on the text stored.
     */
    private String active;
    /**
     * A primitive long whose unit is not fixed by this class; it reads 0 when never set.
     */
    private long nextFireTime;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getRepeatNo() {
        return repeatNo;
    }

    public void setRepeatNo(String repeatNo) {
        this.repeatNo = repeatNo;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public long getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(long nextFireTime) {
        this.nextFireTime = nextFireTime;
    }
}
