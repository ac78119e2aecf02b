/*
 * Links each product type to its numeric code; the codes are fixed by the constructor arguments,
 * not by declaration order.
 */
package de.sollazo.weekliwebwidgets.services;

/**
 * Definitions shared by the widget services.
 */
public class WISDefinitions {

    /**
     * <p>Unterstützte Produkttypen</p>
     */
    public enum ProductType {
        none(0),
        WISProductTypeBrochure(1), /* Flugblatt       */
        WISProductTypePublication(2); /* Publikation */


        private final int value;

        ProductType(int value)
        {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Checks every constant in turn and returns none for any code that matches none of them,
         * so it never returns null.
         */
        public static ProductType fromValue(int value) {
            for (ProductType type : ProductType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return none;
        }
    }
}
