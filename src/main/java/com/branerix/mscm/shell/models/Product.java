package com.branerix.mscm.shell.models;

/**
 * A product the signed-in user may use, shown as an icon on the dashboard in its sequence.
 */
public class Product {

    private int ID;
    private String name;
    private String sequence;
    private String modules;

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getModules() {
        return modules;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }
}
