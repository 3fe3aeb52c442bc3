// Stand-in for com.google.gson.annotations.Expose (renamed); a marker, as no caller asks Gson to keep only exposed fields.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface p02 {}
