/*
 * Read-only code and name pair. The name field is spelled with a capital, as Name.
 */
package com.garneno.app.models;

public final class City {


    String code;
    String Name;

    public String getName() {
        return Name;
    }

    public String getCode() {
        return code;
    }
}
