/*
 * A single no-argument action; CloseAction and SelectAction2 implement it.
 */
package Rendaza;

public interface Callback
{
    void run();
}
