package F_An;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an api method as an HTTP GET (see app.net.ApiBuilder). */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface F_fE_2 {
}
