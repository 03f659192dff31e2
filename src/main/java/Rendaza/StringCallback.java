/*
 * Callback that receives a single string value through accept.
 */
package Rendaza;

public interface StringCallback {

    public void accept(String value);
}
