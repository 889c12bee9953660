package pages;

import java.util.List;
import farm.records.ReproductionRecord;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class EventPage {

    private String timestamp;
    private boolean complete;
    private List<ReproductionRecord> events;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public List<ReproductionRecord> getEvents() {
        return events;
    }

    public void setEvents(List<ReproductionRecord> events) {
        this.events = events;
    }
}
