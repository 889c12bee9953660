package pages;

import java.util.List;
import farm.records.Cattle;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class CattlePage {

    private String timestamp;
    private boolean complete;
    private List<Cattle> cattle;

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

    public List<Cattle> getCattle() {
        return cattle;
    }

    public void setCattle(List<Cattle> cattle) {
        this.cattle = cattle;
    }
}
