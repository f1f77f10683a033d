/*
 * Holds one phone number string for PhoneNumberAdapter, empty until setNumber runs.
 */
package com.dradetro.eononproai.adapters;

public class PhoneNumber {
    private String number = "";

    public String getNumber(){
        return number;
    }

    public void setNumber(String number){
        this.number = number;
    }
}
