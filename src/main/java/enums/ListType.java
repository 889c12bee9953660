package enums;

/**
 * Which list a filter spinner shows (CattleUtils.fillFilterSpinner).
 */
public enum ListType {
    BREEDS, GROUPS, CATEGORIES
}
