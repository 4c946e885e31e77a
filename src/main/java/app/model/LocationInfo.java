/*
 * Mutable holder for a place; both coordinates start at -1 until update sets all four fields in
 * one call.
 */
package app.model;

public class LocationInfo {
    public String address;
    public String name;
    public double latitude = -1;
    public double longitude = -1;


    public void update(double latitude, double longitude, String name, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
    }
}
