/*
 * Names the column a field of a DataSupport row is stored in.
 */
package com.netease.epay.sdk.base.db.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnField {
    String value();
}
