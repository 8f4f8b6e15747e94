/*
 * Stand-in for Play Core app-update's internal generated DI component: its module and providers.
 */
package components;

public final class AppComponent {
    public AppComponent self;
    public Object module;
    public Object apiFactoryProvider;
    public Object repositoryProvider;
    public Object serviceProvider;
    public Object helperProvider;
    public Object setupProvider;
}
