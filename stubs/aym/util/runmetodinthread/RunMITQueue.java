// Stand-in for the aym utility library (not served by any registry): a method call to run on a
// worker thread, with the callback to run on the main thread afterwards.
package aym.util.runmetodinthread;

public abstract class RunMITQueue {

	RunMITUtil.IRunMITCallBack callBack;

	public void setCallBack(RunMITUtil.IRunMITCallBack callBack) {
		this.callBack = callBack;
	}

	/** Runs the call; called on the worker thread. */
	abstract void run() throws Exception;
}
