package pages;

import java.util.List;
import farm.records.Expense;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class ExpensePage {

    private String timestamp;
    private boolean complete;
    private List<Expense> expenses;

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

    public List<Expense> getExpenses() {
        return expenses;
    }

    public void setExpenses(List<Expense> expenses) {
        this.expenses = expenses;
    }
}
