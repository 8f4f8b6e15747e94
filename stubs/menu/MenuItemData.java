/*
 * Stand-in for appcompat's MenuItemImpl, the hovered item of a cascading menu.
 */
package menu;

public class MenuItemData {
}
