package app.device;

import java.util.UUID;

/**
 * Returns a new random (version 4) UUID string on each call.
 */
public class UuidGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
