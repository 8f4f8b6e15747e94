/*
 * Stand-in for play-services-base's SignInCoordinator (R8 name w_2): h is the default sign-in
 * client builder, g the connection callbacks it reports to, d the scopes, f the sign-in client
 * (b() disconnects it).
 */
package n1;

import java.util.Set;

public class w_2 {
    public static q1.b_2 h;
    public u0.e_2 g;
    public Set d;
    public m1.b_2 f;
}
