/*
 * Declares an empty public class with no fields or methods.
 */
package queq.canival.selfservice.helper.constance;

public class Key {

}
