/*
 * Abstract popup base that extends Config and declares nothing of its own.
 */
package Rendaza;

public abstract class PopupBase extends Config {
}
