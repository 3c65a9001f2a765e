/*
 * Groups an int id, an int count and a String name; of sets all three, and each has its own getter
 * but no setter.
 */
package com.zallarix.ccplayer.servicemodules.session.dto;

public class IdCountName {
    private int     id;
    private int     count;
    private String  name;

    public static IdCountName of(int id, int count, String name) {
        IdCountName output = new IdCountName();
        output.id = id;
        output.count = count;
        output.name = name;
        return output;
    }

    public int getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
