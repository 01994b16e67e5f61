/*
 * Holds integer ids of XML resources as compile-time constants, for reading through
 * Resources.getXml or for reference by other resources.
 */
package com.ixvilin.phone.cleaner;

public final class R$xml {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$xml() {}

    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082689;

    public static final int file_paths = 2132082690;

    /**
     * network_security_config is not consecutive with the entries before it: file_paths is
     * 2132082690 and this is 2132082693.
     */
    public static final int network_security_config = 2132082693;
}
