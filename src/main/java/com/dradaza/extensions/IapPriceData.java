/*
 * Holder for one product's parsed price fields, all kept as strings.
 */
package com.dradaza.extensions;

public class IapPriceData {
    public String ProductID;
    public String Price;
    public String LocalizedPrice;
    public String CurrencyType;
}
