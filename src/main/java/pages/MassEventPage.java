package pages;

import java.util.List;
import farm.records.VaccinationRecord;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class MassEventPage {

    private String timestamp;
    private boolean complete;
    private List<VaccinationRecord> massEvents;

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

    public List<VaccinationRecord> getMassEvents() {
        return massEvents;
    }

    public void setMassEvents(List<VaccinationRecord> massEvents) {
        this.massEvents = massEvents;
    }
}
