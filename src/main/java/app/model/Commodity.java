/*
 * A mutable holder of a currency's mnemonic and full name; defaultCommodity is one static slot
 * shared by all code, and it stays null until something assigns it.
 */
package app.model;

/**
 * A currency of the commodities table.
 */
public class Commodity {

    public static Commodity defaultCommodity;

    private String mnemonic;
    private String fullname;

    public String getMnemonic() {
        return mnemonic;
    }

    public void setMnemonic(String mnemonic) {
        this.mnemonic = mnemonic;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }
}
