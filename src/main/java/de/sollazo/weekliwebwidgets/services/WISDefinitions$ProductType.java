package de.sollazo.weekliwebwidgets.services;

/**
 * <p>Unterstützte Produkttypen</p>
 */
public enum WISDefinitions$ProductType {
    none(0),
    WISProductTypeBrochure(1), /* Flugblatt       */
    WISProductTypePublication(2); /* Publikation */


    private final int value;

    WISDefinitions$ProductType(int value)
    {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns none for any value that matches no constant, so callers never get null back.
     */
    public static WISDefinitions$ProductType fromValue(int value) {
        for (WISDefinitions$ProductType type : WISDefinitions$ProductType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return none;
    }
}
