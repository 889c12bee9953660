package app.model;

/**
 * Holds the currency amounts are shown in.
 */
public class Money {
    public static String defaultCurrencyCode;
}
