package model;

/**
 * Namespaces of the commodities table.
 */
public class Namespaces {
    public enum Namespace {ISO4217}
}
