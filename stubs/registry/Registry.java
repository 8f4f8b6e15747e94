/*
 * Stand-in for Jackson's JavaType as CompatHelper's external-type-handler role holds it; only its
 * type is used.
 */
package registry;

public class Registry {
}
