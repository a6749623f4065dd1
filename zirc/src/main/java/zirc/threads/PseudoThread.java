/*
 * Base task whose run does nothing; subclasses set isFinished when done.
 */
package zirc.threads;

public abstract class PseudoThread extends Thread
{
    protected boolean isFinished;
    
    public boolean isFinished() {return isFinished;}
    
    public void run() { }
}
