// Stand-in for Realm's @PrimaryKey (io.realm cannot run on a JVM): marks the unique key field of a
// model class; the stand-in store reads it by reflection, so it is kept at run time.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
