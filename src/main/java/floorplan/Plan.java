/*
 * Holds one plan's name, date and address as public fields with matching getters and setters.
 * PlanDatabase copies every field into a row of the plans table and back, where id is that row's
 * autoincrement key.
 */
package floorplan;

import java.util.Date;

public class Plan {
    public int id;
    public String name;
    /**
     * Saved as text in the pattern yyyy-MM-dd HH:mm:ss, so anything finer than a second is lost on
     * a save and reload.
     */
    public Date date;
    public String country;
    public String state;
    public String city;
    public String street;
    public String zip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }
}
