/*
 * Groups attribute id arrays by kind, each listing its ids in ascending order, next to a shared
 * index field. Every field is public and non-final, so any code can replace it.
 */
package app.resources;

public abstract class StyleableIds {

    /**
     * 16843173 also appears in iconAttrs.
     */
    public static int[] colorAttrs = {16843173, 16843551, 16844359, 2130903085, 2130903579};
    public static int index = 0;
    public static int[] sizeAttrs = {2130903395};
    public static int[] dimenAttrs = {2130903484, 2130903485, 2130903486, 2130903487, 2130903488, 2130903489, 2130903490};
    public static int[] textAttrs = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903482, 2130903491, 2130903492, 2130903493, 2130904122};
    public static int[] layoutAttrs = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] iconAttrs = {16843173, 16844052};
}
