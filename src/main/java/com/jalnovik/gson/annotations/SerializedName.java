package com.jalnovik.gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
* Classes from different versions of an application can evolve and change over time and hence the
* JSON element name might differ from the class member name. For example, consider the scenario
* where you want to release version 2 of an application and change a className called
* "termsOfService" to "exampleTermsOfService." Now, if you just change the member name in your new
* version, then you will break existing users of your application who update (if they stored their
* data in some persistent state such as a database).
*
* <p>You need to support old clients and new clients in such cases. The {@code SerializedName}
* annotation helps with this scenario. You can annotate this new member {@code
* exampleTermsOfService} with {@code @SerializedName("termsOfService") } so that old and new
* clients all parse the JSON correctly when serializing and deserializing.</p>
*/
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerializedName {

    /**
     * The field name that this version will provide in its JSON output.
     */
    String value();
}
