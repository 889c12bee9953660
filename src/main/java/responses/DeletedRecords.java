/*
 * Carries, per table, the uids removed on the backend as lists of CattleReference entries, plus a
 * timestamp string. Every list has the same element type, so the table a uid belongs to is known
 * only from the field that holds it. Each list stays null until its setter runs, and the getters
 * hand back the stored list itself rather than a copy.
 */
package responses;

import java.util.List;

/**
 * The uids of the records deleted on the backend since the last download, per table.
 */
public class DeletedRecords {

    /**
     * Held as text; this class neither parses nor compares it.
     */
    private String timestamp;
    /**
     * Each deleted breed is carried only as a uid, as in every list below; none of the removed
     * record's other fields come with it.
     */
    private List<CattleReference> breeds;
    private List<CattleReference> cattle;
    private List<CattleReference> groups;
    private List<CattleReference> incomeCategories;
    private List<CattleReference> expenseCategories;
    private List<CattleReference> incomes;
    private List<CattleReference> expenses;
    private List<CattleReference> milk;
    private List<CattleReference> events;
    private List<CattleReference> massEvents;

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public List<CattleReference> getBreeds() {
        return breeds;
    }

    public void setBreeds(List<CattleReference> breeds) {
        this.breeds = breeds;
    }

    public List<CattleReference> getCattle() {
        return cattle;
    }

    public void setCattle(List<CattleReference> cattle) {
        this.cattle = cattle;
    }

    public List<CattleReference> getGroups() {
        return groups;
    }

    public void setGroups(List<CattleReference> groups) {
        this.groups = groups;
    }

    public List<CattleReference> getIncomeCategories() {
        return incomeCategories;
    }

    public void setIncomeCategories(List<CattleReference> incomeCategories) {
        this.incomeCategories = incomeCategories;
    }

    public List<CattleReference> getExpenseCategories() {
        return expenseCategories;
    }

    public void setExpenseCategories(List<CattleReference> expenseCategories) {
        this.expenseCategories = expenseCategories;
    }

    public List<CattleReference> getIncomes() {
        return incomes;
    }

    public void setIncomes(List<CattleReference> incomes) {
        this.incomes = incomes;
    }

    public List<CattleReference> getExpenses() {
        return expenses;
    }

    public void setExpenses(List<CattleReference> expenses) {
        this.expenses = expenses;
    }

    public List<CattleReference> getMilk() {
        return milk;
    }

    public void setMilk(List<CattleReference> milk) {
        this.milk = milk;
    }

    public List<CattleReference> getEvents() {
        return events;
    }

    public void setEvents(List<CattleReference> events) {
        this.events = events;
    }

    public List<CattleReference> getMassEvents() {
        return massEvents;
    }

    /**
     * Stores the caller's list reference as is, so later changes the caller makes to that list
     * show through getMassEvents; the other setters behave the same way.
     */
    public void setMassEvents(List<CattleReference> massEvents) {
        this.massEvents = massEvents;
    }
}
