/*
 * Stand-in for a play-services-base internal that R8 left as j_2; ActionRunnable kind 16 only
 * checks it for null.
 */
package n1;

public class j_2 {
}
