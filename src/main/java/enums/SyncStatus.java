package enums;

/**
 * Sync state stored by name in each table's sync_status column. UPDATED marks a synced record
 * edited since, which the next sync uploads again.
 */
public enum SyncStatus {
    SYNCED, NOT_SYNCED, UPDATED
}
