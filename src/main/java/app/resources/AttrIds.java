/*
 * Holds one attribute id in a public static field.
 */
package app.resources;

public abstract class AttrIds {

    public static int themeAttr = 2130903387;
}
