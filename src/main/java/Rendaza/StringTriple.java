/*
 * Three public string fields grouped, with no methods.
 */
package Rendaza;

public final class StringTriple
{
    public String title;

    public String subtitle;

    public String footer;
}
