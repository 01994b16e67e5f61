/*
 * Holds integer ids of color resources as compile-time constants. The values are ids to be
 * resolved through Android's Resources or ContextCompat color lookups, not packed ARGB colors
 * themselves.
 */
package com.ixvilin.phone.cleaner;

public final class R$color {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$color() {}

    /**
     * Each field is a static final int with a constant initializer, so javac copies the value into
     * any class that reads it. A changed value reaches those callers only when they are
     * recompiled.
     */
    public static final int black = 2131099746;

    public static final int ic_launcher_background = 2131099799;

    public static final int mainColor = 2131099800;

    public static final int onBackground = 2131099900;

    public static final int onSecondary = 2131099901;

    public static final int primary = 2131099902;

    public static final int purple_200 = 2131099911;

    public static final int purple_500 = 2131099912;

    public static final int purple_700 = 2131099913;

    public static final int teal_200 = 2131099926;

    public static final int teal_700 = 2131099927;

    public static final int white = 2131099992;
}
