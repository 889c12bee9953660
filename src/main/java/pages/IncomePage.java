package pages;

import java.util.List;
import farm.records.MilkIncome;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class IncomePage {

    private String timestamp;
    private boolean complete;
    private List<MilkIncome> incomes;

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

    public List<MilkIncome> getIncomes() {
        return incomes;
    }

    public void setIncomes(List<MilkIncome> incomes) {
        this.incomes = incomes;
    }
}
