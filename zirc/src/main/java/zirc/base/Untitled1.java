/*
 * Empty class that declares no members, so it has only the implicit constructor.
 */
package zirc.base;

public class Untitled1
{

}
