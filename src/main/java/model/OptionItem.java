package model;

/**
 * An item of a searchable spinner.
 */
public class OptionItem {

    private String label;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
