package pages;

import java.util.List;
import farm.records.UserAccount;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class ExpenseCategoryPage {

    private String timestamp;
    private boolean complete;
    private List<UserAccount> expenseCategories;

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

    public List<UserAccount> getExpenseCategories() {
        return expenseCategories;
    }

    public void setExpenseCategories(List<UserAccount> expenseCategories) {
        this.expenseCategories = expenseCategories;
    }
}
