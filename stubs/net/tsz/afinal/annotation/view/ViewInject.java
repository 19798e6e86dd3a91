// Stand-in for the afinal library's view annotation (not served by any registry): the annotation
// only; com.fenriza.IntrusionActivity reads it when the screen sets its content view.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {

	/** Id of the view put into the field. */
	int id();

	/** Name of a public method (View) bound as the view's click listener. */
	String click() default "";

	/** Name of a public method (AdapterView<?>, View, int, long) bound as the item click listener. */
	String itemClick() default "";
}
