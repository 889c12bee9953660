package enums;

/**
 * Stored by name in cattle.gender.
 */
public enum Gender {
    MALE, FEMALE
}
