/*
 * Holds integer ids of the launcher icon resources as compile-time constants, for lookups such as
 * Resources.getDrawable.
 */
package com.ixvilin.phone.cleaner;

public final class R$mipmap {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$mipmap() {}

    public static final int ic_launcher = 2131689472;

    /**
     * The drawable table has a field of the same name with a different value, so the class used to
     * read the id decides which resource it refers to.
     */
    public static final int ic_launcher_foreground = 2131689473;

    public static final int ic_launcher_round = 2131689474;
}
