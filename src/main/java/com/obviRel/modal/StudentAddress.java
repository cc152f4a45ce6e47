/*
 * Jackson-mapped bean for a student's two address lines, city, pin and country, which ignores
 * unknown JSON properties. Each getter turns a null field into an empty string and stores it back,
 * so no getter ever returns null.
 */
package com.obviRel.modal;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class StudentAddress {

    private String addressOne;
    private String addressTwo;
    private String cityOne;
    private String pinOne;
    private String countryOne;

    public String getAddressOne() {
        // The empty string is written into the field itself, so later reads, including
        // serialization through getters, see "" rather than null.
        if(addressOne==null){
            addressOne="";
        }
        return addressOne;
    }

    public void setAddressOne(String addressOne) {
        this.addressOne = addressOne;
    }

    public String getAddressTwo() {
        if(addressTwo==null){
            addressTwo="";
        }
        return addressTwo;
    }

    public void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    public String getCityOne() {
        if(cityOne==null){
            cityOne="";
        }
        return cityOne;
    }

    public void setCityOne(String cityOne) {
        this.cityOne = cityOne;
    }

    public String getPinOne() {
        if(pinOne==null){
            pinOne="";
        }
        return pinOne;
    }

    public void setPinOne(String pinOne) {
        this.pinOne = pinOne;
    }

    public String getCountryOne() {
        if(countryOne==null){
            countryOne="";
        }
        return countryOne;
    }

    public void setCountryOne(String countryOne) {
        this.countryOne = countryOne;
    }

}
