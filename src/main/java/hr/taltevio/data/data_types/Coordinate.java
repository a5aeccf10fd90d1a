/*
 * Holds a longitude and latitude as strings; it is valid only when both are set.
 */
package hr.taltevio.data.data_types;

import hr.taltevio.data.core.DataType;

public class Coordinate extends DataType {

    public String longitude;
    public String latitude;

    @Override
    public boolean isValid() {
        return (longitude != null && latitude != null);
    }
}
