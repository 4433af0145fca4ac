/*
 * The address form's fields, each with the fieldName that the address field settings use for it.
 * A Java getter, so Kotlin callers can read it both as addressFieldName and getAddressFieldName().
 */
package com.velvania.shopper.model.enum_;

public enum AddressFieldType {
    Title("title"),
    FullName("fullName"),
    IdentityNumber("identityNumber"),
    Company("company"),
    TaxOffice("taxOffice"),
    TaxNumber("taxNumber"),
    Address("address"),
    PostCode("postCode"),
    Country("country"),
    Province("province"),
    City("city"),
    Town("town"),
    District("district"),
    Nationality("nationality"),
    HasEInvoice("hasEInvoice"),
    MobilePhone("mobilePhone"),
    HomePhone("homePhone"),
    IsCompanyActive("isCompanyActive");

    private final String addressFieldName;

    AddressFieldType(String addressFieldName) {
        this.addressFieldName = addressFieldName;
    }

    public String getAddressFieldName() {
        return addressFieldName;
    }
}
