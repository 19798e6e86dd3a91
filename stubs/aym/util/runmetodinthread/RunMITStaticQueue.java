// Stand-in for the aym utility library (not served by any registry): a static method call by
// reflection (class, method name, arguments), matched by name and argument count.
package aym.util.runmetodinthread;

import java.lang.reflect.Method;

public class RunMITStaticQueue extends RunMITQueue {

	private Class<?> cls;
	private String methodName;
	private Object[] parms = new Object[0];

	public RunMITStaticQueue() {
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setParms(Object[] parms) {
		this.parms = parms == null ? new Object[0] : parms;
	}

	/** Method.invoke unboxes and widens, so an Integer reaches a long parameter. */
	@Override
	void run() throws Exception {
		for (Method m : cls.getMethods()) {
			if (m.getName().equals(methodName) && m.getParameterTypes().length == parms.length) {
				try {
					m.invoke(null, parms);
					return;
				} catch (IllegalArgumentException e) {
					// the arguments do not fit this overload: try the next one
				}
			}
		}
		throw new NoSuchMethodException(cls.getName() + "." + methodName);
	}
}
