package pages;

import java.util.List;
import farm.records.Contact;

/**
 * One page of a download: records changed after the timestamp asked for; complete is false while more pages follow.
 */
public class IncomeCategoryPage {

    private String timestamp;
    private boolean complete;
    private List<Contact> incomeCategories;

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

    public List<Contact> getIncomeCategories() {
        return incomeCategories;
    }

    public void setIncomeCategories(List<Contact> incomeCategories) {
        this.incomeCategories = incomeCategories;
    }
}
