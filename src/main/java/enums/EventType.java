package enums;

/**
 * Event types, stored by name in events.type. The event form uses the ordinal as the spinner
 * position, so the order is fixed; toString is the label shown.
 */
public enum EventType {
    NONE("Select event type"),
    DRY_OFF("Dry off"),
    TREATED("Treated / Medicated"),
    INSEMINATED("Inseminated / Mated"),
    WEIGHED("Weighed"),
    GIVES_BIRTH("Gives birth"),
    WEANED("Weaned"),
    CASTRATED("Castrated"),
    VACCINATED("Vaccinated"),
    PREGNANT("Pregnant"),
    ABORTED_PREGNANCY("Aborted pregnancy"),
    DEWORMING("Deworming"),
    HOOF_TRIMMING("Hoof trimming"),
    OTHER("Other");

    private final String label;

    EventType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
