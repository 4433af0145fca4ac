/*
 * One address of the customer as the address services send and take it. The company flag is read
 * both as isCompanyActive and as companyActive. copy gives a separate instance for editing.
 */
package com.velvania.shopper.model.data;

import java.io.Serializable;

/**
 * Plain mutable holder: every field starts at null except alsoInvoice, which starts at 0, and
 * nothing here validates or links the fields, so callers fill and read them as a set.
 */
public class AddressModel implements Serializable, Cloneable {
    private String id;
    private String title;
    private String fullName;
    private String identityNumber;
    /**
     * A String flag rather than a boolean. Two getter/setter pairs, getIsCompanyActive and
     * getCompanyActive, both read and write this one field.
     */
    private String isCompanyActive;
    private String company;
    private String taxOffice;
    private String taxNumber;
    private String hasEInvoice;
    private String nationality;
    /**
     * The only primitive field, so it reads 0 rather than null until it is set.
     */
    private int alsoInvoice;
    /**
     * Each region level from country down to district is kept twice, as a display name and a code.
     * Each setter changes only one of the pair, so an edit of a level should set both.
     */
    private String country;
    private String countryCode;
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String town;
    private String townCode;
    private String district;
    private String districtCode;
    private String address;
    private String postCode;
    private String mobilePhone;
    private String homePhone;
    private String locationId;
    private String locationName;
    /**
     * Boxed, so null until set. Unboxing a null into a primitive boolean throws
     * NullPointerException, so callers test for null first.
     */
    private Boolean isInvoiceAddress;
    private Boolean isDeliveryAddress;

    /**
     * Accessors store and return values as given, with no trimming, checks or defaults, so a null
     * or empty string passes straight through.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getFullName() { return fullName; }
    public void setFullName(String fullName) { this.fullName = fullName; }

    public String getIdentityNumber() { return identityNumber; }
    public void setIdentityNumber(String identityNumber) { this.identityNumber = identityNumber; }

    public String getIsCompanyActive() { return isCompanyActive; }
    public void setIsCompanyActive(String isCompanyActive) { this.isCompanyActive = isCompanyActive; }

    public String getCompany() { return company; }
    public void setCompany(String company) { this.company = company; }

    public String getTaxOffice() { return taxOffice; }
    public void setTaxOffice(String taxOffice) { this.taxOffice = taxOffice; }

    public String getTaxNumber() { return taxNumber; }
    public void setTaxNumber(String taxNumber) { this.taxNumber = taxNumber; }

    public String getHasEInvoice() { return hasEInvoice; }
    public void setHasEInvoice(String hasEInvoice) { this.hasEInvoice = hasEInvoice; }

    public String getNationality() { return nationality; }
    public void setNationality(String nationality) { this.nationality = nationality; }

    public int getAlsoInvoice() { return alsoInvoice; }
    public void setAlsoInvoice(int alsoInvoice) { this.alsoInvoice = alsoInvoice; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getCountryCode() { return countryCode; }
    public void setCountryCode(String countryCode) { this.countryCode = countryCode; }

    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }

    public String getProvinceCode() { return provinceCode; }
    public void setProvinceCode(String provinceCode) { this.provinceCode = provinceCode; }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }

    public String getCityCode() { return cityCode; }
    public void setCityCode(String cityCode) { this.cityCode = cityCode; }

    public String getTown() { return town; }
    public void setTown(String town) { this.town = town; }

    public String getTownCode() { return townCode; }
    public void setTownCode(String townCode) { this.townCode = townCode; }

    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }

    public String getDistrictCode() { return districtCode; }
    public void setDistrictCode(String districtCode) { this.districtCode = districtCode; }

    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }

    public String getPostCode() { return postCode; }
    public void setPostCode(String postCode) { this.postCode = postCode; }

    public String getMobilePhone() { return mobilePhone; }
    public void setMobilePhone(String mobilePhone) { this.mobilePhone = mobilePhone; }

    public String getHomePhone() { return homePhone; }
    public void setHomePhone(String homePhone) { this.homePhone = homePhone; }

    public String getLocationId() { return locationId; }
    public void setLocationId(String locationId) { this.locationId = locationId; }

    public String getLocationName() { return locationName; }
    public void setLocationName(String locationName) { this.locationName = locationName; }

    public Boolean getIsInvoiceAddress() { return isInvoiceAddress; }
    public void setIsInvoiceAddress(Boolean isInvoiceAddress) { this.isInvoiceAddress = isInvoiceAddress; }

    public Boolean getIsDeliveryAddress() { return isDeliveryAddress; }
    public void setIsDeliveryAddress(Boolean isDeliveryAddress) { this.isDeliveryAddress = isDeliveryAddress; }

    /**
     * A second name for isCompanyActive. This pair and getIsCompanyActive/setIsCompanyActive share
     * one field, so whichever setter runs last decides the value both getters return.
     */
    public String getCompanyActive() { return isCompanyActive; }
    public void setCompanyActive(String companyActive) { this.isCompanyActive = companyActive; }

    /**
     * Field-by-field copy through Object.clone. Every field is a String, an int or a Boolean, none
     * of which can be changed in place, so setters on the copy leave the original untouched and
     * the other way round.
     */
    public AddressModel copy() {
        try {
            return (AddressModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable, since the class implements Cloneable and Object.clone throws
            // CloneNotSupportedException only for classes that do not. The AssertionError wraps it
            // so that copy need not declare the checked exception.
            throw new AssertionError(e);
        }
    }
}
