/*
 * Holds a phone number split into country code, area code and number; it is valid only when all
 * three are non-null.
 */
package hr.taltevio.data.data_types;

import hr.taltevio.data.core.DataType;

public class PhoneNumber extends DataType {

    private String areaCode;
    private String countryCode;
    private String number;

    @Override
    public boolean isValid() {
        return (countryCode != null && areaCode != null && number != null);
    }
    
}
