/*
 * Small working replacement of the LiteOrm library, written for this project (stubs/liteorm).
 * It is not the real library: it holds only the members the app calls.
 */
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the key field of an entity. With AUTO_INCREMENT, a key of 0 is left to SQLite on insert
 * and the assigned row id is written back into the field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {

    AssignType value();

    enum AssignType {
        AUTO_INCREMENT
    }
}
