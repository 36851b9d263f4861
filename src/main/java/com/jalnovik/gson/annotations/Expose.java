package com.jalnovik.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* This annotation can be used to indicate if a field needs to be either serialized or deserialized.
* <p>Here is an example of how this class could be used:</p>
*
* <pre>
* public class SomeExampleClass {
*   &#64;Expose(serialize = true, deserialize = false)
*   private String version;
*
*   private boolean emailAddress;
*
*   &#64;Expose(serialize = false, deserialize = false)
*   private String color;
* }
* </pre>
* In this example the {@code version} field will be serialized, but not deserialized;
* {@code emailAddress} field will be both serialized and deserialized (this is default behavior);
* and {@code color} field will be ignored for both serialization and deserialization.
*/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Expose {
  /**
   * If {@code true}, indicates that the field should be serialized; otherwise the field should be
   * ignored for serialization.
   */
  boolean serialize() default true;

  /**
   * If {@code true}, indicates that the field should be deserialized; otherwise the field should be
   * ignored for deserialization.
   */
  boolean deserialize() default true;
}
