// Stand-in for dagger.Component (renamed): marks a component with its modules and dependencies.
package in.pelravex.mobileriskmanager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Component {
    Class<?>[] modules() default {};

    Class<?>[] dependencies() default {};
}
