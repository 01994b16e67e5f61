/*
 * Holds integer ids of style and theme resources as compile-time constants, for Activity.setTheme,
 * dialog constructors and similar calls that take a style id.
 */
package com.ixvilin.phone.cleaner;

public final class R$style {
    /**
     * The private constructor keeps this constant holder from being instantiated.
     */
    private R$style() {}

    public static final int ADTheme = 2131951616;

    public static final int DialogStyle = 2131951852;

    public static final int FlutterEngineTheme = 2131951856;

    public static final int HideZStyle = 2131951857;

    /**
     * Theme_Fast holds the highest value here. An underscore in a field name stands in place of
     * the dot of the matching resource name, since dots are not allowed in Java identifiers.
     */
    public static final int Theme_Fast = 2131952005;
}
