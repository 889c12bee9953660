/*
 * Static helpers that give a new record a random UUID string as its uid and the current time, as a
 * Timestamp or as epoch milliseconds.
 */
package model;

import java.sql.Timestamp;
import java.util.UUID;

/**
 * Record ids and times for new records.
 */
public class TimeUtils {

    public static String generateUid() {
        return UUID.randomUUID().toString();
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public static long currentTimestamp() {
        return System.currentTimeMillis();
    }
}
