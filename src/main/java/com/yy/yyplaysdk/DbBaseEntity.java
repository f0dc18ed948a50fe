package com.yy.yyplaysdk;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the database rows. A row's columns are its public instance fields, under their names.
 */
public class DbBaseEntity {

    /** Sets the column called name. */
    public void setValue(String name, Object value) {
        try {
            getClass().getField(name).set(this, value);
        } catch (Exception e) {
            throw new IllegalArgumentException("no column " + name + " in " + getClass().getName(), e);
        }
    }

    /** The columns of rows of type. */
    public static List<Field> columns(Class<? extends DbBaseEntity> type) {
        List<Field> columns = new ArrayList<Field>();
        for (Field field : type.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                columns.add(field);
            }
        }
        return columns;
    }
}
