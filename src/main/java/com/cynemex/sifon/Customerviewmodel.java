package com.cynemex.sifon;

/**
 * One customer row. The id is passed on to Editwod as the "id" extra; type holds the server's
 * codetype.
 */
public class Customerviewmodel {
    String id,name,category,type;
    public Customerviewmodel(String id, String name, String category, String type) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }
}
