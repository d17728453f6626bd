package com.qualeza.latte.ec.bean;

/**
 * One area (province, city, county, street or village) picked in the address selector.
 */
public class ChooseArea {

    private int id;
    private String name;

    public ChooseArea() {
    }

    public ChooseArea(int id, String name) {
        this.id = id;
        this.name = name;
    }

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
}
