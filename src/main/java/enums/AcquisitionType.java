package enums;

/**
 * How an animal came to the farm, stored by name in cattle.add_case; OTHER stands for any typed
 * source.
 */
public enum AcquisitionType {
    BORN, PURCHASED, OTHER
}
