/*
 * Stand-in for play-services-base's default sign-in client builder (R8 name b_2), read only as a
 * constant.
 */
package q1;

public class b_2 {
}
