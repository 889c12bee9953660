package pages;

import java.util.List;
import farm.records.MilkRecord;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class MilkPage {

    private String timestamp;
    private boolean complete;
    private List<MilkRecord> milk;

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

    public List<MilkRecord> getMilk() {
        return milk;
    }

    public void setMilk(List<MilkRecord> milk) {
        this.milk = milk;
    }
}
